/*
 * Registers, per company, which part may replace another, with a remark and a disable flag, in a
 * MySQL table. Each (PartCode_, RePartCode_) pair is unique within a company. Two lifecycle hooks
 * keep the audit columns current. Insert stamps the company, the creator and the first updater,
 * and an update restamps only the updater and the update time.
 */
package site.obvoro.common.pdm.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@Table(name = "t_part_replace", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,PartCode_,RePartCode_", unique = true)
})
@EntityKey(fields = {"CorpNo_", "PartCode_", "RePartCode_"}, corpNo = true)
@SqlServer(type = SqlServerType.Mysql)
@Description("替换料登记表")
public class PartreplaceEntity extends CustomEntity {
    public static final String Table = "t_part_replace";

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "公司别", nullable = false, length = 10)
    private String CorpNo_;

    @Column(name = "商品编号", nullable = false, length = 18)
    private String PartCode_;

    @Column(name = "替换商品编号", nullable = false, length = 18)
    private String RePartCode_;

    @Column(name = "备注", length = 100)
    private String Remark_;

    // Defaults to the MySQL bit literal b'0', which reads back as false. A new pair is therefore
    // active unless the caller sets true to mark it disabled.
    @Column(name = "停用否(true已停用false未停用)", nullable = false, length = 1)
    @Describe(def = "b'0'")
    private Boolean Disable_;

    @Column(name = "更新人员", nullable = false, length = 10)
    private String UpdateUser_;

    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    @Column(name = "建档人员", nullable = false, length = 10)
    private String AppUser_;

    @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    // The two timestamps come from separate new Datetime() calls, so AppDate_ and UpdateDate_ can
    // differ by the time between those lines. Any CorpNo_ or audit value the caller set beforehand
    // is overwritten with the handle's company and user code.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);

        this.setCorpNo_(handle.getCorpNo());
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    // Leaves CorpNo_, AppUser_ and AppDate_ untouched, so the creation stamp survives edits. Only
    // the updater and the update time change, and both come from the handle and the clock, not
    // from the caller.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getPartCode_() {
        return PartCode_;
    }

    public void setPartCode_(String partCode_) {
        PartCode_ = partCode_;
    }

    public String getRePartCode_() {
        return RePartCode_;
    }

    public void setRePartCode_(String rePartCode_) {
        RePartCode_ = rePartCode_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Boolean getDisable_() {
        return Disable_;
    }

    public void setDisable_(Boolean disable_) {
        Disable_ = disable_;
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
