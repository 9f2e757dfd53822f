/*
 * Maps one request in the s_menu_apply table, in which a user asks for rights on a menu. The
 * request is keyed by company and request number. The insert hook stamps the company, the
 * applicant, the time and an initial status of 申请中 from the handle, so these come from the session
 * rather than the caller. Review fields and the nine permission flags are left to the caller. A
 * nested subclass reuses the same columns under a second key of company, applicant and menu code.
 */
package site.obvoro.common.menus.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The key is company plus request number with corpNo = true, and the uk_corp_tb_ index enforces
 * the same pair as unique, so request numbers need only be unique within one company.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = MenuProcApplyEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_tb_", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "ix_corp_user_code_", columnList = "corp_no_,app_user_,menu_code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("用户菜单申请表")
@LastModified(name = "张三", date = "2023-12-25")
public class MenuProcApplyEntity extends CustomEntity {
    public static final String TABLE = "s_menu_apply";

    public enum ApplyStatusEnum {
        申请中,
        已同意,
        已拒绝,
        已撤销
    }

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    // Not filled by the insert hook, so the caller must supply the request number before saving.
    @Column(name = "申请单号", length = 20, nullable = false)
    private String tb_no_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "菜单代码", length = 30, nullable = false)
    private String menu_code_;
    @Column(name = "权限代码", length = 30, nullable = false)
    private String proc_code_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String app_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;

    // The insert hook forces this to 申请中. Later moves to 已同意, 已拒绝 or 已撤销 happen only through the
    // setter.
    @Column(name = "申请状态", length = 4, nullable = false)
    private ApplyStatusEnum apply_status_;
    // Both review columns are nullable because a request still at 申请中 has no reviewer or review
    // time, and no hook sets them.
    @Column(name = "审核人员", length = 10, nullable = true)
    private String check_user_;
    @Column(name = "审核时间", nullable = true, columnDefinition = "datetime")
    private Datetime check_date_;

    // The nine permission flags from here on are non-nullable, and onInsertPost leaves them alone.
    // Each one must be set by the caller for an insert to satisfy the column constraint.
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

    // Marked with the Jakarta Persistence @Version annotation as the optimistic-lock counter, so
    // it is maintained by persistence rather than set by callers.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // The hook overwrites corp_no_, app_user_, app_date_ and apply_status_ after the parent hook
    // runs. Values a caller set in these four before insert are lost.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Taking the company from the handle ties the row to the session's company, the same value
        // the corpNo key relies on.
        this.setCorp_no_(handle.getCorpNo());
        this.setApp_user_(handle.getUserCode());
        this.setApp_date_(new Datetime());
        this.setApply_status_(ApplyStatusEnum.申请中);
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        this.UID_ = uID_;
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

    // This subclass changes only the key, to company, applicant and menu code, which matches the
    // non-unique ix_corp_user_code_ index. A lookup through it can therefore match several
    // requests by the same user for the same menu.
    @EntityKey(fields = { "corp_no_", "app_user_", "menu_code_" }, corpNo = true)
    public static class IX_User_Menu extends MenuProcApplyEntity {
    }
}
