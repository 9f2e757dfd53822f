/*
 * Maps one row of the MySQL table cusmenu, which records a menu code taken up by an account set,
 * identified by CorpNo_ together with Code_. The base class CustomEntity drives persistence. This
 * class adds an insert hook that stamps the creating user and the time. The update hook changes
 * none of this class's fields. UID_ is a generated surrogate key, and the unique index on
 * CorpNo_,Code_ stops one account set from holding the same menu code twice.
 */
package site.obvoro.admin.menus.entity;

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

/**
 * The entity key fields match the unique CorpNo_ index, so a lookup by key resolves to at most one
 * row.
 */
@Component
@Entity
@EntityKey(fields = { "CorpNo_", "Code_" })
@Table(name = "cusmenu", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "CorpNo_", columnList = "CorpNo_,Code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("帐套菜单订购表")
public class CusMenuEntity extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "菜单名", length = 30, nullable = false)
    private String Code_;
    @Column(name = "备注", columnDefinition = "text")
    private String Remark_;
    // Type_ defaults to 0 through @Describe; the column text gives 0 for an ordinary custom menu
    // and 1 for a smart report menu.
    @Column(name = "菜单类型（0.普通客制化菜单，1、智能报表菜单）", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer Type_;
    @Column(name = "建档人员", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Runs after the base hook and overwrites any creator or time the caller set, using the
        // handle's user code and the current moment.
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only the base hook runs on update, so AppUser_ and AppDate_ keep the values written at
        // insert.
        super.onUpdatePost(handle);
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

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String code_) {
        Code_ = code_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }

    public Integer getType_() {
        return Type_;
    }

    public void setType_(Integer type_) {
        Type_ = type_;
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
