/*
 * Maps the header row of an asset change document in the ware_pzh table, holding document type
 * tb_, number tb_no_, date, department, handler, a ChangeMethodEnum method, status, total amount
 * and posting fields. Its key, corp_no_ plus tb_no_, is the prefix of the WarePzbEntity line key.
 * It overrides the CustomEntity hooks onInsertPost and onUpdatePost to fill the company and audit
 * columns from the IHandle, so those values come from the handle, not from whatever the caller
 * set.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * IX_TBDate_ serves lookups by company and date with tb_ last, and IX_DeptCode_ serves lookups by
 * company and department.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = WarePzhEntity.Table, indexes = {
	@Index(name = "PRIMARY", columnList = "UID_", unique = true),
	@Index(name = "IX_CorpNo_", columnList = "corp_no_,tb_No_", unique = true),
	@Index(name = "IX_TBDate_", columnList = "corp_no_,tb_date_,tb_"),
	@Index(name = "IX_DeptCode_", columnList = "corp_no_,dept_code_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("资产变动单单头")
public class WarePzhEntity extends CustomEntity {

    public static final String Table = "ware_pzh";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "单别", length = 4, nullable = false)
    private String tb_;

    @Column(name = "单据编号", length = 20, nullable = false)
    private String tb_no_;

    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime tb_date_;

    @Column(name = "部门代码", length = 28, nullable = false)
    private String dept_code_;

    @Column(name = "经手人", length = 10, nullable = false)
    private String user_code_;

    // The label numbers five methods 0 to 4 in the same order as the first five constants of
    // ChangeMethodEnum, and the enum adds 部门调整 as a sixth; if values are stored by position,
    // reordering constants would change what stored rows mean.
    @Column(name = "变动方式(0.原值增加1.原值减少2.使用状况调整3.折旧月份调整4.净残值(率)调整)", length = 11, nullable = false)
    private ChangeMethodEnum change_method_;

    @Column(name = "备注", length = 100, nullable = true)
    private String remark_;

    // Stored as a plain Integer with the allowed codes given only in the label, so nothing here
    // rejects other numbers.
    @Column(name = "单据状态(-1作废0草稿1生效)", length = 11, nullable = false)
    private Integer status_;

    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;

    // Decimal 18,4 column held in a Double, as Amount_ is in WareMonthToAccEntity; the largest
    // stored value is 99999999999999.9999.
    @Column(name = "总金额", precision = 18, scale = 4, nullable = false)
    private Double t_ori_amount_;

    @Column(name = "变动单是否本期生效", length = 1, nullable = false)
    private Boolean change_period_final_;

    @Column(name = "会计凭证单号", length = 20, nullable = false)
    private String to_acc_no_;

    @Column(name = "抛转否", length = 11, nullable = false)
    private Integer to_acc_;

    // update_user_ and app_user_ receive handle.getUserCode() in the hooks below, so a user code
    // longer than 10 characters will not fit these columns, while WareMonthToAccEntity allows 30.
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String app_user_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;

    // Optimistic-lock counter, as in WarePzbEntity; the hooks below do not touch it.
    @Column(name = "行版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // Calls the superclass hook first, then overwrites corp_no_ with handle.getCorpNo(), so any
    // company set by the caller or by super is replaced; for example, an entity built with
    // corp_no_ "B" under a handle for company "A" ends with "A" after this hook.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_date_(new Datetime());
        // Creator and last editor get the same user code, so a freshly inserted header shows one
        // person in both audit fields.
        this.setApp_user_(handle.getUserCode());
        this.setApp_date_(new Datetime());
    }

    // Refreshes only the update stamp; app_user_, app_date_ and corp_no_ keep the values written
    // at insert, so the creator record survives later edits.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_date_(new Datetime());
    }

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
    }

    public String getDept_code_() {
        return dept_code_;
    }

    public void setDept_code_(String dept_code_) {
        this.dept_code_ = dept_code_;
    }

    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }

    public ChangeMethodEnum getChange_method_() {
        return change_method_;
    }

    public void setChange_method_(ChangeMethodEnum change_method_) {
        this.change_method_ = change_method_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public Double getT_ori_amount_() {
        return t_ori_amount_;
    }

    public void setT_ori_amount_(Double t_ori_amount_) {
        this.t_ori_amount_ = t_ori_amount_;
    }

    public Boolean getChange_period_final_() {
        return change_period_final_;
    }

    public void setChange_period_final_(Boolean change_period_final_) {
        this.change_period_final_ = change_period_final_;
    }

    public String getTo_acc_no_() {
        return to_acc_no_;
    }

    public void setTo_acc_no_(String to_acc_no_) {
        this.to_acc_no_ = to_acc_no_;
    }

    public Integer getTo_acc_() {
        return to_acc_;
    }

    public void setTo_acc_(Integer to_acc_) {
        this.to_acc_ = to_acc_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_date_() {
        return update_date_;
    }

    public void setUpdate_date_(Datetime update_date_) {
        this.update_date_ = update_date_;
    }

    public String getApp_user_() {
        return app_user_;
    }

    public void setApp_user_(String app_user_) {
        this.app_user_ = app_user_;
    }

    public Datetime getApp_date_() {
        return app_date_;
    }

    public void setApp_date_(Datetime app_date_) {
        this.app_date_ = app_date_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // Constants are Chinese identifiers; their declaration order, 原值增加 first through 部门调整 sixth,
    // gives each its ordinal().
    public enum ChangeMethodEnum {
        //    (0.原值增加1.原值减少2.使用状况调整3.折旧月份调整4.净残值(率)调整)
        原值增加, 原值减少, 使用状况调整, 折旧月份调整, 净残值调整, 部门调整
    }
}
