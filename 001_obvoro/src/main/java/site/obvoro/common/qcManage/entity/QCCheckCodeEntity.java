/*
 * Maps one row of the qc_check_code table: an inspection code for one corp_no_, with its name,
 * unit, standard value, optional device, standard text and judge type, plus audit and version
 * columns. The database primary key is the generated UID_, while the entity key and unique index
 * IX_1 both use corp_no_ plus code_. When the framework posts an insert or update, the two hooks
 * stamp the audit columns from the handle. They also replace null name, unit, value and enable
 * with empty text or false, so those not-null columns always get a value.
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
 * Because IX_1 is unique on corp_no_ and code_, a second row with the same code in the same
 * corp_no_ is refused by the database, not by this class.
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "code_"}, corpNo = true)
@Table(name = QCCheckCodeEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_1", columnList = "corp_no_,code_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("检验代码表")
@LastModified(name = "张三", date = "2023-09-28")
public class QCCheckCodeEntity extends CustomEntity {
    public static final String TABLE = "qc_check_code";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 10, nullable = false)
    private Integer UID_;
    @Column(name = "帐套", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "检验代码", length = 10, nullable = false)
    private String code_;
    @Column(name = "名称", length = 100, nullable = false)
    private String name_;
    @Column(name = "单位", length = 10, nullable = false)
    private String unit_;
    @Column(name = "标准值", length = 100, nullable = false)
    private String value_;
    @Column(name = "实验设备", length = 20)
    private String device_;
    @Column(name = "检验标准", length = 20)
    private String standard_;
    // This column is nullable, and neither hook gives it a default, so judge_type_ can stay null
    // on a saved code.
    @Column(name = "判定方式", length = 11)
    private JudgeTypeEnum judge_type_;
    public enum JudgeTypeEnum {
        平均值判定,
        点检判定
    }
    // This column is not nullable, and both hooks turn a null into false, so a code saved without
    // an explicit flag is stored as disabled.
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
    // The @Version column has no getter or setter here, so only the persistence layer reads or
    // changes it.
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

    public String getUnit_() {
        return unit_;
    }

    public void setUnit_(String unit_) {
        this.unit_ = unit_;
    }

    public String getValue_() {
        return value_;
    }

    public void setValue_(String value_) {
        this.value_ = value_;
    }

    public Boolean getEnable_() {
        return enable_;
    }

    public void setEnable_(Boolean enable_) {
        this.enable_ = enable_;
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

    public JudgeTypeEnum getJudge_type_() {
        return judge_type_;
    }

    public void setJudge_type_(JudgeTypeEnum judge_type_) {
        this.judge_type_ = judge_type_;
    }

    // Runs on insert. corp_no_ is always overwritten with handle.getCorpNo(), so any value the
    // caller set is discarded. Create and update user both come from handle.getUserCode(). Null
    // defaults follow, for example a new code with name_ null and enable_ null is saved with name_
    // "" and enable_ false.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        if (getName_() == null) {
            setName_("");
        }
        if (getUnit_() == null) {
            setUnit_("");
        }
        if (getValue_() == null) {
            setValue_("");
        }
        if (getEnable_() == null) {
            setEnable_(false);
        }
    }

    // Runs on update. It leaves corp_no_ and the create_* columns as they are and refreshes only
    // the update stamp. It repeats the insert defaults, so a setter that cleared unit_ to null
    // still stores "". device_, standard_ and judge_type_ are nullable and are left untouched.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        if (getName_() == null) {
            setName_("");
        }
        if (getUnit_() == null) {
            setUnit_("");
        }
        if (getValue_() == null) {
            setValue_("");
        }
        if (getEnable_() == null) {
            setEnable_(false);
        }
    }
}
