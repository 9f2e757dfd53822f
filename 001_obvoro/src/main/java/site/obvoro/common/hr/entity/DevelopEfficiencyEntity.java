/*
 * Maps one row of development-task counts for one staff member on one day within a company, with
 * creator and updater audit columns. Callers set the staff code, the date, that date's year,
 * week-of-year and day-of-week parts, and the four task counts. The insert hook then overwrites
 * the company code and both audit pairs from the session handle. The update hook refreshes only
 * the updater pair, and the class is marked deprecated.
 */
package site.obvoro.common.hr.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key is company, staff code and date, and both named secondary indexes are unique. So
 * within a company a staff member can hold at most one row per date and at most one per year, week
 * and weekday triple. A second row for the same day is rejected by either index.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "usercode_", "date_" }, corpNo = true)
@Table(name = DevelopEfficiencyEntity.TABLE, indexes = {
		@Index(name = "PRIMARY", columnList = "uid_", unique = true),
		@Index(name = "index_staff_date", columnList = "corp_no_,usercode_,date_", unique = true),
		@Index(name = "index_year_week_day", columnList = "corp_no_,usercode_,year_,week_of_year_,day_of_week_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("研发效率表")
@Deprecated
public class DevelopEfficiencyEntity extends CustomEntity {

	public static final String TABLE = "t_develop_efficiency";

	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;

	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;

	@Column(name = "员工代码", length = 10, nullable = false)
	private String usercode_;

	@Column(name = "日期", nullable = false, columnDefinition = "datetime")
	private Datetime date_;

	// year_, week_of_year_ and day_of_week_ are stored apart from date_, and nothing in this class
	// derives them. The caller must keep them consistent with date_, or the two unique indexes can
	// disagree about which day a row belongs to.
	@Column(name = "年份", length = 11, nullable = false)
	private Integer year_;

	@Column(name = "一年的第几周", length = 11, nullable = false)
	private Integer week_of_year_;

	@Column(name = "星期几", length = 11, nullable = false)
	private Integer day_of_week_;
	
	// The four count columns are non-null Integers with no default here, so each must be set
	// before insert, using zero rather than null when there are no tasks.
	@Column(name = "总任务数", length = 11, nullable = false)
	private Integer total_task_;

	@Column(name = "本周任务数", length = 11, nullable = false)
	private Integer week_task_;

	@Column(name = "本周已完成", length = 11, nullable = false)
	private Integer week_finish_;

	@Column(name = "逾期任务数", length = 11, nullable = false)
	private Integer time_out_task_;

	@Column(name = "建档人员", length = 10, nullable = false)
	private String create_user_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;

	@Column(name = "更新人员", length = 10, nullable = false)
	private String update_user_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCorp_no_(handle.getCorpNo());
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
		this.setCreate_user_(handle.getUserCode());
		this.setCreate_time_(new Datetime());
	}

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
		UID_ = uID_;
	}

	public String getCorp_no_() {
		return corp_no_;
	}

	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	public String getUsercode_() {
		return usercode_;
	}

	public void setUsercode_(String usercode_) {
		this.usercode_ = usercode_;
	}

	public Datetime getDate_() {
		return date_;
	}

	public void setDate_(Datetime date_) {
		this.date_ = date_;
	}

	public Integer getYear_() {
		return year_;
	}

	public void setYear_(Integer year_) {
		this.year_ = year_;
	}

	public Integer getWeek_of_year_() {
		return week_of_year_;
	}

	public void setWeek_of_year_(Integer week_of_year_) {
		this.week_of_year_ = week_of_year_;
	}

	public Integer getDay_of_week_() {
		return day_of_week_;
	}

	public void setDay_of_week_(Integer day_of_week_) {
		this.day_of_week_ = day_of_week_;
	}

	public Integer getTotal_task_() {
		return total_task_;
	}

	public void setTotal_task_(Integer total_task_) {
		this.total_task_ = total_task_;
	}

	public Integer getWeek_task_() {
		return week_task_;
	}

	public void setWeek_task_(Integer week_task_) {
		this.week_task_ = week_task_;
	}

	public Integer getWeek_finish_() {
		return week_finish_;
	}

	public void setWeek_finish_(Integer week_finish_) {
		this.week_finish_ = week_finish_;
	}

	public Integer getTime_out_task_() {
		return time_out_task_;
	}

	public void setTime_out_task_(Integer time_out_task_) {
		this.time_out_task_ = time_out_task_;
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

}
