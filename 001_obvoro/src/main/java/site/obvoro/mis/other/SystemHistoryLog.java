/*
 * Turns changes to an entity row into readable history text and hands it on with a history
 * category. save walks the current row's field metadata and keeps the fields that carry a History
 * setting. For each one it looks up the matching Java field on the entity class to learn its type,
 * using a per-instance cache. It fills two buffers, identifying "master" values and changed-field
 * descriptions, and execute formats them by operation type and appends the text through
 * HistoryLevel.Year1.
 */
package site.obvoro.mis.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.EntityImpl;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
import cn.cerc.db.core.HistoryTypeEnum;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.persistence.Table;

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
     * Category attached to every record this instance writes; the no-argument constructor uses
     * 系统日志.
     */
    private HistoryType historyType;

    public SystemHistoryLog() {
        this.historyType = HistoryType.系统日志;
    }

    public SystemHistoryLog(HistoryType historyType) {
        this.historyType = historyType;
    }

    /**
     * Name-to-field cache filled on the first getField call and then reused for every later lookup
     * on this instance, whatever class is passed.
     */
    protected Map<String, Field> fieldBuff = new HashMap<>();

    protected Optional<Field> getField(Class<? extends EntityImpl> clazz, String filedName) {
        if (fieldBuff.isEmpty()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                fieldBuff.put(field.getName(), field);
            }
            // Example: an entity that declares no fields of its own but extends a @Table class
            // resolves names against the parent's fields.
            if (fieldBuff.isEmpty()) {
                var superClass = clazz.getSuperclass();
                if (superClass == Object.class || !superClass.isAnnotationPresent(Table.class)) {
                    return Optional.empty();
                }
                for (Field field : clazz.getSuperclass().getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    fieldBuff.put(field.getName(), field);
                }
            }
        }
        return Optional.ofNullable(fieldBuff.get(filedName));
    }

    //根据字段变化生成历史记录
    public void save(SqlQuery query, HistoryTypeEnum type, Class<? extends EntityImpl> classz) {
        // The entity label comes from Spring's @Description on the entity class and is empty when
        // the annotation is absent.
        Description describe = classz.getAnnotation(Description.class);
        String entityName = describe != null ? describe.value() : "";
        try {
            StringBuffer master = new StringBuffer();
            StringBuffer msg = new StringBuffer();
            for (FieldMeta meta : query.current().fields()) {
                History history = meta.history();
                if (history == null) {
                    continue;
                }
                Optional<Field> field = this.getField(classz, meta.code());
                // A field in the metadata but not on the class is logged with a stack trace and
                // skipped, so the rest of the row is still recorded.
                if (field.isEmpty()) {
                    log.error("未取到 {} 字段， {} 生成日志失败", meta.code(), classz.getSimpleName(), new RuntimeException());
                    continue;
                }
                Class<?> fieldType = field.get().getType();
                // A field goes into the master part when it is flagged master, or when its insert
                // or delete flag matches the operation. For example, an insert-only field appears
                // for INSERT but not for UPDATE.
                if (history.master() || (history.insert() && type == HistoryTypeEnum.INSERT) || (history.delete() && type == HistoryTypeEnum.DELETE)) {
                    writeMasterLog(query.current(), meta.code(), fieldType, master);
                }
                if (history.update() && type == HistoryTypeEnum.UPDATE) {
                    writeUpdateLog(query.current(), meta.code(), fieldType, msg);
                }
            }
            // An update that changed no tracked field writes no record. Inserts and deletes are
            // always written, even when the master text is empty.
            if (msg.length() == 0 && type == HistoryTypeEnum.UPDATE) {
                return;
            }
            execute(query, type, entityName, master, msg);
        } catch (Exception e) {
            log.error("{}->字段初始化错误：{}", entityName, e.getMessage(), e);
        }
    }

    /**
     * Chooses the template by operation; for UPDATE the master text comes before the list of
     * changes. Any other type throws an Error.
     */
    protected void execute(SqlQuery query, HistoryTypeEnum type, String entityName, StringBuffer master,
                           StringBuffer msg) {
        String historyStr;
        switch (type) {
            case UPDATE:
                historyStr = String.format("%s 主体信息为：%s；更改了：%s", entityName, master.toString(), msg.toString());
                break;
            case INSERT:
                historyStr = String.format("新增了 %s 主体信息为：%s；", entityName, master.toString());
                break;
            case DELETE:
                historyStr = String.format("删除了 %s 主体信息为：%s；", entityName, master.toString());
                break;
            default:
                throw new IncompatibleClassChangeError();
        }
        HistoryLevel.Year1.append(query, this.historyType, historyStr);
    }

    /**
     * Appends "name：value", separated by the full-width comma. Enum fields stored as ordinals are
     * shown by constant name, and empty values are shown as （空）.
     */
    private void writeMasterLog(DataRow row, String fieldCode, Class<?> fieldType, StringBuffer msg) {
        FieldMeta meta = row.fields().get(fieldCode);
        String value = row.getString(meta.code());
        if (fieldType.isEnum()) { //判断是否为枚举，而不是枚举数据
            Enum<?>[] options = (Enum<?>[]) fieldType.getEnumConstants();
            // Example: a stored 2 on an enum field shows the name of that enum's third constant.
            value = options[row.getInt(meta.code())].name();
        }
        value = Utils.isEmpty(value) ? "（空）" : value;
        if (msg.length() > 0) {
            msg.append("，");
        }
        msg.append(String.format("%s：%s", meta.name(), value));
    }

    /**
     * Compares the row's earlier value from row.history() with its current one. Enums are compared
     * by constant name, Booleans as 是/否, and everything else as strings. Unchanged values add
     * nothing; changed ones append "name：old->new；".
     */
    private void writeUpdateLog(DataRow row, String fieldCode, Class<?> fieldType, StringBuffer msg) {
        FieldMeta meta = row.fields().get(fieldCode);
        String oldValue = "";
        String newValue = "";
        if (fieldType.isEnum()) {
            Enum<?>[] options = (Enum<?>[]) fieldType.getEnumConstants();
            oldValue = options[row.history().getInt(meta.code())].name();
            newValue = options[row.getInt(meta.code())].name();
        } else if (row.history().getValue(meta.code()) instanceof Boolean) {
            oldValue = row.history().getBoolean(meta.code()) ? "是" : "否";
            newValue = row.getBoolean(meta.code()) ? "是" : "否";
        } else {
            oldValue = row.history().getString(meta.code());
            newValue = row.getString(meta.code());
        }
        // The comparison runs before the （空） substitution, so two empty values count as unchanged.
        if (newValue.equals(oldValue)) {
            return;
        }
        oldValue = Utils.isEmpty(oldValue) ? "（空）" : oldValue;
        newValue = Utils.isEmpty(newValue) ? "（空）" : newValue;
        msg.append(String.format("%s：%s->%s；", meta.name(), oldValue, newValue));
    }

}
