/*
 * Maps rows of the p_category table, keyed per company by corp_no_ plus code_ and cached in Redis,
 * and fills its audit columns in the insert and update hooks. The nested CategoryType enum gives
 * each category family a numeric code, and child rows carry that code in parent_code_. The enum's
 * lookup methods read those child rows and turn them into insertion-ordered maps. Most of them go
 * through EntityMany.open with a SqlWhere filter, company-scoped by the entity key. One runs a raw
 * MysqlQuery against TABLE instead. The filters differ: most use like on parent_code_, while
 * getNameMap, getAdvertMap and the raw query use eq.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EntityMany;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key is corp_no_ plus code_ with corpNo set, so code_ only has to be distinct within
 * one company; UID_ is the separately generated primary index.
 */
@Component
@EntityKey(fields = { "corp_no_", "code_" }, corpNo = true, cache = CacheLevelEnum.Redis, smallTable = true)
@Entity
@Table(name = CategoryEntity.TABLE, indexes = { @Index(name = "PRIMARY", unique = true, columnList = "UID_") })
@SqlServer(type = SqlServerType.Mysql)
@Description("类别表")
public class CategoryEntity extends CustomEntity {
    // Also used by getCodeNameMapUnCorp to build raw SQL, so it must stay equal to the name given
    // in @Table.
    public static final String TABLE = "p_category";
    
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = true)
    private Integer UID_;
    @Column(name = "公司别", length = 10, nullable = true)
    private String corp_no_;
    @Column(name = "类别代码", length = 30, nullable = true)
    private String code_;
    @Column(name = "父级代码", length = 30, nullable = true)
    private String parent_code_;
    @Column(name = "类别名称", length = 30, nullable = true)
    private String name_;
    // A primitive boolean, so a new instance starts as false, which is the value getEnableCodeMap
    // filters for.
    @Column(name = "停用否", length = 1, nullable = true)
    private boolean disable_;
    @Column(name = "序", length = 11, nullable = true)
    private Integer it_;
    @Column(name = "备注", length = 100, nullable = false)
    private String remark_;
    @Column(name = "创建人", length = 10, nullable = true)
    private String create_user_;
    @Column(name = "创建时间", length = 10, nullable = true)
    private Datetime create_time_;
    @Column(name = "更新人", length = 10, nullable = true)
    private String update_user_;
    @Column(name = "更新时间", length = 10, nullable = true)
    private Datetime update_time_;
    @Column(name = "版本号", length = 11, nullable = true)
    private Integer version_;
    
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
    
    public String getCode_() {
        return code_;
    }
    
    public void setCode_(String code_) {
        this.code_ = code_;
    }
    
    public String getParent_code_() {
        return parent_code_;
    }
    
    public void setParent_code_(String parent_code_) {
        this.parent_code_ = parent_code_;
    }
    
    public String getName_() {
        return name_;
    }
    
    public void setName_(String name_) {
        this.name_ = name_;
    }
    
    public boolean isDisable_() {
        return disable_;
    }
    
    public void setDisable_(boolean disable_) {
        this.disable_ = disable_;
    }
    
    public Integer getIt_() {
        return it_;
    }
    
    public void setIt_(Integer it_) {
        this.it_ = it_;
    }
    
    public String getRemark_() {
        return remark_;
    }
    
    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }
    
    public String getCreate_user_() {
        return create_user_;
    }
    
    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }
    
    public Datetime getCreate_time_() {
        return create_time_;
    }
    
    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }
    
    public String getUpdate_user_() {
        return update_user_;
    }
    
    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }
    
    public Datetime getUpdate_time_() {
        return update_time_;
    }
    
    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }
    
    public Integer getVersion_() {
        return version_;
    }
    
    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
    
    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, then both stamps, the company and the users are taken from
        // the handle. Any corp_no_ set by the caller is overwritten, and version_ always starts at
        // 1.
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_user_(handle.getUserCode());
        this.setVersion_(1);
    }
    
    @Override
    public void onUpdatePost(IHandle handle) {
        // Refreshes only the update stamps and reassigns corp_no_ from the current handle. The
        // create fields and version_ are left as loaded.
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setCorp_no_(handle.getCorpNo());
        this.setUpdate_user_(handle.getUserCode());
    }
    
    // Each constant's name is the label shown to users, and its code (1001 to 1014) is the
    // parent_code_ value that its child category rows store.
    public enum CategoryType {
        安全类别(1001),
        机务类型(1002),
        调度类别(1003),
        车辆类型(1004),
        车辆能源类型(1005),
        运输类型(1006),
        货物类型(1007),
        合同类别(1008),
        账单支出类别(1009),
        广告类型(1010),
        银行(1011),
        维修类型(1012),
        工时项目类型(1013),
        变更类别(1014);

        private Integer code;

        private CategoryType(Integer code) {
            this.code = code;
        }

        public Integer getCode() {
            return code;
        }

        /**
         * Builds code-as-string to constant name in declaration order, for example "1011" maps to
         * 银行. It needs no database access.
         */
        public static Map<String, String> getCategoryTypeMap() {
            Map<String, String> map = new LinkedHashMap<>();
            Stream.of(CategoryEntity.CategoryType.values())
                    .forEach(item -> map.put(String.valueOf(item.getCode()), item.name()));
            return map;
        }

        /**
         * The placeholder entry is put first, so it keeps first position even if a later put
         * reuses its key. The child rows follow as code_ to name_; a repeated code_ keeps its
         * first position but takes the last name.
         */
        public Map<String, String> getCodeMap(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            map.put("", "请选择");
            EntityMany.open(handle, CategoryEntity.class, (SqlWhere where) -> {
                where.like("parent_code_", "" + this.getCode());

            }).forEach(bank -> {
                map.put(bank.getCode_(), bank.getName_());
            });
            return map;
        }

        /**
         * Keys and values are both name_, so rows sharing a name collapse into one entry.
         */
        public Map<String, String> getCodeNameMap(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            EntityMany.open(handle, CategoryEntity.class, (SqlWhere where) -> {
                where.like("parent_code_", "" + this.getCode());
            }).forEach(bank -> {
                map.put(bank.getName_(), bank.getName_());
            });
            return map;
        }

        /**
         * Filters with eq on the numeric code, where the entity-based methods use like on the code
         * as a string. code_ is selected but only name_ is read, giving a name to name map as in
         * getCodeNameMap.
         */
        public Map<String, String> getCodeNameMapUnCorp(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            // 不区分公司别
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select code_ , name_ from %s", TABLE);
            SqlWhere where = query.addWhere();
            where.eq("parent_code_", this.getCode());
            where.build();
            query.open();
            query.disableStorage();
            query.forEach(current -> map.put(current.getString("name_"), current.getString("name_")));
            return map;
        }

        /**
         * The leading entry is added only when rowText is non-null and non-empty. Otherwise the
         * result matches getCodeMapWithoutRowText.
         */
        public Map<String, String> getCodeMap(IHandle handle, String rowText) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            if (rowText != null && !rowText.isEmpty())
                map.put("", rowText);
            EntityMany.open(handle, CategoryEntity.class, (SqlWhere where) -> {
                where.like("parent_code_", "" + this.getCode());

            }).forEach(bank -> {
                map.put(bank.getCode_(), bank.getName_());
            });
            return map;
        }

        /**
         * Reverses the usual direction to name_ to code_, with an exact eq on parent_code_. If two
         * rows share a name, the later row's code wins.
         */
        public Map<String, String> getNameMap(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            EntityMany.open(handle, CategoryEntity.class, (SqlWhere where) -> {
                where.eq("parent_code_", "" + this.getCode());

            }).forEach(bank -> {
                map.put(bank.getName_(), bank.getCode_());
            });
            return map;
        }

        /**
         * Entries from appendMap come first. A category row with the same key replaces that value
         * but keeps the appended entry's position. A null appendMap is treated as empty.
         */
        public Map<String, String> getCodeMap(IHandle handle, Map<String, String> appendMap) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            if (appendMap != null)
                map.putAll(appendMap);
            EntityMany.open(handle, CategoryEntity.class, (SqlWhere where) -> {
                where.like("parent_code_", "" + this.getCode());

            }).forEach(bank -> {
                map.put(bank.getCode_(), bank.getName_());
            });
            return map;
        }

        public Map<String, String> getCodeMapWithoutRowText(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            EntityMany.open(handle, CategoryEntity.class, (SqlWhere where) -> {
                where.like("parent_code_", "" + this.getCode());

            }).forEach(bank -> {
                map.put(bank.getCode_(), bank.getName_());
            });
            return map;
        }

        /**
         * Same like filter as getCodeMap, plus disable_ = false, so disabled categories are left
         * out.
         */
        public Map<String, String> getEnableCodeMap(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            EntityMany.open(handle, CategoryEntity.class, (SqlWhere where) -> {
                where.like("parent_code_", "" + this.getCode());
                where.eq("disable_", false);
            }).forEach(bank -> {
                map.put(bank.getCode_(), bank.getName_());
            });
            return map;
        }

        /**
         * Static and fixed to 广告类型, so it matches getNameMap's eq filter rather than the like used
         * elsewhere, and it returns code_ to name_.
         */
        public static Map<String, String> getAdvertMap(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<String, String>();
            EntityMany.open(handle, CategoryEntity.class, (SqlWhere where) -> {
                where.eq("parent_code_", 广告类型.getCode());
            }).forEach(bank -> {
                map.put(bank.getCode_(), bank.getName_());
            });
            return map;
        }

        /**
         * String concatenation, not arithmetic: 银行 with code 1011 gives "10110001".
         */
        public String getDefCode() {
            return this.getCode() + "0001";
        }
    }
}
