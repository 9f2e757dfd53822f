/*
 * Maps one row of t_warnh, a report definition. It holds a name, the SQL text, a field-mapping
 * string, an enabled flag and three small integer codes for type, level and source. Rows in
 * T_warnb and T_work_permission carry a 20-character WarnhCode_, the same width as Code_ here.
 * Unlike T_warnb, this class defines no insert or update hooks of its own, yet UpdateDate_,
 * UpdateUser_, AppDate_ and AppUser_ are all non-nullable.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * Code_ is unique, so two definitions cannot share a code; Name_ and the integer codes have no
 * index.
 */
@Component
@Entity
@Table(name = "t_warnh", indexes = {
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "uk_Code", unique = true, columnList = "Code_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("ERP预警头")
public class T_warnh extends CustomEntity {
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;

    @Column(name = "编号", nullable = false, length = 20)
    private String Code_;

    @Column(name = "报表名称", nullable = false, length = 20)
    private String Name_;

    // Stored in a text column rather than a sized one, so no length attribute caps the statement.
    @Column(name = "SQL语句", nullable = false, columnDefinition = "text")
    private String Sql_;

    // Capped at 255 characters; this class does not interpret its inner format.
    @Column(name = "栏位对照", nullable = false, length = 255)
    private String FieldContrast_;


    @Column(name = "是否启用", nullable = false, length = 11)
    private Integer Enabled_;

    // Remark_ is the only nullable column in this table.
    @Column(name = "备注", nullable = true, length = 255)
    private String Remark_;


    // The column text lists 0 for regular and 1 for date-summary reports, and @Describe gives 0 as
    // the default; nothing in this class rejects other values.
    @Column(name = "类型，0：常规，1：日期汇总", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer Type_;

    // Defaults to 1, the user level, through @Describe; Source_ below defaults the same way to 0,
    // the platform.
    @Column(name = "报表等级,0：系统级，1:用户级", nullable = false, length = 11)
    @Describe(def = "1")
    private Integer Level_;

    @Column(name = "报表来源，0：平台，1：ERP", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer Source_;

    @Column(name = "修改日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "修改人员", nullable = false, length = 10)
    private String UpdateUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public String getSql_() {
        return Sql_;
    }

    // Accepts any string; this class neither validates nor runs the SQL.
    public void setSql_(String sql_) {
        Sql_ = sql_;
    }

    public String getFieldContrast_() {
        return FieldContrast_;
    }

    public void setFieldContrast_(String fieldContrast_) {
        FieldContrast_ = fieldContrast_;
    }

    public Integer getEnabled_() {
        return Enabled_;
    }

    public void setEnabled_(Integer enabled_) {
        Enabled_ = enabled_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public Integer getLevel_() {
        return Level_;
    }

    public void setLevel_(Integer level_) {
        Level_ = level_;
    }

    public Integer getSource_() {
        return Source_;
    }

    public void setSource_(Integer source_) {
        Source_ = source_;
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

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }
}
