/*
 * Maps one news row of the MySQL "journalism" table, scoped by company, with caching turned off.
 * The insert and update hooks fill the audit columns from the handle's user code. The creator
 * fields are written only on insert, while the updater fields are refreshed on every update. The
 * nested enum turns the news types into an ordinal-keyed option map.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key is CorpNo_ plus UID_, but the unique PRIMARY index covers UID_ alone. IX_Title_
 * lists CorpNo_ first, so a MySQL lookup that filters by company then title, and optionally
 * status, can use it.
 */
@Component
@Entity  //声明ORM 实体
@EntityKey(fields = {"CorpNo_", "UID_"}, corpNo = true, cache = CacheLevelEnum.Disabled) //设置主键
@Table(name = "journalism", indexes = {  //设置索引
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_Title_", columnList = "CorpNo_,Title_,Status_")
})
@SqlServer(type = SqlServerType.Mysql)  //设置分库类型
@Description("新闻表")
public class JournalismEntity extends CustomEntity {

    // Generated by the database on insert, so it stays null on a new instance until the row is
    // saved.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "新闻标题", length = 50, nullable = false)
    private String Title_;
    // Declared as a text column, so the length limit that bounds the other strings does not apply
    // to the body.
    @Column(name = "新闻内容", nullable = false, columnDefinition = "text")
    private String Value_;
    // The only nullable integer here. A stored value can be looked up in the map from
    // JournalismType.getOptionByHeritage after String.valueOf.
    @Column(name = "新闻类型", length = 11, nullable = true)
    private Integer Type_;
    @Column(name = "新闻状态（0置顶、1正常、2下架）", length = 11, nullable = false)
    private Integer Status_;
    @Column(name = "新闻图片", length = 255, nullable = false)
    private String NewsUrl_;
    // Defaults to 0 through Describe, so a new row starts with no reads counted.
    @Column(name = "阅读数", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ReadSum_;
    @Column(name = "链接网址", length = 255)
    private String LinkUrl_;
    @Column(name = "备注", length = 255)
    private String Remark_;
    // The four audit fields are not-null columns and are filled by onInsertPost and onUpdatePost,
    // not by callers.
    @Column(name = "创建人", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime AppDate_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
    private Datetime UpdateDate_;

    // Constant order matters: getOptionByHeritage keys on ordinal(), so inserting or reordering a
    // constant changes which name a stored number maps to.
    public enum JournalismType {
        香遇茶, 基金专区, 文创中心, 大国工匠, 文化艺术中心, 安全促进会;

        /**
         * Each constant is put explicitly, and LinkedHashMap keeps declaration order, giving
         * "0"→香遇茶 through "5"→安全促进会. A new constant does not appear here until a put is added for
         * it.
         */
        public static Map<String, String> getOptionByHeritage() {
            Map<String, String> map = new LinkedHashMap<>();
            map.put(String.valueOf(香遇茶.ordinal()), 香遇茶.name());
            map.put(String.valueOf(基金专区.ordinal()), 基金专区.name());
            map.put(String.valueOf(文创中心.ordinal()), 文创中心.name());
            map.put(String.valueOf(大国工匠.ordinal()), 大国工匠.name());
            map.put(String.valueOf(文化艺术中心.ordinal()), 文化艺术中心.name());
            map.put(String.valueOf(安全促进会.ordinal()), 安全促进会.name());
            return map;
        }
    }

    ;

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, so these stamps are applied after whatever it sets.
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        // Creator and updater get the same user on insert, but each Datetime is created
        // separately, so the two times may differ slightly.
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Only the updater pair changes here, so AppUser_ and AppDate_ keep their insert values.
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    public Long getUID_() {
        return UID_;
    }

    public void setUID_(Long UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String corpNo_) {
        CorpNo_ = corpNo_;
    }

    public String getTitle_() {
        return Title_;
    }

    public void setTitle_(String title_) {
        Title_ = title_;
    }

    public String getValue_() {
        return Value_;
    }

    public void setValue_(String value_) {
        Value_ = value_;
    }

    public Integer getType_() {
        return Type_;
    }

    // No check against JournalismType, so any integer, or null, is accepted.
    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public Integer getStatus_() {
        return Status_;
    }

    // Accepts any integer; the range 0 to 2 is described only in the column name.
    public void setStatus_(Integer status_) {
        Status_ = status_;
    }

    public String getNewsUrl_() {
        return NewsUrl_;
    }

    public void setNewsUrl_(String newsUrl_) {
        NewsUrl_ = newsUrl_;
    }

    public Integer getReadSum_() {
        return ReadSum_;
    }

    public void setReadSum_(Integer readSum_) {
        ReadSum_ = readSum_;
    }

    public String getLinkUrl_() {
        return LinkUrl_;
    }

    public void setLinkUrl_(String linkUrl_) {
        LinkUrl_ = linkUrl_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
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

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String updateUser_) {
        UpdateUser_ = updateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    // A value set here is replaced by the current time whenever onUpdatePost runs.
    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }
}
