package site.obvoro.common.qcManage.entity;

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

@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@Table(name = "qc_check_registerb", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_corp_tbNo_it", columnList = "corp_no_,tb_no_,it_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("检验登记表-单身")
public class QCCheckRegisterBEntity extends CustomEntity {
    // Table name repeated as a constant so callers can name the table without reading the
    // annotation.
    public static final String TABLE = "qc_check_registerb";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;

    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;

    // Item number within tb_no_; with corp_no_ and tb_no_ it forms the unique key, so two lines of
    // one document must not share a value.
    @Column(name = "单序", length = 11, nullable = false)
    private Integer it_;

    @Column(name = "检验项目代码", length = 10, nullable = false)
    private String check_code_;

    @Column(name = "单位", length = 10, nullable = false)
    private String unit_;

    @Column(name = "检验标准", length = 20)
    private String standard_;

    @Column(name = "标准值", length = 100, nullable = false)
    private String standard_value_;

    // Declares no length, unlike the other text columns; the hooks give it the text {"value1":""}
    // when null, so it holds JSON-shaped text keyed by value names.
    @Column(name = "检验值", nullable = false)
    private String value_;

    // Declared with precision 18 and scale 4 but held as a Double here, so a value such as 1.23456
    // can lose its last digit when stored.
    @Column(name = "平均值", precision = 18, scale = 4, nullable = false)
    private Double avg_value_;

    @Column(name = "实验设备", length = 50)
    private String device_;

    // Boolean kept in a one-character column; the hooks turn null into false before writing.
    @Column(name = "必填否", length = 1, nullable = false)
    private Boolean required_;

    @Column(name = "是否生效", length = 1, nullable = false)
    private Boolean final_;

    @Column(name = "备注", length = 100, nullable = true)
    private String remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;

    @Column(name = "创建人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

    // Version column; the entity never sets it in its own hooks.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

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

    public String getTb_no_() {
        return tb_no_;
    }

    public void setTb_no_(String tb_no_) {
        this.tb_no_ = tb_no_;
    }

    public String getCheck_code_() {
        return check_code_;
    }

    public void setCheck_code_(String check_code_) {
        this.check_code_ = check_code_;
    }

    public String getUnit_() {
        return unit_;
    }

    public void setUnit_(String unit_) {
        this.unit_ = unit_;
    }

    public String getStandard_value_() {
        return standard_value_;
    }

    public void setStandard_value_(String standard_value_) {
        this.standard_value_ = standard_value_;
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

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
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

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Boolean getRequired_() {
        return required_;
    }

    public void setRequired_(Boolean required_) {
        this.required_ = required_;
    }

    public String getDevice_() {
        return device_;
    }

    public void setDevice_(String device_) {
        this.device_ = device_;
    }

    public String getStandard_() {
        return standard_;
    }

    public void setStandard_(String standard_) {
        this.standard_ = standard_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        // Null-filling covers check_code_, unit_, standard_value_, value_, avg_value_, required_
        // and final_; tb_no_ and it_ get no default here and must be set by the caller to meet the
        // key.
        if (getCheck_code_() == null)
            setCheck_code_("");
        if (getUnit_() == null)
            setUnit_("");
        if (getStandard_value_() == null)
            setStandard_value_("");
        if (getValue_() == null)
            setValue_("{\"value1\":\"\"}");
        if (getAvg_value_() == null)
            setAvg_value_(0.0);
        if (getRequired_() == null)
            setRequired_(false);
        if (getFinal_() == null)
            setFinal_(false);
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        if (getCheck_code_() == null)
            setCheck_code_("");
        if (getUnit_() == null)
            setUnit_("");
        if (getStandard_value_() == null)
            setStandard_value_("");
        if (getValue_() == null)
            setValue_("{\"value1\":\"\"}");
        if (getAvg_value_() == null)
            setAvg_value_(0.0);
        if (getRequired_() == null)
            setRequired_(false);
        if (getFinal_() == null)
            setFinal_(false);
    }
}
