/*
 * Maps t_process_detail, a list of named cost items per document and process code within a
 * company. Each item has a line number, a price type from ProcessDetailType, a price and a remark.
 * Two unique indexes make both the item name and the line number unique within one company,
 * document and process. The insert and update hooks fill the company and audit fields from the
 * IHandle, so callers need not set them, and a JPA @Version field marks the row for optimistic
 * locking.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
@EntityKey(fields = {"corp_no_", "tb_no_", "proc_code_", "name_"}, corpNo = true)
@Table(name = ProcessDetailEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_tbNo_procCode_name", columnList = "corp_no_,tb_no_,proc_code_,name_", unique = true),
        @Index(name = "UK_tbNo_procCode_it", columnList = "corp_no_,tb_no_,proc_code_,it_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@Description("成本项目表")
public class ProcessDetailEntity extends CustomEntity {

    // Used by @Table so the table name is written once; other code can reference the same
    // constant.
    public final static String TABLE = "t_process_detail";

    // UID_ and version_ have no getter or setter in this class.
    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;
    // Overwritten from handle.getCorpNo() in onInsertPost, so a value set beforehand is replaced.
    @Column(name = "企业编号", nullable = false, length = 10)
    private String corp_no_;
    @Column(name = "单据编号", nullable = false, length = 20)
    private String tb_no_;
    @Column(name = "制程代码", nullable = false, length = 10)
    private String proc_code_;
    // Unique per company, document and process through UK_tbNo_procCode_it, though @EntityKey uses
    // name_ rather than it_ to identify the row.
    @Column(name = "单序", nullable = false, length = 11)
    private Integer it_;
    @Column(name = "项目名称", nullable = false, length = 30)
    private String name_;
    // Declares a default of 0 through @Describe; the enum has two constants, 加工单价 and 制费单价.
    @Column(name = "单价类别", nullable = false, length = 11)
    @Describe(def = "0")
    private ProcessDetailType type_;
    @Column(name = "单价", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ori_up_;
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Marked with javax.persistence.Version, the JPA optimistic-lock counter.
    @Version
    @Column(name = "版本号", nullable = false, length = 11)
    private Integer version_;

    public enum ProcessDetailType {
        加工单价, 制费单价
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

    public String getProc_code_() {
        return proc_code_;
    }

    public void setProc_code_(String proc_code_) {
        this.proc_code_ = proc_code_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public Double getOri_up_() {
        return ori_up_;
    }

    public void setOri_up_(Double ori_up_) {
        this.ori_up_ = ori_up_;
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

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public ProcessDetailType getType_() {
        return type_;
    }

    public void setType_(ProcessDetailType type_) {
        this.type_ = type_;
    }

    // Runs the base hook first. It then sets corp_no_ from the handle and stamps both the create
    // and update fields with the handle's user code and a new Datetime, so a freshly inserted row
    // has matching creator and updater.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Refreshes only the update time and user; corp_no_ and the create fields stay as inserted.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}
