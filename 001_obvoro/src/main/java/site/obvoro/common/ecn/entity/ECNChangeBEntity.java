/*
 * Maps one material line of an ECN change order to the MySQL table t_ecn_change_b. Rows are
 * identified by company, change order number and line sequence, and the unique Index1_ enforces
 * that combination. Index2_ serves lookups by company, material code and operation type. The
 * insert hook stamps the company from the handle and sets both the creator and the updater to the
 * current user and time. The update hook refreshes only the updater pair, so the creator fields
 * keep their first values.
 */
package site.obvoro.common.ecn.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
 * ECN变更单-材料明细表(t_ecn_change_b)
 */
@Component
@Entity
@EntityKey(corpNo = true, fields = {"corp_no_", "tb_no_", "it_"})
@Table(name = ECNChangeBEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "corp_no_,tb_no_,it_", unique = true),
        @Index(name = "Index2_", columnList = "corp_no_,part_code_,opera_type_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("ECN变更单身-材料明细")
@LastModified(name = "张三", date = "2023-11-02")
public class ECNChangeBEntity extends CustomEntity {
    // Single source of the table name; the @Table annotation above reads this constant.
    public static final String Table = "t_ecn_change_b";
    // Surrogate key generated by the database; the business key is corp_no_, tb_no_ and it_, as
    // listed in @EntityKey.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "变更单号", length = 20, nullable = false)
    private String tb_no_;

    // Line sequence within one change order; two lines with the same company, order number and
    // sequence break the unique Index1_.
    @Column(name = "单序", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer it_;

    // Stored in a column sized like an integer with default 0; the allowed values are the
    // constants of OperaTypeEnum below.
    @Column(name = "操作类型", length = 11, nullable = false)
    @Describe(def = "0")
    private OperaTypeEnum opera_type_;

    @Column(name = "材料料号", length = 18, nullable = false)
    private String part_code_;

    @Column(name = "制程代码", length = 10)
    private String proc_code_;

    @Column(name = "用量", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double ass_num_;

    @Column(name = "底数", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0")
    private Integer base_num_;

    @Column(name = "损耗率", precision = 18, scale = 4, nullable = false)
    @Describe(def = "0.0000")
    private Double lose_rate_;

    @Column(name = "固定损耗", precision = 18, scale = 4)
    @Describe(def = "0.0000")
    private Double fixed_loss_;

    // Primitive boolean, so a new entity holds false rather than null; the database default is the
    // bit literal b'0'.
    @Column(name = "随单发货", length = 1)
    @Describe(def = "b'0'")
    private boolean select_;

    // Boolean wrapper, unlike select_, so it stays null in Java until set, even though the column
    // defaults to 0.
    @Column(name = "确认否", length = 1, nullable = false)
    @Describe(def = "0")
    private Boolean final_;

    @Column(name = "备注", length = 100)
    private String remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_date_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String app_user_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime app_date_;

    // @Version marks this as the optimistic lock counter; the column starts at 0.
    @Version
    @Column(name = "版本号", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer version_;

    // Operation kinds a line may carry; opera_type_ holds exactly one of them.
    public static enum OperaTypeEnum {
        原始数据,
        数据变更,
        新增材料,
        删除材料,
        替换材料,;
    }

    // Overwrites corp_no_ with the handle's company, so any company set by the caller is
    // discarded; the two timestamps come from separate Datetime calls and can differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        // The base hook runs first, so the stamps below are applied after whatever it does.
        super.onInsertPost(handle);
        this.setCorp_no_(handle.getCorpNo());// 设置公司别
        this.setUpdate_date_(new Datetime());// 设置更新日期
        this.setUpdate_user_(handle.getUserCode());// 设置更新人
        this.setApp_date_(new Datetime());// 设置建档日期
        this.setApp_user_(handle.getUserCode());// 设置建档人
    }

    // Leaves app_user_ and app_date_ untouched, so the creation record survives edits.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_date_(new Datetime());// 设置更新日期
        this.setUpdate_user_(handle.getUserCode());// 设置更新人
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

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    // Uses the is-prefixed getter because select_ is a primitive boolean, so it cannot return
    // null.
    public boolean isSelect_() {
        return select_;
    }

    public void setSelect_(boolean select_) {
        this.select_ = select_;
    }

}
