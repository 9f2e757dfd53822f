/*
 * Holds cached dashboard values in t_panel_cache, keyed by company and a text key, with the
 * computed value in value_ and an optional adjusted value in modify_value_. Insert and update
 * hooks take the company, the creating user and the updating user from the handle, so callers do
 * not set these. The cache time and version number are non-null, but no code here sets them. A
 * standalone main method passes this class and its table name to MysqlEntityBuilder, using a
 * session and handle built outside Spring.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.mysql.MysqlEntityBuilder;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.security.CustomSession;

import java.io.IOException;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 看板数据缓存表
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "key_" }, corpNo = true)
@Table(name = PanelCacheEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
				@Index(name = "ix_corp_key", columnList = "corp_no_,key_") })
@SqlServer(type = SqlServerType.Mysql)
@Description(value = "看板数据缓存表")
public class PanelCacheEntity extends CustomEntity {
	// TABLE feeds both @Table and main, so the mapped table name and the name passed to the
	// builder stay the same.
	public static final String TABLE = "t_panel_cache";

	@Id
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = false)
	private Integer UID_;

	// ix_corp_key covers corp_no_ and key_, the same columns as the entity key, and is declared
	// without unique.
	@Column(name = "帐套", length = 10, nullable = false)
	private String corp_no_;

	@Column(name = "key", length = 100, nullable = false)
	private String key_;

	// value_ is a non-null text column, so every row needs a value even when modify_value_ is also
	// present.
	@Column(name = "实际值", columnDefinition = "text", nullable = false)
	private String value_;

	@Column(name = "调整值", columnDefinition = "text")
	private String modify_value_;

	// cache_time_ is non-null, and no hook sets it, so the caller must supply it on insert.
	@Column(name = "缓存时间，如果调整值存在则不刷新缓存", nullable = false, columnDefinition = "datetime")
	private Datetime cache_time_;

	@Column(name = "更新人", length = 10, nullable = false)
	private String update_user_;

	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;

	@Column(name = "创建人", length = 10, nullable = false)
	private String create_user_;

	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;

	// version_ is non-null. Neither hook sets or increments it, so the caller supplies and
	// maintains it.
	@Column(name = "版本号", length = 11, nullable = false)
	private Integer version_;

	// After the base hook, corp_no_ is overwritten with the handle's company, so a row always
	// belongs to the company of the handle that inserted it. Creator and updater start as the same
	// user, each with its own new Datetime.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCorp_no_(handle.getCorpNo());
		setCreate_user_(handle.getUserCode());
		setCreate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
	}

	// Only the updater and update time change here; corp_no_ and the creation fields keep their
	// insert values.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
	}

	// This builds a bare CustomSession and Handle with no Spring context, then passes TABLE and
	// this class to createEntityClass. Any IOException from that call propagates out of main.
	public static void main(String[] args) throws IOException {
		CustomSession session = new CustomSession();
		Handle handle = new Handle(session);
		MysqlEntityBuilder entity = new MysqlEntityBuilder(handle);
		entity.createEntityClass(TABLE, PanelCacheEntity.class);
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

	public String getKey_() {
		return key_;
	}

	public void setKey_(String key_) {
		this.key_ = key_;
	}

	public String getValue_() {
		return value_;
	}

	public void setValue_(String value_) {
		this.value_ = value_;
	}

	public String getModify_value_() {
		return modify_value_;
	}

	public void setModify_value_(String modify_value_) {
		this.modify_value_ = modify_value_;
	}

	public Datetime getCache_time_() {
		return cache_time_;
	}

	public void setCache_time_(Datetime cache_time_) {
		this.cache_time_ = cache_time_;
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

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

}
