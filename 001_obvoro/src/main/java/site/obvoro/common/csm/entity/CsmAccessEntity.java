/*
 * Maps one application from a company for access to another company's account set (csm_corp_no_),
 * holding the warehouse, sales and department codes, a remark and a status. The nested
 * AccessStatus enum gives the allowed states, and its append method sends one status change to the
 * appendRecord service, whose input fields share their names with CsmAccessRecordEntity's columns.
 * Insert and update hooks stamp the company, user and time from the handle, and version_ is a
 * @Version column that guards concurrent updates.
 */
package site.obvoro.common.csm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.DataRow;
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.trade.TradeServices;

/**
 * The unique CSM_ACCESS_IX1 index matches the entity key, so a company has at most one application
 * per target account set; CSM_ACCESS_IX2 only speeds up searches by warehouse and is not unique.
 */
@LastModified(name = "张三", date = "2023-12-22")
@Component
@Entity
@EntityKey(fields = { "corp_no_", "csm_corp_no_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = CsmAccessEntity.TABLE, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CSM_ACCESS_IX1", columnList = "corp_no_,csm_corp_no_", unique = true),
		@Index(name = "CSM_ACCESS_IX2", columnList = "corp_no_,wh_code_") })
@Description("云仓接入申请表")
@SqlServer(type = SqlServerType.Mysql)
public class CsmAccessEntity extends CustomEntity {
    public static final String TABLE = "s_csm_access";

    // Status values are stored by ordinal, so reordering or inserting constants changes what
    // existing rows mean: 待申请 is 0, 审核中 1, 通过 2, 拒绝 3 and 停用 4, matching the labels on the status_
    // column.
    public enum AccessStatus {
        待申请, 审核中, 通过, 拒绝, 停用;

        /**
         * Builds a DataRow with the application UID, this constant's ordinal and the subject, then
         * calls the service in-process and returns only whether it succeeded; for example,
         * 通过.append(handle, 15, s) sends access_uid_ 15 and status_ 2. It does not change status_
         * on the application row itself, so callers must update that separately.
         */
        public boolean append(IHandle handle, int accessUid, String subject) {
            DataRow headIn = new DataRow();
            headIn.setValue("access_uid_", accessUid);
            headIn.setValue("status_", this.ordinal());
            headIn.setValue("subject_", subject);
            return TradeServices.SvrCsmAccess.appendRecord.callLocal(handle, headIn).isOk();
        }
    }

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;

    @Column(name = "企业编号", nullable = false, length = 10)
    private String corp_no_;

    @Column(name = "云仓企业编号", nullable = false, length = 10)
    private String csm_corp_no_;

    @Column(name = "状态：0(草稿)、1(审核中)、2(通过)、3(拒绝)、4(停用)", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer status_;

    @Column(name = "业务代码", length = 10)
    private String sales_code_;

    @Column(name = "仓别", nullable = false, length = 10)
    private String wh_code_;

    @Column(name = "部门代码", length = 28)
    private String dept_code_;

    @Column(name = "备注", length = 100)
    private String remark_;

    @Column(name = "更新人", nullable = false, length = 10)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;

    @Column(name = "创建人", nullable = false, length = 10)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_date_;

    @Column(name = "行版本号", nullable = false, length = 11)
    @Version
    private Integer version_;

    @Override
    public void onInsertPost(IHandle handle) {
        // Unlike the contrast entities, super runs first here, so the base hook does not see the
        // stamps set below; both update and create stamps start as the same user, with two
        // separate Datetime instances.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setCreate_date_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only the update stamps are refreshed; the creator and creation time stay as they were at
        // insert.
        super.onUpdatePost(handle);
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
