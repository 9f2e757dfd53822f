/*
 * Maps one row of the logisticsoptions table: a named option code and its value, attached to a
 * document number within a company. The entity key and the unique index corp_tb_no_ both use
 * corp_no_, tb_no_ and code_, so a document has at most one row per option code in a company. The
 * insert hook fills the company, the two-letter document type and both audit pairs from the
 * handle. The update hook refreshes only the type and the update pair, so the company and creation
 * fields keep their inserted values.
 */
package site.obvoro.common.admin.entity;

import java.util.Objects;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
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
 * 物流配置
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "code_" }, corpNo = true)
@Table(name = "logisticsoptions", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "corp_tb_no_", columnList = "corp_no_,tb_no_,code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("单据物流信息")
public class LogisticsOptionsEntity extends CustomEntity {

    // Same string as the @Table name; keep the two in step if the table is renamed.
    public static final String TABLE = "logisticsoptions";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    // The column allows four characters, but when it is left empty the hooks fill it from only the
    // first two characters of tb_no_.
    @Column(name = "系统单别", length = 4, nullable = false)
    private String tb_;

    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;

    @Column(name = "参数代码", length = 30, nullable = false)
    private String code_;

    @Column(name = "参数名称", length = 80, nullable = false)
    private String name_;

    @Column(name = "参数数值", length = 255, nullable = false)
    private String value_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // This is the JPA @Version column used for optimistic locking; neither hook sets it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        this.UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getTb_() {
        return tb_;
    }

    public void setTb_(String tb_) {
        this.tb_ = tb_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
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

    public String getValue_() {
        return value_;
    }

    public void setValue_(String value_) {
        this.value_ = value_;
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

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Overwrites any corp_no_ the caller set, so a new row always takes the handle's company.
        this.setCorp_no_(handle.getCorpNo());
        // Fills tb_ only when it is empty and tb_no_ is present: for tb_no_ "AE1000001", tb_
        // becomes "AE". A tb_no_ shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException.
        if (Utils.isEmpty(tb_) && Objects.nonNull(tb_no_)) {
            this.tb_ = tb_no_.substring(0,2);
        }
        // Creation and update stamps start with the same user, but they come from two separate new
        // Datetime() calls, so the two times can differ slightly.
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_date_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // Same derivation as on insert, so a row saved earlier without tb_ gets one on its next
        // update.
        if (Utils.isEmpty(tb_) && Objects.nonNull(tb_no_)) {
            this.tb_ = tb_no_.substring(0,2);
        }
        // Only the update pair changes here; create_user_ and create_time_ are left as they were.
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_date_(new Datetime());
    }

}
