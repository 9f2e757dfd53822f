/*
 * Maps t_part_replace, a register of substitute parts. Each row says that RePartCode_ may replace
 * PartCode_ within a company, with a remark and a disabled flag. The unique key on company, part
 * and replacement allows each pairing once, while one part may still have several replacements.
 * Insert and update hooks own the company and audit columns: insert fills company, creator and
 * updater from the handle and the clock, and update refreshes only the updater pair. Callers
 * therefore supply the part codes, the remark and the flag.
 */
package site.obvoro.common.pdm.entity;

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

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Description("替换料登记表")
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "PartCode_", "RePartCode_" }, corpNo = true)
@Table(name = PartreplaceEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "Index1_", columnList = "CorpNo_,PartCode_,RePartCode_", unique = true), })
@SqlServer(type = SqlServerType.Mysql)
public class PartreplaceEntity extends CustomEntity {
    // The @Table annotation reads this constant, so changing it renames the mapped table for this
    // entity.
    public final static String Table = "t_part_replace";
    // 主键
    @Id
    // 自增主键
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    // 公司别
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    // Together with RePartCode_ this forms an ordered pair: "A replaced by B" and "B replaced by
    // A" are two distinct rows under the unique index.
    @Column(name = "商品编号", length = 18, nullable = false)
    private String PartCode_;
    @Column(name = "替换商品编号", length = 18, nullable = false)
    private String RePartCode_;
    @Column(name = "备注", length = 100, nullable = true)
    private String Remark_;
    // The column default is the MySQL bit literal b'0' (false), so a row that leaves the column to
    // its default starts enabled. Setting it to true switches the pairing off without deleting the
    // row.
    @Column(name = "停用否(true已停用false未停用)", length = 1, nullable = false)
    @Describe(def = "b'0'")
    private Boolean Disable_;
    @Column(name = "更新人员", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime UpdateDate_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime AppDate_;

    // Overwrites the company, creator and updater fields after super, so any caller values there
    // are replaced. On a new row the creator and updater users are equal, and the two times come
    // from separate Datetime instances.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    // Only the updater pair changes here, which keeps the original creator and creation time.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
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
