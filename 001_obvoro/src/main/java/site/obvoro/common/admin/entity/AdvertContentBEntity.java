/*
 * Detail row of an advert or board content, one per item position under an advert number,
 * persisted in a MySQL table. Its entity key is company, advert number and item number. The insert
 * and update hooks stamp audit fields from the calling handle. MediaNature lists the kinds of
 * media a row can carry and turns them into a code-to-label map.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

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
@EntityKey(fields = { "corp_no_", "advert_no_", "it_" }, corpNo = true, smallTable = true)
@Table(name = AdvertContentBEntity.Table, indexes =
@Index(name = "PRIMARY", columnList = "UID_", unique = true))
@SqlServer(type = SqlServerType.Mysql)
@Description("看板内容身")
public class AdvertContentBEntity extends CustomEntity {
	// Table name, shared through this constant so that queries and the @Table annotation stay in
	// step.
	public static final String Table = "s_advert_content_b";

	@Id
	@GeneratedValue
	@Column(name = "主键ID", length = 11, nullable = true)
	private Integer UID_;
	@Column(name = "公司别", length = 10, nullable = true)
	private String corp_no_;
	@Column(name = "广告编号", length = 20, nullable = true)
	private String advert_no_;
	// Item number within one advert. Together with corp_no_ and advert_no_ it forms the entity
	// key, so two rows of the same advert should not share it.
	@Column(name = "序", length = 11, nullable = true)
	private Integer it_;
	@Column(name = "摘要", length = 100, nullable = false)
	private String summary_;
	// Integer media kind. The only mapping shown for it is getMediaNatureMap, whose keys are
	// MediaNature ordinals.
	@Column(name = "媒体性质", length = 4, nullable = false)
	private Integer media_nature_;
	@Column(name = "内容(文字)", nullable = false)
	private String content_;
	@Column(name = "图片", nullable = false)
	private String pic_;
	@Column(name = "视频", length = 255, nullable = true)
	private String video_;
	@Column(name = "排序", length = 11, nullable = true)
	private Integer sort_;
	@Column(name = "备注", length = 100, nullable = false)
	private String remark_;
	@Column(name = "创建人", length = 10, nullable = true)
	private String create_user_;
	@Column(name = "创建时间", nullable = true, columnDefinition = "datetime")
	private Datetime create_time_;
	@Column(name = "更新人", length = 10, nullable = true)
	private String update_user_;
	@Column(name = "更新时间", nullable = true, columnDefinition = "datetime")
	private Datetime update_time_;
	// Marked as the optimistic-lock version. Insert starts it at 1, and the update hook leaves it
	// alone.
	@Column(name = "版本号", length = 11, nullable = true)
	@Version
	private Integer version_;

	// 媒体性质
	public enum MediaNature {
		/**
		 * The label stored in desc is what getDesc returns and what the map uses. Only 文字加图片 has a
		 * label that differs from its constant name.
		 */
		文字("文字"),
		文字加图片("文字+图片"),
		视频("视频"),
		;
		private String desc;

		MediaNature(String desc) {
			this.desc = desc;
		}

		/**
		 * Keys are each constant's ordinal as a string and values are its label, kept in
		 * declaration order by LinkedHashMap. For example, 文字加图片 gives "1" mapped to "文字+图片".
		 * Reordering or inserting constants therefore shifts the key of every constant after it.
		 */
		public static Map<String, String> getMediaNatureMap() {
			var map = new LinkedHashMap<String, String>();
			Stream.of(MediaNature.values()).forEach(item -> {
				map.put(String.valueOf(item.ordinal()), item.getDesc());
			});
			return map;
		}

		public String getDesc() {
			return desc;
		}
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

	public String getAdvert_no_() {
		return advert_no_;
	}

	public void setAdvert_no_(String advert_no_) {
		this.advert_no_ = advert_no_;
	}

	public Integer getIt_() {
		return it_;
	}

	public void setIt_(Integer it_) {
		this.it_ = it_;
	}

	public String getSummary_() {
		return summary_;
	}

	public void setSummary_(String summary_) {
		this.summary_ = summary_;
	}

	public Integer getMedia_nature_() {
		return media_nature_;
	}

	public void setMedia_nature_(Integer media_nature_) {
		this.media_nature_ = media_nature_;
	}

	public String getContent_() {
		return content_;
	}

	public void setContent_(String content_) {
		this.content_ = content_;
	}

	public String getPic_() {
		return pic_;
	}

	public void setPic_(String pic_) {
		this.pic_ = pic_;
	}

	public String getVideo_() {
		return video_;
	}

	public void setVideo_(String video_) {
		this.video_ = video_;
	}

	public Integer getSort_() {
		return sort_;
	}

	public void setSort_(Integer sort_) {
		this.sort_ = sort_;
	}

	public String getRemark_() {
		return remark_;
	}

	public void setRemark_(String remark_) {
		this.remark_ = remark_;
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

	public Integer getVersion_() {
		return version_;
	}

	public void setVersion_(Integer version_) {
		this.version_ = version_;
	}

	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		this.setCreate_time_(new Datetime());
		this.setUpdate_time_(new Datetime());
		this.setCorp_no_(handle.getCorpNo());
		this.setCreate_user_(handle.getUserCode());
		this.setUpdate_user_(handle.getUserCode());
		this.setVersion_(1);
	}

	@Override
	public void onUpdatePost(IHandle handle) {
		super.onUpdatePost(handle);
		this.setUpdate_time_(new Datetime());
		this.setCorp_no_(handle.getCorpNo());
		this.setUpdate_user_(handle.getUserCode());
	}
}
