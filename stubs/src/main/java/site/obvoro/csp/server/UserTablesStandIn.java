// Stand-in for smaller csp server interfaces over the tables the program keeps for them: search words
// (u_menu_query), quick replies (t_message_quick_reply), menus taken from a user (user_menus_refusal),
// menus taken from a role (role_menu_blacklist) and the corps' special menus (s_menus_special).
package site.obvoro.csp.server;

import java.util.List;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiQuickReply;
import site.obvoro.csp.api.ApiRoleMenuBlacklist;
import site.obvoro.csp.api.ApiUserMenuRefusal;
import site.obvoro.csp.api.ApiUserQueryWord;

public final class UserTablesStandIn {
    private static final String[] FLAGS = { "execute_", "append_", "modify_", "delete_", "final_", "cancel_", "recycle_",
            "print_", "output_" };

    private UserTablesStandIn() {
    }

    @Component
    public static class QueryWord extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiUserQueryWord.class;
        }

        // In: query_word_ (or SearchText_). Counts the caller's use of the word.
        public DataSet append(IHandle handle, DataRow headIn) {
            String word = CspAccounts.text(headIn, "query_word_", "SearchText_", "searchText");
            if (word.isEmpty())
                return StandInDb.fail("搜索词不允许为空");
            Datetime now = new Datetime();
            if (StandInDb.update("UPDATE u_menu_query SET num_=num_+1, query_date_=?, update_user_=?, update_time_=?"
                    + " WHERE corp_no_=? AND user_code_=? AND query_word_=?", now, handle.getUserCode(), now, handle.getCorpNo(),
                    handle.getUserCode(), word) == 0)
                StandInDb.update("INSERT INTO u_menu_query (corp_no_, user_code_, query_date_, query_word_, num_, version_, create_user_,"
                        + " create_time_, update_user_, update_time_) VALUES (?, ?, ?, ?, 1, 0, ?, ?, ?, ?)", handle.getCorpNo(),
                        handle.getUserCode(), now, word, handle.getUserCode(), now, handle.getUserCode(), now);
            return StandInDb.ok();
        }

        // Out: the caller's search words, most used first.
        public DataSet loadAll(IHandle handle) {
            return StandInDb.query("SELECT query_word_, num_, query_date_ FROM u_menu_query WHERE corp_no_=? AND user_code_=?"
                    + " ORDER BY num_ DESC, query_date_ DESC LIMIT 20", handle.getCorpNo(), handle.getUserCode());
        }
    }

    @Component
    public static class QuickReply extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiQuickReply.class;
        }

        // Out: the caller's quick replies (uid_, reply_content_).
        public DataSet list(IHandle handle, DataRow headIn) {
            return StandInDb.query("SELECT uid_, reply_content_ FROM t_message_quick_reply WHERE corp_no_=? AND user_code_=? ORDER BY uid_",
                    handle.getCorpNo(), handle.getUserCode());
        }

        // In: reply_content_ (or Content_), uid_ (changes that reply when given).
        public DataSet setReplyContent(IHandle handle, DataRow headIn) {
            String content = headIn.hasValue("reply_content_") ? headIn.getString("reply_content_") : headIn.getString("Content_");
            if (content.isEmpty())
                return StandInDb.fail("回复内容不允许为空");
            String uid = CspAccounts.text(headIn, "uid_", "UID_");
            if (!uid.isEmpty()) {
                if (StandInDb.update("UPDATE t_message_quick_reply SET reply_content_=? WHERE uid_=? AND user_code_=?", content, uid,
                        handle.getUserCode()) == 0)
                    return StandInDb.fail(String.format("快捷回复 %s 不存在", uid));
            } else {
                StandInDb.update("INSERT INTO t_message_quick_reply (corp_no_, user_code_, reply_content_) VALUES (?, ?, ?)",
                        handle.getCorpNo(), handle.getUserCode(), content);
            }
            return list(handle, headIn);
        }

        // In: UID_. Out: head uid.
        public DataSet delReplyContent(IHandle handle, DataRow headIn) {
            String uid = CspAccounts.text(headIn, "UID_", "uid_", "uid");
            if (StandInDb.update("DELETE FROM t_message_quick_reply WHERE uid_=? AND user_code_=?", uid, handle.getUserCode()) == 0)
                return StandInDb.fail(String.format("快捷回复 %s 不存在", uid));
            DataSet dataOut = new DataSet();
            dataOut.head().setValue("uid", uid);
            return dataOut.setOk();
        }
    }

    @Component
    public static class MenuRefusal extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiUserMenuRefusal.class;
        }

        // In: user_code_. Out: the menus taken from the user, with Code_, Name_, ProcCode_.
        public DataSet search(IHandle handle, DataRow headIn) {
            return StandInDb.query("SELECT r.*, m.Code_, m.Name_, m.ProcCode_ FROM user_menus_refusal r"
                    + " LEFT JOIN s_menus m ON m.Code_=r.menu_code_ WHERE r.user_code_=? ORDER BY r.menu_code_", headIn.getString("user_code_"));
        }

        // In: user_code_, RoleCode_ (default the user's role). Out: the role's menus with the user's refusals
        // (menu_code_ set where taken away).
        public DataSet searchUserRoleProc(IHandle handle, DataRow headIn) {
            String userCode = headIn.getString("user_code_");
            String role = headIn.getString("RoleCode_");
            if (role.isEmpty()) {
                DataRow user = CspAccounts.user(userCode);
                role = user == null ? "" : user.getString("RoleCode_");
            }
            return StandInDb.query("SELECT m.Code_, m.Name_, m.ProcCode_, r.menu_code_ FROM useraccess a"
                    + " JOIN s_menus m ON m.ProcCode_=a.ProcCode_ LEFT JOIN user_menus_refusal r ON r.menu_code_=m.Code_ AND r.user_code_=?"
                    + " WHERE a.RoleCode_=? AND a.Execute_=1 ORDER BY m.Module_, m.It_", userCode, role);
        }

        // In: proc_code_. Out: the menus that run the same procedure (menu_code_, order_type_).
        public DataSet searchWithSameProc(IHandle handle, DataRow headIn) {
            return StandInDb.query("SELECT Code_ AS menu_code_, Name_ AS menu_name_, Module_ AS module_name_, OrderType_ AS order_type_"
                    + " FROM s_menus WHERE ProcCode_=? ORDER BY Code_", headIn.getString("proc_code_"));
        }

        // In: head user_code_; records menu_code_ with the flags (execute_ ...). Replaces the user's refusals.
        public DataSet save(IHandle handle, DataSet dataIn) {
            String userCode = StandInDb.headIn(dataIn).getString("user_code_");
            if (userCode.isEmpty())
                return StandInDb.fail("用户代码不允许为空");
            Datetime now = new Datetime();
            StandInDb.update("DELETE FROM user_menus_refusal WHERE user_code_=?", userCode);
            List<DataRow> rows = dataIn.size() > 0 ? dataIn.records() : List.of();
            for (DataRow row : rows) {
                if (!row.hasValue("menu_code_"))
                    continue;
                Object[] args = new Object[FLAGS.length + 6];
                args[0] = userCode;
                args[1] = row.getString("menu_code_");
                for (int i = 0; i < FLAGS.length; i++)
                    args[i + 2] = row.exists(FLAGS[i]) && row.getBoolean(FLAGS[i]) ? 1 : 0;
                args[FLAGS.length + 2] = handle.getUserCode();
                args[FLAGS.length + 3] = now;
                args[FLAGS.length + 4] = handle.getUserCode();
                args[FLAGS.length + 5] = now;
                StandInDb.update("INSERT INTO user_menus_refusal (user_code_, menu_code_, " + String.join(", ", FLAGS)
                        + ", version_, create_user_, create_time_, update_user_, update_time_) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, ?, ?)",
                        args);
            }
            return search(handle, DataRow.of("user_code_", userCode));
        }
    }

    @Component
    public static class RoleBlacklist extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiRoleMenuBlacklist.class;
        }

        // In: role_code_, menu_code_ and the flags (execute_ ...; all off when none is given). Adds or changes the entry.
        public DataSet modify(IHandle handle, DataRow headIn) {
            String role = headIn.getString("role_code_");
            String menu = headIn.getString("menu_code_");
            if (role.isEmpty() || menu.isEmpty())
                return StandInDb.fail("角色代码与菜单代码不允许为空");
            Datetime now = new Datetime();
            if (StandInDb.count("SELECT COUNT(*) FROM role_menu_blacklist WHERE role_code_=? AND menu_code_=?", role, menu) == 0)
                StandInDb.update("INSERT INTO role_menu_blacklist (role_code_, menu_code_, version_, create_user_, create_time_)"
                        + " VALUES (?, ?, 0, ?, ?)", role, menu, handle.getUserCode(), now);
            StringBuilder sql = new StringBuilder("UPDATE role_menu_blacklist SET update_user_=?, update_time_=?");
            for (String flag : FLAGS)
                sql.append(", ").append(flag).append("=").append(headIn.exists(flag) && headIn.getBoolean(flag) ? 1 : 0);
            sql.append(" WHERE role_code_=? AND menu_code_=?");
            StandInDb.update(sql.toString(), handle.getUserCode(), now, role, menu);
            return StandInDb.query("SELECT * FROM role_menu_blacklist WHERE role_code_=? AND menu_code_=?", role, menu);
        }
    }
}
