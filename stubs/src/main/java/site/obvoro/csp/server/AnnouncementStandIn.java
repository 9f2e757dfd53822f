// Stand-in for the csp server's ApiAnnouncementManage: the platform's announcements, kept in t_announcement.
package site.obvoro.csp.server;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiAnnouncementManage;

// The announcements are the platform's: they are filed under corp 000000, where TFrmAnnouncementShow and
// SystemBulletinAgent read them. State_ is AnnouncementState (0 待发布, 1 已发布, 2 已撤销, 3 已作废); TopDate_
// is PublishDate_ plus the pin days (TopTime_).
@Component
public class AnnouncementStandIn extends StandInHandler {
    private static final String PLATFORM = "000000";

    @Override
    public Class<?> api() {
        return ApiAnnouncementManage.class;
    }

    // the publish date handed in (now when none), and the pin date that many days after it
    private static Datetime[] dates(DataRow headIn) {
        Datetime publish = headIn.hasValue("PublishDate_") ? headIn.getDatetime("PublishDate_") : new Datetime();
        return new Datetime[] { publish, publish.inc(Datetime.DateType.Day, headIn.getInt("TopTime_")) };
    }

    // In: Platform_, Title_, Value_, Remark_, PublishDate_, TopTime_ (pin days), Opera_ (publish: 已发布, else 待发布).
    // Out: the announcement, with its new Code_.
    public DataSet append(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        Datetime now = new Datetime();
        String prefix = now.format("yyyyMMdd");
        int count = StandInDb.count("SELECT COUNT(*) FROM t_announcement WHERE CorpNo_=? AND Code_ LIKE ?", PLATFORM, prefix + "%");
        String code = String.format("%s%03d", prefix, count + 1);
        Datetime[] dates = dates(headIn);
        StandInDb.update("INSERT INTO t_announcement (CorpNo_, Code_, Platform_, Title_, Value_, State_, Remark_, PublishDate_,"
                + " TopDate_, CreateDate_, CreateUser_, UpdateDate_, UpdateUser_) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                PLATFORM, code, headIn.getInt("Platform_"), headIn.getString("Title_"), headIn.getString("Value_"),
                "publish".equals(headIn.getString("Opera_")) ? 1 : 0, headIn.getString("Remark_"), dates[0], dates[1], now,
                handle.getUserCode(), now, handle.getUserCode());
        return download(handle, DataRow.of("Code_", code).toDataSet());
    }

    // In: Code_. Out: head and record = the announcement.
    public DataSet download(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        DataSet dataOut = StandInDb.query("SELECT * FROM t_announcement WHERE CorpNo_=? AND Code_=?", PLATFORM,
                headIn.getString("Code_"));
        if (dataOut.eof())
            return StandInDb.fail(String.format("公告 %s 不存在", headIn.getString("Code_")));
        dataOut.head().copyValues(dataOut.current());
        return dataOut;
    }

    // In: Code_, Title_, Value_, Remark_, PublishDate_, TopTime_.
    public DataSet modify(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        Datetime[] dates = dates(headIn);
        if (StandInDb.update("UPDATE t_announcement SET Title_=?, Value_=?, Remark_=?, PublishDate_=?, TopDate_=?, UpdateDate_=?,"
                + " UpdateUser_=? WHERE CorpNo_=? AND Code_=?", headIn.getString("Title_"), headIn.getString("Value_"),
                headIn.getString("Remark_"), dates[0], dates[1], new Datetime(), handle.getUserCode(), PLATFORM,
                headIn.getString("Code_")) == 0)
            return StandInDb.fail(String.format("公告 %s 不存在", headIn.getString("Code_")));
        return download(handle, dataIn);
    }

    // In: Code_, State_.
    public DataSet modifyState(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        if (StandInDb.update("UPDATE t_announcement SET State_=?, UpdateDate_=?, UpdateUser_=? WHERE CorpNo_=? AND Code_=?",
                headIn.getInt("State_"), new Datetime(), handle.getUserCode(), PLATFORM, headIn.getString("Code_")) == 0)
            return StandInDb.fail(String.format("公告 %s 不存在", headIn.getString("Code_")));
        return download(handle, dataIn);
    }

    // In: State_, Platform_, PublishDate_ (published by that day), SearchText_, MaxRecord_.
    // Out: the announcements, latest pin date first.
    public DataSet search(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM t_announcement WHERE CorpNo_=?");
        args.add(PLATFORM);
        for (String field : new String[] { "State_", "Platform_" }) {
            if (headIn.hasValue(field)) {
                sql.append(" AND ").append(field).append("=?");
                args.add(headIn.getInt(field));
            }
        }
        if (headIn.hasValue("PublishDate_")) {
            sql.append(" AND PublishDate_<=?");
            args.add(headIn.getDatetime("PublishDate_").toDayEnd());
        }
        if (headIn.hasValue("SearchText_")) {
            sql.append(" AND (Title_ LIKE ? OR Value_ LIKE ?)");
            args.add("%" + headIn.getString("SearchText_") + "%");
            args.add("%" + headIn.getString("SearchText_") + "%");
        }
        sql.append(" ORDER BY TopDate_ DESC, PublishDate_ DESC, UID_ DESC");
        if (headIn.getInt("MaxRecord_") > 0)
            sql.append(" LIMIT ").append(headIn.getInt("MaxRecord_"));
        return StandInDb.query(sql.toString(), args.toArray());
    }
}
