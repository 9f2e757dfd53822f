/*
 * Maps the ac_succession table, which records one combination of an account code and three class
 * values per company. The insert hook takes the company from the handle and stamps both the
 * creator and the updater. The update hook refreshes only the updater fields. A JPA version column
 * is included.
 */
package site.obvoro.common.finance.accounting.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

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
 * The entity key and the unique index1_ list the same five fields, so a company can hold a given
 * account code with a given class1_/class2_/class3_ triple only once.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "acc_code_", "class1_", "class2_", "class3_" }, corpNo = true)
@Table(name = AcSuccessionEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "index1_", columnList = "corp_no_,acc_code_,class1_,class2_,class3_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("科目关联系列表")
public class AcSuccessionEntity extends CustomEntity {
    public static final String Table = "ac_succession";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "公司别", length = 30, nullable = false)
    private String acc_code_;

    @Column(name = "公司别", length = 30, nullable = false)
    private String class1_;

    @Column(name = "公司别", length = 30, nullable = false)
    private String class2_;

    @Column(name = "公司别", length = 30, nullable = false)
    private String class3_;

    @Column(name = "创建人员", length = 11, nullable = true)
    private String created_user_;

    @Column(name = "创建时间", nullable = true, columnDefinition = "datetime")
    private Datetime created_time_;

    @Column(name = "更新人员", length = 11, nullable = true)
    private String update_user_;

    @Column(name = "更新时间", nullable = true, columnDefinition = "datetime")
    private Datetime update_time_;

    // Marked with JPA @Version, the standard annotation for an optimistic-lock version counter. It
    // is nullable and is never set by the hooks below.
    @Column(name = "当前版本", length = 11, nullable = true)
    @Version
    private Integer version_;

    // Overwrites corp_no_ with the handle's company on every insert, so a value set by the caller
    // is discarded. Creation and update fields get the same user, but each time is a separate new
    // Datetime() call.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreated_user_(handle.getUserCode());
        this.setCreated_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    // Only the update fields change here; corp_no_ and the creation fields keep whatever the row
    // already held.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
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

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getAcc_code_() {
        return acc_code_;
    }

    public void setAcc_code_(String acc_code_) {
        this.acc_code_ = acc_code_;
    }

    public String getClass1_() {
        return class1_;
    }

    public void setClass1_(String class1_) {
        this.class1_ = class1_;
    }

    public String getClass2_() {
        return class2_;
    }

    public void setClass2_(String class2_) {
        this.class2_ = class2_;
    }

    public String getClass3_() {
        return class3_;
    }

    public void setClass3_(String class3_) {
        this.class3_ = class3_;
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

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
