/*
 * Maps t_announcement, one announcement per row, with CorpNo_ and Code_ unique together. The class
 * has only getters and setters and no lifecycle hooks. Callers must therefore fill every not-null
 * column themselves, including the create and update dates and users. State_ uses 1 for 上架中 and 0
 * for 已下架, and TopDate_ orders the display.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * 公告entity
 */
@Component
@Entity
@Table(name = "t_announcement", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_CorpNo_Code_", columnList = "CorpNo_,Code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("公告表")
public class T_announcement extends CustomEntity {

    //主键
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 19)
    private Long UID_;
    //帐套
    @Column(name = "帐套", nullable = false, length = 10)
    private String CorpNo_;
    //公告编号
    @Column(name = "公告编号", nullable = false, length = 11)
    private String Code_;
    //发布平台
    @Column(name = "发布平台 ",  nullable = false, length = 11)
    @Describe(def = "0")
    private Integer Platform_;
    //公告标题
    @Column(name = "公告标题", length = 255)
    private String Title_;
    //公告内容
    @Column(name = "公告内容", columnDefinition = "text")
    private String Value_;
    //状态 1上架中 0已下架
    @Column(name = "状态 1上架中 0已下架", length = 11)
    @Describe(def = "1")
    private Integer State_;
    //备注
    @Column(name = "备注", length = 255)
    private String Remark_;
    //发布时间
    @Column(name = "发布时间", nullable = false, columnDefinition = "datetime")
    private Datetime PublishDate_;
    //置顶时间--显示时按该字段排序
    @Column(name = "置顶时间--显示时按该字段排序", nullable = false, columnDefinition = "datetime")
    private Datetime TopDate_;
    //创建时间
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime CreateDate_;
    //创建者id
    @Column(name = "创建者id", nullable = false, length = 30)
    private String CreateUser_;
    //最后修改时间
    @Column(name = "最后修改时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;
    //修改者id
    @Column(name = "修改者id", nullable = false, length = 30)
    private String UpdateUser_;

    // The key is a Long here, unlike the Integer keys of the option entities.
    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    // Together with Code_ this forms the unique idx_CorpNo_Code_ index, so a code may repeat only
    // across different CorpNo_ values.
    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    // The column defaults to 0 when no platform is given.
    public Integer getPlatform_() {
        return Platform_;
    }

    public void setPlatform_(Integer platform_) {
        Platform_ = platform_;
    }

    public String getTitle_() {
        return Title_;
    }

    public void setTitle_(String title_) {
        Title_ = title_;
    }

    public String getValue_() {
        return Value_;
    }

    public void setValue_(String value_) {
        Value_ = value_;
    }

    // 1 means 上架中 and 0 means 已下架; the column defaults to 1, so a new announcement starts 上架中.
    public Integer getState_() {
        return State_;
    }

    public void setState_(Integer state_) {
        State_ = state_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Datetime getPublishDate_() {
        return PublishDate_;
    }

    public void setPublishDate_(Datetime publishDate_) {
        PublishDate_ = publishDate_;
    }

    // Display order follows this value, so raising it moves an announcement up; it is not-null and
    // must be set on insert.
    public Datetime getTopDate_() {
        return TopDate_;
    }

    public void setTopDate_(Datetime topDate_) {
        TopDate_ = topDate_;
    }

    // Not stamped automatically, because the class has no insert hook.
    public Datetime getCreateDate_() {
        return CreateDate_;
    }

    public void setCreateDate_(Datetime createDate_) {
        CreateDate_ = createDate_;
    }

    public String getCreateUser_() {
        return CreateUser_;
    }

    public void setCreateUser_(String createUser_) {
        CreateUser_ = createUser_;
    }

    // Must be updated by the caller on each change; nothing here refreshes it.
    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }
}
