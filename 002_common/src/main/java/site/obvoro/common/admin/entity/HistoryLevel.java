package site.obvoro.common.admin.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

/**
 * How long a log entry of the users (table userlogs) is kept: General, three months, one year,
 * three years or for ever. append writes the entry (corp, level, type, text, user, time) at the
 * level of the constant it is called on.
 */
public enum HistoryLevel {
    General, Month3, Year1, Year3, Forever;

    /** Width of userlogs.log_ */
    private static final int LOG_WIDTH = 80;

    /** Writes a system log (系统日志) of the corp of the handle. */
    public void append(IHandle handle, String log) {
        append(handle, handle.getCorpNo(), HistoryType.系统日志, log);
    }

    /** Writes a log of the type, of the corp of the handle. */
    public void append(IHandle handle, HistoryType type, String log) {
        append(handle, handle.getCorpNo(), type, log);
    }

    /** Writes a log of the type for the corp (e.g. the customer's corp of a document sent to it). */
    public void append(IHandle handle, String corpNo, HistoryType type, String log) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "userlogs");
        query.setMaximum(0);
        query.open();
        query.append();
        query.setValue("corp_no_", corpNo);
        query.setValue("level_", this.ordinal());
        query.setValue("type_", type.ordinal());
        // the column holds LOG_WIDTH characters; a longer text is cut there
        query.setValue("log_", log != null && log.length() > LOG_WIDTH ? log.substring(0, LOG_WIDTH) : log);
        query.setValue("keyword_", "");
        query.setValue("create_user_", handle.getUserCode());
        query.setValue("create_time_", new Datetime());
        query.post();
    }
}
