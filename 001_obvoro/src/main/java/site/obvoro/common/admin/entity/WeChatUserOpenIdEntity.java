/*
 * Links a WeChat union id to its open ids, one row per open id, each carrying an OpenIdTypeEnum
 * type, the user's mobile number and a push flag. The unique indexes on UnionId_ with OpenId_ and
 * on UnionId_ with Type_ allow at most one open id of each type for a union id. The two nested
 * subclasses keep every field and change only @EntityKey, so the same table can be looked up by
 * mobile and push flag or by union id and type. There are no lifecycle hooks, so the caller must
 * set every non-null column.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "UnionId_", "OpenId_" })
@Table(name = WeChatUserOpenIdEntity.Table, indexes = {
        @Index(name = "PRIMARY", unique = true, columnList = "UID_"),
        @Index(name = "uk_UnionId_OpenId", unique = true, columnList = "`UnionId_`,`OpenId_`"),
        @Index(name = "uk_UnionId_Type", unique = true, columnList = "`UnionId_`,`Type_`"),
        @Index(name = "ix_Mobile_Push", columnList = "`Mobile_`,`AllowPush_`") // 供消息推送用
})
@SqlServer(type = SqlServerType.Mysql)
public class WeChatUserOpenIdEntity extends CustomEntity {
    public static final String Table = "s_wechat_user_openid";
    @Id
    @GeneratedValue
    @Column(length = 11, name = "UID", nullable = false)
    private Integer UID_;
    @Column(length = 32, nullable = false)
    private String UnionId_;// 微信联合编号
    @Column(length = 10, nullable = false)
    private OpenIdTypeEnum Type_;// openId类型
    @Column(length = 32, nullable = false)
    private String OpenId_;// openId
    @Column(length = 20, nullable = false)
    private String Mobile_;// 用户手机号
    @Column(length = 1, nullable = false)
    private Boolean AllowPush_;// 是否允许推送

    // Declaration order gives the two open id kinds that Type_ may take, and the unique index
    // stores at most one row of each kind per UnionId_.
    public static enum OpenIdTypeEnum {
        公众号,
        小程序,
    }

    // ix_Mobile_Push is not unique, so a lookup through this key can match several rows, for
    // example one mobile number registered under two union ids.
    @EntityKey(fields = { "Mobile_", "AllowPush_" })
    public static class IX_Mobile_Push extends WeChatUserOpenIdEntity {
    }

    // This key matches the unique uk_UnionId_Type index, so a lookup finds at most one row.
    @EntityKey(fields = { "UnionId_", "Type_" })
    public static class UK_UnionId_Type extends WeChatUserOpenIdEntity {
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getUnionId_() {
        return UnionId_;
    }

    public void setUnionId_(String unionId_) {
        UnionId_ = unionId_;
    }

    public OpenIdTypeEnum getType_() {
        return Type_;
    }

    public void setType_(OpenIdTypeEnum type_) {
        Type_ = type_;
    }

    public String getOpenId_() {
        return OpenId_;
    }

    public void setOpenId_(String openId_) {
        OpenId_ = openId_;
    }

    public String getMobile_() {
        return Mobile_;
    }

    public void setMobile_(String mobile_) {
        Mobile_ = mobile_;
    }

    public Boolean getAllowPush_() {
        return AllowPush_;
    }

    public void setAllowPush_(Boolean allowPush_) {
        AllowPush_ = allowPush_;
    }
}
