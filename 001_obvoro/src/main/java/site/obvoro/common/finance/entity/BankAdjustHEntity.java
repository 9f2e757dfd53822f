/*
 * Maps one header row of the bank_adjust_h table onto a CustomEntity for the framework's
 * persistence layer. Rows are keyed by company number plus document number, and a unique index
 * enforces the same pair. The insert and update hooks fill in the company and audit fields from
 * the handle, so callers supply only the document and source data. Remarks are cut to the column
 * width as they are set.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.stereotype.Component;

/**
 * The entity key (company plus document number) matches the unique index uk_corp_tb_no_, so one
 * company cannot hold two rows with the same document number, while different companies can reuse
 * one.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = BankAdjustHEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "uk_corp_tb_no_", columnList = "corp_no_,tb_no_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@LastModified(main = "张三", name = "张三", date = "2024-04-28")
public class BankAdjustHEntity extends CustomEntity {
    public static final String TABLE = "bank_adjust_h";
    // This database-generated surrogate key is covered by the PRIMARY index and is separate from
    // the business key declared in the entity key.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 10, nullable = false)
    private Integer UID_;
    // onInsertPost overwrites this with the handle's company number, so any value assigned before
    // insert is replaced.
    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "系统单别", length = 4, nullable = false)
    private String tb_;
    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;
    @Column(name = "变更日期", columnDefinition = "datetime", nullable = false)
    private Datetime tb_date_;
    @Column(name = "变更头/身", length = 11, nullable = false)
    private Integer type_;
    @Column(name = "来源单别", length = 4, nullable = false)
    private String src_tb_;
    @Column(name = "来源编号", length = 20, nullable = false)
    private String src_no_;
    // This is the only nullable integer column here, so its getter wraps it in an Optional and
    // callers must handle the absent case.
    @Column(name = "来源单序", length = 11, nullable = true)
    private Integer src_it_;
    @Column(name = "银行帐户名称", length = 50, nullable = false)
    private String bank_name_;
    @Column(name = "单据状态", length = 11, nullable = false)
    private Integer status_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;
    @Column(name = "备注", length = 100, nullable = true)
    private String remark_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String created_user_;
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime created_time_;
    // Carries the JPA version marker, so this column is the row's version counter rather than a
    // business field.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    // The parent hook runs first. Then the company number, the update pair and the created pair
    // are filled from the handle's company and user code, with each timestamp set to the current
    // time.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setCreated_time_(new Datetime());
        setCreated_user_(handle.getUserCode());
    }

    // Only the update user and time change on save. The created pair and the company number keep
    // their inserted values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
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

    public Datetime getTb_date_() {
        return tb_date_;
    }

    public void setTb_date_(Datetime tb_date_) {
        this.tb_date_ = tb_date_;
    }

    public String getBank_name_() {
        return bank_name_;
    }

    public void setBank_name_(String bank_name_) {
        this.bank_name_ = bank_name_;
    }

    public Integer getStatus_() {
        return status_;
    }

    public void setStatus_(Integer status_) {
        this.status_ = status_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public String getRemark_() {
        return remark_;
    }

    // Cuts the text to the 100-character column width: a 130-character remark keeps its first 100
    // characters. A null or empty remark skips the length check, which avoids calling length() on
    // null, and is stored as given.
    public void setRemark_(String remark_) {
        if (!Utils.isEmpty(remark_) && remark_.length() > 100)
            remark_ = remark_.substring(0, 100);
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

    public String getSrc_no_() {
        return src_no_;
    }

    public void setSrc_no_(String src_no_) {
        this.src_no_ = src_no_;
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public Integer getType_() {
        return type_;
    }

    public void setType_(Integer type_) {
        this.type_ = type_;
    }

    // Returns Optional.empty() when the source line number is null and the wrapped value
    // otherwise. The setter still accepts null directly.
    public Optional<Integer> getSrc_it_() {
        return Optional.ofNullable(src_it_);
    }

    public void setSrc_it_(Integer src_it_) {
        this.src_it_ = src_it_;
    }

    public String getSrc_tb_() {
        return src_tb_;
    }

    public void setSrc_tb_(String src_tb_) {
        this.src_tb_ = src_tb_;
    }
}
