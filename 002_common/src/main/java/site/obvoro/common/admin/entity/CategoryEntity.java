/*
 * Maps the p_category MySQL table, which holds per-company categories. Each row is keyed by
 * company and code and points to a parent code. The nested CategoryType enum turns category groups
 * into option maps. Each constant carries a numeric group code, and its methods load the rows
 * whose parent_code_ matches that code. They build LinkedHashMaps in row order, usually from code
 * to name. The insert and update hooks stamp the company, users, times and a starting version from
 * the IHandle session.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EntityMany;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import lombok.Getter;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * The entity key is corp_no_ plus code_, so rows are addressed by company and code together. The
 * annotation also marks the table as small and cached at the Redis level.
 */
@Component
@Entity
@Table(name = CategoryEntity.TABLE, indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@EntityKey(fields = {"corp_no_", "code_"}, corpNo = true, cache = CacheLevelEnum.Redis, smallTable = true)
@Description("类别表")
public class CategoryEntity extends CustomEntity {
    public static final String TABLE = "p_category";
    @Id
    @GeneratedValue
    @Column(name = "主键ID", nullable = true, length = 11)
    private Integer UID_;
    @Column(name = "公司别", nullable = true, length = 10)
    private String corp_no_;
    @Column(name = "类别代码", nullable = true, length = 30)
    private String code_;
    // The CategoryType lookups below match this column against a group code such as 1004.
    @Column(name = "父级代码", nullable = true, length = 30)
    private String parent_code_;
    @Column(name = "类别名称", nullable = true, length = 30)
    private String name_;
    // disable_ is a primitive boolean, so it reads false when never set. getEnableCodeMap keeps
    // only rows where it is false.
    @Column(name = "停用否", nullable = true, length = 1)
    private boolean disable_;
    @Column(name = "序", nullable = true, length = 11)
    private Integer it_;
    // remark_ is the only column declared nullable = false, and neither hook here sets it.
    @Column(name = "备注", nullable = false, length = 100)
    private String remark_;
    @Column(name = "创建人", nullable = true, length = 10)
    private String create_user_;
    @Column(name = "创建时间", nullable = true, length = 10)
    private Datetime create_time_;
    @Column(name = "更新人", nullable = true, length = 10)
    private String update_user_;
    @Column(name = "更新时间", nullable = true, length = 10)
    private Datetime update_time_;
    // version_ has no @Version mark. onInsertPost sets it to 1, and nothing in this class
    // increments it.
    @Column(name = "版本号", nullable = true, length = 11)
    private Integer version_;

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
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_user_(handle.getUserCode());
        // Every new row therefore starts at version 1, whatever the caller set.
        this.setVersion_(1);
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        // Unlike the car resource entity, this update hook also rewrites corp_no_ from the
        // session's company on every update.
        this.setCorp_no_(handle.getCorpNo());
        this.setUpdate_user_(handle.getUserCode());
    }

    // Lombok's @Getter generates getCode(), which every lookup below uses.
    @Getter
    public enum CategoryType {
        //@formatter:off
        安全类别(1001), 机务类型(1002), 调度类别(1003), 车辆类型(1004), 车辆能源类型(1005), 运输类型(1006), 货物类型(1007), 合同类别(1008),
        /**
         * Each constant has a fixed code, for example 车辆类型 is 1004. parent_code_ is matched
         * against these codes, so changing one makes the lookups miss rows stored under the old
         * code.
         */
        账单支出类别(1009), 广告类型(1010), 银行(1011), 维修类型(1012), 工时项目类型(1013), 变更类别(1014);
        //@formatter:on

        private Integer code;

        CategoryType(Integer code) {
            this.code = code;
        }

        /**
         * Keys are the codes as text and values are the constant names, in declaration order; for
         * example "1001" maps to 安全类别. The map is then passed to Lang.get with this enum class,
         * and that result is returned.
         */
        public static Map<String, String> getCategoryTypeMap() {
            Map<String, String> map = new LinkedHashMap<>();
            Stream.of(CategoryType.values()).forEach(item -> map.put(String.valueOf(item.getCode()), item.name()));
            return Lang.get(CategoryType.class, map);
        }

        public Map<String, String> getCodeMap(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<>();
            // The empty key is inserted first, so the localised prompt heads the list, ahead of
            // the child rows' code-to-name entries.
            map.put("", Lang.as("请选择"));
            EntityMany.open(handle, CategoryEntity.class, where -> where.like("parent_code_", getCode() + "")).forEach(item -> {
                map.put(item.getCode_(), item.getName_());
            });
            return map;
        }

        /**
         * The map is name to name, so rows that share a name collapse into one entry. The later
         * row overwrites the value, while the entry keeps its first position.
         */
        public Map<String, String> getCodeNameMap(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<>();
            EntityMany.open(handle, CategoryEntity.class, where -> where.like("parent_code_", getCode() + ""))
                    .forEach(item -> map.put(item.getName_(), item.getName_()));
            return map;
        }

        public Map<String, String> getCodeNameMapUnCorp(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<>();
            // This method builds its own SQL instead of using EntityMany. The only condition added
            // is parent_code_ equal to the group code, passed as an Integer, with no corp_no_
            // condition here. The result maps name to name, as above.
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select code_ , name_ from %s", CategoryEntity.TABLE);
            SqlWhere where = query.addWhere();
            where.eq("parent_code_", getCode());
            where.build();
            query.open();
            query.disableStorage();
            query.forEach(item -> map.put(item.getString("name_"), item.getString("name_")));
            return map;
        }

        public Map<String, String> getCodeMap(IHandle handle, String rowText) {
            Map<String, String> map = new LinkedHashMap<>();
            // A null or empty rowText adds no leading entry. Otherwise rowText becomes the label
            // for the empty key.
            if (rowText != null && !rowText.isEmpty()) {
                map.put("", rowText);
            }
            EntityMany.open(handle, CategoryEntity.class, where -> where.like("parent_code_", getCode() + ""))
                    .forEach(item -> map.put(item.getCode_(), item.getName_()));
            return map;
        }

        public Map<String, String> getNameMap(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<>();
            // The mapping is reversed here, from name to code, and the match uses eq instead of
            // like. If names repeat, the last code read wins.
            EntityMany.open(handle, CategoryEntity.class, where -> where.eq("parent_code_", getCode() + "")).forEach(item -> map.put(item.getName_(), item.getCode_()));
            return map;
        }

        public Map<String, String> getCodeMap(IHandle handle, Map<String, String> appendMap) {
            Map<String, String> map = new LinkedHashMap<>();
            // appendMap entries go first, and a null map is skipped. A row code equal to an
            // appended key replaces that value but keeps the appended position.
            if (appendMap != null) {
                map.putAll(appendMap);
            }
            EntityMany.open(handle, CategoryEntity.class, where -> where.like("parent_code_", getCode() + ""))
                    .forEach(item -> map.put(item.getCode_(), item.getName_()));
            return map;
        }

        public Map<String, String> getCodeMapWithoutRowText(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<>();
            // This runs the same query and mapping as getCodeMap(handle), without the leading
            // prompt entry.
            EntityMany.open(handle, CategoryEntity.class, where -> where.like("parent_code_", getCode() + "")).forEach(item -> map.put(item.getCode_(), item.getName_()));
            return map;
        }

        public Map<String, String> getEnableCodeMap(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<>();
            // The disable_ = false condition leaves stopped categories out of the list.
            EntityMany.open(handle, CategoryEntity.class, where -> {
                where.like("parent_code_", getCode() + "");
                where.eq("disable_", false);
            }).forEach(item -> map.put(item.getCode_(), item.getName_()));
            return map;
        }

        public static Map<String, String> getAdvertMap(IHandle handle) {
            Map<String, String> map = new LinkedHashMap<>();
            // This static method always queries the 广告类型 group, code 1011, and passes the code as
            // an Integer rather than as text.
            EntityMany.open(handle, CategoryEntity.class, where -> where.eq("parent_code_", 广告类型.getCode())).forEach(item -> map.put(item.getCode_(), item.getName_()));
            return map;
        }

        public String getDefCode() {
            // Appends "0001" to the group code; for example, 车辆类型 gives "10040001".
            return getCode() + "0001";
        }
    }
}
