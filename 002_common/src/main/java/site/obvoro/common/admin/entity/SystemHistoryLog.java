/*
 * Builds a readable history sentence for an entity row after an insert, update or delete and
 * appends it through HistoryLevel.Year1 under this instance's history type. save walks the current
 * row's field metadata and keeps only fields that carry a History marker. It resolves each one to
 * the entity's Java field through getField, whose results are cached in fieldBuff. It then fills
 * two buffers: master with identifying "name：value" pairs and msg with "old->new" changes. execute
 * turns the buffers into one sentence per operation type.
 */
package site.obvoro.common.admin.entity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.EntityImpl;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
import cn.cerc.db.core.HistoryTypeEnum;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.Utils;

import jakarta.persistence.Column;
import jakarta.persistence.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class SystemHistoryLog implements HistoryLoggerImpl {
    private static final Logger log = LoggerFactory.getLogger(SystemHistoryLog.class);
    /**
     * Category the entry is filed under; the no-argument constructor defaults it to 系统日志.
     */
    private HistoryType historyType;

    public SystemHistoryLog() {
        historyType = HistoryType.系统日志;
    }

    public SystemHistoryLog(HistoryType historyType) {
        this.historyType = historyType;
    }

    /**
     * Cache of field name to Field, filled on the first getField call from the class passed then;
     * later calls read the same map whatever class they pass, so one instance should serve one
     * entity class, which prototype scope gives per injection.
     */
    protected Map<String, Field> fieldBuff = new HashMap<>();

    /**
     * Collects the non-static fields the class itself declares; only if there are none does it
     * look one level up, and only when that parent carries a jakarta or javax Table annotation, so
     * entities that put all columns in a mapped abstract parent still resolve.
     */
    protected Optional<Field> getField(Class<? extends EntityImpl> clazz, String filedName) {
        // 支持抽象父类的 Entity 内容解析
        if (fieldBuff.isEmpty()) {
            for (var field : clazz.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fieldBuff.put(field.getName(), field);
                }
            }
            if (fieldBuff.isEmpty()) {
                var superClass = clazz.getSuperclass();
                if (superClass == Object.class || !(superClass.isAnnotationPresent(Table.class)
                        || superClass.isAnnotationPresent(javax.persistence.Table.class))) {
                    // The cache stays empty here, so the scan is repeated on the next call.
                    return Optional.empty();
                }
                for (var field : clazz.getSuperclass().getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        fieldBuff.put(field.getName(), field);
                    }
                }
            }
        }
        return Optional.ofNullable(fieldBuff.get(filedName));
    }

    @Override
    public void save(SqlQuery query, HistoryTypeEnum type, Class<? extends EntityImpl> classz) {
        var describe = classz.getAnnotation(Description.class);
        // The entity's @Description text names it in the sentence; without the annotation the name
        // is blank.
        String entityName = describe != null ? describe.value() : "";
        try {
            StringBuffer master = new StringBuffer();
            StringBuffer msg = new StringBuffer();
            for (var meta : query.current().fields()) {
                History history = meta.history();
                if (history == null) {
                    continue;
                }
                var field = getField(classz, meta.code());
                if (field.isEmpty()) {
                    // A column with no matching Java field is logged with a stack trace and
                    // skipped, so the other fields are still logged.
                    log.error("未取到 {} 字段， {} 生成日志失败", meta.code(), classz.getSimpleName(), new RuntimeException());
                    continue;
                }
                var fieldType = field.get().getType();
                // Master pairs come from master-flagged fields on every operation, plus
                // insert-flagged fields only on INSERT and delete-flagged fields only on DELETE; a
                // field flagged only for update adds nothing on INSERT.
                if (history.master() ||
                        (history.insert() && (type == HistoryTypeEnum.INSERT)) ||
                        (history.delete() && (type == HistoryTypeEnum.DELETE))) {
                    buildMasterLog(query.current(), meta.code(), fieldType, master);
                }
                if (history.update() && (type == HistoryTypeEnum.UPDATE)) {
                    buildUpdateLog(query.current(), meta.code(), field.get(), msg);
                }
            }
            // An update that changed no tracked field writes no entry, while inserts and deletes
            // are written even when master is empty.
            if (msg.length() == 0 && type == HistoryTypeEnum.UPDATE) {
                return;
            }
            execute(query, type, entityName, master, msg);
        } catch (Exception e) {
            log.error("{}->字段初始化错误：{}", entityName, e.getMessage(), e);
        }
    }

    protected void execute(SqlQuery query, HistoryTypeEnum type, String entityName, StringBuffer master, StringBuffer msg) {
        // Update sentences carry both master and the change list; insert and delete sentences
        // carry master only.
        var historyStr = switch (type) {
            case UPDATE -> String.format(Lang.as("更改了 %s，主体信息为：%s；变更明细：%s"), entityName, master.toString(),
                    msg.toString());
            case INSERT -> String.format(Lang.as("新增了 %s，主体信息为：%s；"), entityName, master.toString());
            case DELETE -> String.format(Lang.as("删除了 %s，主体信息为：%s；"), entityName, master.toString());
        };
        HistoryLevel.Year1.append(query, historyType, historyStr);
    }

    /**
     * Enum-typed fields are stored as ordinals and shown as constant names by indexing
     * getEnumConstants. Blank values show as （空）, and pairs are joined with "，", e.g.
     * "参数代码：A01，参数名称：（空）".
     */
    private void buildMasterLog(DataRow row, String fieldCode, Class<?> fieldType, StringBuffer msg) {
        FieldMeta meta = row.fields().get(fieldCode);
        String value = row.getString(meta.code());
        if (fieldType.isEnum()) {
            value = ((Enum<?>) fieldType.getEnumConstants()[row.getInt(meta.code())]).name();
        }
        value = Utils.isEmpty(value) ? Lang.as("（空）") : value;
        if (msg.length() > 0) {
            msg.append("，");
        }
        msg.append(String.format("%s：%s", meta.name(), value));
    }

    private void buildUpdateLog(DataRow row, String fieldCode, Field field, StringBuffer msg) {
        Class<?> fieldType = field.getType();
        FieldMeta meta = row.fields().get(fieldCode);
        String oldValue = "";
        String newValue = "";
        if (fieldType.isEnum()) {
            oldValue = ((Enum<?>) fieldType.getEnumConstants()[row.history().getInt(meta.code())]).name();
            newValue = ((Enum<?>) fieldType.getEnumConstants()[row.getInt(meta.code())]).name();
        } else if (row.history().getValue(meta.code()) instanceof Boolean) {
            oldValue = row.history().getBoolean(meta.code()) ? Lang.as("是") : Lang.as("否");
            newValue = row.getBoolean(meta.code()) ? Lang.as("是") : Lang.as("否");
        } else if (row.history().getValue(meta.code()) instanceof Double) {
            Column column = field.getAnnotation(Column.class);
            if (column != null) {
                oldValue = row.history().getDouble(meta.code(), -column.scale()) + "";
                newValue = row.getDouble(meta.code(), -column.scale()) + "";
            } else {
                oldValue = row.history().getString(meta.code());
                newValue = row.getString(meta.code());
            }
        } else {
            oldValue = row.history().getString(meta.code());
            newValue = row.getString(meta.code());
        }
        // Only differing values are recorded, e.g. Visible_ going false to true appends
        // "(是否可见：否->是)；".
        if (!newValue.equals(oldValue)) {
            oldValue = Utils.isEmpty(oldValue) ? Lang.as("（空）") : oldValue;
            newValue = Utils.isEmpty(newValue) ? Lang.as("（空）") : newValue;
            msg.append(String.format("(%s：%s->%s)；", meta.name(), oldValue, newValue));
        }
    }

}
