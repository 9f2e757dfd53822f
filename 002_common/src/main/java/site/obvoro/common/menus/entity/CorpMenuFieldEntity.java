/*
 * Per-corp definition of one field on a custom menu, stored in s_corp_menu_field: its code and
 * label, data type, maximum length, display width and six flags choosing which pages show it. A
 * row is identified by corp, menu code and field code, and a generated UID_ serves as the
 * surrogate key. The two post hooks stamp audit data from the IHandle session: an insert also
 * fixes the corp and the creator, while an update only refreshes the updater and the update time.
 */
package site.obvoro.common.menus.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * The EntityKey fields repeat the column list of uk_menu_field, so keep the two in step when
 * either changes.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "MenuCode_", "FieldCode_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = CorpMenuFieldEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_menu_field", columnList = "CorpNo_, MenuCode_, FieldCode_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("自制菜单栏位表")
public class CorpMenuFieldEntity extends CustomEntity {
    // The @Table annotation above also refers to this constant, so renaming the table needs only
    // this value.
    public static final String TABLE = "s_corp_menu_field";

    // Kinds of value a field holds: text, number, date and time, in that declared order.
    public enum DataTypeEnum {
        字符,
        数字,
        日期,
        时间;
    }

    // Generated surrogate key; business lookups use the three-part EntityKey instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    // Declared nullable, yet onInsertPost always overwrites it with the session's corp code.
    @Column(name = "公司别", length = 10, nullable = true)
    private String CorpNo_;
    @Column(name = "菜单代码", length = 30, nullable = false)
    private String MenuCode_;
    @Column(name = "栏位代码", length = 30, nullable = false)
    private String FieldCode_;
    @Column(name = "栏位名称", length = 30, nullable = false)
    private String FieldName_;
    @Column(name = "数据类型", length = 11, nullable = false)
    private DataTypeEnum DataType_;
    // Maximum data length and display width are stored as given, with no check in this class
    // against DataType_.
    @Column(name = "数据最大长度", length = 11, nullable = false)
    private Integer DataSize_;
    @Column(name = "显示宽度", length = 11, nullable = false)
    private Integer Width_;
    // Show1_ to Show6_ pick, in order, the header query, list, add, edit, detail and delete pages,
    // and each defaults to 0 through @Describe.
    @Column(name = "是否展示在头部查询", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Show1_;
    @Column(name = "是否展示在列表", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Show2_;
    @Column(name = "是否展示在新增页", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Show3_;
    @Column(name = "是否展示在修改页", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Show4_;
    @Column(name = "是否展示在详情页", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Show5_;
    @Column(name = "是否展示在删除页", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Show6_;
    @Column(name = "备注", length = 200, nullable = true)
    private String Remark_;
    // The four audit fields below are filled by the post hooks rather than by callers.
    @Column(name = "更新人员", length = 30)
    private String UpdateUser_;
    @Column(name = "更新日期", columnDefinition = "datetime")
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 30)
    private String AppUser_;
    @Column(name = "建档日期", columnDefinition = "datetime")
    private Datetime AppDate_;
    // Row version marked with @Version for optimistic concurrency checks.
    @Column(name = "版本号", length = 11, nullable = true)
    @Version
    private Integer Version_;

    // Runs the parent hook first, then overwrites CorpNo_ with the session corp and sets both
    // creator and updater to the session user. The two Datetime instances are created separately,
    // so AppDate_ and UpdateDate_ can differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorpNo_(handle.getCorpNo());
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Refreshes only the updater and the update time; CorpNo_, AppUser_ and AppDate_ are left
    // unchanged.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        this.UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    // onInsertPost replaces any value set here before insert.
    public void setCorpNo_(String corpNo_) {
        this.CorpNo_ = corpNo_;
    }

    public String getMenuCode_() {
        return MenuCode_;
    }

    public void setMenuCode_(String menuCode_) {
        this.MenuCode_ = menuCode_;
    }

    public String getFieldCode_() {
        return FieldCode_;
    }

    public void setFieldCode_(String fieldCode_) {
        this.FieldCode_ = fieldCode_;
    }

    public String getFieldName_() {
        return FieldName_;
    }

    public void setFieldName_(String fieldName_) {
        this.FieldName_ = fieldName_;
    }

    public DataTypeEnum getDataType_() {
        return DataType_;
    }

    // Accepts any DataTypeEnum constant or null, although the column is declared non-null.
    public void setDataType_(DataTypeEnum dataType_) {
        this.DataType_ = dataType_;
    }

    public Integer getDataSize_() {
        return DataSize_;
    }

    public void setDataSize_(Integer dataSize_) {
        this.DataSize_ = dataSize_;
    }

    public Integer getWidth_() {
        return Width_;
    }

    public void setWidth_(Integer width_) {
        this.Width_ = width_;
    }

    public Boolean getShow1_() {
        return Show1_;
    }

    public void setShow1_(Boolean show1_) {
        Show1_ = show1_;
    }

    public Boolean getShow2_() {
        return Show2_;
    }

    public void setShow2_(Boolean show2_) {
        Show2_ = show2_;
    }

    public Boolean getShow3_() {
        return Show3_;
    }

    public void setShow3_(Boolean show3_) {
        Show3_ = show3_;
    }

    public Boolean getShow4_() {
        return Show4_;
    }

    public void setShow4_(Boolean show4_) {
        Show4_ = show4_;
    }

    public Boolean getShow5_() {
        return Show5_;
    }

    public void setShow5_(Boolean show5_) {
        Show5_ = show5_;
    }

    public Boolean getShow6_() {
        return Show6_;
    }

    public void setShow6_(Boolean show6_) {
        Show6_ = show6_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        this.Remark_ = remark_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    // onInsertPost and onUpdatePost both replace this value.
    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        this.AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    // onInsertPost replaces this with the insert time.
    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public Integer getVersion_() {
        return Version_;
    }

    // Setter for the @Version column; the hooks in this class never touch it.
    public void setVersion_(Integer version_) {
        this.Version_ = version_;
    }
}
