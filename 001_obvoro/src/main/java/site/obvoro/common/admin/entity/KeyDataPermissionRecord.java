/*
 * Holds one permission setting as a code, a display name, a raw value and a readable label derived
 * from the value.
 */
package site.obvoro.common.admin.entity;

/**
 * 人员权限记录
 * 
 */
public class KeyDataPermissionRecord {
    private String code;
    private String name;
    private String value;
    private String valueName;

    public KeyDataPermissionRecord() {
        super();
    }

    public KeyDataPermissionRecord(String code, String name) {
        super();
        this.code = code;
        this.name = name;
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

    public String getValue() {
        return value;
    }

    /**
     * The label is chosen from code, so code must be set through the constructor or setCode before
     * the value is set.
     */
    public void setValue(String value) {
        this.value = value;
        // The two discount codes keep the raw value as their label. Other codes map on, off, 2, 1
        // and 0 to Chinese labels, and any other value, including null, is shown as given.
        if ("AllowMaxDiscount".equals(code) || "AllowBCMaxDiscount".equals(code)) {
            this.valueName = value;
        } else {
            if ("on".equals(value)) {
                this.valueName = "开启";
            } else if ("off".equals(value)) {
                this.valueName = "关闭";
            } else if ("2".equals(value)) {
                this.valueName = "允许查看、修改";
            } else if ("1".equals(value)) {
                this.valueName = "允许查看";
            } else if ("0".equals(value)) {
                this.valueName = "不允许查看";
            } else {
                this.valueName = value;
            }
        }
    }

    public String getValueName() {
        return valueName;
    }

    /**
     * Overrides the label that setValue derived; a later call to setValue replaces it again.
     */
    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

}
