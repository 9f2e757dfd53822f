/*
 * Maps one row of the qc_category_code table: a per-account quality-control category with its
 * code, name, inspection standard and stage, the assigned user, five optional numeric limits and
 * an enable flag. The framework calls onInsertPost and onUpdatePost with the session handle, and
 * these fill the account and audit columns, so callers do not set them. corp_no_ plus code_ form
 * both the declared entity key and a unique index.
 */
package site.obvoro.common.qc.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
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

/* 品管类别编码表 (qc_category_code) 
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true)
@Table(name = QCCategoryCodeEntity.TABLE, indexes = {
		@Index(name = "PRIMARY", columnList = "UID_", unique = true),
		@Index(name = "IX_1", columnList = "corp_no_,code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("品管类别编码表")
@LastModified(name = "张三", date = "2023-09-28")
public class QCCategoryCodeEntity extends CustomEntity {
    // Single source for the table name, used by @Table so the annotation and any code reading
    // TABLE share one string.
    public static final String TABLE = "qc_category_code";

    // Inspection standards a category can declare for standard_; the check-register entity maps
    // none of these, it only converts QCCategoryCodeType.
    public enum QCCategoryCodeStandard {
        免检, AQL, LTDP, 全检, 其它
    }

    // Inspection stage of a category; QCCheckRegisterType.getTypeByCategory turns each constant
    // into a register type (IQC to 入库检验, IPQC to 派工检验, FQC to 完工检验, OQC to 出库检验), so a new
    // constant here needs a matching case there or that call throws IllegalArgumentException.
    public enum QCCategoryCodeType {
        IQC, IPQC, FQC, OQC
    }

    // Generated surrogate id with its own unique PRIMARY index; the entity key declared on the
    // class is corp_no_ plus code_, not this id.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    // Account the row belongs to; onInsertPost overwrites it from the handle, so any value set
    // before insert is discarded.
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    // Category code, unique within an account through IX_1, so a second row with the same corp_no_
    // and code_ is rejected by the database.
    @Column(name = "品管代码", length = 10, nullable = false)
    private String code_;
    @Column(name = "名称", length = 20, nullable = false)
    private String name_;
    @Column(name = "检验标准", length = 11, nullable = false)
    private QCCategoryCodeStandard standard_;
    @Column(name = "检验类型", length = 11, nullable = false)
    private QCCategoryCodeType type_;
    @Column(name = "品管人员", length = 10, nullable = false)
    private String qc_user_;
    // AC, RE, CRI, MAJ and MIN are the only columns in this entity without nullable = false, so a
    // category may leave any of them null.
    @Column(name = "AC", precision = 18, scale = 4)
    private Double ac_;
    @Column(name = "RE", precision = 18, scale = 4)
    private Double re_;
    @Column(name = "CRI", precision = 18, scale = 4)
    private Double cri_;
    @Column(name = "MAJ", precision = 18, scale = 4)
    private Double maj_;
    @Column(name = "MIN", precision = 18, scale = 4)
    private Double min_;
    // Boxed Boolean on a NOT NULL column, and onInsertPost gives it no default, so callers must
    // set it before insert.
    @Column(name = "启用否", length = 1, nullable = false)
    private Boolean enable_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Optimistic-lock version under jakarta.persistence.Version; it has no accessors, so only the
    // persistence layer reads or bumps it.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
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

    public void setCorp_no_(String cusNo_) {
        this.corp_no_ = cusNo_;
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

    public QCCategoryCodeStandard getStandard_() {
        return standard_;
    }

    public void setStandard_(QCCategoryCodeStandard standard_) {
        this.standard_ = standard_;
    }

    public QCCategoryCodeType getType_() {
        return type_;
    }

    public void setType_(QCCategoryCodeType type_) {
        this.type_ = type_;
    }

    public String getQc_user_() {
        return qc_user_;
    }

    public void setQc_user_(String qc_user_) {
        this.qc_user_ = qc_user_;
    }

    public Double getAc_() {
        return ac_;
    }

    public void setAc_(Double ac_) {
        this.ac_ = ac_;
    }

    public Double getRe_() {
        return re_;
    }

    public void setRe_(Double re_) {
        this.re_ = re_;
    }

    public Double getCri_() {
        return cri_;
    }

    public void setCri_(Double cri_) {
        this.cri_ = cri_;
    }

    public Double getMaj_() {
        return maj_;
    }

    public void setMaj_(Double maj_) {
        this.maj_ = maj_;
    }

    public Double getMin_() {
        return min_;
    }

    public void setMin_(Double min_) {
        this.min_ = min_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String updateUser_) {
        this.update_user_ = updateUser_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime updateTime_) {
        this.update_time_ = updateTime_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String createUser_) {
        this.create_user_ = createUser_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime createTime_) {
        this.create_time_ = createTime_;
    }

    public Boolean getEnable_() {
        return enable_;
    }

    public void setEnable_(Boolean enable_) {
        this.enable_ = enable_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first, so the stamps assigned below overwrite anything it puts into
        // these fields.
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        // Creation and update times come from two separate new Datetime() calls, so on insert they
        // are equal or differ only by the time between the two calls.
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only the update pair changes here; corp_no_ and the creation fields keep what insert
        // stored.
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}
