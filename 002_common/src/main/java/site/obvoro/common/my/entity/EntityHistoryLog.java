/*
 * Turns one entity change into a single history sentence and appends it at the stored history
 * level. execute overrides a SystemHistoryLog hook. It picks a template by change type, fills it
 * with the entity name and the text buffers, and passes the result with the stored HistoryType to
 * HistoryLevel.append.
 */
package site.obvoro.common.my.entity;

import cn.cerc.db.core.HistoryTypeEnum;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlQuery;

import site.obvoro.common.admin.entity.HistoryLevel;
import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.admin.entity.SystemHistoryLog;

/**
 * 实体类操作自动获取原数据生成历史日志。
 */
public class EntityHistoryLog extends SystemHistoryLog {
    private final HistoryType historyType;
    private final HistoryLevel historyLevel;

    /**
     * The no-argument form uses 系统日志 and Year1; the one-argument form below keeps Year1 and takes
     * the type.
     */
    public EntityHistoryLog () {
        this.historyType = HistoryType.系统日志;
        this.historyLevel = HistoryLevel.Year1;
    }

    public EntityHistoryLog (HistoryType historyType) {
        this.historyType = historyType;
        this.historyLevel = HistoryLevel.Year1;
    }

    public EntityHistoryLog (HistoryType historyType, HistoryLevel historyLevel) {
        this.historyType = historyType;
        this.historyLevel = historyLevel;
    }

    @Override
    protected void execute(SqlQuery before, HistoryTypeEnum type, String entityName, StringBuffer master, StringBuffer msg) {
        // Lang.as is applied to the template before String.format, so translated templates must
        // keep the same %s placeholders. Only UPDATE includes msg, the changed-field text; INSERT
        // and DELETE use master alone.
        String historyStr = switch (type) {
            case UPDATE -> String.format(Lang.as("更新了 %s ，更新内容 => %s，更改了：%s"), entityName, master.toString(), msg.toString());
            case INSERT -> String.format(Lang.as("新增了 %s ，新增内容 => %s"), entityName, master.toString());
            case DELETE -> String.format(Lang.as("删除了 %s ，删除内容 => %s"), entityName, master.toString());
        };
        this.historyLevel.append(before, this.historyType, historyStr);
    }
}
