/*
 * Maps a row of p_business_template_h, the header of a template, holding its code_, name,
 * description, disabled flag, final supplier and business type. Rows are unique per corp_no_ and
 * code_. The steps of the same template are BusinessTemplateBodyEntity rows that share corp_no_
 * and code_. onInsertPost stamps the company and both audit pairs from the IHandle, while
 * onUpdatePost refreshes only the update pair.
 */
package site.obvoro.common.crm.entity;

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

@Component
@Entity
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true)
@Table(name = BusinessTemplateHeadEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "corp_code", columnList = "corp_no_,code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("三角业务模版头")
public class BusinessTemplateHeadEntity extends CustomEntity {
    // Public constant read by the @Table annotation, so the table name is written only once.
    public static final String TABLE = "p_business_template_h";

    // Generated surrogate key. The unique index corp_code is the business key named in @EntityKey,
    // so each company can hold a given template code only once.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "模版代码", length = 20, nullable = false)
    private String code_;

    @Column(name = "模版名称", length = 150, nullable = false)
    private String name_;

    // The default is given through @Describe as the MySQL bit literal b'0', which means false.
    @Column(name = "停用否", length = 1, nullable = false)
    @Describe(def = "b'0'")
    private Boolean disable_;

    // Nullable, unlike the descriptive columns around it, so a template may leave the final
    // supplier empty.
    @Column(name = "最终供应商", length = 10, nullable = true)
    private String sup_code_;
    
    // template_description_ and remark_ are non-nullable, but neither hook fills them, so nothing
    // in this class supplies a value when the caller leaves them unset.
    @Column(name = "模版说明", length = 100, nullable = false)
    private String template_description_;

    @Column(name = "备注", length = 100, nullable = false)
    private String remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Typed with the enum nested in BusinessOrderNoEntity, declared with length 11 and given def
    // "0" in @Describe.
    @Column(name = "业务类型", length = 11, nullable = false)
    @Describe(def = "0")
    private BusinessOrderNoEntity.BusTypeEnum bus_type_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public Boolean getDisable_() {
        return disable_;
    }

    public void setDisable_(Boolean disable_) {
        this.disable_ = disable_;
    }

    public String getSup_code_() {
        return sup_code_;
    }

    public void setSup_code_(String sup_code_) {
        this.sup_code_ = sup_code_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_date_() {
        return update_date_;
    }

    public void setUpdate_date_(Datetime update_date_) {
        this.update_date_ = update_date_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    public BusinessOrderNoEntity.BusTypeEnum getBus_type_() {
        return bus_type_;
    }

    public void setBus_type_(BusinessOrderNoEntity.BusTypeEnum bus_type_) {
        this.bus_type_ = bus_type_;
    }

    public String getTemplate_description_() {
        return template_description_;
    }

    public void setTemplate_description_(String template_description_) {
        this.template_description_ = template_description_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first, then the company and both audit pairs are set, which replaces
        // anything the caller put in these five columns.
        super.onInsertPost(handle);

        this.setCorp_no_(handle.getCorpNo());
        // 建档人员，建档时间
        this.setCreate_user_(handle.getUserCode());
        // create_time_ and update_date_ each get their own new Datetime() instance.
        this.setCreate_time_(new Datetime());
        // 更新人员，更新时间
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_date_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // On update only update_user_ and update_date_ change; corp_no_, create_user_ and
        // create_time_ keep their insert values.
        super.onUpdatePost(handle);

        // 更新人员，更新时间
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_date_(new Datetime());
    }

}
