/*
 * Maps one channel supplier entry of a customer to the t_cus_channel table: the supplier code, an
 * account code, how profit is allocated and the value used for it. Entries are keyed by company,
 * customer code and a sequence, and a version column carries @Version. The insert hook fills the
 * company and the creator and updater stamps from the handle. The update hook refreshes only the
 * updater stamps, so the company and the creation stamps stay as inserted. Unlike the credit limit
 * application entities, setters here return void and cannot be chained.
 */
package site.obvoro.common.crm.entity;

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
 * 客户供应商关联
 */
@LastModified(name = "张三", date = "2023-09-13")
@Component
@Entity
@EntityKey(fields = { "corp_no_", "cus_code_", "it_" }, corpNo = true)
@Table(name = CusChannelEntity.Table, indexes = @Index(name = "PRIMARY", columnList = "UID_", unique = true))
@SqlServer(type = SqlServerType.Mysql)
@Description("客户供应商渠道")
public class CusChannelEntity extends CustomEntity {
    public static final String Table = "t_cus_channel";

    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;
    @Column(name = "客户编号", length = 10, nullable = false)
    private String cus_code_;
    // Sequence of the entry within one customer and part of the @EntityKey; the only index
    // declared unique is the primary key on UID_.
    @Column(name = "序", length = 4, nullable = false)
    private Integer it_;
    @Column(name = "渠道供应商编号", length = 10, nullable = false)
    private String channel_code_;
    // Required and up to thirty characters; neither hook fills it, so the caller must set it
    // before insert.
    @Column(name = "会计科目", length = 30, nullable = false)
    private String acc_code_;
    @Column(name = "利润分配类型", precision = 18, scale = 4, nullable = false)
    private AllocationType profit_allocation_type_;
    @Column(name = "分润数值", precision = 18, scale = 4, nullable = false)
    private Double cost_rate_;
    @Column(name = "备注", length = 100, nullable = true)
    private String remark_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String update_user_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime update_time_;
    // JPA's @Version marks this as the optimistic-lock version column; neither hook here changes
    // it.
    @Column(name = "版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    // The int setter below depends on this order: 0 maps to 成交额百分比, 1 to 利差百分比 and 2 to 固定金额.
    public enum AllocationType {成交额百分比, 利差百分比, 固定金额}

    public Integer getUid_() {
        return UID_;
    }

    public void setUid_(Integer uid_) {
        this.UID_ = uid_;
    }

    public String getCorpNo_() {
        return corp_no_;
    }

    public void setCorpNo_(String corpNo_) {
        this.corp_no_ = corpNo_;
    }

    public String getCusCode_() {
        return cus_code_;
    }

    public Integer getIt_() {
        return it_;
    }

    public void setIt_(Integer it_) {
        this.it_ = it_;
    }

    public void setCusCode_(String cusCode_) {
        this.cus_code_ = cusCode_;
    }

    public String getChannelCode_() {
        return channel_code_;
    }

    public void setChannelCode_(String supCode_) {
        this.channel_code_ = supCode_;
    }

    public String getAcc_code_() {
        return acc_code_;
    }

    public void setAcc_code_(String acc_code_) {
        this.acc_code_ = acc_code_;
    }

    public AllocationType getProfit_allocation_type_() {
        return profit_allocation_type_;
    }

    // Looks the type up by ordinal, so 1 gives 利差百分比, while a negative value or any value of 3 or
    // more throws ArrayIndexOutOfBoundsException.
    public void setProfit_allocation_type_(int profit_allocation_type_) {
        this.profit_allocation_type_ = CusChannelEntity.AllocationType.values()[profit_allocation_type_];
    }

    // Overload for callers that already hold the enum; the value is assigned as given, with no
    // lookup.
    public void setProfit_allocation_type_(AllocationType profit_allocation_type_) {
        this.profit_allocation_type_ = profit_allocation_type_;
    }

    public Double getCostRate_() {
        return cost_rate_;
    }

    public void setCostRate_(Double costRate_) {
        this.cost_rate_ = costRate_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getCreateUser_() {
        return create_user_;
    }

    public void setCreateUser_(String createUser_) {
        this.create_user_ = createUser_;
    }

    public Datetime getCreateTime_() {
        return create_time_;
    }

    public void setCreateTime_(Datetime createTime_) {
        this.create_time_ = createTime_;
    }

    public String getUpdateUser_() {
        return update_user_;
    }

    public void setUpdateUser_(String updateUser_) {
        this.update_user_ = updateUser_;
    }

    public Datetime getUpdateTime_() {
        return update_time_;
    }

    public void setUpdateTime_(Datetime updateTime_) {
        this.update_time_ = updateTime_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // Runs the parent hook, then sets both times, the company and both user codes from the handle,
    // overwriting whatever the caller set.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCreateTime_(new Datetime());
        setUpdateTime_(new Datetime());
        setCorpNo_(handle.getCorpNo());
        setCreateUser_(handle.getUserCode());
        setUpdateUser_(handle.getUserCode());
    }

    // Only the update stamps change here; company, creator and creation time keep their inserted
    // values, unlike the header entity, which also resets the company.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateTime_(new Datetime());
        setUpdateUser_(handle.getUserCode());
    }
}
