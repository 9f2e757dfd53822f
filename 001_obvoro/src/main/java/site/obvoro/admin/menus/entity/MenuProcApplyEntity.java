/*
 * Maps one row of table s_menu_apply, a request for a set of permissions on one menu, keyed per
 * company by application number tb_no_. The class-level key is (corp_no_, tb_no_); the nested
 * IX_User_Menu subclass gives a second key of company, applicant and menu, matching the
 * ix_corp_user_code_ index. Callers fill the menu, permission code and nine Boolean permission
 * flags. On insert, onInsertPost overwrites company, applicant, time and status from the session
 * handle, so each new row starts in the 申请中 (pending) state. Review fields stay null until someone
 * checks the request.
 */
package site.obvoro.admin.menus.entity;

import cn.cerc.db.core.Datetime;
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = MenuProcApplyEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_tb_", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "ix_corp_user_code_", columnList = "corp_no_,app_user_,menu_code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("用户菜单申请表")
@LastModified(name = "王小明", date = "2023-12-25")

public class MenuProcApplyEntity extends CustomEntity {
    // Table name, shared by the @Table annotation so the two cannot drift apart.
    public static final String TABLE = "s_menu_apply";

    // Life cycle of a request: pending, approved, rejected, withdrawn. onInsertPost always starts
    // a row at the first value.
    public enum ApplyStatusEnum {
        申请中, 已同意, 已拒绝, 已撤销
    }

    // Generated surrogate id, backed by the unique PRIMARY index; the business key is corp_no_
    // plus tb_no_.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    // Application number, unique only within one company under uk_corp_tb_, so the same number may
    // appear in two companies.
    @Column(name = "申请单号", length = 20, nullable = false)
    private String tb_no_;
    // Filled from handle.getCorpNo() on insert; any value set before that is replaced.
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "菜单代码", length = 30, nullable = false)
    private String menu_code_;
    @Column(name = "权限代码", length = 30, nullable = false)
    private String proc_code_;
    // Applicant's user code, taken from the handle on insert.
    @Column(name = "创建人员", length = 10, nullable = false)
    private String app_user_;
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime app_date_;
    // Not nullable, but callers need not set it for inserts because onInsertPost assigns 申请中.
    @Column(name = "申请状态", length = 4, nullable = false)
    private ApplyStatusEnum apply_status_;
    // Reviewer and review time are nullable because a pending request has not been checked yet.
    @Column(name = "审核人员", length = 10, nullable = true)
    private String check_user_;
    @Column(name = "审核时间", columnDefinition = "datetime", nullable = true)
    private Datetime check_date_;
    // Nine non-null permission flags follow (execute through recycle). Each must be set
    // explicitly, since nothing here defaults them.
    @Column(name = "执行权限", length = 1, nullable = false)
    private Boolean execute_;
    @Column(name = "增加权限", length = 1, nullable = false)
    private Boolean append_;
    @Column(name = "修改权限", length = 1, nullable = false)
    private Boolean modify_;
    @Column(name = "删除权限", length = 1, nullable = false)
    private Boolean delete_;
    @Column(name = "打印权限", length = 1, nullable = false)
    private Boolean print_;
    @Column(name = "导出权限", length = 1, nullable = false)
    private Boolean output_;
    @Column(name = "审核权限", length = 1, nullable = false)
    private Boolean final_;
    @Column(name = "撤销权限", length = 1, nullable = false)
    private Boolean cancel_;
    @Column(name = "作废权限", length = 1, nullable = false)
    private Boolean recycle_;

    @Column(name = "备注", length = 200, nullable = true)
    private String remark_;

    // Marked @Version, the JPA version column that changes on each update.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // Alternate key (corp_no_, app_user_, menu_code_) for finding a user's requests on one menu,
    // backed by ix_corp_user_code_. That index is not unique, so a user may hold several requests
    // for the same menu.
    @EntityKey(fields = { "corp_no_", "app_user_", "menu_code_" }, corpNo = true)
    public static class IX_User_Menu extends MenuProcApplyEntity {
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getMenu_code_() {
        return menu_code_;
    }

    public void setMenu_code_(String menu_code_) {
        this.menu_code_ = menu_code_;
    }

    public String getProc_code_() {
        return proc_code_;
    }

    public void setProc_code_(String proc_code_) {
        this.proc_code_ = proc_code_;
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

    public ApplyStatusEnum getApply_status_() {
        return apply_status_;
    }

    public void setApply_status_(ApplyStatusEnum apply_status_) {
        this.apply_status_ = apply_status_;
    }

    public String getCheck_user_() {
        return check_user_;
    }

    public void setCheck_user_(String check_user_) {
        this.check_user_ = check_user_;
    }

    public Datetime getCheck_date_() {
        return check_date_;
    }

    public void setCheck_date_(Datetime check_date_) {
        this.check_date_ = check_date_;
    }

    public Boolean getExecute_() {
        return execute_;
    }

    public void setExecute_(Boolean execute_) {
        this.execute_ = execute_;
    }

    public Boolean getAppend_() {
        return append_;
    }

    public void setAppend_(Boolean append_) {
        this.append_ = append_;
    }

    public Boolean getModify_() {
        return modify_;
    }

    public void setModify_(Boolean modify_) {
        this.modify_ = modify_;
    }

    public Boolean getDelete_() {
        return delete_;
    }

    public void setDelete_(Boolean delete_) {
        this.delete_ = delete_;
    }

    public Boolean getPrint_() {
        return print_;
    }

    public void setPrint_(Boolean print_) {
        this.print_ = print_;
    }

    public Boolean getOutput_() {
        return output_;
    }

    public void setOutput_(Boolean output_) {
        this.output_ = output_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public Boolean getCancel_() {
        return cancel_;
    }

    public void setCancel_(Boolean cancel_) {
        this.cancel_ = cancel_;
    }

    public Boolean getRecycle_() {
        return recycle_;
    }

    public void setRecycle_(Boolean recycle_) {
        this.recycle_ = recycle_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // The base hook runs first, then four fields are forced from the session: company, current
    // user, current time and pending status. For example, an entity built with apply_status_ = 已同意
    // is still stored as 申请中. Reviewer fields and flags are left as the caller set them.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setApp_user_(handle.getUserCode());
        setApp_date_(new Datetime());
        setApply_status_(ApplyStatusEnum.申请中);
    }
}
