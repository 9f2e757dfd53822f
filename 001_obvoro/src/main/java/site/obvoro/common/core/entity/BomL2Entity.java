/*
 * Maps one row of the BOML2 MySQL table: a numbered process line inside a production process
 * document, with a process code, a processing unit price and a making-cost unit price. The
 * framework identifies each row by company, document number and sequence, and a unique index
 * enforces the same triple. The two hook overrides stamp audit fields from the IHandle. An insert
 * fills the company, the creator and the modifier, while an update refreshes only the modifier
 * pair, so the creation data survives later edits.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * Caching is switched off in the entity key, and corpNo = true marks CorpNo_ as the company column
 * of that key.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "TBNo_", "It_" }, corpNo = true, cache = CacheLevelEnum.Disabled)
@Table(name = "BOML2", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,TBNo_,It_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("生产制程清单表")
@LastModified(main = "李华", name = "李华", date = "2024-03-08")
public class BomL2Entity extends CustomEntity {

    // Generated surrogate key; the business identity is the CorpNo_/TBNo_/It_ triple declared in
    // the key and the CorpNo_ index.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;

    // Position of the line within its document; with CorpNo_ and TBNo_ it must be unique, so two
    // lines of one document cannot share a number.
    @Column(name = "次序", length = 11, nullable = false)
    private Integer It_;

    @Column(name = "制程代码", length = 10, nullable = false)
    private String ProcCode_;

    // Held as Double in Java but declared with 18 digits, 4 of them after the point, like MakeUP_
    // below.
    @Column(name = "加工单价", precision = 18, scale = 4, nullable = false)
    private Double ProcUP_;

    @Column(name = "制费单价", precision = 18, scale = 4, nullable = false)
    private Double MakeUP_;

    // Declared not null with a Describe default of 0, i.e. false unless a line is flagged as the
    // final process.
    @Column(name = "尾制程否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean EndProcess_;

    @Column(name = "备注", length = 50)
    private String Remark_;

    // Confirmation flag, not null and, unlike EndProcess_, given no default.
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "修改人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // Calls the parent hook first, then overwrites CorpNo_ with the session company, so any
    // company a caller set is replaced. Creator and modifier both get the session user code, and
    // each date gets its own new Datetime.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Only UpdateUser_ and UpdateDate_ change here; CorpNo_, AppUser_ and AppDate_ keep the values
    // they had before the update.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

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

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getProcCode_() {
        return ProcCode_;
    }

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    public Double getProcUP_() {
        return ProcUP_;
    }

    public void setProcUP_(Double procUP_) {
        ProcUP_ = procUP_;
    }

    public Double getMakeUP_() {
        return MakeUP_;
    }

    public void setMakeUP_(Double makeUP_) {
        MakeUP_ = makeUP_;
    }

    public Boolean getEndProcess_() {
        return EndProcess_;
    }

    public void setEndProcess_(Boolean endProcess_) {
        EndProcess_ = endProcess_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getFinal_() {
        return Final_;
    }

    public void setFinal_(Boolean final_) {
        Final_ = final_;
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
