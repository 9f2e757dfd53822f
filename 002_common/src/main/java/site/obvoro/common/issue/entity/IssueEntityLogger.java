/*
 * Turns each saved change of an entity into readable history text and hands every message to the
 * BiConsumer given at construction, which decides where it is stored. For an insert or delete, one
 * message lists the fields whose History metadata is marked master. For any other type, each field
 * marked for update history is compared with its previous value from the row's history copy,
 * giving one message per changed field. Fields of the apply status enum get one message per step
 * when the status moves forward. Reflection finds each field's Java type by its code, and any
 * exception is caught and logged rather than thrown.
 */
package site.obvoro.common.issue.entity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.EntityImpl;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryTypeEnum;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.Utils;

import java.lang.reflect.Field;
import java.util.Optional;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.SystemHistoryLog;

public class IssueEntityLogger extends SystemHistoryLog {
    private static final Logger log = LoggerFactory.getLogger(IssueEntityLogger.class);

    /**
     * Receives the query and one finished message. It may be called zero, one or several times per
     * save.
     */
    private BiConsumer<SqlQuery, String> saveConsumer;

    public IssueEntityLogger(BiConsumer<SqlQuery, String> saveConsumer) {
        this.saveConsumer = saveConsumer;
    }

    /**
     * Reads only query.current(), so the query must be positioned on the changed row when this is
     * called.
     */
    @Override
    public void save(SqlQuery query, HistoryTypeEnum type, Class<? extends EntityImpl> clazz) {
        try {
            if (type == HistoryTypeEnum.INSERT || type == HistoryTypeEnum.DELETE) {
                // The listing is built once and then prefixed with the insert or delete wording.
                String masterContent = getMasterContent(query.current(), clazz);

                if (type == HistoryTypeEnum.INSERT) {
                    masterContent = String.format(Lang.as("新增了 %s"), masterContent);
                } else {
                    masterContent = String.format(Lang.as("删除了 %s"), masterContent);
                }

                saveConsumer.accept(query, masterContent);
            } else {
                // Walks every field of the row. Fields with no History, or whose update() is
                // false, produce no message.
                for (FieldMeta meta : query.current().fields()) {
                    History history = meta.history();
                    if (history == null || !history.update()) {
                        continue;
                    }

                    Optional<Field> field = this.getField(clazz, meta.code());
                    if (field.isEmpty()) {
                        // A missing Java field skips only that field. The new RuntimeException is
                        // passed so that the log carries a stack trace.
                        log.error("未取到 {} 字段， {} 生成日志失败", meta.code(), clazz.getSimpleName(), new RuntimeException());
                        continue;
                    }

                    Class<?> fieldType = field.get().getType();

                    if (fieldType == IssueApplyTotalEntity.ApplyStatusEnum.class) {
                        DataRow current = query.current();
                        // The old value comes from the row's history copy and the new value from
                        // the current row. If the two are equal, nothing is logged.
                        IssueApplyTotalEntity.ApplyStatusEnum oldValue = current.history().getEnum(meta.code(), IssueApplyTotalEntity.ApplyStatusEnum.class);
                        IssueApplyTotalEntity.ApplyStatusEnum newValue = current.getEnum(meta.code(), IssueApplyTotalEntity.ApplyStatusEnum.class);

                        if (oldValue == newValue) {
                            continue;
                        }

                        // Moving to the 已作废 constant always logs one direct message from the old
                        // status, whatever the distance between ordinals.
                        if (newValue == IssueApplyTotalEntity.ApplyStatusEnum.已作废) {
                            saveConsumer.accept(query, this.buildContent(meta.name(), oldValue.name(), newValue.name()));
                            continue;
                        }

                        IssueApplyTotalEntity.ApplyStatusEnum[] values = IssueApplyTotalEntity.ApplyStatusEnum.values();
                        // Forward moves are logged one step at a time. For ordinals 1 to 3, the
                        // loop emits 1 -> 2 and then 2 -> 3, naming each constant from values().
                        // Backward moves go to the else branch and log one direct message.
                        if (oldValue.ordinal() < newValue.ordinal()) {
                            for (int i = oldValue.ordinal(); i < newValue.ordinal(); i++) {
                                IssueApplyTotalEntity.ApplyStatusEnum old_ = values[i];
                                IssueApplyTotalEntity.ApplyStatusEnum new_ = values[i + 1];
                                saveConsumer.accept(query, this.buildContent(meta.name(), old_.name(), new_.name()));
                            }
                        } else {
                            saveConsumer.accept(query, this.buildContent(meta.name(), oldValue.name(), newValue.name()));
                        }
                    } else {
                        // getContent returns an empty string when the value did not change, and
                        // then nothing is passed to the consumer.
                        String content = getContent(query.current(), meta.code(), fieldType);
                        if (Utils.isEmpty(content)) {
                            continue;
                        }

                        saveConsumer.accept(query, content);
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Builds "name：value" pairs joined by commas for the master fields, so two fields give
     * "A：x,B：y". Empty values show the （空） text.
     */
    private String getMasterContent(DataRow row, Class<? extends EntityImpl> clazz) throws NoSuchFieldException {
        StringBuilder msg = new StringBuilder();
        for (FieldMeta meta : row.fields()) {
            History history = meta.history();
            if (history == null || !history.master()) {
                continue;
            }

            Optional<Field> field = this.getField(clazz, meta.code());
            if (field.isEmpty()) {
                log.error("未取到 {} 字段， {} 生成日志失败", meta.code(), clazz.getSimpleName(), new RuntimeException());
                continue;
            }

            Class<?> fieldType = field.get().getType();

            String value = row.getString(meta.code());
            if (fieldType.isEnum()) {
                // Enum fields are read as an int ordinal, which indexes getEnumConstants() to get
                // the constant's name.
                value = ((Enum<?>) fieldType.getEnumConstants()[row.getInt(meta.code())]).name();
            }

            value = Utils.isEmpty(value) ? Lang.as("（空）") : value;

            if (!msg.isEmpty())
                msg.append(",");
            msg.append(String.format("%s：%s", meta.name(), value));
        }
        return msg.toString();
    }

    /**
     * Reduces the old and new values to text before comparing them. Enums become constant names,
     * Booleans become the 是 or 否 text, and everything else uses getString.
     */
    private String getContent(DataRow row, String fieldCode, Class<?> fieldType) {
        FieldMeta meta = row.fields().get(fieldCode);

        String oldValue = "", newValue = "";

        if (fieldType.isEnum()) {
            oldValue = ((Enum<?>) fieldType.getEnumConstants()[row.history().getInt(meta.code())]).name();
            newValue = ((Enum<?>) fieldType.getEnumConstants()[row.getInt(meta.code())]).name();
        } else {
            // The Boolean branch is chosen by the runtime type of the history value, not by the
            // reflected field type.
            if (row.history().getValue(meta.code()) instanceof Boolean) {
                oldValue = row.history().getBoolean(meta.code()) ? Lang.as("是") : Lang.as("否");
                newValue = row.getBoolean(meta.code()) ? Lang.as("是") : Lang.as("否");
            } else {
                oldValue = row.history().getString(meta.code());
                newValue = row.getString(meta.code());
            }
        }

        // Equality is checked on the raw texts before empty ones are replaced, so an unchanged
        // field returns the empty string below.
        if (!newValue.equals(oldValue)) {
            // 空值显示为（空）
            oldValue = Utils.isEmpty(oldValue) ? Lang.as("（空）") : oldValue;
            newValue = Utils.isEmpty(newValue) ? Lang.as("（空）") : newValue;

            return this.buildContent(meta.name(), oldValue, newValue);
        }

        return "";
    }

    /**
     * The pattern passes through Lang.as before formatting, so a field X changing from a to b
     * yields "X 从 a -> b".
     */
    private String buildContent(String fieldName, String oldValue, String newValue) {
        return String.format(Lang.as("%s 从 %s -> %s"), fieldName, oldValue, newValue);
    }
}
