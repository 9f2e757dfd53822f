/*
 * Stores a user's own sort position for each company they can reach, one row per user id and
 * company code. The unique index on those two columns matches the entity key, so each pair holds a
 * single sort value. Its insert and update hooks keep creator and last-editor columns, taking the
 * editor from the handle's user code. The user id here is a separate column from those user codes
 * and is up to 50 characters long.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

@Component
@Entity
@EntityKey(fields = { "user_id_", "corp_no_" })
@Table(name = UserCorpItEntity.TABLE, indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "uk_user_corp", columnList = "`user_id_`,`corp_no_`", unique = true), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("用户帐套自定义排序")
public class UserCorpItEntity extends CustomEntity {
	// Table name shared by the @Table annotation and any code that queries this table directly.
	public static final String TABLE = "s_user_corp_it";

	@Id
	@GeneratedValue
	@Column(name = "主键", length = 10, nullable = false)
	private Integer UID_;
	@Column(name = "用户Id", length = 50, nullable = false)
	private String user_id_;
	@Column(name = "帐套代码", length = 10, nullable = false)
	private String corp_no_;
	// Sort position for this user and company; it is nullable, with a declared default of 0 when
	// no value is given.
	@Column(name = "序", length = 11)
	@Describe(def = "0")
	private Integer it_;
	@Column(name = "更新人", length = 10, nullable = false)
	private String update_user_;
	@Column(name = "更新人", columnDefinition = "datetime", nullable = false)
	private Datetime update_time_;
	@Column(name = "更新人", length = 10, nullable = false)
	private String create_user_;
	@Column(name = "更新人", columnDefinition = "datetime", nullable = false)
	private Datetime create_time_;

	// Insert hook: sets both the creator and editor to the handle's user with the current time;
	// each field gets its own new Datetime, so the two times may differ slightly.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setUpdate_user_(handle.getUserCode());
		this.setUpdate_time_(new Datetime());
		this.setCreate_user_(handle.getUserCode());
		this.setCreate_time_(new Datetime());
	}

	// Update hook: renews only the editor and edit time, so the creator and creation time written
	// on insert remain as they were.
	@Override
  public void onUpdatePost(IHandle handle) {
    super.onUpdatePost(handle); 
    this.setUpdate_user_(handle.getUserCode());
    this.setUpdate_time_(new Datetime());
  }

  public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer UID_) {
		this.UID_ = UID_;
	}

	public String getUser_id_() {
		return user_id_;
	}

	public void setUser_id_(String user_id_) {
		this.user_id_ = user_id_;
	}

	public String getCorp_no_() {
		return corp_no_;
	}

	public void setCorp_no_(String corp_no_) {
		this.corp_no_ = corp_no_;
	}

	public Integer getIt_() {
		return it_;
	}

	public void setIt_(Integer it_) {
		this.it_ = it_;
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
}
