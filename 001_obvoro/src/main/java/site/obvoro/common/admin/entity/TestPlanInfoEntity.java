/*
 * Maps one row of the MySQL table s_test_plan_info, a numbered plan item that belongs to a test
 * program, and is registered as a Spring component on top of CustomEntity. The entity key is
 * corp_no_, test_no_ and test_it_, which matches the unique index uk_corp_test_it, while UID_ is a
 * generated surrogate key. The framework hooks onInsertPost and onUpdatePost fill in the counters,
 * the account code and the audit columns from the IHandle. That leaves test_no_, test_it_,
 * test_obj_, title_ and used_ as the values a caller supplies.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.mysql.MysqlEntityBuilder;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.queue.TaskHandle;

import java.io.IOException;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

///测试计划信息表
@Entity
@Table(name = TestPlanInfoEntity.TABLE, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "uk_corp_test_it", columnList = "corp_no_,test_no_,test_it_", unique = true)
})
@EntityKey(fields = {"corp_no_", "test_no_", "test_it_"}, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("测试计划信息表")
@Component
public class TestPlanInfoEntity extends CustomEntity {
	// Shared by the @Table annotation and by main, so the mapping and the builder always target
	// the same table.
	public static final String TABLE = "s_test_plan_info";

	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "帐套", length = 10, nullable = false)
	private String corp_no_;
	
	@Column(name = "测试方案编号", length = 10, nullable = false)
	private String test_no_;

	// Sequence of the item within one test_no_; a second row with the same corp_no_, test_no_ and
	// this value breaks uk_corp_test_it.
	@Column(name = "测试计划序", length = 11, nullable = false)
	private Integer test_it_;
	
	@Column(name = "测试对象", length = 100, nullable = false)
	private String test_obj_;
	
	@Column(name = "测试计划", length = 100, nullable = false)
	private String title_;

	// Run counters; onInsertPost starts both at 0, and no method in this class changes them
	// afterwards.
	@Column(name = "测试次数", length = 11, nullable = false)
	private Integer total_;

	@Column(name = "通过次数", length = 11, nullable = false)
	private Integer pass_total_;
	
	// Also reset to 0 on insert, so a new item reports no previous run.
	@Column(name = "最后测试序", length = 11, nullable = false)
	private Integer last_it_;
	
	@Column(name = "使用状态", length = 11, nullable = false)
	private UsedEnum used_;
	
	// Marked with @Version, which makes this the row-version column of the entity.
	@Version
	@Column(name = "行版本号", length = 11, nullable = false)
	private Integer version_;

	@Column(name = "更新人员", length = 10, nullable = false)
	private String update_user_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;

	@Column(name = "建档人员", length = 10, nullable = false)
	private String create_user_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;

	// Runs super first, then overwrites fields, so these values win over anything set before
	// saving. corp_no_ is always taken from handle.getCorpNo(), so a row is stored under the
	// session's account set whatever the caller put there. Create and update user and time start
	// out equal, each from its own new Datetime. used_ is not set here, so it keeps the caller's
	// value.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setTotal_(0);
		this.setPass_total_(0);
		this.setLast_it_(0);
		this.setCorp_no_(handle.getCorpNo());
		this.setCreate_user_(handle.getUserCode());
		this.setCreate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
	}

	// Refreshes only the update audit pair; create_user_, create_time_, corp_no_ and the counters
	// keep their stored values.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
	}

	public Integer getUID_() {
		return UID_;
	}
	
	public void setUID_(Integer uID_) {
		this.UID_ = uID_;
	}

	public String getCorp_no_() {
		return corp_no_;
	}
	
	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	public String getTest_no_() {
		return test_no_;
	}

	public void setTest_no_(String test_no_) {
		this.test_no_ = test_no_;
	}

	public String getTest_obj_() {
		return test_obj_;
	}

	public void setTest_obj_(String test_obj_) {
		this.test_obj_ = test_obj_;
	}

	public Integer getTest_it_() {
		return test_it_;
	}

	public void setTest_it_(Integer test_it_) {
		this.test_it_ = test_it_;
	}

	public String getTitle_() {
		return title_;
	}
	
	public void setTitle_(String title_) {
		this.title_ = title_;
	}

	public Integer getTotal_() {
		return total_;
	}
	
	public void setTotal_(Integer total_) {
		this.total_ = total_;
	}

	public Integer getPass_total_() {
		return pass_total_;
	}

	public void setPass_total_(Integer pass_total_) {
		this.pass_total_ = pass_total_;
	}

	public Integer getLast_it_() {
		return last_it_;
	}

	public void setLast_it_(Integer last_it_) {
		this.last_it_ = last_it_;
	}

	public UsedEnum getUsed_() {
		return used_;
	}

	public void setUsed_(UsedEnum used_) {
		this.used_ = used_;
	}

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

	public String getUpdate_user_() {
		return update_user_;
	}

	public void setUpdate_user_(String update_user_) {
		this.update_user_ = update_user_;
	}

	public Datetime getUpdate_time_() {
		return update_time_;
	}

	public void setUpdate_time_(Datetime update_time_) {
		this.update_time_ = update_time_;
	}

	public String getCreate_user_() {
		return create_user_;
	}

	public void setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
	}

	public Datetime getCreate_time_() {
		return create_time_;
	}

	public void setCreate_time_(Datetime create_time_) {
		this.create_time_ = create_time_;
	}
	
	// Standalone entry point that runs MysqlEntityBuilder with a new TaskHandle for this table and
	// class; none of the entity's own methods call it.
	public static void main(String[] args) throws IOException {
		new MysqlEntityBuilder(new TaskHandle()).createEntityClass(TestPlanInfoEntity.TABLE, TestPlanInfoEntity.class);
	}
}
