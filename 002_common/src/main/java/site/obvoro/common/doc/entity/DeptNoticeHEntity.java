/*
 * Maps the header of a department notice to a database row, one per notice number within a
 * company. It holds the template, the sender and receivers, the title and body, validity and
 * source references, a document status, a confirmed flag, a sign-off state and audit columns. Its
 * corp_no_ plus tb_no_ is the pair that the notice line entity extends with a sequence number. Two
 * hooks keep the audit columns current: on insert they fill company, creator, updater and both
 * times and default the creation type, and on update they refresh only the updater and update
 * time.
 */
package site.obvoro.common.doc.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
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

import site.obvoro.common.admin.entity.TBStatusEnum;

/**
 * 部门通知单单头
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = DeptNoticeHEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_tb_no", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "ix_corp_tb_date", columnList = "corp_no_,tb_date_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("部门通知单单头")
public class DeptNoticeHEntity extends CustomEntity {
    // The unique index on corp_no_ and tb_no_ allows one header per notice number per company;
    // ix_corp_tb_date serves queries by company and tb_date_.
    public static final String Table = "t_dept_notice_h";
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "单号", length = 20, nullable = false)
    private String tb_no_;
    // A non-null datetime that neither hook fills, so its value comes from the caller.
    @Column(name = "变更日期", columnDefinition = "datetime", nullable = false)
    private Datetime tb_date_;
    // Status and the confirmed flag, like the template, sender and sign-off columns below, are
    // declared non-null and are not set by either hook.
    @Column(name = "单据状态", length = 11, nullable = false)
    private TBStatusEnum status_;
    @Column(name = "确认否", length = 1, nullable = false)
    private Boolean final_;
    @Column(name = "模板编号", length = 10, nullable = false)
    private String template_no_;
    @Column(name = "模版名称", length = 30, nullable = false)
    private String template_name_;
    @Column(name = "发出部门", length = 30, nullable = false)
    private String send_dept_;
    @Column(name = "发出人员", length = 10, nullable = false)
    private String send_user_;
    // Receiving departments and receiving users are each a single nullable string of up to 200
    // characters, so a notice may name neither.
    @Column(name = "接收部门", length = 200)
    private String receive_depts_;
    @Column(name = "接收人员", length = 200)
    private String receive_users_;
    @Column(name = "签收状态", length = 11, nullable = false)
    private ReceiveEnum receive_;
    @Column(name = "主题", length = 80)
    private String title_;
    // Unlike the other text columns, the body declares no length.
    @Column(name = "正文")
    private String content_;
    @Column(name = "备注", length = 100)
    private String remark_;
    @Column(name = "有效期至", columnDefinition = "datetime")
    private Datetime validity_date_;
    @Column(name = "来源单号", length = 20)
    private String src_no_;
    @Column(name = "来源单号URL", length = 50)
    private String src_url_;
    // Declared non-null, but the insert hook supplies 手动创建 when the caller leaves it null.
    @Column(name = "创建方式", length = 11, nullable = false)
    private CreateTypeEnum create_type_;
    @Column(name = "发布时间", columnDefinition = "datetime")
    private Datetime send_time_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    // Version counter marked with jakarta @Version; neither hook touches it.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    private Integer version_;

    public enum ReceiveEnum {
        待签收,
        部分签收,
        全部签收
    }

    public enum CreateTypeEnum {
        手动创建,
        自动创建
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first; then the company and both user columns come from the handle,
        // overriding values the caller set. Creation and update time each get their own new
        // Datetime, so the two can differ by the time between the calls.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
        // The default applies only when the field is null: a header built with 自动创建 keeps it,
        // while one with nothing set is stored as 手动创建.
        if (this.getCreate_type_() == null)
            this.setCreate_type_(CreateTypeEnum.手动创建);
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only the updater and update time are refreshed; corp_no_, create_user_, create_time_ and
        // create_type_ are left as they are.
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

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

    public TBStatusEnum getStatus_() {
        return status_;
    }

    public void setStatus_(TBStatusEnum status_) {
        this.status_ = status_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public String getTemplate_no_() {
        return template_no_;
    }

    public void setTemplate_no_(String template_no_) {
        this.template_no_ = template_no_;
    }

    public String getTemplate_name_() {
        return template_name_;
    }

    public void setTemplate_name_(String template_name_) {
        this.template_name_ = template_name_;
    }

    public String getSend_dept_() {
        return send_dept_;
    }

    public void setSend_dept_(String send_dept_) {
        this.send_dept_ = send_dept_;
    }

    public String getSend_user_() {
        return send_user_;
    }

    public void setSend_user_(String send_user_) {
        this.send_user_ = send_user_;
    }

    public String getReceive_depts_() {
        return receive_depts_;
    }

    public void setReceive_depts_(String receive_depts_) {
        this.receive_depts_ = receive_depts_;
    }

    public String getReceive_users_() {
        return receive_users_;
    }

    public void setReceive_users_(String receive_users_) {
        this.receive_users_ = receive_users_;
    }

    public ReceiveEnum getReceive_() {
        return receive_;
    }

    public void setReceive_(ReceiveEnum receive_) {
        this.receive_ = receive_;
    }

    public String getTitle_() {
        return title_;
    }

    public void setTitle_(String title_) {
        this.title_ = title_;
    }

    public String getContent_() {
        return content_;
    }

    public void setContent_(String content_) {
        this.content_ = content_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Datetime getValidity_date_() {
        return validity_date_;
    }

    public void setValidity_date_(Datetime validity_date_) {
        this.validity_date_ = validity_date_;
    }

    public String getSrc_no_() {
        return src_no_;
    }

    public void setSrc_no_(String src_no_) {
        this.src_no_ = src_no_;
    }

    public String getSrc_url_() {
        return src_url_;
    }

    public void setSrc_url_(String src_url_) {
        this.src_url_ = src_url_;
    }

    public CreateTypeEnum getCreate_type_() {
        return create_type_;
    }

    public void setCreate_type_(CreateTypeEnum create_type_) {
        this.create_type_ = create_type_;
    }

    public Datetime getSend_time_() {
        return send_time_;
    }

    public void setSend_time_(Datetime send_time_) {
        this.send_time_ = send_time_;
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

    // Exposes the @Version counter; nothing in this class changes it.
    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
