/*
 * Holds one material line of table BOML1, identified by company, document number and sequence It_,
 * with a secondary index on company plus material code for finding the lines that use a material.
 * onInsertPost stamps the company and both creator and modifier from the handle and turns a null
 * BomType_ into an empty string. onUpdatePost refreshes only the modifier pair, so whenever these
 * hooks run the audit columns are filled without help from the caller. The entity key declares
 * caching disabled for this table.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
  * 材料使用清单（子资料） 对应数据表BOML1
  */
 @Entity
 @Table(name = "BOML1", indexes = {
         @Index(columnList = "UID_", name = "PRIMARY", unique = true)
         ,@Index(columnList = "CorpNo_,TBNo_,It_", name = "CorpNo_", unique = true)
         ,@Index(columnList = "CorpNo_,PartCode_", name = "IX_PartCode_")
 })
 @Component
 @EntityKey(fields = {"CorpNo_","TBNo_","It_"}, corpNo = true, cache = CacheLevelEnum.Disabled)
 @SqlServer(type = SqlServerType.Mysql)
 @Description("材料使用清单")
 @LastModified(main = "张三", name = "张三", date = "2024-03-08")
public class BomL1Entity extends CustomEntity {
     // Both constants are four characters long, matching the declared length 4 of BomType_.
     public static final String EBOM = "EBOM";
     public static final String MBOM = "MBOM";
    // Generated surrogate; the unique business key is CorpNo_, TBNo_ and It_, so It_ must be
    // distinct within one document of a company or the CorpNo_ index rejects the row.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    // Always overwritten by onInsertPost with the handle's company, so a value set before insert
    // is discarded; onUpdatePost leaves it unchanged.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "单据编号", length = 20, nullable = false)
    private String TBNo_;

    @Column(name = "次序", length = 11, nullable = false)
    private Integer It_;

    // Nullable in the table, yet onInsertPost turns null into an empty string, so newly inserted
    // lines never store null here; an update can still carry a null.
    @Column(name = "BOM类型", length = 4, nullable = true)
    private String BomType_;

    @Column(name = "制程代码", length = 10, nullable = true)
    private String ProcCode_;

    // Required material code of up to 18 characters; IX_PartCode_ over CorpNo_ plus this column
    // serves searches for every line that uses a given material in a company.
    @Column(name = "材料编码", length = 18, nullable = false)
    private String PartCode_;

    // Usage amount with four decimal places, paired with the integer BaseNum_; both are non-null
    // with no default, so the caller must supply them.
    @Column(name = "用量", precision = 18, scale = 4, nullable = false)
    private Double AssNum_;

    @Column(name = "底数", length = 11, nullable = false)
    private Integer BaseNum_;

    @Column(name = "单位", length = 4, nullable = false)
    private String Unit_;

    // Loss rate keeps six decimal places, two more than the amount columns, and is required;
    // FixedLoss_ and AxleNum_ below it are optional.
    @Column(name = "损耗率", precision = 18, scale = 6, nullable = false)
    private Double LoseRate_;

    @Column(name = "固定损耗", precision = 18, scale = 4, nullable = true)
    private Double FixedLoss_;

    @Column(name = "轴数", precision = 18, scale = 4, nullable = true)
    private Double AxleNum_;

    @Column(name = "备注", length = 150, nullable = true)
    private String Remark_;

    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean Final_;

    // MainMaterial_ and AtCost_ are nullable Booleans with declared default 0, so on an unsaved
    // instance they read as null, not false.
    @Column(name = "主材", length = 1, nullable = true)
    @Describe(def = "0")
    private Boolean MainMaterial_;

    @Column(name = "仅计算成本", length = 1, nullable = true)
    @Describe(def = "0")
    private Boolean AtCost_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档日期", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    @Column(name = "修改人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "修改日期", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;

    @Column(name = "组件", length = 20, nullable = true)
    private String Genre_;

    // Primitive boolean, so it starts false and can never be null, which agrees with its declared
    // default 0 even though the column is nullable; its accessor is isSelect_ rather than a get
    // method.
    @Column(name = "随单发货", length = 1, nullable = true)
    @Describe(def = "0")
    private boolean Select_;

    // Calls super first and then sets the company and both audit pairs, so values the caller put
    // in those fields are replaced; the two timestamps come from separate new Datetime calls and
    // may differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        // Only a null type is replaced, with an empty string; a type the caller set, such as EBOM
        // or MBOM, is kept.
        if (BomType_ == null)
            setBomType_("");
    }

    // Changes only the modifier and its time; AppUser_ and AppDate_ keep their insert-time values,
    // and BomType_ gets no null check here.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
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

     public String getTBNo_() {
         return TBNo_;
     }

     public void setTBNo_(String TBNo_) {
         this.TBNo_ = TBNo_;
     }

     public Integer getIt_() {
         return It_;
     }

     public void setIt_(Integer it_) {
         It_ = it_;
     }

     public String getBomType_() {
         return BomType_;
     }

     public void setBomType_(String bomType_) {
         BomType_ = bomType_;
     }

     public String getProcCode_() {
         return ProcCode_;
     }

     public void setProcCode_(String procCode_) {
         ProcCode_ = procCode_;
     }

     public String getPartCode_() {
         return PartCode_;
     }

     public void setPartCode_(String partCode_) {
         PartCode_ = partCode_;
     }

     public Double getAssNum_() {
         return AssNum_;
     }

     public void setAssNum_(Double assNum_) {
         AssNum_ = assNum_;
     }

     public Integer getBaseNum_() {
         return BaseNum_;
     }

     public void setBaseNum_(Integer baseNum_) {
         BaseNum_ = baseNum_;
     }

     public String getUnit_() {
         return Unit_;
     }

     public void setUnit_(String unit_) {
         Unit_ = unit_;
     }

     public Double getLoseRate_() {
         return LoseRate_;
     }

     public void setLoseRate_(Double loseRate_) {
         LoseRate_ = loseRate_;
     }

     public Double getFixedLoss_() {
         return FixedLoss_;
     }

     public void setFixedLoss_(Double fixedLoss_) {
         FixedLoss_ = fixedLoss_;
     }

     public Double getAxleNum_() {
         return AxleNum_;
     }

     public void setAxleNum_(Double axleNum_) {
         AxleNum_ = axleNum_;
     }

     public String getRemark_() {
         return Remark_;
     }

     public void setRemark_(String remark_) {
         Remark_ = remark_;
     }

     public Boolean getFinal_() {
         return Final_;
     }

     public void setFinal_(Boolean final_) {
         Final_ = final_;
     }

     public Boolean getMainMaterial_() {
         return MainMaterial_;
     }

     public void setMainMaterial_(Boolean mainMaterial_) {
         MainMaterial_ = mainMaterial_;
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

     public String getGenre_() {
         return Genre_;
     }

     public void setGenre_(String genre_) {
         Genre_ = genre_;
     }

     // Named isSelect_ because the field is a primitive boolean; there is no getSelect_.
     public boolean isSelect_() {
         return Select_;
     }

     public void setSelect_(boolean select_) {
         Select_ = select_;
     }

     public Boolean getAtCost_() {
         return AtCost_;
     }

     public void setAtCost_(Boolean atCost_) {
         AtCost_ = atCost_;
     }
 }
