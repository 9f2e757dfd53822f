/*
 * Maps one row of the MySQL table s_test_program, a test program identified per account set by
 * test_no_, and is registered as a Spring component on top of CustomEntity. The entity key
 * corp_no_ plus test_no_ matches the unique index uk_corp_test_no, while UID_ is a generated
 * surrogate key. The framework hooks onInsertPost and onUpdatePost set the status, the counters,
 * the account code and the audit columns from the IHandle. getTestLevelMap supplies the fixed
 * choices for level_. Apart from that, the class is plain field access plus a builder entry point
 * in main.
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
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

///测试方案信息表
@Entity
@Table(name = TestProgramEntity.TABLE, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "uk_corp_test_no", columnList = "corp_no_,test_no_", unique = true)
})
@EntityKey(fields = {"corp_no_", "test_no_"}, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("测试方案信息表")
@Component
public class TestProgramEntity extends CustomEntity {
	// Used by both @Table and main, so they cannot drift apart.
	public static final String TABLE = "s_test_program";
	
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "帐套", length = 10, nullable = false)
	private String corp_no_;
	
	// Unique only together with corp_no_, so different account sets may reuse the same program
	// number.
	@Column(name = "测试方案编号", length = 10, nullable = false)
	private String test_no_;

	@Column(name = "测试方案", length = 100, nullable = false)
	private String title_;

	@Column(name = "分组", length = 50, nullable = false)
	private String group_;
	
	// Holds one of the keys from getTestLevelMap, at most 10 characters long.
	@Column(name = "优先级", length = 10, nullable = false)
	private String level_;

	// total_, pass_total_ and last_it_ all start at 0 on insert, and this class never updates them
	// afterwards.
	@Column(name = "测试次数", length = 11, nullable = false)
	private Integer total_;

	@Column(name = "通过次数", length = 11, nullable = false)
	private Integer pass_total_;

	@Column(name = "最后测试序", length = 11, nullable = false)
	private Integer last_it_;

	@Column(name = "使用状态", length = 11, nullable = false)
	private UsedEnum used_;

	// Marked with @Version, so it serves as the entity's row-version column.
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

	// Runs super, then overwrites fields, so these values replace anything set before saving. Each
	// new program starts as UsedEnum.使用中 with zeroed counters. corp_no_ always comes from
	// handle.getCorpNo(), whatever the caller set. Create and update user come from the same
	// handle.getUserCode(), and each time field gets its own new Datetime.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setUsed_(UsedEnum.使用中);
		this.setTotal_(0);
		this.setPass_total_(0);
		this.setLast_it_(0);
		this.setCorp_no_(handle.getCorpNo());
		this.setCreate_user_(handle.getUserCode());
		this.setCreate_time_(new Datetime());
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
	}

	// Refreshes only the update audit fields; status, counters, corp_no_ and the create audit
	// fields stay as stored.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
	}

	//测试等级: 手动配置
	public static Map<String, String> getTestLevelMap(){
		Map<String, String> level = new LinkedHashMap<>();
		level.put("A", "A");
		level.put("B", "B");
		level.put("C", "C");
		
		return level;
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

	public String getTitle_() {
		return title_;
	}
	
	public void setTitle_(String title_) {
		this.title_ = title_;
	}
	
	public String getGroup_() {
		return group_;
	}

	public void setGroup_(String group_) {
		this.group_ = group_;
	}

	public String getLevel_() {
		return level_;
	}

	public void setLevel_(String level_) {
		this.level_ = level_;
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
	// class; the entity's own methods never call it.
	public static void main(String[] args) throws IOException {
		new MysqlEntityBuilder(new TaskHandle()).createEntityClass(TestProgramEntity.TABLE, TestProgramEntity.class);
	}
}
