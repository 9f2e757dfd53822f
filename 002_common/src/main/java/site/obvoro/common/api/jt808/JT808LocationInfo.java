/*
 * Holds one vehicle location report: phone, plate, report time, coordinates and several text
 * readings, each with a getter and setter under its own underscore name. The overridden validate
 * decides whether a report is usable. It needs phone, plate and time to be present, the time to be
 * no more than 365 days old, and both coordinates to be above zero. A report whose time is too old
 * is also logged as JSON with its plate number.
 */
package site.obvoro.common.api.jt808;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.queue.CustomMessageData;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 解析terminal提交的Json内容
 */
public class JT808LocationInfo extends CustomMessageData {
    private static final Logger log = LoggerFactory.getLogger(JT808LocationInfo.class);
    /**
     * A fixed span of 365 days, or 31,536,000,000 ms; leap days are not counted.
     */
    private static final long YEAR_MILLIS = TimeUnit.DAYS.toMillis(365);

    private String phone_;
    private int platform_; // 厂商ID
    private String plate_number_;
    private String color_code_;
    private String gtm_;
    private double lon_;
    private double lat_;
    private String mlg_;
    private String spd_;
    private String drc_;
    private String hgt_;
    private String status_;
    private String warning_;

    @Override
    public boolean validate() {
        // Empty phone, plate or time rejects the report at once, before the time string is parsed.
        boolean verify = !Utils.isEmpty(phone_) && !Utils.isEmpty(plate_number_) && !Utils.isEmpty(gtm_);
        if (!verify) {
            return false;
        }
        // The time string is converted to epoch milliseconds through Datetime, so its format must
        // be one Datetime accepts.
        long gtm = new Datetime(gtm_).getTimestamp();
        // Only the past is limited: a time in the future gives a negative difference and passes.
        // For example, a time 366 days old is rejected, while one 364 days old goes on to the
        // coordinate check.
        if ((System.currentTimeMillis() - gtm) > YEAR_MILLIS) {
            log.warn("车辆 {} gtm时间超过一年 {}", plate_number_, JsonTool.toJson(this));
            return false;
        }
        // Both must be strictly positive, so unset coordinates (0.0) fail, and so do negative
        // values.
        return lon_ > 0 && lat_ > 0;
    }

    public String getPhone_() {
        return phone_;
    }

    public void setPhone_(String phone_) {
        this.phone_ = phone_;
    }

    public int getPlatform_() {
        return platform_;
    }

    public void setPlatform_(int platform_) {
        this.platform_ = platform_;
    }

    public String getPlate_number_() {
        return plate_number_;
    }

    public void setPlate_number_(String plate_number_) {
        this.plate_number_ = plate_number_;
    }

    public String getColor_code_() {
        return color_code_;
    }

    public void setColor_code_(String color_code_) {
        this.color_code_ = color_code_;
    }

    public String getGtm_() {
        return gtm_;
    }

    public void setGtm_(String gtm_) {
        this.gtm_ = gtm_;
    }

    public double getLon_() {
        return lon_;
    }

    public void setLon_(double lon_) {
        this.lon_ = lon_;
    }

    public double getLat_() {
        return lat_;
    }

    public void setLat_(double lat_) {
        this.lat_ = lat_;
    }

    public String getMlg_() {
        return mlg_;
    }

    public void setMlg_(String mlg_) {
        this.mlg_ = mlg_;
    }

    public String getSpd_() {
        return spd_;
    }

    public void setSpd_(String spd_) {
        this.spd_ = spd_;
    }

    public String getDrc_() {
        return drc_;
    }

    public void setDrc_(String drc_) {
        this.drc_ = drc_;
    }

    public String getHgt_() {
        return hgt_;
    }

    public void setHgt_(String hgt_) {
        this.hgt_ = hgt_;
    }

    public String getStatus_() {
        return status_;
    }

    public void setStatus_(String status_) {
        this.status_ = status_;
    }

    public String getWarning_() {
        return warning_;
    }

    public void setWarning_(String warning_) {
        this.warning_ = warning_;
    }
}
