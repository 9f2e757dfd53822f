/*
 * Maps part_sync_info rows, each tying a product code_ to a shop_code_ within a corporation. The
 * unique index uni_corp_shop_code allows one row per corp_no_, shop_code_ and code_ triple. It
 * extends AdoTable rather than CustomEntity, and its two save hooks keep the creation and update
 * audit fields current from the IHandle session. Unlike the part assembly entities, it exposes
 * version_ through a getter and a setter.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.AdoTable;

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
@EntityKey(fields = { "corp_no_", "shop_code_", "code_" }, corpNo = true)
@Table(name = "part_sync_info", indexes = {
		@Index(name = "PRIMARY", unique = true, columnList = "UID_"),
		@Index(name = "uni_corp_shop_code", unique = true, columnList = "corp_no_,shop_code_,code_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("库存同步商品表")
public class PartSyncInfoEntity extends AdoTable {

	public static final String TABLE = "part_sync_info";

	// UID_ is generated and is not part of @EntityKey; rows are found by corporation, shop and
	// code.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_;
	// 公司别
	@Column(name = "公司别", length = 10, nullable = false)
	private String corp_no_;
	// 店铺代码
	@Column(name = "店铺代码", length = 50, nullable = false)
	private String shop_code_;
	// 商品编码
	@Column(name = "商品编码", length = 30, nullable = false)
	private String code_;
	// 创建时间
	@Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
	private Datetime create_time_;
	// 创建人
	@Column(name = "创建人", length = 10, nullable = false)
	private String create_user_;
	// 更新时间
	@Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
	private Datetime update_time_;
	// 更新人
	@Column(name = "更新人", length = 10, nullable = false)
	private String update_user_;
	// 版本号
	@Column(name = "版本号", length = 11)
	@Version
	private Integer version_;

	// The base hook runs first. corp_no_ is then forced to the session corporation, and the
	// creation and update fields get the session user and the current time, so a new row starts
	// with the same creator and updater.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		setCorp_no_(handle.getCorpNo());
		setCreate_time_(new Datetime());
		setCreate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
		setUpdate_user_(handle.getUserCode());
	}

	// Touches only update_user_ and update_time_. corp_no_ and the creation pair keep their stored
	// values, so an edit by another user changes only the updater.
	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		setUpdate_user_(handle.getUserCode());
		setUpdate_time_(new Datetime());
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

	public String getShop_code_() {
		return shop_code_;
	}

	public void setShop_code_(String shop_code_) {
		this.shop_code_ = shop_code_;
	}

	public String getCode_() {
		return code_;
	}

	public void setCode_(String code_) {
		this.code_ = code_;
	}

	public Datetime getCreate_time_() {
		return create_time_;
	}

	public void setCreate_time_(Datetime create_time_) {
		this.create_time_ = create_time_;
	}

	public String getCreate_user_() {
		return create_user_;
	}

	public void setCreate_user_(String create_user_) {
		this.create_user_ = create_user_;
	}

	public Datetime getUpdate_time_() {
		return update_time_;
	}

	public void setUpdate_time_(Datetime update_time_) {
		this.update_time_ = update_time_;
	}

	public String getUpdate_user_() {
		return update_user_;
	}

	public void setUpdate_user_(String update_user_) {
		this.update_user_ = update_user_;
	}

	// version_ is the @Version field. Unlike the audit columns, its column is declared without
	// nullable = false.
	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

}
