/*
 * Turns entity saves into readable history lines and hands each line, with the query, to the
 * BiConsumer given at construction. Inserts and deletes give one line listing master-flagged
 * fields; updates give one line per changed update-tracked field, comparing the row with its
 * history copy. ApplyStatusEnum fields can give several lines per save. Exceptions are logged, not
 * thrown.
 */
package site.obvoro.common.admin.entity.logger;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.EntityImpl;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryTypeEnum;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.Utils;

import java.lang.reflect.Field;
import java.util.Optional;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.mis.other.SystemHistoryLog;

public class IssueEntityLogger extends SystemHistoryLog {
    private static final Logger log = LoggerFactory.getLogger(IssueEntityLogger.class);
    private BiConsumer<SqlQuery, String> saveConsumer;

    public IssueEntityLogger(BiConsumer<SqlQuery, String> saveConsumer) {
        this.saveConsumer = saveConsumer;
    }

    @Override
    public void save(SqlQuery query, HistoryTypeEnum type, Class<? extends EntityImpl> clazz) {
        try {
            // Insert and delete are summarized from the current row alone; every other type is
            // treated as an update.
            if (type == HistoryTypeEnum.INSERT || type == HistoryTypeEnum.DELETE) {
                var masterContent = this.getMasterContent(query.current(), clazz);
                if (type == HistoryTypeEnum.INSERT) {
                    masterContent = String.format("新增了 %s", masterContent);
                } else {
                    masterContent = String.format("删除了 %s", masterContent);
                }
                saveConsumer.accept(query, masterContent);
            } else {
                for (var meta : query.current().fields()) {
                    var history = meta.history();
                    // Only fields whose history metadata asks for update tracking are compared.
                    if (history == null || !history.update()) {
                        continue;
                    }
                    // getField maps the column code to the entity's Java field so its declared
                    // type can choose the formatting.
                    var field = this.getField(clazz, meta.code());
                    if (field.isEmpty()) {
                        log.error("未取到 {} 字段， {} 生成日志失败", meta.code(), clazz.getSimpleName(), new RuntimeException());
                        continue;
                    }
                    var fieldType = field.get().getType();
                    if (fieldType == IssueApplyTotalEntity.ApplyStatusEnum.class) {
                        var current = query.current();
                        var oldValue = (IssueApplyTotalEntity.ApplyStatusEnum) current.history().getEnum(meta.code(),
                                IssueApplyTotalEntity.ApplyStatusEnum.class);
                        var newValue = (IssueApplyTotalEntity.ApplyStatusEnum) current.getEnum(meta.code(),
                                IssueApplyTotalEntity.ApplyStatusEnum.class);
                        if (oldValue == newValue) {
                            continue;
                        }
                        // Moving to 已作废 is logged as a single jump whatever the starting status.
                        if (newValue == IssueApplyTotalEntity.ApplyStatusEnum.已作废) {
                            saveConsumer.accept(query, buildContent(meta.name(), oldValue.name(), newValue.name()));
                            continue;
                        }
                        var values = IssueApplyTotalEntity.ApplyStatusEnum.values();
                        // For oldValue at ordinal 1 and newValue at ordinal 3 the loop below
                        // writes two lines, 1 to 2 and 2 to 3; a backward move writes one line.
                        if (oldValue.ordinal() < newValue.ordinal()) {
                            // record every intermediate status step when moving forward
                            for (int i = oldValue.ordinal(); i < newValue.ordinal(); i++) {
                                var old_ = values[i];
                                var new_ = values[i + 1];
                                saveConsumer.accept(query, buildContent(meta.name(), old_.name(), new_.name()));
                            }
                        } else {
                            saveConsumer.accept(query, buildContent(meta.name(), oldValue.name(), newValue.name()));
                        }
                        continue;
                    }

                    // getContent returns an empty string when nothing changed, so unchanged fields
                    // add no line.
                    var content = this.getContent(query.current(), meta.code(), fieldType);
                    if (Utils.isEmpty(content)) {
                        continue;
                    }
                    saveConsumer.accept(query, content);
                }
            }
        } catch (Exception e) {
            // Catching here means one bad field stops the remaining fields of this save, while
            // lines already passed to saveConsumer are not taken back.
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Joins master-flagged fields as name and value separated by commas, e.g. 'A：x,B：y'; enum
     * fields are stored as an ordinal and shown by constant name, and empty values show a
     * placeholder.
     */
    private String getMasterContent(DataRow row, Class<? extends EntityImpl> clazz) throws NoSuchFieldException {
        var msg = new StringBuilder();
        for (var meta : row.fields()) {
            var history = meta.history();
            if (history != null && history.master()) {
                var field = this.getField(clazz, meta.code());
                if (field.isEmpty()) {
                    log.error("未取到 {} 字段， {} 生成日志失败", meta.code(), clazz.getSimpleName(), new RuntimeException());
                    continue;
                }
                var fieldType = field.get().getType();
                var value = row.getString(meta.code());
                if (fieldType.isEnum()) {
                    // An ordinal outside the enum's constants throws here, which save catches and
                    // logs.
                    value = ((Enum<?>) fieldType.getEnumConstants()[row.getInt(meta.code())]).name();
                }
                value = Utils.isEmpty(value) ? "（空）" : value;
                if (!msg.isEmpty()) {
                    msg.append(",");
                }
                msg.append(String.format("%s：%s", meta.name(), value));
            }
        }
        return msg.toString();
    }

    /**
     * Compares the history copy of one field with its current value and returns a formatted change
     * line, or an empty string when the two are equal.
     */
    private String getContent(DataRow row, String fieldCode, Class<?> fieldType) {
        var meta = row.fields().get(fieldCode);
        var oldValue = "";
        var newValue = "";
        if (fieldType.isEnum()) {
            oldValue = ((Enum<?>) fieldType.getEnumConstants()[row.history().getInt(meta.code())]).name();
            newValue = ((Enum<?>) fieldType.getEnumConstants()[row.getInt(meta.code())]).name();
        } else if (row.history().getValue(meta.code()) instanceof Boolean) {
            oldValue = row.history().getBoolean(meta.code()) ? "是" : "否";
            newValue = row.getBoolean(meta.code()) ? "是" : "否";
        } else {
            oldValue = row.history().getString(meta.code());
            newValue = row.getString(meta.code());
        }
        // Empty sides are replaced with a placeholder only after comparing, e.g. '' to 'abc' gives
        // 'name 从 （空） -> abc'.
        if (!newValue.equals(oldValue)) {
            oldValue = Utils.isEmpty(oldValue) ? "（空）" : oldValue;
            newValue = Utils.isEmpty(newValue) ? "（空）" : newValue;
            return buildContent(meta.name(), oldValue, newValue);
        }
        return "";
    }

    /**
     * Every change line uses this single layout, e.g. field 状态 from A to B gives '状态 从 A -> B'.
     */
    private String buildContent(String fieldName, String oldValue, String newValue) {
        return String.format("%s 从 %s -> %s", fieldName, oldValue, newValue);
    }
}
