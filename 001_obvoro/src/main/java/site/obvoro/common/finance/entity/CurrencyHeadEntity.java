/*
 * Maps one row of the currencyh MySQL table: per corporation, a currency code with a name, a
 * decimal-place count, a latest rate, and disable and default flags. Rows are keyed by CorpNo_ and
 * Code_ through EntityKey, which also requests Redis caching, and through the unique IX_CorpNo_
 * index. The insert hook stamps both audit pairs, UpdateUser_/UpdateDate_ and AppUser_/AppDate_,
 * from the handle's user and the current time, and the update hook refreshes the update pair.
 * Neither hook in this class assigns CorpNo_, so its value is whatever is set before the write.
 */
package site.obvoro.common.finance.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * cache = CacheLevelEnum.Redis asks for rows looked up by the CorpNo_ and Code_ key to be cached
 * at the Redis level.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = "currencyh", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_CorpNo_", columnList = "CorpNo_,Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("币别汇率-表头")
public class CurrencyHeadEntity extends CustomEntity {

    // Declared length 19, which matches the digit count of Long.MAX_VALUE, 9223372036854775807.
    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 19, nullable = false)
    private Long UID_;

    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;

    @Column(name = "币别代码", length = 10, nullable = false)
    private String Code_;

    @Column(name = "币别名称", length = 20, nullable = false)
    private String Name_;

    @Column(name = "小数点位数", length = 11, nullable = false)
    private Integer Point_;

    // Precision 18 and scale 4 leave the column 14 integer digits and 4 fractional digits; the
    // Java Double can hold more fractional digits than the column keeps.
    @Column(name = "最新汇率", precision = 18, scale = 4, nullable = false)
    private Double NewRate_;

    @Column(name = "停用否", length = 1, nullable = false)
    private Boolean Disable_;

    @Column(name = "默认否", length = 1, nullable = false)
    private Boolean Default_;

    @Column(name = "备注", length = 100, nullable = true)
    private String Remark_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;

    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;

    @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long uID_) {
        UID_ = uID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String name_) {
        Name_ = name_;
    }

    public Integer getPoint_() {
        return Point_;
    }

    public void setPoint_(Integer point_) {
        Point_ = point_;
    }

    public Double getNewRate_() {
        return NewRate_;
    }

    public void setNewRate_(Double newRate_) {
        NewRate_ = newRate_;
    }

    public Boolean getDisable_() {
        return Disable_;
    }

    public void setDisable_(Boolean disable_) {
        Disable_ = disable_;
    }

    public Boolean getDefault_() {
        return Default_;
    }

    public void setDefault_(Boolean default_) {
        Default_ = default_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String appUser_) {
        AppUser_ = appUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime appDate_) {
        AppDate_ = appDate_;
    }
}
