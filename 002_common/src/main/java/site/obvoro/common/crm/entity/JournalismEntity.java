/*
 * Maps one row of the MySQL table journalism, one news item per company account, to a
 * Spring-managed entity built on CustomEntity. Rows are keyed by CorpNo_ plus UID_, and entity
 * caching is disabled. The insert and update hooks stamp the creator and updater columns from the
 * session handle, so callers fill in only the content fields. The nested JournalismType enum turns
 * its constants into an ordered option map keyed by ordinal.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = {"CorpNo_", "UID_"},corpNo=true, cache = CacheLevelEnum.Disabled)
@Table(name = "journalism", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "IX_Title_", columnList = "CorpNo_,Title_,Status_")
})
@SqlServer(type = SqlServerType.Mysql)
@Description("新闻表")
public class JournalismEntity extends CustomEntity {
    // The value is generated on insert, and the PRIMARY index keeps it unique across all accounts,
    // not only within one.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 19, nullable = false)
    private Long UID_;
    @Column(name = "公司别", length = 10, nullable = false)
    private String CorpNo_;
    @Column(name = "新闻标题", length = 50, nullable = false)
    private String Title_;
    @Column(name = "新闻内容", nullable = false, columnDefinition="text")
    private String Value_;
    @Column(name = "新闻类型", length = 11, nullable = true)
    private Integer Type_;
    // The column label lists three status codes, 0, 1 and 2, but nothing in this class checks that
    // a stored value is one of them.
    @Column(name = "新闻状态（0置顶、1正常、2下架）", length = 11, nullable = false)
    private Integer Status_;
    @Column(name = "新闻图片", length = 255, nullable = false)
    private String NewsUrl_;
    // The default of 0 lets a new row start its read counter at zero without the caller setting
    // it.
    @Column(name = "阅读数", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer ReadSum_;
    @Column(name = "链接网址", length = 255)
    private String LinkUrl_;
    @Column(name = "备注", length = 255)
    private String Remark_;
    @Column(name = "创建人", length = 10, nullable = false)
    private String AppUser_;
    @Column(name = "创建时间", nullable = false, columnDefinition="datetime")
    private Datetime AppDate_;
    @Column(name = "更新人", length = 10, nullable = false)
    private String UpdateUser_;
    @Column(name = "更新时间", nullable = false, columnDefinition="datetime")
    private Datetime UpdateDate_;

    public enum JournalismType {
        香遇茶,
        基金专区,
        文创中心,
        大国工匠,
        文化艺术中心,
        安全促进会;

        /**
         * Builds a LinkedHashMap in declaration order whose keys are each constant's ordinal as a
         * string and whose values are the constant names, for example "0" to 香遇茶 and "5" to 安全促进会.
         * Because the keys come from ordinals, reordering or inserting constants shifts the key of
         * every constant after that point. Each constant is put by hand rather than taken from
         * values(), so a new constant also needs its own line here.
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

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setAppUser_(handle.getUserCode());
        this.setAppDate_(new Datetime());
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdateUser_(handle.getUserCode());
        this.setUpdateDate_(new Datetime());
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

    public void setType_(Integer type_) {
        Type_ = type_;
    }

    public Integer getStatus_() {
        return Status_;
    }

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

    // A value set here is overwritten when the row is saved through onInsertPost or onUpdatePost.
    public void setUpdateDate_(Datetime updateDate_) {
        UpdateDate_ = updateDate_;
    }
}
