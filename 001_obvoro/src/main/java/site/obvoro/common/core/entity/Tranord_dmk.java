/*
 * Holds one row of a per-company product template: structural option flags, printed and fitted
 * parts, packing materials, pricing and audit data, stored in the MySQL table tranord_dmk. The
 * class only carries data. Each field below is read and written by a matching getter and setter,
 * with no validation, conversion or derived values. The class annotations declare the table, its
 * four indexes and a Spring component registration. Each field's column annotation gives a Chinese
 * label, a length or precision and, for a few fields, a not-null rule. Those rules live only in
 * the annotations, so the accessors accept values that break them.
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
 * The indexes make UID_ unique and allow one row per pair of company and part code, so two
 * templates for the same part code can exist only under different CorpNo_ values. Lookups by
 * company plus order date, or by company plus customer code, get non-unique indexes. The index
 * column lists name the Java fields, such as CorpNo_ and PartCode_, not the Chinese column labels,
 * so renaming one of those fields means editing the matching index entry as well. The description
 * lists the same three product kinds that TemplateType_ numbers 1 to 3.
 */
@Component
@Entity
@Table(name = "tranord_dmk", indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_PartCode_", columnList = "CorpNo_,PartCode_", unique = true),
        @Index(name = "IX_TBDate_", columnList = "CorpNo_,TBDate_"),
        @Index(name = "IX_CusCode_", columnList = "CorpNo_,CusCode_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("恒远维护模板表(水滴轮、纺车轮、氧气泵)")
public class Tranord_dmk extends CustomEntity {

    //主键ID
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;

    //公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    //客户代码
    @Column(name = "客户代码", length = 10)
    private String CusCode_;

    //下单日期
    @Column(name = "下单日期", columnDefinition = "datetime")
    private Datetime TBDate_;

    //商品编号
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;

    //英文品名
    @Column(name = "英文品名", length = 100)
    private String EnDesc_;

    //模板类型(1 水滴轮 2 纺车轮 3 氧气泵)
    @Column(name = "模板类型(1水滴轮2纺车轮3氧气泵)", length = 11, nullable = false)
    private Integer TemplateType_;

    //齿数比
    @Column(name = "齿数比", length = 20)
    private String GearRatio_;

    //轴承数
    @Column(name = "轴承数", length = 20)
    private String BearingNum_;

    //机身轻量化
    @Column(name = "机身轻量化", length = 1)
    private Boolean IsLightWeight_;

    //六档离心结构
    @Column(name = "六档离心结构", length = 1)
    private Boolean IsNotLightWeight_;

    //纯磁力结构
    @Column(name = "纯磁力结构", length = 1)
    private Boolean IsMagnetic_;

    //六档简易离心
    @Column(name = "六档简易离心", length = 1)
    private Boolean IsCentrifugal_;

    //四档离心结构
    @Column(name = "四档离心结构", length = 1)
    private Boolean IsDeceleration4_;

    //四档双刹结构
    @Column(name = "四档双刹结构", length = 1)
    private Boolean IsDeceleration8_;

    //轴承位置标准
    @Column(name = "轴承位置标准", length = 1)
    private Boolean IsBearingStandard_;

    //轴承位置特定
    @Column(name = "轴承位置特定", length = 1)
    private Boolean IsBearingPoint_;

    //九档双刹结构
    @Column(name = "九档双刹结构", length = 1)
    private Boolean IsConBarke_;

    //无间隙扳手结构
    @Column(name = "无间隙扳手结构", length = 1)
    private Boolean IsGaplessBarke_;

    //常规扳手结构
    @Column(name = "常规扳手结构", length = 1)
    private Boolean IsStandardBarke_;

    //大刹车力
    @Column(name = "大刹车力", length = 1)
    private Boolean IsLargeBarke_;

    //导杆结构
    @Column(name = "导杆结构", length = 1)
    private Boolean GuideRod_;

    //分体主轴
    @Column(name = "分体主轴", length = 1)
    private Boolean SplitSpindle_;

    //低配
    @Column(name = "低配", length = 1)
    private Boolean IsOnePick_;

    //高配
    @Column(name = "高配", length = 1)
    private Boolean IsDoublePick_;

    //支架(印刷)
    @Column(name = "支架(印刷)", length = 30)
    private String Bracket_;

    //主侧盖(印刷)
    @Column(name = "主侧盖(印刷)", length = 30)
    private String MainSideCover_;

    //副侧盖(印刷)
    @Column(name = "副侧盖(印刷)", length = 30)
    private String ViceSideCover_;

    //前装饰盖(印刷)
    @Column(name = "前装饰盖(印刷)", length = 30)
    private String TopDecorate_;

    //离合按钮(印刷)
    @Column(name = "离合按钮(印刷)", length = 30)
    private String ClutchButton_;

    //侧装饰圈(印刷)
    @Column(name = "侧装饰圈(印刷)", length = 30)
    private String ViceDecorate_;

    //导线座螺帽
    @Column(name = "导线座螺帽", length = 30)
    private String WireSeat_;

    //星型扳手
    @Column(name = "星型扳手", length = 30)
    private String Wrench_;

    //刹车旋钮(是否发声)
    @Column(name = "刹车旋钮(是否发声)", length = 30)
    private String BrakeKnob_;

    //微调旋钮(是否发声/印刷)
    @Column(name = "微调旋钮(是否发声/印刷)", length = 30)
    private String WTXN_;

    //陶瓷环
    @Column(name = "陶瓷环", length = 30)
    private String CeramicRing_;

    //别线柱
    @Column(name = "别线柱", length = 30)
    private String Knob_;

    //磁力旋钮
    @Column(name = "磁力旋钮", length = 30)
    private String MagneticKnob_;

    //主侧盖装饰片
    @Column(name = "主侧盖装饰片", length = 30)
    private String ZCGZSP_;

    //摇杆(印刷)
    @Column(name = "摇杆(印刷)", length = 30)
    private String Rocker_;

    //捏柄(印刷)
    @Column(name = "捏柄(印刷)", length = 30)
    private String PickHandle_;

    //捏柄嵌件
    @Column(name = "捏柄嵌件", length = 30)
    private String PickHandleInserts_;

    //捏柄装饰盖
    @Column(name = "捏柄装饰盖", length = 30)
    private String PickHandleCover_;

    //捏柄装饰圈(印刷)
    @Column(name = "捏柄装饰圈(印刷)", length = 30)
    private String PickHandleRing_;

    //逆止板
    @Column(name = "逆止板", length = 30)
    private String CheckPlate_;

    //六角螺母
    @Column(name = "六角螺母", length = 30)
    private String HexNut_;

    //捏柄机构(是否锁螺丝)
    @Column(name = "捏柄机构(是否锁螺丝)", length = 30)
    private String SparePickHandle_;

    //捏柄轴
    @Column(name = "捏柄轴", length = 30)
    private String NieBingZ_;

    //捏柄碳素管
    @Column(name = "捏柄碳素管", length = 30)
    private String NBTSG_;

    //装饰图样
    @Column(name = "装饰图样", length = 30)
    private String DecoratePattern_;

    //氧化色
    @Column(name = "氧化色", length = 30)
    private String OxidationColor_;

    //脖子特征
    @Column(name = "脖子特征", length = 30)
    private String NeckFeatures_;

    //线轮其它
    @Column(name = "线轮其它", length = 30)
    private String LineColumn_;

    //印刷编稿号
    @Column(name = "印刷编稿号", length = 65)
    private String PrintNo_;

    //彩盒/吸塑
    @Column(name = "彩盒/吸塑", length = 30)
    private String GiftBox_;

    //布袋
    @Column(name = "布袋", length = 30)
    private String ClothBag_;

    //说明书分解图
    @Column(name = "说明书分解图", length = 30)
    private String SpareWheel_;

    //条码
    @Column(name = "条码", length = 65)
    private String BarCode_;

    //贴标
    @Column(name = "贴标", length = 65)
    private String Labeling_;

    //合格证
    @Column(name = "合格证", length = 30)
    private String View_;

    //备用油脂
    @Column(name = "备用油脂", length = 30)
    private String SpareGrease_;

    //备用工具
    @Column(name = "备用工具", length = 30)
    private String SpareTool_;

    //外箱
    @Column(name = "外箱", length = 30)
    private String Box_;

    //内箱
    @Column(name = "内箱", length = 30)
    private String InBox_;

    //脚标
    @Column(name = "脚标", length = 30)
    private String Corner_;

    //彩卡
    @Column(name = "彩卡", length = 65)
    private String ColorCard_;

    //备注1
    @Column(name = "备注1", length = 100)
    private String Remark1_;

    //备注2
    @Column(name = "备注2", length = 100)
    private String Remark2_;

    //更新人员
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    //更新时间
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    //建档人员
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    //建档时间
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    //单位
    @Column(name = "单位", length = 4)
    private String Unit_;

    //币别
    @Column(name = "币别", length = 4)
    private String Currency_;

    //汇率
    @Column(name = "汇率", precision = 18, scale = 4)
    private Double ExRate_;

    //单价
    @Column(name = "单价", precision = 18, scale = 4)
    private Double OriUP_;

    //金额
    @Column(name = "金额", precision = 18, scale = 4)
    private Double OriAmount_;

    //其他1
    @Column(name = "其他1", length = 30)
    private String Other1_;

    //其他2
    @Column(name = "其他2", length = 30)
    private String Other2_;

    //其他3
    @Column(name = "其他3", length = 30)
    private String Other3_;

    //捏柄轴
    @Column(name = "捏柄轴", length = 1)
    private Boolean IsBodyLight_;

    //动静摩擦片
    @Column(name = "动静摩擦片", length = 1)
    private Boolean IsSideLight_;

    //驱动轴
    @Column(name = "驱动轴", length = 1)
    private Boolean IsWheelLight_;

    //驱动齿
    @Column(name = "驱动齿", length = 1)
    private Boolean IsGearLight_;

    //导杆
    @Column(name = "导杆", length = 1)
    private Boolean IsRockerLight_;

    //主轴
    @Column(name = "主轴", length = 1)
    private Boolean IsHandleLight_;

    //离合棘轮
    @Column(name = "离合棘轮", length = 1)
    private Boolean IsClutchLight_;

    //离心摩擦圈
    @Column(name = "离心摩擦圈", length = 1)
    private Boolean LXMCQ_;

    //机身轻量化
    @Column(name = "机身轻量化", length = 1)
    private Boolean IsDiskLight_;

    //主副侧盖轻量化
    @Column(name = "主副侧盖轻量化", length = 1)
    private Boolean IsShaftLight_;

    //线轮轻量化
    @Column(name = "线轮轻量化", length = 1)
    private Boolean IsBarLight_;

    //摇杆轻量化
    @Column(name = "摇杆轻量化", length = 1)
    private Boolean IsAxisLight_;

    //刹车摩擦垫
    @Column(name = "刹车摩擦垫", length = 30)
    private String Brakefriction_;

    //拉头(印刷)
    @Column(name = "拉头(印刷)", length = 30)
    private String LaTou_;

    //拉头装饰盖(印刷)
    @Column(name = "拉头装饰盖(印刷)", length = 30)
    private String LaTouZhuangSG_;

    //拉头碳素片
    @Column(name = "拉头碳素片", length = 30)
    private String LaTouTanSuP_;

    //壳体盖板
    @Column(name = "壳体盖板", length = 30)
    private String KeTiGaiban_;

    //图样
    @Column(name = "图样", length = 30)
    private String BYXL1_;

    //氧化色
    @Column(name = "氧化色", length = 30)
    private String BYXL2_;

    //脖子特征
    @Column(name = "脖子特征", length = 30)
    private String BYXL3_;

    //动静摩擦片
    @Column(name = "动静摩擦片", length = 30)
    private String BYXL4_;

    //摇杆(印刷)
    @Column(name = "摇杆(印刷)", length = 30)
    private String BYYG1_;

    //捏柄(印刷)
    @Column(name = "捏柄(印刷)", length = 30)
    private String BYYG2_;

    //捏柄嵌件
    @Column(name = "捏柄嵌件", length = 30)
    private String BYYG3_;

    //捏柄装饰盖
    @Column(name = "捏柄装饰盖", length = 30)
    private String BYYG4_;

    //捏柄装饰圈(印刷)
    @Column(name = "捏柄装饰圈(印刷)", length = 30)
    private String BYYG5_;

    //逆止板
    @Column(name = "逆止板", length = 30)
    private String BYYG6_;

    //六角螺母
    @Column(name = "六角螺母", length = 30)
    private String BYYG7_;

    //捏柄机构(是否锁螺丝)
    @Column(name = "捏柄机构(是否锁螺丝)", length = 30)
    private String BYYG8_;

    //捏柄轴
    @Column(name = "捏柄轴", length = 30)
    private String BYYG9_;

    //摇杆(印刷)
    @Column(name = "摇杆(印刷)", length = 30)
    private String BYNB1_;

    //捏柄嵌件
    @Column(name = "捏柄嵌件", length = 30)
    private String BYNB2_;

    //捏柄装饰盖
    @Column(name = "捏柄装饰盖", length = 30)
    private String BYNB3_;

    //捏柄装饰圈(印刷)
    @Column(name = "捏柄装饰圈(印刷)", length = 30)
    private String BYNB4_;

    //确认否
    @Column(name = "确认否", length = 1)
    private Boolean Final_;

    // UID_ is the primary key and is declared as generated; this getter returns null for an object
    // whose key was never set.
    public Long getUID_() {
        return UID_;
    }

    // The setter overwrites the key without any check, even though the field is declared
    // generated. Copying one row's UID_ onto another would make the two collide on the unique
    // PRIMARY index.
    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    // CorpNo_ is the leading column of all three secondary indexes, so a query that filters by
    // company first can use any of them.
    public String getCorpNo_() {
        return CorpNo_;
    }

    // The column is declared not-null with length 10, but this setter accepts null or a longer
    // string. Callers must therefore supply a company code of at most 10 characters before the row
    // is saved; an 11-character code would exceed the declared length.
    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    // CusCode_ is optional and is indexed together with CorpNo_ in the non-unique IX_CusCode_, so
    // many templates may share one customer within a company.
    public String getCusCode_() {
        return CusCode_;
    }

    public void setCusCode_(String cusCode_) {
        CusCode_ = cusCode_;
    }

    // TBDate_ uses the library Datetime type over a datetime column and is not marked not-null, so
    // it may stay null. Together with CorpNo_ it forms the IX_TBDate_ index for date lookups
    // within a company.
    public Datetime getTBDate_() {
        return TBDate_;
    }

    public void setTBDate_(Datetime TBDate_) {
        this.TBDate_ = TBDate_;
    }

    // PartCode_ together with CorpNo_ forms the unique IX_PartCode_ key, so within one company a
    // part code identifies at most one template.
    public String getPartCode_() {
        return PartCode_;
    }

    // The column is declared not-null with length 18. The setter neither trims nor checks length,
    // so a 19-character code passes here but exceeds the declared length.
    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    // EnDesc_ holds the English product name, with a declared length of 100 characters.
    public String getEnDesc_() {
        return EnDesc_;
    }

    public void setEnDesc_(String enDesc_) {
        EnDesc_ = enDesc_;
    }

    // TemplateType_ selects the product kind, 1, 2 or 3 according to its column label. Nothing
    // here checks the range, so 0 or 4 is stored as given. Being an Integer, it reads null until
    // set, even though its column is declared not-null.
    public Integer getTemplateType_() {
        return TemplateType_;
    }

    public void setTemplateType_(Integer templateType_) {
        TemplateType_ = templateType_;
    }

    // Gear ratio and bearing count are stored as text of up to 20 characters, not as numbers. A
    // value such as "5.2:1" keeps its written form, and any arithmetic needs parsing by the
    // caller.
    public String getGearRatio_() {
        return GearRatio_;
    }

    public void setGearRatio_(String gearRatio_) {
        GearRatio_ = gearRatio_;
    }

    public String getBearingNum_() {
        return BearingNum_;
    }

    public void setBearingNum_(String bearingNum_) {
        BearingNum_ = bearingNum_;
    }

    // Accessor names drop the Is prefix of their field: getLightWeight_ reads IsLightWeight_. Like
    // every Boolean here, it returns null when unset. Unboxing that null into a boolean throws a
    // NullPointerException, so callers must treat null apart from false.
    public Boolean getLightWeight_() {
        return IsLightWeight_;
    }

    public void setLightWeight_(Boolean lightWeight_) {
        IsLightWeight_ = lightWeight_;
    }

    // IsNotLightWeight_ is labelled as a six-gear centrifugal structure, not as the negation of
    // IsLightWeight_. The two flags are stored independently, and nothing here keeps them
    // opposite.
    public Boolean getNotLightWeight_() {
        return IsNotLightWeight_;
    }

    public void setNotLightWeight_(Boolean notLightWeight_) {
        IsNotLightWeight_ = notLightWeight_;
    }

    // IsMagnetic_ and IsCentrifugal_ are labelled pure magnetic structure and six-gear simple
    // centrifugal. Like all the option flags, any mix of true, false and null can be stored
    // together.
    public Boolean getMagnetic_() {
        return IsMagnetic_;
    }

    public void setMagnetic_(Boolean magnetic_) {
        IsMagnetic_ = magnetic_;
    }

    public Boolean getCentrifugal_() {
        return IsCentrifugal_;
    }

    public void setCentrifugal_(Boolean centrifugal_) {
        IsCentrifugal_ = centrifugal_;
    }

    // Both IsDeceleration4_ and IsDeceleration8_ have labels describing four-gear structures,
    // centrifugal and double-brake respectively. They are separate columns, and setting one leaves
    // the other unchanged.
    public Boolean getDeceleration4_() {
        return IsDeceleration4_;
    }

    public void setDeceleration4_(Boolean deceleration4_) {
        IsDeceleration4_ = deceleration4_;
    }

    public Boolean getDeceleration8_() {
        return IsDeceleration8_;
    }

    public void setDeceleration8_(Boolean deceleration8_) {
        IsDeceleration8_ = deceleration8_;
    }

    // The standard and specific bearing-position flags are two separate columns. Nothing here
    // stops both from being true or both from being null.
    public Boolean getBearingStandard_() {
        return IsBearingStandard_;
    }

    public void setBearingStandard_(Boolean bearingStandard_) {
        IsBearingStandard_ = bearingStandard_;
    }

    public Boolean getBearingPoint_() {
        return IsBearingPoint_;
    }

    public void setBearingPoint_(Boolean bearingPoint_) {
        IsBearingPoint_ = bearingPoint_;
    }

    // The four brake-related flags that follow (nine-gear double brake, gapless wrench, standard
    // wrench, large brake force) are independent Booleans with no mutual exclusion.
    public Boolean getConBarke_() {
        return IsConBarke_;
    }

    public void setConBarke_(Boolean conBarke_) {
        IsConBarke_ = conBarke_;
    }

    public Boolean getGaplessBarke_() {
        return IsGaplessBarke_;
    }

    public void setGaplessBarke_(Boolean gaplessBarke_) {
        IsGaplessBarke_ = gaplessBarke_;
    }

    public Boolean getStandardBarke_() {
        return IsStandardBarke_;
    }

    public void setStandardBarke_(Boolean standardBarke_) {
        IsStandardBarke_ = standardBarke_;
    }

    public Boolean getLargeBarke_() {
        return IsLargeBarke_;
    }

    public void setLargeBarke_(Boolean largeBarke_) {
        IsLargeBarke_ = largeBarke_;
    }

    // GuideRod_ and SplitSpindle_ carry no Is prefix, so their accessor names match the field
    // names exactly, unlike the flags above.
    public Boolean getGuideRod_() {
        return GuideRod_;
    }

    public void setGuideRod_(Boolean guideRod_) {
        GuideRod_ = guideRod_;
    }

    public Boolean getSplitSpindle_() {
        return SplitSpindle_;
    }

    public void setSplitSpindle_(Boolean splitSpindle_) {
        SplitSpindle_ = splitSpindle_;
    }

    // IsOnePick_ and IsDoublePick_ are labelled low and high configuration. As separate columns,
    // they can both be true or both be null at once.
    public Boolean getOnePick_() {
        return IsOnePick_;
    }

    public void setOnePick_(Boolean onePick_) {
        IsOnePick_ = onePick_;
    }

    public Boolean getDoublePick_() {
        return IsDoublePick_;
    }

    public void setDoublePick_(Boolean doublePick_) {
        IsDoublePick_ = doublePick_;
    }

    // From here the part fields are free text of up to 30 characters each. Several labels mark the
    // part as printed. The setters store the string exactly as passed, including empty strings or
    // null.
    public String getBracket_() {
        return Bracket_;
    }

    public void setBracket_(String bracket_) {
        Bracket_ = bracket_;
    }

    public String getMainSideCover_() {
        return MainSideCover_;
    }

    public void setMainSideCover_(String mainSideCover_) {
        MainSideCover_ = mainSideCover_;
    }

    public String getViceSideCover_() {
        return ViceSideCover_;
    }

    public void setViceSideCover_(String viceSideCover_) {
        ViceSideCover_ = viceSideCover_;
    }

    public String getTopDecorate_() {
        return TopDecorate_;
    }

    public void setTopDecorate_(String topDecorate_) {
        TopDecorate_ = topDecorate_;
    }

    public String getClutchButton_() {
        return ClutchButton_;
    }

    public void setClutchButton_(String clutchButton_) {
        ClutchButton_ = clutchButton_;
    }

    public String getViceDecorate_() {
        return ViceDecorate_;
    }

    public void setViceDecorate_(String viceDecorate_) {
        ViceDecorate_ = viceDecorate_;
    }

    public String getWireSeat_() {
        return WireSeat_;
    }

    public void setWireSeat_(String wireSeat_) {
        WireSeat_ = wireSeat_;
    }

    public String getWrench_() {
        return Wrench_;
    }

    public void setWrench_(String wrench_) {
        Wrench_ = wrench_;
    }

    // BrakeKnob_'s label asks whether the knob makes sound, and WTXN_'s label asks about sound or
    // printing. Both answers are kept as free text rather than as Booleans.
    public String getBrakeKnob_() {
        return BrakeKnob_;
    }

    public void setBrakeKnob_(String brakeKnob_) {
        BrakeKnob_ = brakeKnob_;
    }

    public String getWTXN_() {
        return WTXN_;
    }

    public void setWTXN_(String WTXN_) {
        this.WTXN_ = WTXN_;
    }

    public String getCeramicRing_() {
        return CeramicRing_;
    }

    public void setCeramicRing_(String ceramicRing_) {
        CeramicRing_ = ceramicRing_;
    }

    public String getKnob_() {
        return Knob_;
    }

    public void setKnob_(String knob_) {
        Knob_ = knob_;
    }

    public String getMagneticKnob_() {
        return MagneticKnob_;
    }

    public void setMagneticKnob_(String magneticKnob_) {
        MagneticKnob_ = magneticKnob_;
    }

    // ZCGZSP_ is a 30-character text field like its neighbours, with its accessors named exactly
    // after the field.
    public String getZCGZSP_() {
        return ZCGZSP_;
    }

    public void setZCGZSP_(String ZCGZSP_) {
        this.ZCGZSP_ = ZCGZSP_;
    }

    public String getRocker_() {
        return Rocker_;
    }

    public void setRocker_(String rocker_) {
        Rocker_ = rocker_;
    }

    public String getPickHandle_() {
        return PickHandle_;
    }

    public void setPickHandle_(String pickHandle_) {
        PickHandle_ = pickHandle_;
    }

    public String getPickHandleInserts_() {
        return PickHandleInserts_;
    }

    public void setPickHandleInserts_(String pickHandleInserts_) {
        PickHandleInserts_ = pickHandleInserts_;
    }

    public String getPickHandleCover_() {
        return PickHandleCover_;
    }

    public void setPickHandleCover_(String pickHandleCover_) {
        PickHandleCover_ = pickHandleCover_;
    }

    public String getPickHandleRing_() {
        return PickHandleRing_;
    }

    public void setPickHandleRing_(String pickHandleRing_) {
        PickHandleRing_ = pickHandleRing_;
    }

    public String getCheckPlate_() {
        return CheckPlate_;
    }

    public void setCheckPlate_(String checkPlate_) {
        CheckPlate_ = checkPlate_;
    }

    public String getHexNut_() {
        return HexNut_;
    }

    public void setHexNut_(String hexNut_) {
        HexNut_ = hexNut_;
    }

    // SparePickHandle_'s label asks whether the handle mechanism is screw-locked, yet the value is
    // a 30-character string, so a yes or no answer is kept as text.
    public String getSparePickHandle_() {
        return SparePickHandle_;
    }

    public void setSparePickHandle_(String sparePickHandle_) {
        SparePickHandle_ = sparePickHandle_;
    }

    // NieBingZ_ shares its column label with the Boolean IsBodyLight_ further down. They are
    // separate fields, so tell them apart by accessor name, not by label.
    public String getNieBingZ_() {
        return NieBingZ_;
    }

    public void setNieBingZ_(String nieBingZ_) {
        NieBingZ_ = nieBingZ_;
    }

    public String getNBTSG_() {
        return NBTSG_;
    }

    public void setNBTSG_(String NBTSG_) {
        this.NBTSG_ = NBTSG_;
    }

    // The decorative pattern, oxidation colour and neck-feature labels reappear later on BYXL2_
    // and BYXL3_ for colour and neck. Each of those fields is stored on its own.
    public String getDecoratePattern_() {
        return DecoratePattern_;
    }

    public void setDecoratePattern_(String decoratePattern_) {
        DecoratePattern_ = decoratePattern_;
    }

    public String getOxidationColor_() {
        return OxidationColor_;
    }

    public void setOxidationColor_(String oxidationColor_) {
        OxidationColor_ = oxidationColor_;
    }

    public String getNeckFeatures_() {
        return NeckFeatures_;
    }

    public void setNeckFeatures_(String neckFeatures_) {
        NeckFeatures_ = neckFeatures_;
    }

    public String getLineColumn_() {
        return LineColumn_;
    }

    public void setLineColumn_(String lineColumn_) {
        LineColumn_ = lineColumn_;
    }

    // PrintNo_, BarCode_, Labeling_ and ColorCard_ allow 65 characters, longer than the 30 used by
    // most text fields here.
    public String getPrintNo_() {
        return PrintNo_;
    }

    public void setPrintNo_(String printNo_) {
        PrintNo_ = printNo_;
    }

    // The packaging fields (gift box, cloth bag, manual drawing, certificate, spare grease and
    // tools, outer and inner box, corner mark) are 30-character text and have no links to one
    // another.
    public String getGiftBox_() {
        return GiftBox_;
    }

    public void setGiftBox_(String giftBox_) {
        GiftBox_ = giftBox_;
    }

    public String getClothBag_() {
        return ClothBag_;
    }

    public void setClothBag_(String clothBag_) {
        ClothBag_ = clothBag_;
    }

    // SpareWheel_'s label refers to the manual's exploded drawing, not to a wheel. It is plain
    // text of up to 30 characters.
    public String getSpareWheel_() {
        return SpareWheel_;
    }

    public void setSpareWheel_(String spareWheel_) {
        SpareWheel_ = spareWheel_;
    }

    public String getBarCode_() {
        return BarCode_;
    }

    public void setBarCode_(String barCode_) {
        BarCode_ = barCode_;
    }

    public String getLabeling_() {
        return Labeling_;
    }

    public void setLabeling_(String labeling_) {
        Labeling_ = labeling_;
    }

    // View_'s label is the certificate of conformity. Like the other packaging fields, it is
    // stored as given.
    public String getView_() {
        return View_;
    }

    public void setView_(String view_) {
        View_ = view_;
    }

    public String getSpareGrease_() {
        return SpareGrease_;
    }

    public void setSpareGrease_(String spareGrease_) {
        SpareGrease_ = spareGrease_;
    }

    public String getSpareTool_() {
        return SpareTool_;
    }

    public void setSpareTool_(String spareTool_) {
        SpareTool_ = spareTool_;
    }

    public String getBox_() {
        return Box_;
    }

    public void setBox_(String box_) {
        Box_ = box_;
    }

    public String getInBox_() {
        return InBox_;
    }

    public void setInBox_(String inBox_) {
        InBox_ = inBox_;
    }

    public String getCorner_() {
        return Corner_;
    }

    public void setCorner_(String corner_) {
        Corner_ = corner_;
    }

    public String getColorCard_() {
        return ColorCard_;
    }

    public void setColorCard_(String colorCard_) {
        ColorCard_ = colorCard_;
    }

    // The two remark fields allow 100 characters each.
    public String getRemark1_() {
        return Remark1_;
    }

    public void setRemark1_(String remark1_) {
        Remark1_ = remark1_;
    }

    public String getRemark2_() {
        return Remark2_;
    }

    public void setRemark2_(String remark2_) {
        Remark2_ = remark2_;
    }

    // UpdateUser_ and UpdateDate_ are declared not-null. These setters only store what is passed
    // and stamp neither user nor time, so whoever saves a change must set both values each time
    // for them to stay current.
    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    // UpdateDate_ uses the same library Datetime type as the other date fields. It reads null on a
    // new object until a value is set.
    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    // AppUser_ and AppDate_ record who created the row and when, and both are declared not-null.
    // Their setters allow later overwrites, so callers decide whether the creation values stay
    // fixed.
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

    // Unit_ and Currency_ are limited to 4 characters each by their column declarations, which the
    // setters do not check.
    public String getUnit_() {
        return Unit_;
    }

    public void setUnit_(String unit_) {
        Unit_ = unit_;
    }

    public String getCurrency_() {
        return Currency_;
    }

    public void setCurrency_(String currency_) {
        Currency_ = currency_;
    }

    // ExRate_ is a binary Double while its column declares precision 18 and scale 4. A value such
    // as 6.12345 therefore has more places than the declared scale, and 0.1 is not held exactly.
    public Double getExRate_() {
        return ExRate_;
    }

    public void setExRate_(Double exRate_) {
        ExRate_ = exRate_;
    }

    // OriUP_ holds the unit price with the same precision 18 and scale 4 declaration. Setting it
    // changes no other field.
    public Double getOriUP_() {
        return OriUP_;
    }

    public void setOriUP_(Double oriUP_) {
        OriUP_ = oriUP_;
    }

    // OriAmount_ is not derived from OriUP_ here. Setting the unit price to 2.5 leaves the amount
    // unchanged, so a caller who wants price times quantity, say 2.5 × 100 = 250, must compute it
    // and set it. This class has no quantity field.
    public Double getOriAmount_() {
        return OriAmount_;
    }

    public void setOriAmount_(Double oriAmount_) {
        OriAmount_ = oriAmount_;
    }

    // Other1_ to Other3_ are three independent 30-character text fields.
    public String getOther1_() {
        return Other1_;
    }

    public void setOther1_(String other1_) {
        Other1_ = other1_;
    }

    public String getOther2_() {
        return Other2_;
    }

    public void setOther2_(String other2_) {
        Other2_ = other2_;
    }

    public String getOther3_() {
        return Other3_;
    }

    public void setOther3_(String other3_) {
        Other3_ = other3_;
    }

    // This second group of Boolean flags also drops the Is prefix in its accessors: getBodyLight_
    // reads IsBodyLight_. Their labels name parts, and IsSideLight_ shares its label with the text
    // field BYXL4_.
    public Boolean getBodyLight_() {
        return IsBodyLight_;
    }

    public void setBodyLight_(Boolean bodyLight_) {
        IsBodyLight_ = bodyLight_;
    }

    public Boolean getSideLight_() {
        return IsSideLight_;
    }

    public void setSideLight_(Boolean sideLight_) {
        IsSideLight_ = sideLight_;
    }

    public Boolean getWheelLight_() {
        return IsWheelLight_;
    }

    public void setWheelLight_(Boolean wheelLight_) {
        IsWheelLight_ = wheelLight_;
    }

    public Boolean getGearLight_() {
        return IsGearLight_;
    }

    public void setGearLight_(Boolean gearLight_) {
        IsGearLight_ = gearLight_;
    }

    public Boolean getRockerLight_() {
        return IsRockerLight_;
    }

    public void setRockerLight_(Boolean rockerLight_) {
        IsRockerLight_ = rockerLight_;
    }

    public Boolean getHandleLight_() {
        return IsHandleLight_;
    }

    public void setHandleLight_(Boolean handleLight_) {
        IsHandleLight_ = handleLight_;
    }

    public Boolean getClutchLight_() {
        return IsClutchLight_;
    }

    public void setClutchLight_(Boolean clutchLight_) {
        IsClutchLight_ = clutchLight_;
    }

    // LXMCQ_ has no Is prefix, so its accessors match the field name exactly, unlike its
    // neighbours.
    public Boolean getLXMCQ_() {
        return LXMCQ_;
    }

    public void setLXMCQ_(Boolean LXMCQ_) {
        this.LXMCQ_ = LXMCQ_;
    }

    // IsDiskLight_ carries the same label as IsLightWeight_ but is a separate Boolean column, so
    // the two can hold different values.
    public Boolean getDiskLight_() {
        return IsDiskLight_;
    }

    public void setDiskLight_(Boolean diskLight_) {
        IsDiskLight_ = diskLight_;
    }

    public Boolean getShaftLight_() {
        return IsShaftLight_;
    }

    public void setShaftLight_(Boolean shaftLight_) {
        IsShaftLight_ = shaftLight_;
    }

    public Boolean getBarLight_() {
        return IsBarLight_;
    }

    public void setBarLight_(Boolean barLight_) {
        IsBarLight_ = barLight_;
    }

    public Boolean getAxisLight_() {
        return IsAxisLight_;
    }

    public void setAxisLight_(Boolean axisLight_) {
        IsAxisLight_ = axisLight_;
    }

    // Brakefriction_ and the fields after it return to 30-character text. Each setter stores its
    // argument unchanged.
    public String getBrakefriction_() {
        return Brakefriction_;
    }

    public void setBrakefriction_(String brakefriction_) {
        Brakefriction_ = brakefriction_;
    }

    public String getLaTou_() {
        return LaTou_;
    }

    public void setLaTou_(String laTou_) {
        LaTou_ = laTou_;
    }

    public String getLaTouZhuangSG_() {
        return LaTouZhuangSG_;
    }

    public void setLaTouZhuangSG_(String laTouZhuangSG_) {
        LaTouZhuangSG_ = laTouZhuangSG_;
    }

    public String getLaTouTanSuP_() {
        return LaTouTanSuP_;
    }

    public void setLaTouTanSuP_(String laTouTanSuP_) {
        LaTouTanSuP_ = laTouTanSuP_;
    }

    public String getKeTiGaiban_() {
        return KeTiGaiban_;
    }

    public void setKeTiGaiban_(String keTiGaiban_) {
        KeTiGaiban_ = keTiGaiban_;
    }

    // The BYXL fields are 30-character strings. BYXL2_ and BYXL3_ repeat the labels of
    // OriationColor_ and NeckFeatures_, and BYXL4_ repeats that of IsSideLight_. Writing one never
    // touches its same-labelled counterpart.
    public String getBYXL1_() {
        return BYXL1_;
    }

    public void setBYXL1_(String BYXL1_) {
        this.BYXL1_ = BYXL1_;
    }

    public String getBYXL2_() {
        return BYXL2_;
    }

    public void setBYXL2_(String BYXL2_) {
        this.BYXL2_ = BYXL2_;
    }

    public String getBYXL3_() {
        return BYXL3_;
    }

    public void setBYXL3_(String BYXL3_) {
        this.BYXL3_ = BYXL3_;
    }

    public String getBYXL4_() {
        return BYXL4_;
    }

    public void setBYXL4_(String BYXL4_) {
        this.BYXL4_ = BYXL4_;
    }

    // BYYG1_ to BYYG9_ repeat, in order, the labels of Rocker_, PickHandle_, PickHandleInserts_,
    // PickHandleCover_, PickHandleRing_, CheckPlate_, HexNut_, SparePickHandle_ and NieBingZ_.
    // Each is a separate 30-character field.
    public String getBYYG1_() {
        return BYYG1_;
    }

    public void setBYYG1_(String BYYG1_) {
        this.BYYG1_ = BYYG1_;
    }

    public String getBYYG2_() {
        return BYYG2_;
    }

    public void setBYYG2_(String BYYG2_) {
        this.BYYG2_ = BYYG2_;
    }

    public String getBYYG3_() {
        return BYYG3_;
    }

    public void setBYYG3_(String BYYG3_) {
        this.BYYG3_ = BYYG3_;
    }

    public String getBYYG4_() {
        return BYYG4_;
    }

    public void setBYYG4_(String BYYG4_) {
        this.BYYG4_ = BYYG4_;
    }

    public String getBYYG5_() {
        return BYYG5_;
    }

    public void setBYYG5_(String BYYG5_) {
        this.BYYG5_ = BYYG5_;
    }

    public String getBYYG6_() {
        return BYYG6_;
    }

    public void setBYYG6_(String BYYG6_) {
        this.BYYG6_ = BYYG6_;
    }

    public String getBYYG7_() {
        return BYYG7_;
    }

    public void setBYYG7_(String BYYG7_) {
        this.BYYG7_ = BYYG7_;
    }

    public String getBYYG8_() {
        return BYYG8_;
    }

    public void setBYYG8_(String BYYG8_) {
        this.BYYG8_ = BYYG8_;
    }

    public String getBYYG9_() {
        return BYYG9_;
    }

    public void setBYYG9_(String BYYG9_) {
        this.BYYG9_ = BYYG9_;
    }

    // BYNB1_ to BYNB4_ repeat the labels of Rocker_, PickHandleInserts_, PickHandleCover_ and
    // PickHandleRing_, skipping PickHandle_. They are stored independently of those fields.
    public String getBYNB1_() {
        return BYNB1_;
    }

    public void setBYNB1_(String BYNB1_) {
        this.BYNB1_ = BYNB1_;
    }

    public String getBYNB2_() {
        return BYNB2_;
    }

    public void setBYNB2_(String BYNB2_) {
        this.BYNB2_ = BYNB2_;
    }

    public String getBYNB3_() {
        return BYNB3_;
    }

    public void setBYNB3_(String BYNB3_) {
        this.BYNB3_ = BYNB3_;
    }

    public String getBYNB4_() {
        return BYNB4_;
    }

    public void setBYNB4_(String BYNB4_) {
        this.BYNB4_ = BYNB4_;
    }

    // Final_ marks whether the template is confirmed. It can be true, false or null, and callers
    // must tell null apart from false.
    public Boolean getFinal_() {
        return Final_;
    }

    // Setting Final_ to true does not stop any other setter in this class from changing the row
    // afterwards.
    public void setFinal_(Boolean final_) {
        Final_ = final_;
    }
}
