/*
 * Maps one production evaluation document per company and document number to the MySQL table
 * production_workorder, with plain columns for dates, customer, models, size, quantity and
 * remarks, plus six text columns that hold JSON. The six JSON columns are kept as strings inside
 * the entity, but their getters and setters take and return DataRow, so callers work with
 * structured rows and the entity converts them in both directions. The insert and update hooks
 * stamp the company, creator and updater from the IHandle session, so callers do not set those
 * audit fields themselves. Six nested classes declare labelled string fields whose comments carry
 * the same headings as the six JSON columns.
 */
package site.obvoro.common.make.entity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key and the UK_tbNo unique index both use corp_no_ plus tb_no_, so a document number
 * can repeat across companies but not within one, while UID_ stays the generated primary key.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = "production_workorder", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_tbNo", columnList = "corp_no_,tb_no_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("生产评估单")
public class ProductionWorkOrderEntity extends CustomEntity {
    // Must stay equal to the name in @Table, since code that builds queries from this constant and
    // the mapping must agree on the table.
    public static final String TABLE = "production_workorder";
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // Any value a caller sets here before insert is replaced by the handle's company in
    // onInsertPost.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    // Up to 20 characters and not null; together with corp_no_ it must be unique, so inserting a
    // second row with the same number for the same company fails on UK_tbNo.
    @Column(name = "单据编号", length = 20, nullable = false)
    private String tb_no_;
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime tb_date_;
    @Column(name = "交货日期", columnDefinition = "datetime")
    private Datetime receive_date_;
    @Column(name = "出货方式", length = 30)
    private String method_;
    @Column(name = "客户名称编码", length = 20)
    private String cus_code_;
    // Precision 18 with scale 4 leaves 14 digits before the point and 4 after, so for example 55.5
    // is stored as 55.5000.
    @Column(name = "尺寸", precision = 18, scale = 4)
    private Double size_;
    @Column(name = "客户型号", length = 20)
    private String cus_model_;
    @Column(name = "本公司型号", length = 20)
    private String model_;
    @Column(name = "数量（PCS）", precision = 18, scale = 4)
    private Double num_;
    @Column(name = "客户品牌", length = 20)
    private String cus_brand_;
    @Column(name = "屏/规格", length = 50)
    private String spec_;
    @Column(name = "销售国家", length = 20)
    private String country_;
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "屏", length = 100)
    private String screen_;

    // Holds the JSON text written by setSpec_require_; the five text columns below follow the same
    // pattern with their own accessors.
    @Column(name = "规格要求", columnDefinition = "text")
    private String spec_require_;
    @Column(name = "功能接口", columnDefinition = "text")
    private String function_interface_;
    @Column(name = "Smart硬件", columnDefinition = "text")
    private String smart_hardware_;
    @Column(name = "外观", columnDefinition = "text")
    private String exterior_;
    @Column(name = "美工资料及附件资料", columnDefinition = "text")
    private String art_attach_;
    @Column(name = "包装要求", columnDefinition = "text")
    private String packaging_requirement_;

    // Not null, and neither hook fills it, so a caller must set a status before the row is
    // inserted.
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer status_;

    // This and the three fields below are written by the hooks, not by callers: insert sets all
    // four, update refreshes only the update pair.
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // JPA version field; it has no accessor in this class and is left to the persistence layer.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    // Each call parses the stored string into a fresh DataRow, so edits to the returned row are
    // not kept until the row is passed back through setSpec_require_.
    public DataRow getSpec_require_() {
        return new DataRow().setJson(spec_require_);
    }

    // Serialises the whole row and replaces the previous JSON entirely; the argument must not be
    // null, because json() is called on it directly.
    public void setSpec_require_(DataRow spec_require_) {
        this.spec_require_ = spec_require_.json();
    }

    // Same round trip as spec_require_: a new DataRow parsed on every read, full replacement on
    // every write.
    public DataRow getFunction_interface_() {
        return new DataRow().setJson(this.function_interface_);
    }

    public void setFunction_interface_(DataRow function_interface_) {
        this.function_interface_ = function_interface_.json();
    }

    public DataRow getSmart_hardware_() {
        return new DataRow().setJson(this.smart_hardware_);
    }

    public void setSmart_hardware_(DataRow smart_hardware_) {
        this.smart_hardware_ = smart_hardware_.json();
    }

    public DataRow getExterior_() {
        return new DataRow().setJson(exterior_);
    }

    public void setExterior_(DataRow exterior_) {
        this.exterior_ = exterior_.json();
    }

    public DataRow getArt_attach_() {
        return new DataRow().setJson(art_attach_);
    }

    public void setArt_attach_(DataRow art_attach_) {
        this.art_attach_ = art_attach_.json();
    }

    public DataRow getPackaging_requirement_() {
        return new DataRow().setJson(packaging_requirement_);
    }

    public void setPackaging_requirement_(DataRow packaging_requirement_) {
        this.packaging_requirement_ = packaging_requirement_.json();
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

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
    }

    public Datetime getReceive_date_() {
        return receive_date_;
    }

    public void setReceive_date_(Datetime receive_date_) {
        this.receive_date_ = receive_date_;
    }

    public String getMethod_() {
        return method_;
    }

    public void setMethod_(String method_) {
        this.method_ = method_;
    }

    public String getCus_code_() {
        return cus_code_;
    }

    public void setCus_code_(String cus_code_) {
        this.cus_code_ = cus_code_;
    }

    public Double getSize_() {
        return size_;
    }

    public void setSize_(Double size_) {
        this.size_ = size_;
    }

    public String getCus_model_() {
        return cus_model_;
    }

    public void setCus_model_(String cus_model_) {
        this.cus_model_ = cus_model_;
    }

    public String getModel_() {
        return model_;
    }

    public void setModel_(String model_) {
        this.model_ = model_;
    }

    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    public String getCus_brand_() {
        return cus_brand_;
    }

    public void setCus_brand_(String cus_brand_) {
        this.cus_brand_ = cus_brand_;
    }

    public String getSpec_() {
        return spec_;
    }

    public void setSpec_(String spec_) {
        this.spec_ = spec_;
    }

    public String getCountry_() {
        return country_;
    }

    public void setCountry_(String country_) {
        this.country_ = country_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getScreen_() {
        return screen_;
    }

    public void setScreen_(String screen_) {
        this.screen_ = screen_;
    }

    // Calls the parent hook first, then stamps company and audit fields; the two new Datetime()
    // calls are separate, so create and update times can differ by a few milliseconds.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Overwrites any company set by the caller, so a row is always inserted under the
        // session's company.
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Refreshes only the updater and update time; corp_no_, tb_no_ and the create pair keep the
    // values already loaded.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // 规格要求
    public static class SpecRequireEntity extends CustomEntity {
        @Column(name = "认证")
        String sr_authentication_;
        @Column(name = "安全标准")
        String sr_safety_;
        @Column(name = "丽音")
        String sr_li_yin_;
        @Column(name = "电源线标准")
        String sr_power_line_;
        @Column(name = "CCD/V-CHIP")
        String sr_ccd_;
        @Column(name = "杜比")
        String sr_dolby_;
        @Column(name = "杜比证书")
        String sr_certificate_;
        @Column(name = "喇叭")
        String sr_horn_;
        @Column(name = "图文")
        String sr_image_text_;
        @Column(name = "默认语言")
        String sr_language_;
    };

    // 功能接口
    public static class FunctionInterfaceEntity extends CustomEntity {
        @Column(name ="TV")
        String fi_tv_;
        @Column(name ="其它接口")
        String fi_other_;
        @Column(name ="主板方案")
        String fi_mainboard_solution_;
        @Column(name ="其它接口要求")
        String fi_ohter_requirement_;

    };

    // Smart硬件
    public static class SmartHardwareEntity extends CustomEntity {
        @Column(name ="DDR")
        String sh_ddr_;
        @Column(name ="FLASH")
        String sh_flash_;
        @Column(name ="安卓版本")
        String sh_android_version_;

    }

    // 外观
    public static class ExteriorEntity extends CustomEntity {
        @Column(name ="配色要求")
        String e_color_require_;
        @Column(name ="面壳")
        String e_surface_shell_;
        @Column(name ="后壳")
        String e_rear_shell_;
        @Column(name ="底座")
        String e_pedestal_;
        @Column(name ="LOGO")
        String e_logo_;
        @Column(name ="按钮")
        String e_button_;
        @Column(name ="客户LOGO样式")
        String e_cus_logo_style_;

    }

    // 美工资料及附件资料
    public static class ArtAttachEntity extends CustomEntity {
        @Column(name ="后名牌")
        String aa_rear_nameplate_;
        @Column(name ="保修卡")
        String aa_warranty_card_;
        @Column(name ="说明书")
        String aa_instruction_;
        @Column(name ="遥控器")
        String aa_remote_control_;
        @Column(name ="功能贴")
        String aa_function_sticker_;
        @Column(name ="面壳LOGO")
        String aa_surface_shell_logo_;
        @Column(name ="电池")
        String aa_battery_;
        @Column(name ="流水号")
        String aa_serial_number_;

    }

    // 包装要求
    public static class  PackagingRequirementEntity extends CustomEntity{
        @Column(name ="外箱")
        String pr_outer_box_;
        @Column(name ="内箱")
        String pr_inner_box_;
        @Column(name ="泡沫")
        String pr_foam_;
        @Column(name ="包装")
        String pr_packing_;
        @Column(name ="其它要求")
        String pr_other_requirement_;

    }

}
