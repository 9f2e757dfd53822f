/*
 * Maps the header row of a batch request document to the tran_na_h MySQL table and fills its
 * defaults and audit fields when the row is saved. Rows are keyed per company by corp_no_ plus
 * tb_no_. A unique index enforces that pair, and a second index covers company plus document date.
 * The insert hook overwrites the company with the session's company and stamps both creator and
 * updater. The update hook restamps only the updater, so callers never need to set these fields
 * themselves.
 */
package site.obvoro.common.trade.entity;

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

import site.obvoro.common.TBStatusEnum;

/**
 * 批次申请表
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "tb_no_" }, corpNo = true)
@Table(name = TranNaHEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_", unique = true),
        @Index(name = "Index2_", columnList = "corp_no_,tb_date_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("批次申请单单头")
public class TranNaHEntity extends CustomEntity {

    // Table name, also referenced by the @Table annotation above, so the class and its mapping
    // always name the same table.
    public static final String TABLE = "tran_na_h";

    // Surrogate key generated on insert. The business key is corp_no_ plus tb_no_, and the indexes
    // and entity key name columns by these field names rather than by the Chinese labels in the
    // name attributes.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    // Overwritten from the handle on every insert, so any value a caller assigns beforehand is
    // replaced.
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;
    @Column(name = "单据编号", nullable = false, length = 20)
    private String tb_no_;
    @Column(name = "单据日期", nullable = false, columnDefinition = "datetime")
    private Datetime tb_date_;
    // Left null by the caller, it becomes 按订单量计算 on insert; a value already set is kept.
    @Column(name = "计算模式", nullable = false, length = 11)
    private NaMode mode_;
    @Column(name = "备注", length = 100)
    private String remark_;
    // The declared default b'0' is a MySQL bit literal, so the flag reads false unless it is set.
    @Column(name = "确认否", nullable = false, length = 1)
    @Describe(def = "b'0'")
    private Boolean final_;
    @Column(name = "管理编号", length = 30)
    private String manage_no_;
    // Neither hook fills this field and the column is not nullable, so callers must assign a
    // NaFinish value before insert.
    @Column(name = "结案否", nullable = false, length = 11)
    private NaFinish finish_;
    // When null at insert time, onInsertPost sets it to TBStatusEnum.未生效.
    @Column(name = "单据状态", nullable = false, length = 11)
    @Describe(def = "0")
    private TBStatusEnum status_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;
    @Column(name = "建档人员", nullable = false, length = 10)
    private String create_user_;
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_date_;
    // JPA @Version column used for optimistic locking, with a declared default of 0.
    @Version
    @Column(name = "版本号", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer version_;

    // Calculation mode of the request: by order quantity or by MRP quantity. Only the first
    // constant is applied as a default, by onInsertPost.
    public enum NaMode {
        按订单量计算, 按MRP量计算
    }

    // Closing state of the request: open, completed or closed.
    public enum NaFinish {
        未结案, 已完成, 已结案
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

    public NaMode getMode_() {
        return mode_;
    }

    public void setMode_(NaMode mode_) {
        this.mode_ = mode_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public String getManage_no_() {
        return manage_no_;
    }

    public void setManage_no_(String manage_no_) {
        this.manage_no_ = manage_no_;
    }

    public NaFinish getFinish_() {
        return finish_;
    }

    public void setFinish_(NaFinish finish_) {
        this.finish_ = finish_;
    }

    public TBStatusEnum getStatus_() {
        return status_;
    }

    public void setStatus_(TBStatusEnum status_) {
        this.status_ = status_;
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

    public Datetime getCreate_date_() {
        return create_date_;
    }

    public void setCreate_date_(Datetime create_date_) {
        this.create_date_ = create_date_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // Runs the superclass hook first, then fills defaults and audit fields. Example: a header
    // inserted with only tb_no_ and tb_date_ set ends up with mode 按订单量计算 and status 未生效. It also
    // gets the session company, and the session user becomes both creator and updater.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        if (this.mode_ == null)
            this.setMode_(NaMode.按订单量计算);
        if (this.status_ == null)
            this.setStatus_(TBStatusEnum.未生效);
        // Unconditional, unlike the two null checks above, so the company always comes from the
        // handle.
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        // Creation and update times come from two separate new Datetime() calls, not from one
        // shared instance.
        this.setCreate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_date_(new Datetime());
    }

    // Restamps only the updater and update time; creator, creation time and company keep their
    // loaded values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_date_(new Datetime());
    }
}
