/*
 * Maps a row of s_issue_mark, which holds one user's marks on one work order: three independent
 * Boolean flags, each with its own remark. A row is keyed by account, user code and apply_no_; a
 * unique index enforces this key, and rows are cached at the Redis level named in @EntityKey. The
 * two hooks default the account, the user and the flags, so after either hook none of the three
 * flags is null.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

//实体表
@Component
@Entity
@EntityKey(fields = { "corp_no_", "user_code_", "apply_no_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = IssueMarkEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "s_corp_no_mark_issue", columnList = "corp_no_,user_code_,apply_no_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
@Description("任务关注表")
public class IssueMarkEntity extends CustomEntity {

    // The unique s_corp_no_mark_issue index allows one row per user per work order within an
    // account, so marking the same order again has to update the existing row, not insert a new
    // one.
    public static final String TABLE = "s_issue_mark";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;// 主键

    @Column(name = "公司别", length = 10, nullable = false)
    private String corp_no_;// 公司别

    // This field is part of the key. On insert it is filled from the handle only when it is empty.
    @Column(name = "关注者", length = 20, nullable = false)
    private String user_code_;// 关注者

    @Column(name = "工单编号", length = 20, nullable = false)
    private String apply_no_;// 工单编号

    // The flag columns are nullable, but both hooks replace null with false, so after either hook
    // each flag is true or false.
    @Column(name = "关注类型1-五角星", length = 1)
    private Boolean type1_;// 关注类型

    @Column(name = "关注类型2-三角形", length = 1)
    private Boolean type2_;// 关注类型

    @Column(name = "关注类型3-圆形", length = 1)
    private Boolean type3_;// 关注类型

    @Column(name = "备注1", length = 100)
    private String remark1_;// 备注

    @Column(name = "备注2", length = 100)
    private String remark2_;// 备注

    @Column(name = "备注3", length = 100)
    private String remark3_;// 备注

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

    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }

    public String getApply_no_() {
        return apply_no_;
    }

    public void setApply_no_(String apply_no_) {
        this.apply_no_ = apply_no_;
    }

    public Boolean getType1_() {
        return type1_;
    }

    public void setType1_(Boolean type1_) {
        this.type1_ = type1_;
    }

    public Boolean getType2_() {
        return type2_;
    }

    public void setType2_(Boolean type2_) {
        this.type2_ = type2_;
    }

    public Boolean getType3_() {
        return type3_;
    }

    public void setType3_(Boolean type3_) {
        this.type3_ = type3_;
    }

    public String getRemark1_() {
        return remark1_;
    }

    public void setRemark1_(String remark1_) {
        this.remark1_ = remark1_;
    }

    public String getRemark2_() {
        return remark2_;
    }

    public void setRemark2_(String remark2_) {
        this.remark2_ = remark2_;
    }

    public String getRemark3_() {
        return remark3_;
    }

    public void setRemark3_(String remark3_) {
        this.remark3_ = remark3_;
    }

    // The account always comes from the handle, but user_code_ is taken from the handle only when
    // Utils.isEmpty reports it empty, which lets a row be created for another user. Each null flag
    // becomes false, and a flag that is already set keeps its value.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        if (Utils.isEmpty(getUser_code_())) {
            setUser_code_(handle.getUserCode());
        }
        if (type1_ == null) {
            setType1_(false);
        }
        if (type2_ == null) {
            setType2_(false);
        }
        if (type3_ == null) {
            setType3_(false);
        }
    }

    // Re-stamps corp_no_ from the handle on every update and defaults null flags again, leaving
    // user_code_ as stored.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setCorp_no_(handle.getCorpNo());
        if (type1_ == null) {
            setType1_(false);
        }
        if (type2_ == null) {
            setType2_(false);
        }
        if (type3_ == null) {
            setType3_(false);
        }
    }

}
