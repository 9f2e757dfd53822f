/*
 * Maps rows of the qc_category_code MySQL table: per-company category codes, each with a name, an
 * inspection standard and type drawn from two enums, a required responsible user, five optional
 * decimal values and an enabled flag. A unique index on corp_no_ and code_ keeps each code unique
 * within one company. The insert and update hooks fill the company and audit columns from the
 * session handle, so callers provide the business fields. The enums are nested here and are read
 * and written through the standard_ and type_ accessors.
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = {"corp_no_", "code_"}, corpNo = true)
@Table(name = "qc_category_code",
        indexes = {
                @Index(name = "PRIMARY", columnList = "UID_", unique = true),
                @Index(name = "IX_1", columnList = "corp_no_,code_", unique = true),
        }
)
@SqlServer(type = SqlServerType.Mysql)
@Description("品管类别编码表")
@LastModified(name = "王小明", date = "2023-09-28")
public class QCCategoryCodeEntity extends CustomEntity {

    // Duplicates the @Table name and must be kept in step with it.
    public static final String TABLE = "qc_category_code";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "品管代码", length = 10, nullable = false)
    private String code_;
    // Limited to 20 characters, half the name length allowed in the bad-reason tables.
    @Column(name = "名称", length = 20, nullable = false)
    private String name_;
    // Required, so every row must hold one of the five QCCategoryCodeStandard constants.
    @Column(name = "检验标准", length = 11, nullable = false)
    private QCCategoryCodeStandard standard_;
    // Required, so every row must hold one of the four QCCategoryCodeType constants.
    @Column(name = "检验类型", length = 11, nullable = false)
    private QCCategoryCodeType type_;
    // Required user code of up to 10 characters; neither hook fills it, so callers must set it
    // before saving.
    @Column(name = "品管人员", length = 10, nullable = false)
    private String qc_user_;
    // Per JPA, precision 18 and scale 4 allow up to 18 digits with four after the point, for
    // example 1.5 stored as 1.5000. This field and the four after it have no nullable = false, so
    // they may stay null.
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
    // Required one-character flag, so it must be set before saving.
    @Column(name = "启用否", length = 1, nullable = false)
    private Boolean enable_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    // JPA version counter for optimistic locking; no accessor for it is declared in this class.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // Constant names are used exactly as written, including the non-ASCII ones, and standard_
    // holds one of them.
    public enum QCCategoryCodeStandard {
        免验,
        AQL,
        LTDP,
        全检,
        其它
    }

    // Type_ holds one of these four constants.
    public enum QCCategoryCodeType {
        IQC,
        IPQC,
        FQC,
        OQC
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

    public Boolean getEnable_() {
        return enable_;
    }

    public void setEnable_(Boolean enable_) {
        this.enable_ = enable_;
    }

    // Runs the base hook, then overwrites corp_no_ with the handle's company and sets both user
    // stamps to the handle's user code. It builds two separate Datetime values for create and
    // update time.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Refreshes only the update stamps, so the company and creation fields keep their stored
    // values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}
