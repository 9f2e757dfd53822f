// Stand-in for the framework's cn.cerc.local.cn.amap.AMapInfo, written from this program's callers.
package cn.cerc.local.cn.amap;

import java.util.Objects;

/** One point shown on a map: where it is and who is there. */
public class AMapInfo {
    private String longitude;
    private String latitude;
    private String code;
    private String name;
    private String contact;
    private String mobile;
    private String address;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof AMapInfo other))
            return false;
        return Objects.equals(longitude, other.longitude) && Objects.equals(latitude, other.latitude)
                && Objects.equals(code, other.code) && Objects.equals(name, other.name)
                && Objects.equals(contact, other.contact) && Objects.equals(mobile, other.mobile)
                && Objects.equals(address, other.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(longitude, latitude, code, name, contact, mobile, address);
    }
}
