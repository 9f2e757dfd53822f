/*
 * Maps a work-in-process stock movement for a department and production line to the linestock
 * MySQL table. Each row records the quantity added, removed and scrapped for one part against one
 * document line on one posting date. The unique Index1_ allows only one row per company, date,
 * department, line, document number and sequence. Callers fill the fields through the setters.
 * onInsertPost and onUpdatePost stamp company, user and time, and version_ carries the
 * optimistic-locking counter.
 */
package site.obvoro.common.make.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

/**
 * Unlike the change-order entities, the name constant here is TABLE, and the creation stamps are
 * create_user_ and create_date_ rather than app_ fields.
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "date_", "dept_code_", "line_code_", "tb_no_", "tb_it_" }, corpNo = true)
@Table(name = Linestock.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,date_,dept_code_,line_code_,tb_no_,tb_it_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("线别在制库存表")
public class Linestock extends CustomEntity {
    // Public so other code can use the same table name as the @Table annotation.
    public static final String TABLE = "linestock";

    /**
     * 主键UID
     */
    @Id
    @GeneratedValue
    @Column(name = "主键UID", nullable = false, length = 11)
    private Integer UID_;
    /**
     * 公司别
     */
    @Column(name = "公司别", nullable = false, length = 10)
    private String corp_no_;
    /**
     * 记账日期
     */
    @Column(name = "记账日期", nullable = false, columnDefinition = "datetime")
    private Datetime date_;
    /**
     * 单号
     */
    @Column(name = "单号", nullable = false, length = 30)
    private String tb_no_;
    /**
     * 单序
     */
    @Column(name = "单序", nullable = true, length = 11)
    private Integer tb_it_;
    /**
     * 料品编码
     */
    @Column(name = "料品编码", nullable = false, length = 18)
    private String part_code_;
    /**
     * 部门代码
     */
    @Column(name = "部门代码", nullable = false, length = 28)
    private String dept_code_;
    /**
     * 线别代码
     */
    @Column(name = "线别代码", nullable = true, length = 28)
    private String line_code_;
    /**
     * 本期增加
     */
    @Column(name = "本期增加", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double in_num_;
    /**
     * 本期减少
     */
    @Column(name = "本期减少", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double out_num_;
    /**
     * 本期报废
     */
    @Column(name = "本期报废", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double srcap_num_;
    /**
     * 更新人员
     */
    @Column(name = "建档人员", nullable = false, length = 10)
    private String update_user_;
    /**
     * 更新时间
     */
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;
    /**
     * 建档人员
     */
    @Column(name = "建档人员", nullable = false, length = 10)
    private String create_user_;
    /**
     * 建档时间
     */
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_date_;
    /**
     * 版本号
     */
    @Version
    @Column(name = "版本号", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer version_;

    // Null until the database assigns it through @GeneratedValue.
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

    // Nullable sequence within document tb_no_; together they identify the source line in Index1_.
    public Integer getTb_it_() {
        return tb_it_;
    }

    public void setTb_it_(Integer tb_it_) {
        this.tb_it_ = tb_it_;
    }

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getDept_code_() {
        return dept_code_;
    }

    public void setDept_code_(String dept_code_) {
        this.dept_code_ = dept_code_;
    }

    // line_code_ is nullable, unlike dept_code_, so a row may be tied to a department without a
    // line.
    public String getLine_code_() {
        return line_code_;
    }

    public void setLine_code_(String line_code_) {
        this.line_code_ = line_code_;
    }

    // in_num_, out_num_ and srcap_num_ are stored with four decimal places and default to 0 in the
    // column description; this class computes no balance from them.
    public Double getIn_num_() {
        return in_num_;
    }

    public void setIn_num_(Double in_num_) {
        this.in_num_ = in_num_;
    }

    public Double getOut_num_() {
        return out_num_;
    }

    public void setOut_num_(Double out_num_) {
        this.out_num_ = out_num_;
    }

    // Scrapped quantity for the period, kept apart from out_num_.
    public Double getSrcap_num_() {
        return srcap_num_;
    }

    public void setSrcap_num_(Double srcap_num_) {
        this.srcap_num_ = srcap_num_;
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

    // @Version counter; changing it by hand alters what the optimistic lock compares.
    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // On insert the session company replaces any caller value, and the create and update stamps
    // get the session user and the current time, each from its own new Datetime().
    @Override
    public void onInsertPost(IHandle handle) {
        // Base hook first, so the assignments below take precedence.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setCreate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_date_(new Datetime());
    }

    // On update only the updater stamps are refreshed; company and creation fields stay as loaded.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_date_(new Datetime());
    }

}
