/*
 * Maps qc_check_plan. There is one row per combination of corp_no_, category_code_ and
 * check_code_, enforced by the entity key and the unique IX_1 index. Each row describes how that
 * check is done: method, mode, sampling level, sample quantity, AQL, tool, result type, scale with
 * upper and lower allowances, CRI/MAJ/MIN values, and the required and enable flags. When the
 * framework posts an insert or update, the hooks stamp audit columns from the handle and fill the
 * not-null enum, quantity and flag columns that are still null. A plan posted with only its key
 * therefore gets 全检, 正常, G1, 0 and false for both flags. The nullable numeric and text columns
 * stay null unless the caller sets them.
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

/**
 * IX_1 enforces the same three columns as the entity key, so a second plan for the same category
 * and check code in one corp_no_ is refused by the database.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "category_code_", "check_code_"}, corpNo = true)
@Table(name = QCCheckPlanEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_1", columnList = "corp_no_,category_code_,check_code_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("品检检验方案表")
@LastModified(name = "张三", date = "2023-10-07")
public class QCCheckPlanEntity extends CustomEntity {
    public static final String TABLE = "qc_check_plan";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "类别代码", length = 10, nullable = false)
    private String category_code_;
    @Column(name = "检验代码", length = 10, nullable = false)
    private String check_code_;
    // Not nullable; both hooks store 全检 when this is left null.
    @Column(name = "检验方式", length = 20, nullable = false)
    private QCCheckPlanMethodEnum method_;
    public enum QCCheckPlanMethodEnum {
        免检,
        全检,
        抽样,
        其它
    }
    // Not nullable; both hooks store 正常 when this is left null.
    @Column(name = "检验模式", length = 11, nullable = false)
    private QCCheckPlanModeEnum mode_;

    public enum QCCheckPlanModeEnum {
        减量,
        正常,
        加严
    }

    // Not nullable; both hooks store G1 when this is left null.
    @Column(name = "检验水准", length = 20, nullable = false)
    private QCCheckPlanStandardEnum standard_;

    // The constants are only stored. No code in this class maps a level to a sample size or to
    // num_.
    public enum QCCheckPlanStandardEnum {
        G1,G2,G3,G4,G5,S1,S2,S3,S4
    }

    // Stored with four decimal places, and set to 0 by both hooks when null. It is not computed
    // from standard_, mode_ or aql_ here.
    @Column(name = "抽检数量", precision = 18, scale = 4, nullable = false)
    private Double num_;
    // Nullable, with no hook default, so a plan may have no AQL at all.
    @Column(name = "AQL", precision = 18, scale = 4, nullable = true)
    private Double aql_;
    @Column(name = "检验工具", length = 20, nullable = true)
    private String tool_;
    // Nullable and not defaulted. No code here checks it against the numeric fields below, so a
    // 文本型 plan can still carry scale_ and allowance values.
    @Column(name = "结果类型", length = 20, nullable = true)
    private QCCheckPlanResultTypeEnum result_type_;
    public enum QCCheckPlanResultTypeEnum {
        数值型,
        文本型
    }
    // scale_, allow_up_ and allow_down_ are stored as three independent nullable numbers. This
    // class computes no upper or lower limit from them and does not compare them with each other.
    @Column(name = "标准尺度", precision = 18, scale = 4, nullable = true)
    private Double scale_;
    @Column(name = "允许上限（+）", precision = 18, scale = 4, nullable = true)
    private Double allow_up_;
    @Column(name = "允许下限（-）", precision = 18, scale = 4, nullable = true)
    private Double allow_down_;
    // cri_, maj_ and min_ are nullable, each with four decimal places, and neither hook touches
    // them.
    @Column(name = "CRI", precision = 18, scale = 4, nullable = true)
    private Double cri_;
    @Column(name = "MAJ", precision = 18, scale = 4, nullable = true)
    private Double maj_;
    @Column(name = "MIN", precision = 18, scale = 4, nullable = true)
    private Double min_;
    // Not nullable; a null is stored as false by both hooks, so a plan saved without the flag is
    // not required.
    @Column(name = "必填否", length = 1, nullable = false)
    private Boolean required_;
    // Not nullable; a null is stored as false by both hooks, so a new plan is disabled unless
    // enable_ is set to true.
    @Column(name = "启用否", length = 1, nullable = false)
    private Boolean enable_;
    @Column(name = "备注", length = 50, nullable = true)
    private String remark_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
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

    public QCCheckPlanMethodEnum getMethod_() {
        return method_;
    }

    public void setMethod_(QCCheckPlanMethodEnum method_) {
        this.method_ = method_;
    }

    public QCCheckPlanStandardEnum getStandard_() {
        return standard_;
    }

    public void setStandard_(QCCheckPlanStandardEnum standard_) {
        this.standard_ = standard_;
    }

    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    public Double getAql_() {
        return aql_;
    }

    public void setAql_(Double aql_) {
        this.aql_ = aql_;
    }

    public String getTool_() {
        return tool_;
    }

    public void setTool_(String tool_) {
        this.tool_ = tool_;
    }

    public QCCheckPlanResultTypeEnum getResult_type_() {
        return result_type_;
    }

    public void setResult_type_(QCCheckPlanResultTypeEnum result_type_) {
        this.result_type_ = result_type_;
    }

    public Double getScale_() {
        return scale_;
    }

    public void setScale_(Double scale_) {
        this.scale_ = scale_;
    }

    public Double getAllow_up_() {
        return allow_up_;
    }

    public void setAllow_up_(Double allow_up_) {
        this.allow_up_ = allow_up_;
    }

    public Double getAllow_down_() {
        return allow_down_;
    }

    public void setAllow_down_(Double allow_down_) {
        this.allow_down_ = allow_down_;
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

    public QCCheckPlanModeEnum getMode_() {
        return mode_;
    }

    public void setMode_(QCCheckPlanModeEnum mode_) {
        this.mode_ = mode_;
    }

    public Boolean getRequired_() {
        return required_;
    }

    public void setRequired_(Boolean required_) {
        this.required_ = required_;
    }

    // Runs on insert. It always overwrites corp_no_ with the handle's corp, stamps create and
    // update with the handle's user code, and fills only the fields that are null. For example, a
    // plan posted with method_ 抽样 and num_ null keeps 抽样, but num_ becomes 0.0, mode_ 正常 and
    // standard_ G1.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        if (getMethod_() == null) {
            setMethod_(QCCheckPlanMethodEnum.全检);
        }
        if (getMode_() == null) {
            setMode_(QCCheckPlanModeEnum.正常);
        }
        if (getStandard_() == null) {
            setStandard_(QCCheckPlanStandardEnum.G1);
        }
        if (getNum_() == null) {
            setNum_(0D);
        }
        if (getRequired_() == null) {
            setRequired_(false);
        }
        if (getEnable_() == null) {
            setEnable_(false);
        }
    }

    // Runs on update. It keeps corp_no_ and the create_* columns and refreshes the update stamp.
    // It reapplies the same null defaults, so an edit that clears method_ to null stores 全检 rather
    // than leaving the not-null column empty.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        if (getMethod_() == null) {
            setMethod_(QCCheckPlanMethodEnum.全检);
        }
        if (getMode_() == null) {
            setMode_(QCCheckPlanModeEnum.正常);
        }
        if (getStandard_() == null) {
            setStandard_(QCCheckPlanStandardEnum.G1);
        }
        if (getNum_() == null) {
            setNum_(0D);
        }
        if (getRequired_() == null) {
            setRequired_(false);
        }
        if (getEnable_() == null) {
            setEnable_(false);
        }
    }
}
