/*
 * Maps one material line of an ECN change order to the t_ecn_change_b MySQL table, keyed by
 * company, order number and line sequence. Callers fill the fields through the setters and the
 * entity framework persists them. onInsertPost and onUpdatePost are the hooks where the row is
 * stamped with the session's company and user plus the current time. The version_ column, marked
 * @Version, carries the optimistic-locking counter, and OperaTypeEnum records what kind of change
 * the line makes.
 */
package site.obvoro.common.make.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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

@Component
@Entity
@Table(name = ECNChangeBEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_,it_", unique = true),
        @Index(name = "Index2_", columnList = "corp_no_,part_code_,opera_type_") })
@EntityKey(fields = { "corp_no_", "tb_no_", "it_" }, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("ECN变更单身-材料明细")
@LastModified(name = "张三", date = "2023-11-02")
public class ECNChangeBEntity extends CustomEntity {
    // Public so queries elsewhere can name the same table that the @Table annotation uses.
    public static final String Table = "t_ecn_change_b";

    // Kinds of line in a change order: original data, data change, added material, removed
    // material and replaced material; the value is kept in opera_type_, whose column description
    // defaults to 0.
    public enum OperaTypeEnum {
        原始数据, 数据变更, 新增材料, 删除材料, 替换材料
    }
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
     * 变更单号
     */
    @Column(name = "变更单号", nullable = false, length = 20)
    private String tb_no_;
    /**
     * 单序
     */
    @Column(name = "单序", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer it_;
    /**
     * 操作类型
     */
    @Column(name = "操作类型", nullable = false, length = 11)
    @Describe(def = "0")
    private OperaTypeEnum opera_type_;
    /**
     * 材料料号
     */
    @Column(name = "材料料号", nullable = false, length = 18)
    private String part_code_;
    /**
     * 制程代码
     */
    @Column(name = "制程代码", nullable = true, length = 10)
    private String proc_code_;
    /**
     * 用量
     */
    @Column(name = "用量", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double ass_num_;
    /**
     * 底数
     */
    @Column(name = "底数", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0")
    private Integer base_num_;
    /**
     * 损耗率
     */
    @Column(name = "损耗率", nullable = false, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double lose_rate_;
    /**
     * 固定损耗
     */
    @Column(name = "固定损耗", nullable = true, precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double fixed_loss_;
    /**
     * 随单发货
     */
    @Column(name = "随单发货", nullable = true, length = 1)
    @Describe(def = "0")
    private boolean select_;
    /**
     * 确认否
     */
    @Column(name = "确认否", nullable = false, length = 1)
    @Describe(def = "0")
    private Boolean final_;
    /**
     * 备注
     */
    @Column(name = "备注", nullable = true, length = 100)
    private String remark_;
    /**
     * 更新人员
     */
    @Column(name = "更新人员", nullable = false, length = 10)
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
    private String app_user_;
    /**
     * 建档时间
     */
    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;
    /**
     * 版本号
     */
    @Version
    @Column(name = "版本号", nullable = false, length = 11)
    @Describe(def = "0")
    private Integer version_;

    // Runs on insert: overwrites corp_no_ with the session company, whatever the caller set, and
    // fills both the creation and update stamps from the session user and the current time.
    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first, so the assignments below take precedence over anything it
        // sets.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());
        // Each stamp takes its own new Datetime(), so app_date_ and update_date_ can differ
        // slightly.
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
        this.setApp_date_(new Datetime());
        this.setApp_user_(handle.getUserCode());
    }

    // Runs on update: refreshes only the update stamps, leaving corp_no_, app_user_ and app_date_
    // as loaded, so the row keeps its company and creator.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_date_(new Datetime());
        this.setUpdate_user_(handle.getUserCode());
    }

    // UID_ is filled by the database through @GeneratedValue, so it is null on a new instance
    // until it has been saved.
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

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    // Returns null until an operation type is set on this instance.
    public OperaTypeEnum getOpera_type_() {
        return opera_type_;
    }

    public void setOpera_type_(OperaTypeEnum opera_type_) {
        this.opera_type_ = opera_type_;
    }

    public String getPart_code_() {
        return part_code_;
    }

    public void setPart_code_(String part_code_) {
        this.part_code_ = part_code_;
    }

    public String getProc_code_() {
        return proc_code_;
    }

    public void setProc_code_(String proc_code_) {
        this.proc_code_ = proc_code_;
    }

    public Double getAss_num_() {
        return ass_num_;
    }

    public void setAss_num_(Double ass_num_) {
        this.ass_num_ = ass_num_;
    }

    public Integer getBase_num_() {
        return base_num_;
    }

    public void setBase_num_(Integer base_num_) {
        this.base_num_ = base_num_;
    }

    public Double getLose_rate_() {
        return lose_rate_;
    }

    public void setLose_rate_(Double lose_rate_) {
        this.lose_rate_ = lose_rate_;
    }

    public Double getFixed_loss_() {
        return fixed_loss_;
    }

    public void setFixed_loss_(Double fixed_loss_) {
        this.fixed_loss_ = fixed_loss_;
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

    public String getApp_user_() {
        return app_user_;
    }

    public void setApp_user_(String app_user_) {
        this.app_user_ = app_user_;
    }

    public Datetime getApp_date_() {
        return app_date_;
    }

    public void setApp_date_(Datetime app_date_) {
        this.app_date_ = app_date_;
    }

    // version_ is the @Version counter; changing it by hand alters the value used for the
    // optimistic lock check.
    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    // Boxed Boolean, so it may be null on a fresh instance, unlike select_, which is a primitive
    // and starts false.
    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    // The primitive flag uses the is prefix, so code reading it must call isSelect_ rather than a
    // get method.
    public boolean isSelect_() {
        return select_;
    }

    public void setSelect_(boolean select_) {
        this.select_ = select_;
    }

}
