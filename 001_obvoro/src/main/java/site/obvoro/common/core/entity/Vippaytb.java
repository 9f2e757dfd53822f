/*
 * Maps the vippaytb table of member 藤币 spending detail, one row per spending entry, with plain
 * getters and setters and no insert hook. Rows are looked up by company and date through the
 * non-unique IX_VipPayTB_0 index, so several entries may share one company and day. Nothing here
 * forbids a repeated document number. The amount, type, audit fields and UpdateKey_ are all
 * required, and all come from the caller because the class assigns none of them.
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
@Table(name = "vippaytb" //
        , indexes = { //
                @Index(name = "PRIMARY", columnList = "UID_", unique = true) //
                , @Index(name = "IX_VipPayTB_0", columnList = "CorpNo_,Date_") //
        })
@SqlServer(type = SqlServerType.Mysql)
@Description("会员藤币消费明细表")
public class Vippaytb extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;
    // The document number and its type code are both nullable, so an entry can be recorded without
    // a source document.
    @Column(name = "消费单号", length = 20)
    private String TBNo_;
    @Column(name = "XF单别", length = 4)
    private String TB_;
    // A required timestamp that is also the second column of IX_VipPayTB_0, so date-range queries
    // within one company can use that index.
    @Column(name = "消费日期", nullable = false, columnDefinition = "datetime")
    private Datetime Date_;
    // This amount is non-null but lacks the 0.0000 default that the amount columns in vipamount
    // declare, so the caller has to set it explicitly.
    @Column(name = "消费金额", precision = 18, scale = 4, nullable = false)
    private Double Amount_;
    // A required Integer category. The meaning of its values is not defined in this class.
    @Column(name = "类别", length = 11, nullable = false)
    private Integer Type_;
    @Column(name = "备注", length = 50)
    private String Remark_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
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

    public void setTBNo_(String TBNo_) {
        this.TBNo_ = TBNo_;
    }

    public String getTB_() {
        return TB_;
    }

    public void setTB_(String TB_) {
        this.TB_ = TB_;
    }

    public Datetime getDate_() {
        return Date_;
    }

    public void setDate_(Datetime date_) {
        Date_ = date_;
    }

    public Double getAmount_() {
        return Amount_;
    }

    public void setAmount_(Double amount_) {
        Amount_ = amount_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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
