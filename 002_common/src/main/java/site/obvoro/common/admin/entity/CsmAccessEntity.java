/*
 * Maps the cloud warehouse access application table (s_csm_access), with one row per pair of
 * company and cloud warehouse company. The entity is cached in Redis under that pair, and a unique
 * index holds the same pair. status_ stores the ordinal of AccessStatus, and AccessStatus.append
 * passes a status change with its subject to the local SvrCsmAccess.appendRecord service. Insert
 * and update hooks take the company and audit users from the handle, and version_ is the row's JPA
 * version column.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

import site.obvoro.common.trade.TradeServices;

/**
 * corpNo = true together with corp_no_ in the key ties each lookup to a company. CSM_ACCESS_IX1
 * allows one application per company and cloud warehouse company, and CSM_ACCESS_IX2 supports
 * lookups by warehouse within a company.
 */
@LastModified(name = "王五", date = "2023-12-22")
@Component
@Entity
@EntityKey(fields = { "corp_no_", "csm_corp_no_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "s_csm_access", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CSM_ACCESS_IX1", columnList = "corp_no_,csm_corp_no_", unique = true),
        @Index(name = "CSM_ACCESS_IX2", columnList = "corp_no_,wh_code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("云仓接入申请表")
public class CsmAccessEntity extends CustomEntity {

    public final static String TABLE = "s_csm_access";

    // Constant order is the stored code, matching the status_ column: 待申请 is 0 and 停用 is 4.
    // Reordering or inserting constants changes the meaning of existing rows.
    public enum AccessStatus {
        待申请, 审核中, 通过, 拒绝, 停用;

        /**
         * 申请变更信息
         * 
         * @param accessUid 申请记录id
         * @param subject   申请事项
         */
        public boolean append(IHandle handle, int accessUid, String subject) {
            DataRow headIn = new DataRow();
            headIn.setValue("access_uid_", accessUid);
            // The constant's ordinal is sent, so for example 拒绝.append(handle, 15, subject) sends
            // status_ 3 for application 15.
            headIn.setValue("status_", ordinal());
            headIn.setValue("subject_", subject);

            // Runs the service in this process with the caller's handle and turns its result into
            // a plain true or false from isOk.
            return TradeServices.SvrCsmAccess.appendRecord.callLocal(handle, headIn).isOk();
        }
    };

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "云仓企业编号", length = 10, nullable = false)
    private String csm_corp_no_;

    // New rows default to 0 (待申请). The column is a plain Integer, so nothing here stops a value
    // outside 0 to 4.
    @Column(name = "状态：0(草稿)、1(审核中)、2(通过)、3(拒绝)、4(停用)", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer status_;

    @Column(name = "业务代码", length = 10, nullable = true)
    private String sales_code_;

    // Not nullable and not set by any hook, so the caller must supply the warehouse before insert.
    @Column(name = "仓别", length = 10, nullable = false)
    private String wh_code_;

    @Column(name = "部门代码", length = 28, nullable = true)
    private String dept_code_;

    @Column(name = "备注", length = 100, nullable = true)
    private String remark_;

    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;

    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_date_;

    // Marked as the JPA version column for optimistic locking; the hooks here never set it.
    @Column(name = "行版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // The company part of the key always comes from the handle, never from the caller.
        this.setCorp_no_(handle.getCorpNo());
        // Both update and create stamps are filled on insert because every one of these columns is
        // not nullable.
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setCreate_date_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Create user and date are not touched, so they keep their insert values.
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getCsm_corp_no_() {
        return csm_corp_no_;
    }

    public void setCsm_corp_no_(String csm_corp_no_) {
        this.csm_corp_no_ = csm_corp_no_;
    }

    // Returns the raw code; compare it with AccessStatus ordinal() values rather than expecting an
    // enum.
    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public String getSales_code_() {
        return sales_code_;
    }

    public void setSales_code_(String sales_code_) {
        this.sales_code_ = sales_code_;
    }

    public String getWh_code_() {
        return wh_code_;
    }

    public void setWh_code_(String wh_code_) {
        this.wh_code_ = wh_code_;
    }

    public String getDept_code_() {
        return dept_code_;
    }

    public void setDept_code_(String dept_code_) {
        this.dept_code_ = dept_code_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_date_() {
        return create_date_;
    }

    public void setCreate_date_(Datetime create_date_) {
        this.create_date_ = create_date_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

}
