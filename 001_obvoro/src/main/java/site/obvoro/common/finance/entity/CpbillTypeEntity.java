/*
 * Maps one payable-type row of the MySQL table t_cpbill_type, unique within a company by
 * type_code_ through both the EntityKey and the index ix_corp_code. Three non-null Boolean flags
 * default to 0 at the database. onInsertPost fills the company and both audit pairs from the
 * handle, and onUpdatePost restamps only the updater. version_ is marked with @Version. The nested
 * enum SystemTypeCpEnum declares two constants that this class does not refer to.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * Because corpNo is true and the key starts with corp_no_, the same type code may exist in
 * different companies but only once in each.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "type_code_"}, corpNo = true)
@Table(name = CpbillTypeEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "ix_corp_code", unique = true, columnList = "corp_no_,type_code_")})
@SqlServer(type = SqlServerType.Mysql)
@Description("应付类型维护表")
@LastModified(main = "张三", name = "张三", date = "2024-04-10")
public class CpbillTypeEntity extends CustomEntity {
    public static final String TABLE = "t_cpbill_type";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;

    // Replaced on insert with the handle's company, so a caller-set value does not survive.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;      // 公司别

    @Column(name = "类型代码", length = 10, nullable = false)
    private String type_code_;    // 类型代码

    @Column(name = "类型名称", length = 30, nullable = false)
    private String type_name_;    // 类型名字

    // Non-null with a database default of 0. Nothing in this class limits how many rows per
    // company carry the flag.
    @Describe(def = "0")
    @Column(name = "默认类型", length = 1, nullable = false)
    private Boolean default_;    // 是否默认

    // Same default and nullability as default_; new rows are not opening-balance types unless set.
    @Describe(def = "0")
    @Column(name = "是否为期初类型", length = 1, nullable = false)
    private Boolean enable_init_; // 是否启用期初

    // Defaults to 0. The class places no restriction on editing rows where the flag is true.
    @Describe(def = "0")
    @Column(name = "系统内置", length = 1, nullable = false)
    private Boolean system_;       // 系统内置

    // Unlike the change header's remark, this setter does not truncate, so text beyond 100
    // characters reaches the database as is.
    @Column(name = "备注", length = 100)
    private String remark_;       // 备注

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_; // 更新人员

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_; // 更新时间

    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;  // 建档人员

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime created_time_;  // 建档时间

    // Version counter declared through @Version; callers normally leave it to the persistence
    // layer.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // Declares two constants, opening-period and current-period payable, used by no method in this
    // class.
    public enum SystemTypeCpEnum{
        期初应付,
        本期应付
    }

    // Runs super first, then stamps the creator before the updater with the same user code and
    // separately created timestamps.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreated_user_(handle.getUserCode());
        this.setCreated_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    // Restamps only the update pair, leaving corp_no_ and the creation audit as written at insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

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

    public String getType_code_() {
        return type_code_;
    }

    public void setType_code_(String type_code_) {
        this.type_code_ = type_code_;
    }

    public String getType_name_() {
        return type_name_;
    }

    public void setType_name_(String type_name_) {
        this.type_name_ = type_name_;
    }

    public Boolean getDefault_() {
        return default_;
    }

    public void setDefault_(Boolean default_) {
        this.default_ = default_;
    }

    public Boolean getEnable_init_() {
        return enable_init_;
    }

    public void setEnable_init_(Boolean enable_init_) {
        this.enable_init_ = enable_init_;
    }

    public Boolean getSystem_() {
        return system_;
    }

    public void setSystem_(Boolean system_) {
        this.system_ = system_;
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

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
