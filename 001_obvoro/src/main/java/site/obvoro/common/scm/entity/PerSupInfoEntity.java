/*
 * Entity for per-company personal supplier records kept in the MySQL table per_supinfo, keyed by
 * company and person code, with each person tied to a supplier code and an object category. The
 * insert hook stamps the company, creator, updater and both times from the handle, and both hooks
 * replace a null opening balance with 0. The version column gives optimistic locking through the
 * standard JPA Version annotation.
 */
package site.obvoro.common.scm.entity;

import cn.cerc.db.core.Datetime;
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
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 个人供应商资料
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "per_code_"}, corpNo = true)
@Table(name = PerSupInfoEntity.Table,
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "CorpNo_Code", columnList = "corp_no_,per_code_", unique = true),
                @Index(name = "CorpNo_Name", columnList = "corp_no_,per_name_")
        }
)
@SqlServer(type = SqlServerType.Mysql)
@Description("个人供应商资料表")
@LastModified(main = "李明", name = "李明", date = "2024-02-26")
public class PerSupInfoEntity extends CustomEntity {
    // Used both as the table name in the annotation and by code that needs to name the table.
    public static final String Table = "per_supinfo";

    // Generated key, also backed by the unique PRIMARY index.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 10)
    private Integer UID_;
    // Filled by onInsertPost from the handle's company, so a value set before insert is replaced.
    @Column(name = "帐套编号", nullable = false, length = 10)
    private String corp_no_;
    // Together with corp_no_ it forms the entity key and the unique CorpNo_Code index, so a person
    // code may appear only once per company.
    @Column(name = "个人代码", nullable = false, length = 30)
    private String per_code_;
    // Indexed with corp_no_ in the non-unique CorpNo_Name index, so names may repeat.
    @Column(name = "个人名称", nullable = false, length = 30)
    private String per_name_;
    // Takes only one of the three ObjTypeEnum values.
    @Column(name = "对象类别", nullable = false, length = 30)
    private ObjTypeEnum obj_type_;
    @Column(name = "对象代码", nullable = false, length = 30)
    private String obj_code_;
    @Column(name = "归属供应商", nullable = false, length = 30)
    private String sup_code_;
    // Opening balance with 18 digits and 4 decimals; null is turned into 0 on insert and update so
    // the not-null column is kept.
    @Column(name = "期初余额", nullable = false, precision = 18, scale = 4)
    private Double amount_;
    // Disabled flag, stored in a one-character column.
    @Column(name = "停用否", nullable = false, length = 1)
    private Boolean disable_;
    // Posted flag, stored in a one-character column.
    @Column(name = "生效状态", nullable = false, length = 1)
    private Boolean final_;

    // Set from the handle's user code on every insert and update.
    @Column(name = "更新人员", nullable = false, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // Set only on insert; updates leave the creator and creation time as they were.
    @Column(name = "建档人员", nullable = false, length = 10)
    private String created_user_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime created_time_;
    // Version counter under the JPA Version annotation, used to detect concurrent updates.
    @Version
    @Column(name = "版本号", nullable = false, length = 11)
    private Integer version_;

    // Runs the parent hook first, then sets company, both times and both users from the handle;
    // the two times come from separate Datetime calls, so they can differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreated_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
        this.setCreated_user_(handle.getUserCode());
        this.setUpdate_user_(handle.getUserCode());
        if (amount_ == null) this.setAmount_(0D);
    }

    // Refreshes only the update time and user, then applies the same zero default for a null
    // balance.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        if (amount_ == null) this.setAmount_(0D);
    }

    // Fixed object categories stored in obj_type_.
    public enum ObjTypeEnum {
        车队长, 司机, 其他
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    // The insert hook overwrites whatever is set here with the handle's company.
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getPer_code_() {
        return per_code_;
    }

    public void setPer_code_(String per_code_) {
        this.per_code_ = per_code_;
    }

    public String getPer_name_() {
        return per_name_;
    }

    public void setPer_name_(String per_name_) {
        this.per_name_ = per_name_;
    }

    public ObjTypeEnum getObj_type_() {
        return obj_type_;
    }

    public void setObj_type_(ObjTypeEnum obj_type_) {
        this.obj_type_ = obj_type_;
    }

    public String getObj_code_() {
        return obj_code_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
    }

    public String getSup_code_() {
        return sup_code_;
    }

    public void setSup_code_(String sup_code_) {
        this.sup_code_ = sup_code_;
    }

    public Double getAmount_() {
        return amount_;
    }

    // A null set here is allowed before saving because both hooks replace it with 0.
    public void setAmount_(Double amount_) {
        this.amount_ = amount_;
    }

    public Boolean getDisable_() {
        return disable_;
    }

    public void setDisable_(Boolean disable_) {
        this.disable_ = disable_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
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

    public String getCreated_user_() {
        return created_user_;
    }

    public void setCreated_user_(String created_user_) {
        this.created_user_ = created_user_;
    }

    public Datetime getCreated_time_() {
        return created_time_;
    }

    public void setCreated_time_(Datetime created_time_) {
        this.created_time_ = created_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    // Normally left to the version mechanism; a changed value affects the concurrent-update check
    // on the next save.
    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
