/*
 * Maps one row of t_modulemanual, which holds a module's introduction or flowchart document. A
 * record is found by the pair ModuleID_ and DataType_, and a unique index enforces the same pair,
 * so each module has at most one document per type. The key is not scoped by corporation, and
 * entries are cached in Redis. The class has no insert or update hooks, so callers must fill the
 * audit fields themselves.
 */
package site.obvoro.common.menus.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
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
 * 表名：模组简介、流程图表
 */
@Component
@Entity
@EntityKey(fields = {"ModuleID_", "DataType_"}, corpNo = false, cache = CacheLevelEnum.Redis)
@Table(name = "t_modulemanual", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_MouduleID_DataType", columnList = "ModuleID_,DataType_", unique = true),})
@SqlServer(type = SqlServerType.Mysql)
@Description("模组简介、流程图表")
public class ModulEmanualEntity extends CustomEntity {

    // Surrogate key generated on insert; lookups go through the ModuleID_ plus DataType_ key
    // instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "模组ID", length = 20, nullable = false)
    private String ModuleID_;
    // Format code of Value_, as the column note gives it: 0 rich text, 1 Markdown, 2 other. A
    // second document of the same type for the same module breaks the unique index
    // idx_MouduleID_DataType.
    @Column(name = "文档类型，0：富文本 1：MarkDown 2：其他", length = 11, nullable = false)
    private Integer DataType_;
    @Column(name = "标题", length = 255, nullable = false)
    private String Title_;
    // Declared as a text column, so the body is not held to the 255-character length that Title_
    // and Remark_ have.
    @Column(name = "内容", columnDefinition = "text", nullable = false)
    private String Value_;
    @Column(name = "备注", length = 255)
    private String Remark_;
    // No code in this class sets this or UpdateDate_, yet both are non-null, so the saving code
    // must supply them along with CreateUser_ and UpdateUser_.
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime CreateDate_;
    @Column(name = "创建者id", length = 30, nullable = false)
    private String CreateUser_;
    @Column(name = "最后修改时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;
    @Column(name = "修改者id", length = 30, nullable = false)
    private String UpdateUser_;

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getModuleID_() {
        return ModuleID_;
    }

    public void setModuleID_(String moduleID_) {
        ModuleID_ = moduleID_;
    }

    public Integer getDataType_() {
        return DataType_;
    }

    public void setDataType_(Integer dataType_) {
        DataType_ = dataType_;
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

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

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
