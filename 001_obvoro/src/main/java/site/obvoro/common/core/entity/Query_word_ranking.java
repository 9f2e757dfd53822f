/*
 * Stores counted search phrases. Each row ties a company account (corp_no_) and a shop code to a
 * search text, a count num_ and a record date. The class holds only getters and setters and
 * nothing here increments num_, so callers set the count they want saved.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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

@Component
@Entity
@Table(name = "query_word_ranking", indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true), // 主键索引
        @Index(name = "IX_corp_no_shop", columnList = "corp_no_,shop_corp_no_"),
        @Index(name = "IX_shop_corp_no_search", columnList = "shop_corp_no_,search_text_"),
})
@SqlServer(type = SqlServerType.Mysql)
@Description("用户搜索关键词")
public class Query_word_ranking extends CustomEntity {

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;
    @Column(name = "帐套", length = 30, nullable = false)
    private String corp_no_;
    @Column(name = "店铺代码", length = 30, nullable = false)
    private String shop_corp_no_;
    // Required, at most 100 characters.
    @Column(name = "搜索内容", length = 100, nullable = false)
    private String search_text_;
    // Required Integer with no default, so it must be set before insert or the row violates the
    // not-null column.
    @Column(name = "统计次数", length = 11, nullable = false)
    private Integer num_;
    // Required datetime telling when the count was recorded.
    @Column(name = "记录日期", nullable = false, columnDefinition = "datetime")
    private Datetime date_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getShop_corp_no_() {
        return shop_corp_no_;
    }

    public void setShop_corp_no_(String shop_corp_no_) {
        this.shop_corp_no_ = shop_corp_no_;
    }

    public String getSearch_text_() {
        return search_text_;
    }

    public void setSearch_text_(String search_text_) {
        this.search_text_ = search_text_;
    }

    public Integer getNum_() {
        return num_;
    }

    public void setNum_(Integer num_) {
        this.num_ = num_;
    }

    public Datetime getDate_() {
        return date_;
    }

    public void setDate_(Datetime date_) {
        this.date_ = date_;
    }

}
