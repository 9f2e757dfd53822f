/*
 * Maps one row of the transerialnumber table: a scanned barcode tied to a sales document line,
 * optionally to a box number, with who created it and when. It has only fields with getter and
 * setter pairs over CustomEntity. The index on CorpNo_, TBNo_ and It_ serves fetching all scans of
 * one document line. The one on CorpNo_ and SerialNumber_ finds where a code was scanned, and the
 * one on CorpNo_ and AppDate_ lists scans by time.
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

@Component
@Entity
@Table(name = "transerialnumber", indexes = {//
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,SerialNumber_"), //
        @Index(name = "IX_AppDate_", columnList = "CorpNo_,AppDate_"), //
        @Index(name = "IX_CorpNo_TBNo_", columnList = "CorpNo_,TBNo_,It_") })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "出货复检-条码记录表")
public class Transerialnumber extends CustomEntity {

    // 主键UID
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;
    // 销售单号
    @Column(name = "销售单号", nullable = false, length = 20)
    private String TBNo_;
    // 销售单序
    @Column(name = "销售单序", nullable = false, length = 11)
    private Integer It_;
    // 扫描条码
    @Column(name = "扫描条码", nullable = false, length = 20)
    private String SerialNumber_;
    // 包装箱号
    @Column(name = "包装箱号", updatable = true, nullable = true, length = 6)
    private String BoxNo_;
    // 建档人员
    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;
    // 建档日期
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // Unlike the Long keys of Transah and Transecurity, this generated key is an Integer mapped as
    // an 11-digit column; it is null on an unsaved instance.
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

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public Integer getIt_() {
        return It_;
    }

    // It_ is required here and has no default, so every scan must name its sales line.
    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getSerialNumber_() {
        return SerialNumber_;
    }

    public void setSerialNumber_(String serialNumber_) {
        SerialNumber_ = serialNumber_;
    }

    public String getBoxNo_() {
        return BoxNo_;
    }

    // BoxNo_ is the only optional column, at most 6 characters, and may stay null.
    public void setBoxNo_(String boxNo_) {
        BoxNo_ = boxNo_;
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

}
