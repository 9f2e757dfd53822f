// Stand-in for the csp server's ApiWorkReportMine: the users' daily work reports (s_work_report_info) of the caller's corp.
package site.obvoro.csp.server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiWorkReportMine;

@Component
public class WorkReportMineStandIn extends StandInHandler {

    @Override
    public Class<?> api() {
        return ApiWorkReportMine.class;
    }

    // In: CompletedWork_, UnfinishedWork_, CoordinateWork_, DeptName_, FilingDate_ (default now), Status_ (0 draft,
    // 1 published), UserName_ (default the caller's name). Out: the report, with its new Code_ (the day and a number).
    public DataSet append(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        String day = LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"));
        String code = String.format("%s%04d", day, StandInDb.count("SELECT COUNT(*) FROM s_work_report_info"
                + " WHERE CorpNo_=? AND Code_ LIKE ?", handle.getCorpNo(), day + "%") + 1);
        StandInDb.update("INSERT INTO s_work_report_info (Status_, CorpNo_, Code_, CompletedWork_, UnfinishedWork_, CoordinateWork_,"
                + " UserName_, FilingDate_, DeptName_, CreateUser_, CreateTime_, UpdateUser_, UpdateTime_)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, COALESCE(?, NOW()), ?, ?, NOW(), ?, NOW())", headIn.getInt("Status_"),
                handle.getCorpNo(), code, headIn.getString("CompletedWork_"), headIn.getString("UnfinishedWork_"),
                headIn.getString("CoordinateWork_"), headIn.hasValue("UserName_") ? headIn.getString("UserName_")
                        : handle.getSession().getUserName(), headIn.hasValue("FilingDate_") ? headIn.getString("FilingDate_") : null,
                headIn.getString("DeptName_"), handle.getUserCode(), handle.getUserCode());
        return one(handle, code);
    }

    // In: Code_. Out: that report of the caller's corp.
    public DataSet download(IHandle handle, DataSet dataIn) {
        return one(handle, StandInDb.headIn(dataIn).getString("Code_"));
    }

    // In: Code_, CompletedWork_, UnfinishedWork_, CoordinateWork_, DeptName_, FilingDate_, Status_. Out: the report.
    public DataSet modify(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        int count = StandInDb.update("UPDATE s_work_report_info SET Status_=?, CompletedWork_=?, UnfinishedWork_=?, CoordinateWork_=?,"
                + " DeptName_=?, FilingDate_=?, UpdateUser_=?, UpdateTime_=NOW() WHERE CorpNo_=? AND Code_=?", headIn.getInt("Status_"),
                headIn.getString("CompletedWork_"), headIn.getString("UnfinishedWork_"), headIn.getString("CoordinateWork_"),
                headIn.getString("DeptName_"), headIn.getString("FilingDate_"), handle.getUserCode(), handle.getCorpNo(),
                headIn.getString("Code_"));
        if (count == 0)
            return StandInDb.fail(String.format("日报 %s 不存在", headIn.getString("Code_")));
        return one(handle, headIn.getString("Code_"));
    }

    // In: UserName_, Status_ (empty: all), ApplicantDate_From_ and ApplicantDate_To_ (the days of FilingDate_).
    // Out: the reports, newest first.
    public DataSet search(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        List<Object> args = new ArrayList<>(List.of(handle.getCorpNo()));
        StringBuilder sql = new StringBuilder("SELECT * FROM s_work_report_info WHERE CorpNo_=?");
        if (headIn.hasValue("UserName_")) {
            sql.append(" AND UserName_=?");
            args.add(headIn.getString("UserName_"));
        }
        if (headIn.hasValue("Status_")) {
            sql.append(" AND Status_=?");
            args.add(headIn.getInt("Status_"));
        }
        if (headIn.hasValue("ApplicantDate_From_")) {
            sql.append(" AND FilingDate_>=?");
            args.add(headIn.getString("ApplicantDate_From_"));
        }
        if (headIn.hasValue("ApplicantDate_To_")) {
            sql.append(" AND FilingDate_<DATE_ADD(?, INTERVAL 1 DAY)");
            args.add(headIn.getString("ApplicantDate_To_"));
        }
        return StandInDb.query(sql.append(" ORDER BY FilingDate_ DESC, Code_ DESC").toString(), args.toArray());
    }

    private DataSet one(IHandle handle, String code) {
        DataSet dataOut = StandInDb.query("SELECT * FROM s_work_report_info WHERE CorpNo_=? AND Code_=?", handle.getCorpNo(), code);
        if (dataOut.eof())
            return StandInDb.fail(String.format("日报 %s 不存在", code));
        return dataOut;
    }
}
