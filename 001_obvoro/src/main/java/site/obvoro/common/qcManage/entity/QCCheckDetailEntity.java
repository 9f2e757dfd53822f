/*
 * Maps one line of a check document in qc_check_detail. A line is identified by corp_no_, tb_no_
 * and it_, both in the entity key and in a unique index. Each line records the part, category
 * code, check code and standard value it was measured against, along with the raw value_ text,
 * avg_value_ and a reject_ result. The document type and result reuse the nested enums of
 * QCCheckRegisterHEntity, so both entities share one set of values. The hooks fill only corp_no_
 * and the audit columns and supply no business defaults. That means date_, type_, part_code_,
 * value_, avg_value_, reject_ and the other not-null fields must be set before posting.
 */
package site.obvoro.common.qcManage.entity;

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

import org.springframework.stereotype.Component;
import site.obvoro.common.qcManage.entity.QCCheckRegisterHEntity;

/**
 * With UK_corpNo_tbNo_it unique, it_ cannot repeat within one document number of one corp_no_.
 * IX_corpNo_date_reject orders entries by corp_no_, then date_, then reject_, so it covers lookups
 * that filter on corp_no_ first.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "tb_no_", "it_"}, corpNo = true)
@Table(name = QCCheckDetailEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_corpNo_tbNo_it", columnList = "corp_no_,tb_no_,it_", unique = true),
        @Index(name = "IX_corpNo_date_reject", columnList = "corp_no_, date_, reject_")})
@SqlServer(type = SqlServerType.Mysql)
@LastModified(name = "张三", date = "2023-11-02")
public class QCCheckDetailEntity extends CustomEntity {
    public static final String TABLE = "qc_check_detail";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    // date_ is separate from create_time_. No hook sets it, so its value comes entirely from the
    // caller.
    @Column(name = "日期", nullable = false, columnDefinition = "datetime")
    private Datetime date_;
    @Column(name = "单据编号", length = 20, nullable = false)
    private String tb_no_;
    @Column(name = "单序", length = 11, nullable = false)
    private Integer it_;
    // Typed with QCCheckRegisterHEntity's nested enum. Adding or renaming a constant there changes
    // what this column can hold.
    @Column(name = "单据类型", length = 11, nullable = false)
    private QCCheckRegisterHEntity.QCCheckRegisterType type_;
    @Column(name = "料号", length = 18, nullable = false)
    private String part_code_;
    @Column(name = "品管代码", length = 10, nullable = false)
    private String category_code_;
    @Column(name = "检验项目", length = 10, nullable = false)
    private String check_code_;
    // Has the same length, 100, as value_ in QCCheckCodeEntity, so a standard value copied from a
    // check code fits without truncation.
    @Column(name = "标准值", length = 100, nullable = false)
    private String standard_value_;
    // Declared as a text column, so a recorded value is not bound by the 100-character limit of
    // standard_value_. Nothing in this class derives avg_value_ from it; the two are set
    // independently.
    @Column(name = "检验值", columnDefinition = "text", nullable = false)
    private String value_;
    // The column keeps four decimal places (precision 18, scale 4). Digits beyond the fourth place
    // of a computed average are not kept.
    @Column(name = "平均值", nullable = false, precision = 18, scale = 4)
    private Double avg_value_;
    // Not nullable and never defaulted by the hooks, so every line must carry a result before it
    // is posted.
    @Column(name = "检验结果", length = 11, nullable = false)
    private QCCheckRegisterHEntity.QCCheckRegisterReject reject_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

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

    public Datetime getDate_() {
        return date_;
    }

    public void setDate_(Datetime date_) {
        this.date_ = date_;
    }

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public QCCheckRegisterHEntity.QCCheckRegisterType getType_() {
        return type_;
    }

    public void setType_(QCCheckRegisterHEntity.QCCheckRegisterType type_) {
        this.type_ = type_;
    }

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getCategory_code_() {
        return category_code_;
    }

    public void setCategory_code_(String category_code_) {
        this.category_code_ = category_code_;
    }

    public String getCheck_code_() {
        return check_code_;
    }

    public void setCheck_code_(String check_code_) {
        this.check_code_ = check_code_;
    }

    public String getStandard_value_() {
        return standard_value_;
    }

    public void setStandard_value_(String standard_value_) {
        this.standard_value_ = standard_value_;
    }

    public String getValue_() {
        return value_;
    }

    public void setValue_(String value_) {
        this.value_ = value_;
    }

    public Double getAvg_value_() {
        return avg_value_;
    }

    public void setAvg_value_(Double avg_value_) {
        this.avg_value_ = avg_value_;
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

    public QCCheckRegisterHEntity.QCCheckRegisterReject getReject_() {
        return reject_;
    }

    public void setReject_(QCCheckRegisterHEntity.QCCheckRegisterReject reject_) {
        this.reject_ = reject_;
    }

    // Runs on insert. It always replaces corp_no_ with the handle's corp and stamps create and
    // update with the handle's user code. The business columns are left exactly as the caller set
    // them.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Runs on update. It refreshes only update_time_ and update_user_, so corp_no_, create_user_
    // and create_time_ keep their insert values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}
