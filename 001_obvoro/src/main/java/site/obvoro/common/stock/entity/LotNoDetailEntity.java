/*
 * Maps rows of the MySQL table t_lotno_detail, each recording a quantity of one part's lot moving
 * in or out through a document in a warehouse. Each row also tracks how much of that quantity is
 * used and whether the lot is confirmed. A row is identified by company, part, lot, document,
 * source document and warehouse together. The insert hook stamps the creator and creation time. No
 * update hook exists, so later saves leave those stamps unchanged.
 */
package site.obvoro.common.stock.entity;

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

import org.springframework.stereotype.Component;

/**
 * 批号详情表
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "PartCode_", "LotNo_", "TBNo_", "SrcNo_", "CWCode_" }, corpNo = true)
@Table(name = "t_lotno_detail", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "Index1_", columnList = "CorpNo_,PartCode_,LotNo_,TBNo_,SrcNo_,CWCode_", unique = true),
		@Index(name = "Index2_", columnList = "CorpNo_,TBDate_"),
		@Index(name = "Index3_", columnList = "CorpNo_,TBNo_") })
@SqlServer(type = SqlServerType.Mysql)
@LastModified(name = "王五", date = "2023-10-09")
public class LotNoDetailEntity extends CustomEntity {
	// Generated surrogate key, unique through the PRIMARY index; the business key is the
	// six-column unique index.
	@Id
	@GeneratedValue
	@Column(name = "主键", length = 11, nullable = false)
	private Integer UID_; 

	@Column(name = "公司别", length = 10, nullable = false)
	private String CorpNo_;
	@Column(name = "料号", length = 18, nullable = false)
	private String PartCode_;
	// Part of the unique key, so the same lot of a part can appear on several rows that differ by
	// document, source number or warehouse.
	@Column(name = "批号", length = 30, nullable = false)
	private String LotNo_; 
	// Indexed with CorpNo_ (Index2_) for lookups by company and document date.
	@Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
	private Datetime TBDate_;
	// Indexed with CorpNo_ (Index3_) so every lot row of one document can be fetched together.
	@Column(name = "单号", length = 20, nullable = false)
	private String TBNo_; 
	// The column label gives 1 for outbound and 0 for inbound, which lines up with the ordinals of
	// LotNoTypeEnum. The default of 0 therefore reads as 入库 (inbound). If values are stored by
	// ordinal, the constant order must be kept.
	@Column(name = "类型(1出库0入库)", length = 11, nullable = false)
	@Describe(def = "0")
	private LotNoTypeEnum Type_; 
	@Column(name = "数量", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double Num_;
	// Defaults to zero; nothing in this class keeps it at or below Num_.
	@Column(name = "已用数量", precision = 18, scale = 4, nullable = false)
	@Describe(def = "0.0000")
	private Double UsedNum_; 
	// Part of the unique key, so the same lot on the same document may have one row per warehouse.
	@Column(name = "仓别", length = 10, nullable = false)
	private String CWCode_;  
	@Column(name = "储位", length = 10)
	private String STCode_;
	// Part of the unique key alongside TBNo_, so one document can hold several rows for a lot if
	// they come from different source numbers.
	@Column(name = "来源单号", length = 20)
	private String SrcNo_;
	// Defaults to false. LotNoFinalTime_ is a separate column and is not set by this class when
	// the flag changes.
	@Column(name = "确认否", length = 1, nullable = false)
	@Describe(def = "0")
	private Boolean Final_; 
	@Column(name = "批号确认时间")
	private Datetime LotNoFinalTime_;
	@Column(name = "建档人员", length = 10, nullable = false) 
	private String AppUser_;
	@Column(name = "建档时间", nullable = false, columnDefinition = "datetime") 
	private Datetime AppDate_;
	
	// Declaration order fixes the ordinals: 入库 is 0 and 出库 is 1.
	public static enum LotNoTypeEnum{
		入库,出库
	}

	// The parent hook runs first, and then the creation time and the handle's user code overwrite
	// any values the caller set for AppDate_ and AppUser_.
	@Override
	public void onInsertPost(IHandle handle) {
		super.onInsertPost(handle);
		// 插入后事件
		setAppDate_(new Datetime());
		setAppUser_(handle.getUserCode());
	}

	public Integer getUID_() {
		return UID_;
	}

	public void setUID_(Integer uID_) {
		UID_ = uID_;
	}
 
	public String getCorpNo_() {
		return CorpNo_;
	}

	public void setCorpNo_(String corpNo_) {
		CorpNo_ = corpNo_;
	}

	public String getPartCode_() {
		return PartCode_;
	}

	public void setPartCode_(String partCode_) {
		PartCode_ = partCode_;
	}

	public String getLotNo_() {
		return LotNo_;
	}

	public void setLotNo_(String lotNo_) {
		LotNo_ = lotNo_;
	}

	public Datetime getTBDate_() {
		return TBDate_;
	}

	public void setTBDate_(Datetime tBDate_) {
		TBDate_ = tBDate_;
	}

	public String getTBNo_() {
		return TBNo_;
	}

	public void setTBNo_(String tBNo_) {
		TBNo_ = tBNo_;
	}

	public LotNoTypeEnum getType_() {
		return Type_;
	}

	public void setType_(LotNoTypeEnum type_) {
		Type_ = type_;
	}

	public Double getNum_() {
		return Num_;
	}

	public void setNum_(Double num_) {
		Num_ = num_;
	}

	public Double getUsedNum_() {
		return UsedNum_;
	}

	public void setUsedNum_(Double usedNum_) {
		UsedNum_ = usedNum_;
	}

	public String getCWCode_() {
		return CWCode_;
	}

	public void setCWCode_(String cWCode_) {
		CWCode_ = cWCode_;
	}

	public String getSTCode_() {
		return STCode_;
	}

	public void setSTCode_(String sTCode_) {
		STCode_ = sTCode_;
	}

	public String getSrcNo_() {
		return SrcNo_;
	}

	public void setSrcNo_(String srcNo_) {
		SrcNo_ = srcNo_;
	}

	public Boolean getFinal_() {
		return Final_;
	}

	public void setFinal_(Boolean final_) {
		Final_ = final_;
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

	public Datetime getLotNoFinalTime_() {
		return LotNoFinalTime_;
	}

	public void setLotNoFinalTime_(Datetime lotNoFinalTime_) {
		LotNoFinalTime_ = lotNoFinalTime_;
	} 
 
}
