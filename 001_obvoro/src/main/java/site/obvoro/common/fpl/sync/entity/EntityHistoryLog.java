/*
 * Turns a framework history event into one readable Chinese sentence and stores it through the
 * chosen history level, tagged with a history type. The no-argument constructor uses 系统日志 with
 * level Year1, and the one-argument form keeps Year1.
 */
package site.obvoro.common.fpl.sync.entity;

import cn.cerc.db.core.HistoryTypeEnum;
import cn.cerc.db.core.SqlQuery;

import site.obvoro.mis.other.HistoryLevel;
import site.obvoro.mis.other.HistoryType;
import site.obvoro.mis.other.SystemHistoryLog;

public class EntityHistoryLog extends SystemHistoryLog {
    private final HistoryType historyType;
    private final HistoryLevel historyLevel;

    // 默认历史修改日志类型为 系统日志 , 1年记录级别
    public EntityHistoryLog() {
        this.historyType = HistoryType.系统日志;
        this.historyLevel = HistoryLevel.Year1;

    }

    public EntityHistoryLog(HistoryType historyType) {
        this.historyType = historyType;
        this.historyLevel = HistoryLevel.Year1;
    }

    public EntityHistoryLog(HistoryType historyType, HistoryLevel historyLevel) {
        this.historyType = historyType;
        this.historyLevel = historyLevel;
    }

    @Override
    protected void execute(SqlQuery query, HistoryTypeEnum type, String entityName, StringBuffer master,
                           StringBuffer msg) {
        // The switch has no default, so it compiles only while UPDATE, INSERT and DELETE cover
        // every HistoryTypeEnum constant; only UPDATE includes msg.
        String historyStr = switch (type) {
            case UPDATE -> String.format("更新了 %s ，更新内容 => %s，更改了：%s", entityName, master.toString(), msg.toString());
            case INSERT -> String.format("新增了 %s ，新增内容 => %s", entityName, master.toString());
            case DELETE -> String.format("删除了 %s ，删除内容 => %s", entityName, master.toString());
        };

        historyLevel.append(query, historyType, historyStr);
    }

}
