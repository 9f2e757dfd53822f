/*
 * Maps table t_modulemanual, holding text documents for a module, such as an introduction or flow
 * chart. There is at most one row per module and document type, under the unique (ModuleID_,
 * DataType_) index. The key sets corpNo=false, so rows are shared across companies, and marks the
 * entity for Redis-level caching. Unlike the other menu entities, it has no insert or update hook,
 * so callers must set every non-null audit field themselves.
 */
package site.obvoro.admin.menus.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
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

@Component
@Entity
@EntityKey(fields = {"ModuleID_","DataType_"}, corpNo=false, cache= CacheLevelEnum.Redis)
@Table(name = "t_modulemanual", indexes = {
        @Index(name="PRIMARY",columnList = "UID_",unique = true),
        @Index(name="idx_MouduleID_DataType",columnList = "ModuleID_,DataType_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("模组简介、流程图表")
public class ModulEmanualEntity extends CustomEntity {
    // Long id, unlike the Integer ids of the sibling entities.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;

    @Column(name = "模组ID", length = 20, nullable = false)
    private String ModuleID_;

    // Format code per the column name: 0 rich text, 1 Markdown, 2 other. Because of the unique
    // index, one module can hold, for example, one Markdown document and one rich-text document,
    // but not two Markdown ones.
    @Column(name = "文档类型，0：富文本 1：MarkDown 2：其他", length = 11, nullable = false)
    private Integer DataType_;

    @Column(name = "标题", length = 255, nullable = false)
    private String Title_;

    // Declared as a text column, so content is not bound by the 255-character limit used for
    // Title_ and Remark_.
    @Column(name = "内容", columnDefinition = "text", nullable = false)
    private String Value_;

    @Column(name = "备注", length = 255, nullable = true)
    private String Remark_;

    // These four audit columns are non-null, and no hook fills them here, so an insert without
    // them breaks the column constraint.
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
