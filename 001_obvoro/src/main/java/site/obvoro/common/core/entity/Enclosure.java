/*
 * Maps one attachment record of the enclosure table for a MySQL store, with no logic beyond plain
 * getters and setters. Each row ties a file to a source record through SrcType_ and Source_, and
 * keeps the file's name, size, type, time and URL, a set of URLs per display category, an optional
 * summary, linked part code and external link, plus creator and creation time. The @Column name
 * attributes hold Chinese labels rather than field names, while the index definitions refer to
 * fields by their field names.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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
 * 功能描述：附件管理实体类
 */
@Component
@Entity
@Table(name = "enclosure", indexes = { //
		@Index(name = "PRIMARY", columnList = "UID_", unique = true), //
		@Index(name = "IX_Source_", columnList = "Source_,FileType_"), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("附件管理")
public class Enclosure extends CustomEntity {
	// Generated 64-bit key; the unique PRIMARY index in the table definition is declared on this
	// column.
	@Id
	@GeneratedValue
	@Column(name = "主键UID", length = 19, nullable = false)
	private Long UID_;

	@Column(name = "企业编号", length = 10, nullable = false)
	private String CorpNo_;

	// Coded source kind taken from the column label: 0 sample order, 1 inquiry, 2 attendance
	// record; other values have no meaning given here.
	@Column(name = "来源类型(0:样品单,1:询价单,2:考勤记录)", length = 11, nullable = false)
	private Integer SrcType_;

	// Key of the owning record inside the source kind; together with FileType_ it forms the
	// IX_Source_ index, so lookups by source and file type can use it.
	@Column(name = "来源(来源位置关联字段)", length = 20, nullable = false)
	private String Source_;

	@Column(name = "文件名称", length = 255, nullable = false)
	private String FileName_;

	@Column(name = "最后修改时间", nullable = false, columnDefinition = "datetime")
	private Datetime FileTime_;

	// Stored with precision 18 and scale 4, so at most 14 digits before the decimal point and 4
	// after.
	@Column(name = "文件大小", precision = 18, scale = 4, nullable = false)
	private Double Size_;

	// Holds the extension including its dot, so with a length of 5 an extension such as ".jpeg" (5
	// characters) fits but anything longer does not.
	@Column(name = "文件类型(文件类型包括点)", length = 5, nullable = false)
	private String FileType_;

	// Nullable flag for the kind of link; the code gives no meaning to true or false.
	@Column(name = "链接类型", length = 1)
	private Boolean UrlType_;

	// Full storage path of the file; nullable, so a row can exist without a stored URL.
	@Column(name = "文件路径（oss完整路径）", length = 255)
	private String FileUrl_;

	// This and the next five fields are separate nullable URLs, one per display category (top,
	// new, hot, special price, classic, promotion), each up to 255 characters.
	@Column(name = "置顶类型的Url", length = 255)
	private String ToppingUrl_;

	@Column(name = "新品类型的Url", length = 255)
	private String NewProUrl_;

	@Column(name = "热销类型的Url", length = 255)
	private String HotMeltUrl_;

	@Column(name = "特价类型的Url", length = 255)
	private String SaleUrl_;

	@Column(name = "经典类型的Url", length = 255)
	private String ClassicsUrl_;

	@Column(name = "促销类型的Url", length = 255)
	private String PromotionUrl_;

	// Short text on what the picture is for, limited to 50 characters.
	@Column(name = "摘要（描述图片的作用）", length = 50)
	private String Summary_;

	// Part code of the product the attachment links to internally, up to 18 characters;
	// ExternalLinks_ holds an outside link instead.
	@Column(name = "内部链接到的商品", length = 18)
	private String PartCode_;

	@Column(name = "外部链接", length = 255)
	private String ExternalLinks_;

	// Creator code and creation time are required columns, but this class never fills them, so the
	// caller must set both before saving.
	@Column(name = "建档人员", length = 10, nullable = false)
	private String AppUser_;

	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
	private Datetime AppDate_;

	public Long getUID_() {
		return UID_;
	}

	public void setUID_(Long uID_) {
		UID_ = uID_;
	}

	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public Integer getSrcType_() {
		return SrcType_;
	}

	public void setSrcType_(Integer srcType_) {
		SrcType_ = srcType_;
	}

	public String getSource_() {
		return Source_;
	}

	public void setSource_(String source_) {
		Source_ = source_;
	}

	public String getFileName_() {
		return FileName_;
	}

	public void setFileName_(String fileName_) {
		FileName_ = fileName_;
	}

	public Datetime getFileTime_() {
		return FileTime_;
	}

	public void setFileTime_(Datetime fileTime_) {
		FileTime_ = fileTime_;
	}

	public Double getSize_() {
		return Size_;
	}

	public void setSize_(Double size_) {
		Size_ = size_;
	}

	public String getFileType_() {
		return FileType_;
	}

	public void setFileType_(String fileType_) {
		FileType_ = fileType_;
	}

	public Boolean getUrlType_() {
		return UrlType_;
	}

	public void setUrlType_(Boolean urlType_) {
		UrlType_ = urlType_;
	}

	public String getFileUrl_() {
		return FileUrl_;
	}

	public void setFileUrl_(String fileUrl_) {
		FileUrl_ = fileUrl_;
	}

	public String getToppingUrl_() {
		return ToppingUrl_;
	}

	public void setToppingUrl_(String toppingUrl_) {
		ToppingUrl_ = toppingUrl_;
	}

	public String getNewProUrl_() {
		return NewProUrl_;
	}

	public void setNewProUrl_(String newProUrl_) {
		NewProUrl_ = newProUrl_;
	}

	public String getHotMeltUrl_() {
		return HotMeltUrl_;
	}

	public void setHotMeltUrl_(String hotMeltUrl_) {
		HotMeltUrl_ = hotMeltUrl_;
	}

	public String getSaleUrl_() {
		return SaleUrl_;
	}

	public void setSaleUrl_(String saleUrl_) {
		SaleUrl_ = saleUrl_;
	}

	public String getClassicsUrl_() {
		return ClassicsUrl_;
	}

	public void setClassicsUrl_(String classicsUrl_) {
		ClassicsUrl_ = classicsUrl_;
	}

	public String getPromotionUrl_() {
		return PromotionUrl_;
	}

	public void setPromotionUrl_(String promotionUrl_) {
		PromotionUrl_ = promotionUrl_;
	}

	public String getSummary_() {
		return Summary_;
	}

	public void setSummary_(String summary_) {
		Summary_ = summary_;
	}

	public String getPartCode_() {
		return PartCode_;
	}

	public void setPartCode_(String partCode_) {
		PartCode_ = partCode_;
	}

	public String getExternalLinks_() {
		return ExternalLinks_;
	}

	public void setExternalLinks_(String externalLinks_) {
		ExternalLinks_ = externalLinks_;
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

}
