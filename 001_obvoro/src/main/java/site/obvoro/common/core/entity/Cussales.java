/*
 * Maps one row of the cussales table, which ties a sales code and a level to a customer within an
 * enterprise, with a status, a source and audit columns. Status_ and Source_ are enums that can
 * also be set from an int index through overloaded setters. The insert and update hooks take an
 * IHandle and fill the enterprise number, the default source and the audit columns from it, so
 * callers set the customer, sales code, level and status themselves.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
 * 客户负责人登记表
 */
@Component
@EntityKey(fields = { "CorpNo_", "CusCode_", "SalesCode_" }, corpNo = true)
@Entity
@Table(name = "cussales", indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "CorpNo_", columnList = "CorpNo_,CusCode_,SalesCode_,Level_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("客户负责人登记表")
@LastModified(name = "张三", date = "2023-11-01")
public class Cussales extends CustomEntity {

    // Same string as the @Table name above; change both together.
    public static final String TABLE = "cussales";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "客户代码", length = 10, nullable = false)
    private String CusCode_;

    @Column(name = "业务代码", length = 30, nullable = false)
    private String SalesCode_;

    // Level_ is part of the unique database index but not of the @EntityKey fields, so the key
    // names a customer and sales code while the table would accept that pair at different levels.
    @Column(name = "层级", length = 2, nullable = false)
    private String Level_;

    @Column(name = "状态", length = 4, nullable = false)
    private CusSalesStatus Status_;

    @Column(name = "来源", length = 4, nullable = false)
    private CusSalesSource Source_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    // The constant order is the mapping used by setStatus_(int): 0 is 未授权, 1 is 已授权, 2 is 已停用, so
    // inserting or reordering constants changes what passed numbers mean.
    public static enum CusSalesStatus {
        未授权, 已授权, 已停用
    }

    public static enum CusSalesSource {
        业务人员, 使用人员 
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

    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    public String getSalesCode_() {
        return SalesCode_;
    }

    public void setSalesCode_(String salesCode_) {
        SalesCode_ = salesCode_;
    }

    public String getLevel_() {
        return Level_;
    }

    public void setLevel_(String level_) {
        Level_ = level_;
    }
    
    public CusSalesStatus getStatus_() {
        return Status_;
    }

    public void setStatus_(CusSalesStatus status_) {
        Status_ = status_;
    }

    // Looks the status up by ordinal, e.g. 1 gives 已授权; any value below 0 or above 2 throws
    // ArrayIndexOutOfBoundsException and leaves the field unchanged.
    public void setStatus_(int status_) {
    	Status_ = CusSalesStatus.values()[status_];
    }
    
    public CusSalesSource getSource_() {
        return Source_;
    }

    public void setSource_(CusSalesSource source_) {
        Source_ = source_;
    }
    
    // Same ordinal lookup for the source: 0 gives 业务人员, 1 gives 使用人员, and any other number throws
    // ArrayIndexOutOfBoundsException.
    public void setSource_(int source_) {
    	Source_ = CusSalesSource.values()[source_];
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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

    // Runs the base hook first, then overwrites CorpNo_ with the handle's enterprise, replacing
    // any value the caller set; a null Source_ defaults to 业务人员, while Status_ gets no default
    // here. AppDate_ is always reset to now, but AppUser_ is kept if already set and otherwise
    // taken from the handle. The update pair gets the handle's user and a second now value, and
    // UpdateKey_ a fresh GUID.
    @Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCorpNo_(handle.getCorpNo());
		if (Source_ == null) {
			Source_ = CusSalesSource.业务人员;
		}
		setAppDate_(new Datetime());
        if (Utils.isEmpty(AppUser_)) {
            setAppUser_(handle.getUserCode());
        }
		setUpdateDate_(new Datetime());
		setUpdateUser_(handle.getUserCode());
        setUpdateKey_(Utils.newGuid());
	}

    // Only the update user and time change; UpdateKey_, CorpNo_ and the creation columns are left
    // as they are by this hook.
    @Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdateDate_(new Datetime());
		setUpdateUser_(handle.getUserCode());
	}
}
