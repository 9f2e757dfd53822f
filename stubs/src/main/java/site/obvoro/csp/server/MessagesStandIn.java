// Stand-in for the csp server's ApiMessages: the users' messages, kept in message_temp (Status_ 0 unread, 1 read).
package site.obvoro.csp.server;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiMessages;

@Component
public class MessagesStandIn extends StandInHandler {
    // MessageProcess: stop, wait, working, ok, error, finish
    private static final int WAIT = 1;
    private static final int FINISH = 5;
    private static final String SELECT = "SELECT m.*, m.UID_ AS msgId, u.Name_ AS UserName,"
            + " CASE WHEN m.Status_=0 THEN 1 ELSE 0 END AS UnRead_ FROM message_temp m"
            + " LEFT JOIN s_userinfo u ON u.Code_=m.AppUser_";

    @Override
    public Class<?> api() {
        return ApiMessages.class;
    }

    // In: corpNo, userCode, level, subject, content, process, UIClass. Out: UID_ of the new message.
    public DataSet appendRecord(IHandle handle, DataRow headIn) {
        return add(headIn.getString("corpNo"), headIn.getString("userCode"), sender(handle), headIn);
    }

    // In: toUser, subject, content, uiclass, sender, level, process. Out: UID_ of the new message.
    public DataSet send(IHandle handle, DataRow headIn) {
        String toUser = headIn.getString("toUser");
        DataRow user = CspAccounts.user(toUser);
        if (user == null)
            return StandInDb.fail(String.format("用户 %s 不存在", toUser));
        String sender = headIn.hasValue("sender") ? headIn.getString("sender") : sender(handle);
        return add(user.getString("CorpNo_"), toUser, sender, headIn);
    }

    // In: ToUser_, Content_, MVClass_ (the view of the content: MVImage, MVAudio, MVDefault ...). A message from the
    // caller to that user. Out: UID_ of the new message.
    public DataSet sendTo(IHandle handle, DataRow headIn) {
        String toUser = headIn.getString("ToUser_");
        DataRow user = CspAccounts.user(toUser);
        if (user == null)
            return StandInDb.fail(String.format("用户 %s 不存在", toUser));
        return add(user.getString("CorpNo_"), toUser, sender(handle),
                DataRow.of("content", headIn.getString("Content_"), "uiclass", headIn.getString("MVClass_")));
    }

    // In: toUser. Opens a conversation with that user, who must exist.
    public DataSet connectTo(IHandle handle, DataRow headIn) {
        String toUser = headIn.getString("toUser");
        if (CspAccounts.user(toUser) == null)
            return StandInDb.fail(String.format("用户 %s 不存在", toUser));
        return StandInDb.ok();
    }

    private DataSet add(String corpNo, String userCode, String sender, DataRow headIn) {
        String uiClass = headIn.hasValue("UIClass") ? headIn.getString("UIClass") : headIn.getString("uiclass");
        long uid = StandInDb.insert("INSERT INTO message_temp (CorpNo_, UserCode_, Level_, Process_, Subject_, Content_,"
                + " Status_, AppUser_, AppDate_, Final_, MVClass_) VALUES (?, ?, ?, ?, ?, ?, 0, ?, ?, 0, ?)", corpNo, userCode,
                headIn.getInt("level"), headIn.getInt("process"), headIn.getString("subject"), headIn.getString("content"),
                sender, new Datetime(), uiClass);
        DataRow row = new DataRow();
        row.setValue("UID_", uid);
        row.setValue("UserCode_", userCode);
        return CspAccounts.single(row);
    }

    private String sender(IHandle handle) {
        return handle == null || handle.getSession() == null ? "" : handle.getUserCode();
    }

    // Out: a record (and head) with UnRead_, the caller's unread messages.
    public DataSet unread(IHandle handle) {
        DataRow row = new DataRow();
        row.setValue("UnRead_", StandInDb.count("SELECT COUNT(*) FROM message_temp WHERE UserCode_=? AND Status_=0",
                handle.getUserCode()));
        return CspAccounts.single(row);
    }

    // In: UID_ or msgId. Out: the caller's message, now read.
    public DataSet download(IHandle handle, DataSet dataIn) {
        String uid = uid(StandInDb.headIn(dataIn));
        DataSet dataOut = StandInDb.query(SELECT + " WHERE m.UID_=? AND m.UserCode_=?", uid, handle.getUserCode());
        if (dataOut.eof())
            return StandInDb.fail(String.format("消息 %s 不存在", uid));
        StandInDb.update("UPDATE message_temp SET Status_=1 WHERE UID_=? AND Status_=0", uid);
        DataRow current = dataOut.current();
        dataOut.head().copyValues(current);
        return dataOut;
    }

    // In: DateFrom, DateTo, Status_, Level_, SearchText_, maxRecord. Out: the caller's messages, newest first.
    public DataSet search(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder(SELECT + " WHERE m.UserCode_=?");
        args.add(handle.getUserCode());
        if (headIn.hasValue("DateFrom")) {
            sql.append(" AND m.AppDate_>=?");
            args.add(headIn.getDatetime("DateFrom").toDayStart());
        }
        if (headIn.hasValue("DateTo")) {
            sql.append(" AND m.AppDate_<=?");
            args.add(headIn.getDatetime("DateTo").toDayEnd());
        }
        for (String field : new String[] { "Status_", "Level_", "Process_" }) {
            if (headIn.hasValue(field)) {
                sql.append(" AND m.").append(field).append("=?");
                args.add(headIn.getInt(field));
            }
        }
        String text = headIn.hasValue("SearchText_") ? headIn.getString("SearchText_") : headIn.getString("searchText");
        if (!text.isEmpty()) {
            sql.append(" AND (m.Subject_ LIKE ? OR m.Content_ LIKE ?)");
            args.add("%" + text + "%");
            args.add("%" + text + "%");
        }
        sql.append(" ORDER BY m.UID_ DESC");
        int max = headIn.hasValue("maxRecord") ? headIn.getInt("maxRecord") : headIn.getInt("MaxRecord_");
        if (max > 0)
            sql.append(" LIMIT ").append(max);
        return StandInDb.query(sql.toString(), args.toArray());
    }

    // Out: the caller's newest unread message.
    public DataSet getNewest(IHandle handle, DataSet dataIn) {
        return StandInDb.query(SELECT + " WHERE m.UserCode_=? AND m.Status_=0 ORDER BY m.UID_ DESC LIMIT 1",
                handle.getUserCode());
    }

    // Marks all the caller's messages read.
    public DataSet readAll(IHandle handle, DataSet dataIn) {
        StandInDb.update("UPDATE message_temp SET Status_=1 WHERE UserCode_=? AND Status_=0", handle.getUserCode());
        return unread(handle);
    }

    // In: UID_ (head or records). Deletes the caller's messages. Out: UnRead_.
    public DataSet delete(IHandle handle, DataSet dataIn) {
        for (String uid : uids(dataIn))
            StandInDb.update("DELETE FROM message_temp WHERE UID_=? AND UserCode_=?", uid, handle.getUserCode());
        return unread(handle);
    }

    // In: UID_ (head or records). Ends the messages' process and marks them read. Out: UnRead_.
    public DataSet finish(IHandle handle, DataSet dataIn) {
        for (String uid : uids(dataIn))
            StandInDb.update("UPDATE message_temp SET Process_=?, Final_=1, Status_=1 WHERE UID_=? AND UserCode_=?", FINISH,
                    uid, handle.getUserCode());
        return unread(handle);
    }

    // In: UID_ (head or records) and Status_ (head).
    public DataSet update_state(IHandle handle, DataSet dataIn) {
        int status = StandInDb.headIn(dataIn).getInt("Status_");
        for (String uid : uids(dataIn))
            StandInDb.update("UPDATE message_temp SET Status_=? WHERE UID_=?", status, uid);
        return unread(handle);
    }

    // In: UID_, Content_.
    public DataSet update_content(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        if (StandInDb.update("UPDATE message_temp SET Content_=? WHERE UID_=?", headIn.getString("Content_"), uid(headIn)) == 0)
            return StandInDb.fail(String.format("消息 %s 不存在", uid(headIn)));
        return StandInDb.ok();
    }

    // In: UID_. Out: the task message with corpNo, userCode, subject, content, process.
    public DataSet readAsyncService(IHandle handle, DataRow headIn) {
        DataSet dataOut = StandInDb.query("SELECT UID_, CorpNo_ AS corpNo, UserCode_ AS userCode, Subject_ AS subject,"
                + " Content_ AS content, Process_ AS process FROM message_temp WHERE UID_=?", uid(headIn));
        if (!dataOut.eof())
            dataOut.head().copyValues(dataOut.current());
        return dataOut;
    }

    // In: msgId, content (kept when empty), process.
    public DataSet updateAsyncService(IHandle handle, DataRow headIn) {
        String uid = uid(headIn);
        int count;
        if (headIn.hasValue("content"))
            count = StandInDb.update("UPDATE message_temp SET Content_=?, Process_=? WHERE UID_=?", headIn.getString("content"),
                    headIn.getInt("process"), uid);
        else
            count = StandInDb.update("UPDATE message_temp SET Process_=? WHERE UID_=?", headIn.getInt("process"), uid);
        if (count == 0)
            return StandInDb.fail(String.format("消息 %s 不存在", uid));
        return StandInDb.ok();
    }

    // In: Industry_. Out: the corps (of that industry) with waiting task messages.
    public DataSet getWaitListByOriginal(IHandle handle, DataRow headIn) {
        String industry = headIn.getString("Industry_");
        return StandInDb.query("SELECT DISTINCT m.CorpNo_ FROM message_temp m JOIN ourinfo o ON o.CorpNo_=m.CorpNo_"
                + " WHERE m.Process_=? AND (o.Industry_=? OR o.IndustryCode_=?)", WAIT, industry, industry);
    }

    // In: CorpNo_. Out: the corp's waiting task messages (UID_).
    public DataSet getWaitListByCorpNo(IHandle handle, DataRow headIn) {
        return StandInDb.query("SELECT UID_ FROM message_temp WHERE CorpNo_=? AND Process_=? ORDER BY UID_",
                headIn.getString("CorpNo_"), WAIT);
    }

    private String uid(DataRow row) {
        for (String field : new String[] { "UID_", "msgId", "messageId", "uid" }) {
            if (row.hasValue(field))
                return row.getString(field);
        }
        return "";
    }

    private List<String> uids(DataSet dataIn) {
        List<String> list = new ArrayList<>();
        for (DataRow row : dataIn.records()) {
            String uid = uid(row);
            if (!uid.isEmpty())
                list.add(uid);
        }
        if (list.isEmpty() && !uid(StandInDb.headIn(dataIn)).isEmpty())
            list.add(uid(StandInDb.headIn(dataIn)));
        return list;
    }
}
