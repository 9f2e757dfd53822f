// Stand-in for the csp server's menu access requests (s_menu_apply: ApiMenusProcApplyAppend, -Search, -Modify)
// and the users' logs (userlogs: ApiUserLogs).
package site.obvoro.csp.server;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiMenusProcApplyAppend;
import site.obvoro.csp.api.ApiMenusProcApplyModify;
import site.obvoro.csp.api.ApiMenusProcApplySearch;
import site.obvoro.csp.api.ApiUserLogs;

public final class MenuApplyStandIn {
    private static final String[] FLAGS = { "execute_", "append_", "modify_", "delete_", "print_", "output_", "final_",
            "cancel_", "recycle_" };

    private MenuApplyStandIn() {
    }

    // In: tb_no_, apply_status_, app_user_, menu_code_, date_from_/date_to_ (optional). Out: the caller's corp's requests.
    static DataSet search(IHandle handle, DataRow headIn) {
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM s_menu_apply WHERE corp_no_=?");
        args.add(handle.getCorpNo());
        for (String field : new String[] { "tb_no_", "app_user_", "menu_code_" }) {
            if (headIn.hasValue(field)) {
                sql.append(" AND ").append(field).append("=?");
                args.add(headIn.getString(field));
            }
        }
        if (headIn.hasValue("apply_status_")) {
            sql.append(" AND apply_status_=?");
            args.add(headIn.getInt("apply_status_"));
        }
        int max = headIn.getInt("MaxRecord_");
        sql.append(" ORDER BY app_date_ DESC");
        if (max > 0)
            sql.append(" LIMIT ").append(max);
        return StandInDb.query(sql.toString(), args.toArray());
    }

    @Component
    public static class Append extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiMenusProcApplyAppend.class;
        }

        // In: menu_code_, proc_code_, the flags (execute_ ...), remark_. Files a request by the caller (apply_status_ 0).
        // Out: head tb_no_ (also tbNo).
        public DataSet execute(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            if (!headIn.hasValue("menu_code_"))
                return StandInDb.fail("申请的菜单不允许为空");
            Datetime now = new Datetime();
            String prefix = "MA" + now.format("yyyyMMdd");
            int count = StandInDb.count("SELECT COUNT(*) FROM s_menu_apply WHERE tb_no_ LIKE ?", prefix + "%");
            String tbNo = String.format("%s%04d", prefix, count + 1);
            Object[] args = new Object[FLAGS.length + 8];
            args[0] = tbNo;
            args[1] = handle.getCorpNo();
            args[2] = headIn.getString("menu_code_");
            args[3] = headIn.getString("proc_code_");
            args[4] = handle.getUserCode();
            args[5] = now;
            for (int i = 0; i < FLAGS.length; i++)
                args[6 + i] = "execute_".equals(FLAGS[i]) || headIn.getBoolean(FLAGS[i]) ? 1 : 0;
            args[6 + FLAGS.length] = headIn.getString("remark_");
            args[7 + FLAGS.length] = 0;
            StandInDb.update("INSERT INTO s_menu_apply (tb_no_, corp_no_, menu_code_, proc_code_, app_user_, app_date_, "
                    + String.join(", ", FLAGS) + ", remark_, version_, apply_status_) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)",
                    args);
            DataSet dataOut = search(handle, DataRow.of("tb_no_", tbNo));
            dataOut.head().setValue("tb_no_", tbNo);
            dataOut.head().setValue("tbNo", tbNo);
            return dataOut;
        }
    }

    @Component
    public static class Search extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiMenusProcApplySearch.class;
        }

        public DataSet execute(IHandle handle, DataSet dataIn) {
            return search(handle, StandInDb.headIn(dataIn));
        }
    }

    @Component
    public static class Modify extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiMenusProcApplyModify.class;
        }

        // In: tb_no_ (or tbNo), apply_status_ and the flags to change. The caller checks the request.
        public DataSet execute(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            String tbNo = CspAccounts.text(headIn, "tb_no_", "tbNo");
            List<Object> args = new ArrayList<>();
            StringBuilder sql = new StringBuilder("UPDATE s_menu_apply SET check_user_=?, check_date_=?");
            args.add(handle.getUserCode());
            args.add(new Datetime());
            if (headIn.exists("apply_status_")) {
                sql.append(", apply_status_=?");
                args.add(headIn.getInt("apply_status_"));
            }
            for (String flag : FLAGS) {
                if (headIn.exists(flag)) {
                    sql.append(", ").append(flag).append("=?");
                    args.add(headIn.getBoolean(flag) ? 1 : 0);
                }
            }
            if (headIn.exists("remark_")) {
                sql.append(", remark_=?");
                args.add(headIn.getString("remark_"));
            }
            sql.append(" WHERE tb_no_=? AND corp_no_=?");
            args.add(tbNo);
            args.add(handle.getCorpNo());
            if (StandInDb.update(sql.toString(), args.toArray()) == 0)
                return StandInDb.fail(String.format("申请单 %s 不存在", tbNo));
            DataSet dataOut = search(handle, DataRow.of("tb_no_", tbNo));
            dataOut.head().setValue("tbNo", tbNo);
            return dataOut;
        }
    }

    @Component
    public static class UserLogs extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiUserLogs.class;
        }

        // In: AppUser_, Type_, DateFrom_, DateTo_, SearchText_, MaxRecord_. Out: the caller's corp's logs
        // (AppDate_, AppUser_, Log_, Value_, Type_, Level_).
        public DataSet Search(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            List<Object> args = new ArrayList<>();
            StringBuilder sql = new StringBuilder("SELECT create_time_ AS AppDate_, create_user_ AS AppUser_, log_ AS Log_,"
                    + " keyword_ AS Value_, type_ AS Type_, level_ AS Level_ FROM userlogs WHERE corp_no_=?");
            args.add(handle.getCorpNo());
            if (headIn.hasValue("AppUser_")) {
                sql.append(" AND create_user_=?");
                args.add(headIn.getString("AppUser_"));
            }
            if (headIn.hasValue("Type_")) {
                sql.append(" AND type_=?");
                args.add(headIn.getString("Type_"));
            }
            if (headIn.hasValue("DateFrom_")) {
                sql.append(" AND create_time_>=?");
                args.add(headIn.getDatetime("DateFrom_").toDayStart());
            }
            if (headIn.hasValue("DateTo_")) {
                sql.append(" AND create_time_<=?");
                args.add(headIn.getDatetime("DateTo_").toDayEnd());
            }
            if (headIn.hasValue("SearchText_")) {
                sql.append(" AND (log_ LIKE ? OR keyword_ LIKE ?)");
                args.add("%" + headIn.getString("SearchText_") + "%");
                args.add("%" + headIn.getString("SearchText_") + "%");
            }
            sql.append(" ORDER BY create_time_ DESC");
            int max = headIn.getInt("MaxRecord_");
            sql.append(" LIMIT ").append(max > 0 ? max : 1000);
            return StandInDb.query(sql.toString(), args.toArray());
        }

        // In: DateFrom_, DateTo_, user_code_ (optional). Out: the menus run in the caller's corp (s_menu_logs).
        public DataSet searchUserMenuLogs(IHandle handle, DataSet dataIn) {
            return menuLogs(handle, StandInDb.headIn(dataIn));
        }

        public DataSet searchUserMenuLogsDetail(IHandle handle, DataSet dataIn) {
            return menuLogs(handle, StandInDb.headIn(dataIn));
        }

        private DataSet menuLogs(IHandle handle, DataRow headIn) {
            List<Object> args = new ArrayList<>();
            StringBuilder sql = new StringBuilder("SELECT l.*, m.Name_ AS menu_name_ FROM s_menu_logs l LEFT JOIN s_menus m"
                    + " ON m.Code_=l.menu_code_ WHERE l.corp_no_=?");
            args.add(handle.getCorpNo());
            String user = CspAccounts.text(headIn, "user_code_", "UserCode_");
            if (!user.isEmpty()) {
                sql.append(" AND l.exec_user_=?");
                args.add(user);
            }
            if (headIn.hasValue("DateFrom_")) {
                sql.append(" AND l.exec_date_>=?");
                args.add(headIn.getDatetime("DateFrom_").toDayStart());
            }
            if (headIn.hasValue("DateTo_")) {
                sql.append(" AND l.exec_date_<=?");
                args.add(headIn.getDatetime("DateTo_").toDayEnd());
            }
            return StandInDb.query(sql.append(" ORDER BY l.exec_date_ DESC LIMIT 1000").toString(), args.toArray());
        }
    }
}
