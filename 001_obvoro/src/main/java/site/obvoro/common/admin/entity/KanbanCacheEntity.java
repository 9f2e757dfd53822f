/*
 * Maps one row of t_kanban_cache, which holds a named quantity and a cached quantity for one
 * category code within a corp. The entity key of corp and code matches the unique index and is
 * marked with the Redis cache level, so each corp has at most one row per code. The insert hook
 * only fills the corp from the session. The table has no audit columns.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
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

import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true, cache = CacheLevelEnum.Redis)
@Table(name = KanbanCacheEntity.TABLE, indexes = { @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "idx_corp_code", columnList = "corp_no_,code_", unique = true) })
@SqlServer(type = SqlServerType.Mysql)
public class KanbanCacheEntity extends CustomEntity {
    public static final String TABLE = "t_kanban_cache";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_;

    @Column(name = "类别代码", length = 30, nullable = false)
    private String code_;

    @Column(name = "类别名称", length = 30, nullable = false)
    private String name_;

    // Neither quantity has nullable = false, so both may be null; precision 18 and scale 4 allow
    // up to four decimal places in the column.
    @Column(name = "数量", precision = 18, scale = 4)
    private Double num_;

    @Column(name = "缓存数量", precision = 18, scale = 4)
    private Double cache_num_;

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

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public Double getNum_() {
        return num_;
    }

    public void setNum_(Double num_) {
        this.num_ = num_;
    }

    public Double getCache_num_() {
        return cache_num_;
    }

    public void setCache_num_(Double cache_num_) {
        this.cache_num_ = cache_num_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // Replaces any corp the caller set with the session's corp, so a row is filed under the
        // corp of the handle that inserts it.
        this.setCorp_no_(handle.getCorpNo());
    }

}
