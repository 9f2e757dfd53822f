/*
 * Keeps one row per quantity change on a purchase document in table purlog. Each row records the
 * company, a document type code, the document number and an item code, the quantity before and
 * after, a short note, and who changed it and when. The class has only plain getters and setters
 * and no entity key. Its index IX_PurLog_1 on CorpNo_, Type_, TBNo_, PartCode_ is not unique, so
 * one item on one document can collect many log rows.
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
@Table(name = "purlog", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true) // 主键索引
        , @Index(name = "IX_PurLog_1", columnList = "CorpNo_,Type_,TBNo_,PartCode_")

})
@SqlServer(type = SqlServerType.Mysql)
@Description("采购日志表")
public class Purlog extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // Codes per its label: 0 purchase order, 1 purchase plan, 2 and 3 both labelled as change of
    // supplier. It sits second in the index, so logs are filtered by type before document number.
    @Column(name = "0.采购单；1.采购计划；2变更供应商；3变更供应商", length = 11, nullable = false)
    private Integer Type_;
    @Column(name = "单号", length = 20, nullable = false)
    private String TBNo_;
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;
    // OldNum_ and NewNum_ are both required with scale 4; a change from 10 to 12 is stored as
    // 10.0000 and 12.0000.
    @Column(name = "变更前数量", precision = 18, scale = 4, nullable = false)
    private Double OldNum_;
    @Column(name = "变更后数量", precision = 18, scale = 4, nullable = false)
    private Double NewNum_;
    // Required note of at most 50 characters.
    @Column(name = "说明", length = 50, nullable = false)
    private String Log_;
    // UpdateUser_ and UpdateDate_ are required and not filled by this class, so the caller
    // supplies who made the change and when.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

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

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public String getTBNo_() {
        return TBNo_;
    }

    public void setTBNo_(String tBNo_) {
        TBNo_ = tBNo_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public Double getOldNum_() {
        return OldNum_;
    }

    public void setOldNum_(Double oldNum_) {
        OldNum_ = oldNum_;
    }

    public Double getNewNum_() {
        return NewNum_;
    }

    public void setNewNum_(Double newNum_) {
        NewNum_ = newNum_;
    }

    public String getLog_() {
        return Log_;
    }

    public void setLog_(String log_) {
        Log_ = log_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

}
