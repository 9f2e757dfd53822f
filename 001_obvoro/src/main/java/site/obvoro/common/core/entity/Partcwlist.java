/*
 * Maps the partcwlist table, which stores a part's default storage spot. Each row gives a company,
 * a part code, a location code CWCode_ and a warehouse code WHCode_, plus audit fields and an
 * UpdateKey_. The class holds only fields with getters and setters and sets nothing on insert, so
 * callers fill every non-null column.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The CorpNo_ index covers company plus part but is not unique. Nothing at table level stops one
 * part having several default rows in a company, so readers may find more than one.
 */
@Component
@Entity
@Table(name = "partcwlist", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,PartCode_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("商品默认存储位置")
public class Partcwlist extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "商品编码", length = 18, nullable = false)
    private String PartCode_;
    // CWCode_ and WHCode_ are both at most 10 characters and both required, so a row always names
    // a location and a warehouse together.
    @Column(name = "存储位置", length = 10, nullable = false)
    private String CWCode_;
    @Column(name = "存储仓别", length = 10, nullable = false)
    private String WHCode_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getCWCode_() {
        return CWCode_;
    }

    public void setCWCode_(String cWCode_) {
        CWCode_ = cWCode_;
    }

    public String getWHCode_() {
        return WHCode_;
    }

    public void setWHCode_(String wHCode_) {
        WHCode_ = wHCode_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

}
