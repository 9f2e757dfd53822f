/*
 * Maps the s_menus menu catalogue table: one row per menu, keyed by Code_, with the entity cached
 * at the Redis level. Besides plain getters and setters, the class maintains its audit fields and
 * two derived values itself. The insert and update hooks stamp the user and time, issue a fresh
 * UpdateKey_ and recompute Security_ from ProcCode_. The name getters fall back from short name to
 * full name to code, so display text is never empty while Code_ is non-empty. Two nested enums
 * give the menu level and the icon type.
 */
package site.obvoro.admin.menus.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.security.menu.MenuStatusEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The unique uk_code index matches the Code_ entity key, so the database rejects a second menu
 * with the same code. Parent_Custom serves lookups by Parent_ together with Custom_.
 */
@Component
@Entity
@EntityKey(fields = "Code_", cache = CacheLevelEnum.Redis)
@Table(name = MenuInfoEntity.TABLE,
        indexes = { //
                @Index(name = "PRIMARY", columnList = "UID_", unique = true) //
                , @Index(name = "uk_code", columnList = "Code_", unique = true) //
                , @Index(name = "FK_SysFormDef_ProcCode_", columnList = "ProcCode_") //
                , @Index(name = "Parent_Custom", columnList = "Parent_,Custom_") //
        })
@SqlServer(type = SqlServerType.Mysql)
@Description("系统功能库")
public class MenuInfoEntity extends CustomEntity {
    // Referenced by the @Table annotation, so this constant is the single place that names the
    // table.
    public static final String TABLE = "s_menus";
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "菜单序", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer It_;
    @Column(name = "Group_", length = 30)
    private String Group_;
    @Column(name = "菜单平台", length = 30)
    private String Edition_;
    @Column(name = "菜单模组", length = 30)
    private String Module_;
    @Column(name = "父阶菜单", length = 30)
    private String Parent_;
    // 废弃字段
    @Column(name = "允许版本列表", length = 20, nullable = false)
    @Deprecated
    private String VerList_;
    // Drives Security_: both hooks set Security_ to false only when this equals "guest". Any other
    // value, including null, makes it true, because the comparison is called on the literal.
    @Column(name = "权限代码", length = 30, nullable = false)
    private String ProcCode_;
    // 一阶目录为1级,二阶目录为2级,三阶目录为3级,以此类推,首页为0级
    @Column(name = "菜单等级", length = 11)
    private MenuLevelEnum Level_;
    @Column(name = "菜单代码", length = 30, nullable = false)
    private String Code_;
    @Column(name = "菜单简称", length = 30)
    private String ShortName_;
    @Column(name = "菜单名称", length = 60, nullable = false)
    private String Name_;
    // The column name lists the codes as 0 in development, 1 in use and 2 stopped.
    @Column(name = "菜单状态（0-开发中 1-使用中 2-已停用）", length = 11, nullable = false)
    private MenuStatusEnum Status_;
    // Kept as text, so nothing in this class parses or checks it as a date.
    @Column(name = "停用时间", length = 30)
    private String DeadLine_;
    // Callers need not set this before saving. Both hooks overwrite it from ProcCode_, so a value
    // set by hand is lost on the next insert or update.
    @Column(name = "是否权限管控", length = 1, nullable = false)
    private Boolean Security_;
    @Column(name = "隐藏否", length = 1, nullable = false)
    private Boolean Hide_;
    // The declared defaults are 1 for Win_ and 0 for Web_, Phone_ and Custom_. The Java fields
    // themselves start as null until they are set or loaded.
    @Column(name = "支持客户端", length = 1, nullable = false)
    @Describe(def = "1")
    private Boolean Win_;
    @Column(name = "支持浏览器", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Web_;
    @Column(name = "手机版", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Phone_;
    @Column(name = "新版不再使用", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean Custom_;
    /**
     * 0-标准菜单
     * 1-客户定制
     * 2-应用商店
     * 3-子项菜单
     */
    @Column(name = "订购类型（0-标准菜单 1-客户定制 2-应用商店 3-子项菜单）", length = 11)
    private Integer OrderType_;
    @Column(name = "是否为数据元素", length = 1, nullable = false)
    private Boolean Element_;
    @Column(name = "备注", columnDefinition = "text")
    private String Remark_;
    @Column(name = "Folder_", length = 1)
    private Boolean Folder_;
    @Column(name = "Process_", length = 10)
    @Describe(def = "release")
    private String Process_;
    // Separate from UpdateDate_. Neither hook writes this field, so it changes only when a caller
    // sets it.
    @Column(name = "更新时间", columnDefinition = "datetime")
    private Datetime Update_;
    @Column(name = "Author_", length = 10)
    private String Author_;
    @Column(name = "Param_", columnDefinition = "text")
    private String Param_;
    @Column(name = "Lock_", length = 11)
    private Integer Lock_;
    // Declared not null and filled by neither hook, so it has to be set before insert. The same
    // holds for ID_, Code_, Name_, ProcCode_ and VerList_.
    @Column(name = "专用企业代码", length = 10, nullable = false)
    private String Database_;
    @Column(name = "ID_", length = 38, nullable = false)
    private String ID_;
    // Replaced with a new value from Utils.newGuid on every insert and every update. A changed
    // value therefore means the row went through one of the hooks again.
    @Column(name = "更新ID", length = 38, nullable = false)
    private String UpdateKey_;

    @Column(name = "类路径", length = 80)
    private String Class_;
    @Column(name = "菜单编号", length = 11)
    @Describe(def = "0")
    private Integer FormNo_;
    @Column(name = "图标", length = 100)
    private String Image_;
    @Column(name = "WorkDay_", length = 11)
    private Integer WorkDay_;
    @Column(name = "所在bpl", length = 30)
    private String ExeName_;
    @Column(name = "Approve_", length = 200)
    private String Approve_;

    // Declared with four decimal places and a default of 0.0000, but held in memory as a Double.
    @Column(name = "菜单单价", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double Price_;

    // The declared default 0 is the ordinal of the first MenuIconTypeEnum constant, 使用分组图标.
    @Column(name = "菜单图标类别", length = 11)
    @Describe(def = "0")
    private MenuIconTypeEnum MenuIconType_;

    /* 更新人建档人字段 */
    @Column(name = "更新人员", length = 30)
    private String UpdateUser_;

    // Set by both hooks. On insert, UpdateUser_ equals AppUser_, while UpdateDate_ comes from its
    // own new Datetime call, so it can differ slightly from AppDate_.
    @Column(name = "更新日期", columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 30)
    private String AppUser_;

    @Column(name = "建档日期", columnDefinition = "datetime")
    private Datetime AppDate_;

    // Constants are listed so that each ordinal equals the level number noted beside it and in the
    // Level_ comment, from 0 for the home page up to 5. Inserting or reordering constants would
    // shift those numbers.
    public enum MenuLevelEnum {
        首页, //0
        一级, //1
        二级, //2
        三级, //3
        四级, //4
        五级   //5
    }

    // Order matters here too: the MenuIconType_ default of 0 points at whichever constant is
    // listed first.
    public enum MenuIconTypeEnum {
        使用分组图标,
        使用专用图标
    }

    // Runs the base hook, then stamps the creator and updater with the handle's user code and
    // fresh Datetime values, assigns a new UpdateKey_ and finally derives Security_. For example,
    // ProcCode_ "guest" gives Security_ false, while "X" or null gives true. Creator, updater and
    // key values set by the caller are overwritten.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        setUpdateKey_(Utils.newGuid());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
        this.setSecurity_(!"guest".equals(ProcCode_));
    }

    // Recomputes Security_ from the current ProcCode_, so changing the permission code and saving
    // also changes the flag. It issues a new UpdateKey_ and restamps the updater, but leaves
    // AppUser_ and AppDate_ untouched, so the creator stays as stamped on insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setSecurity_(!"guest".equals(ProcCode_));
        setUpdateKey_(Utils.newGuid());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getGroup_() {
        return Group_;
    }

    public void setGroup_(String group_) {
        Group_ = group_;
    }

    public String getEdition_() {
        return Edition_;
    }

    public void setEdition_(String edition_) {
        Edition_ = edition_;
    }

    public String getModule_() {
        return Module_;
    }

    public void setModule_(String module_) {
        Module_ = module_;
    }

    public String getParent_() {
        return Parent_;
    }

    public void setParent_(String parent_) {
        Parent_ = parent_;
    }

    public String getVerList_() {
        return VerList_;
    }

    public void setVerList_(String verList_) {
        VerList_ = verList_;
    }

    public String getProcCode_() {
        return ProcCode_;
    }

    public void setProcCode_(String procCode_) {
        ProcCode_ = procCode_;
    }

    public MenuLevelEnum getLevel_() {
        return Level_;
    }

    public void setLevel_(MenuLevelEnum level_) {
        Level_ = level_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    // Falls back to getName_ when ShortName_ is empty per Utils.isEmpty, and that getter may in
    // turn fall back to Code_. For example, with ShortName_ empty, Name_ "Sales" and Code_ "M1",
    // the result is "Sales"; with Name_ also empty, it is "M1". Only the getter substitutes; the
    // field keeps its empty value.
    public String getShortName_() {
        if (Utils.isEmpty(ShortName_)) {
            return getName_();
        }
        return ShortName_;
    }

    public void setShortName_(String shortName_) {
        ShortName_ = shortName_;
    }

    // Returns Code_ when Name_ is empty, and null if both are. Because the getter substitutes,
    // copying through it, as in setName_(getName_()), would write the code into Name_.
    public String getName_() {
        if (Utils.isEmpty(Name_)) {
            return Code_;
        }
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public MenuStatusEnum getStatus_() {
        return Status_;
    }

    public void setStatus_(MenuStatusEnum status_) {
        Status_ = status_;
    }

    public String getDeadLine_() {
        return DeadLine_;
    }

    public void setDeadLine_(String deadLine_) {
        DeadLine_ = deadLine_;
    }

    public Boolean getSecurity_() {
        return Security_;
    }

    public void setSecurity_(Boolean security_) {
        Security_ = security_;
    }

    public Boolean getHide_() {
        return Hide_;
    }

    public void setHide_(Boolean hide_) {
        Hide_ = hide_;
    }

    public Boolean getWin_() {
        return Win_;
    }

    public void setWin_(Boolean win_) {
        Win_ = win_;
    }

    public Boolean getWeb_() {
        return Web_;
    }

    public void setWeb_(Boolean web_) {
        Web_ = web_;
    }

    public Boolean getPhone_() {
        return Phone_;
    }

    public void setPhone_(Boolean phone_) {
        Phone_ = phone_;
    }

    public Boolean getCustom_() {
        return Custom_;
    }

    public void setCustom_(Boolean custom_) {
        Custom_ = custom_;
    }

    public Integer getOrderType_() {
        return OrderType_;
    }

    public void setOrderType_(Integer orderType_) {
        OrderType_ = orderType_;
    }

    public Boolean getElement_() {
        return Element_;
    }

    public void setElement_(Boolean element_) {
        Element_ = element_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getFolder_() {
        return Folder_;
    }

    public void setFolder_(Boolean folder_) {
        Folder_ = folder_;
    }

    public String getProcess_() {
        return Process_;
    }

    public void setProcess_(String process_) {
        Process_ = process_;
    }

    public Datetime getUpdate_() {
        return Update_;
    }

    public void setUpdate_(Datetime update_) {
        Update_ = update_;
    }

    public String getAuthor_() {
        return Author_;
    }

    public void setAuthor_(String author_) {
        Author_ = author_;
    }

    public String getParam_() {
        return Param_;
    }

    public void setParam_(String param_) {
        Param_ = param_;
    }

    public Integer getLock_() {
        return Lock_;
    }

    public void setLock_(Integer lock_) {
        Lock_ = lock_;
    }

    public String getDatabase_() {
        return Database_;
    }

    public void setDatabase_(String database_) {
        Database_ = database_;
    }

    public String getID_() {
        return ID_;
    }

    public void setID_(String iD_) {
        ID_ = iD_;
    }

    public String getUpdateKey_() {
        return UpdateKey_;
    }

    public void setUpdateKey_(String updateKey_) {
        UpdateKey_ = updateKey_;
    }

    public String getClass_() {
        return Class_;
    }

    public void setClass_(String class_) {
        Class_ = class_;
    }

    public Integer getFormNo_() {
        return FormNo_;
    }

    public void setFormNo_(Integer formNo_) {
        FormNo_ = formNo_;
    }

    public String getImage_() {
        return Image_;
    }

    public void setImage_(String image_) {
        Image_ = image_;
    }

    public Integer getWorkDay_() {
        return WorkDay_;
    }

    public void setWorkDay_(Integer workDay_) {
        WorkDay_ = workDay_;
    }

    public String getExeName_() {
        return ExeName_;
    }

    public void setExeName_(String exeName_) {
        ExeName_ = exeName_;
    }

    public String getApprove_() {
        return Approve_;
    }

    public void setApprove_(String approve_) {
        Approve_ = approve_;
    }

    public Double getPrice_() {
        return Price_;
    }

    public void setPrice_(Double price_) {
        Price_ = price_;
    }

    public MenuIconTypeEnum getMenuIconType_() {
        return MenuIconType_;
    }

    public void setMenuIconType_(MenuIconTypeEnum menuIconType_) {
        MenuIconType_ = menuIconType_;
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
