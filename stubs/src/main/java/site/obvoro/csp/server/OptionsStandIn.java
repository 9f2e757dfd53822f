// Stand-in for the csp server's user options (ApiUserOption, useroptions) and corp options (ApiVineOptions, vineoptions).
package site.obvoro.csp.server;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiUserOption;
import site.obvoro.csp.api.ApiVineOptions;

public final class OptionsStandIn {

    private OptionsStandIn() {
    }

    @Component
    public static class UserOptions extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiUserOption.class;
        }

        // In: UserCode_ (default the caller), Code_. Out: the option's record with Value_.
        public DataSet getOptionValue(IHandle handle, DataRow headIn) {
            return StandInDb.query("SELECT * FROM useroptions WHERE UserCode_=? AND Code_=?", user(handle, headIn),
                    headIn.getString("Code_"));
        }

        // In: UserCode_, Code_ (optional). Out: the user's options.
        public DataSet DownloadOptions(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            if (headIn.hasValue("Code_"))
                return getOptionValue(handle, headIn);
            return StandInDb.query("SELECT * FROM useroptions WHERE UserCode_=? ORDER BY Code_", user(handle, headIn));
        }

        // In: head (UserCode_ or UserCode) or records with Code_, Name_, Value_; each is written (added or changed).
        public DataSet SaveUserOptions(IHandle handle, DataSet dataIn) {
            if (dataIn.size() == 0) {
                save(handle, StandInDb.headIn(dataIn), StandInDb.headIn(dataIn));
            } else {
                for (DataRow row : dataIn.records())
                    save(handle, StandInDb.headIn(dataIn), row);
            }
            return StandInDb.ok();
        }

        // In: Value_ (a form id). Kept as the caller's option UserDefaultPage, the page shown after sign-in.
        public DataSet saveUserDefPage(IHandle handle, DataSet dataIn) {
            DataRow headIn = StandInDb.headIn(dataIn);
            save(handle, headIn, DataRow.of("Code_", "UserDefaultPage", "Name_", "设置登录后默认访问页面", "Value_",
                    headIn.getString("Value_")));
            return StandInDb.ok();
        }

        // The caller's option UserDefaultPage is cleared: the home page is shown after sign-in again.
        public DataSet resetUserDefPage(IHandle handle, DataSet dataIn) {
            save(handle, StandInDb.headIn(dataIn), DataRow.of("Code_", "UserDefaultPage", "Name_", "设置登录后默认访问页面",
                    "Value_", ""));
            return StandInDb.ok();
        }

        // In: UserCode_, Code_, Name_, Value_; the option is added (or changed).
        public DataSet insertOption(IHandle handle, DataSet dataIn) {
            return SaveUserOptions(handle, dataIn);
        }

        private void save(IHandle handle, DataRow head, DataRow row) {
            String userCode = row.hasValue("UserCode_") ? row.getString("UserCode_") : user(handle, head);
            String code = row.getString("Code_");
            if (code.isEmpty())
                return;
            Datetime now = new Datetime();
            String name = row.hasValue("Name_") ? row.getString("Name_") : code;
            if (StandInDb.update("UPDATE useroptions SET Value_=?, UpdateUser_=?, UpdateDate_=? WHERE UserCode_=? AND Code_=?",
                    row.getString("Value_"), handle.getUserCode(), now, userCode, code) == 0)
                StandInDb.update("INSERT INTO useroptions (UserCode_, Code_, Name_, Value_, UpdateUser_, UpdateDate_, AppUser_, AppDate_)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", userCode, code, name, row.getString("Value_"),
                        handle.getUserCode(), now, handle.getUserCode(), now);
        }

        // the user the call names (UserCode_, or UserCode as the callers of SaveUserOptions send it), else the caller
        private String user(IHandle handle, DataRow headIn) {
            if (headIn.hasValue("UserCode_"))
                return headIn.getString("UserCode_");
            return headIn.hasValue("UserCode") ? headIn.getString("UserCode") : handle.getUserCode();
        }
    }

    @Component
    public static class CorpOptions extends StandInHandler {

        @Override
        public Class<?> api() {
            return ApiVineOptions.class;
        }

        // In: CorpNo_ (default the caller's corp), Code_. Out: the option's record with Value_, AttachedValue_.
        public DataSet getOptionValue(IHandle handle, DataRow headIn) {
            return StandInDb.query("SELECT * FROM vineoptions WHERE CorpNo_=? AND Code_=?", corp(handle, headIn),
                    headIn.getString("Code_"));
        }

        // In: CorpNo_, Code_ (optional; true: all of them, as the settings page asks). Out: the corp's options, their
        // name as Title_.
        public DataSet GetCorpOptions(IHandle handle, DataRow headIn) {
            if (headIn.hasValue("Code_") && !"true".equals(headIn.getString("Code_")))
                return getOptionValue(handle, headIn);
            return StandInDb.query("SELECT *, Name_ AS Title_ FROM vineoptions WHERE CorpNo_=? ORDER BY Code_",
                    corp(handle, headIn));
        }

        // In: CorpNo_, Code_, Name_, Value_, AttachedValue_; added or changed.
        public DataSet saveOption(IHandle handle, DataRow headIn) {
            String corpNo = corp(handle, headIn);
            String code = headIn.getString("Code_");
            if (code.isEmpty())
                return StandInDb.fail("参数代码 Code_ 不允许为空");
            Datetime now = new Datetime();
            String userCode = handle.getSession() == null ? "" : handle.getUserCode();
            StringBuilder sql = new StringBuilder("UPDATE vineoptions SET Value_=?, UpdateUser_=?, UpdateTime_=?");
            List<Object> args = new ArrayList<>(List.of(headIn.getString("Value_"), userCode, now));
            if (headIn.exists("AttachedValue_")) {
                sql.append(", AttachedValue_=?");
                args.add(headIn.getString("AttachedValue_"));
            }
            if (headIn.hasValue("Name_")) {
                sql.append(", Name_=?");
                args.add(headIn.getString("Name_"));
            }
            sql.append(" WHERE CorpNo_=? AND Code_=?");
            args.add(corpNo);
            args.add(code);
            if (StandInDb.update(sql.toString(), args.toArray()) == 0)
                StandInDb.update("INSERT INTO vineoptions (CorpNo_, Code_, Name_, Value_, AttachedValue_, UpdateUser_, UpdateTime_)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)", corpNo, code, headIn.hasValue("Name_") ? headIn.getString("Name_") : code,
                        headIn.getString("Value_"), headIn.getString("AttachedValue_"), userCode, now);
            return getOptionValue(handle, DataRow.of("CorpNo_", corpNo, "Code_", code));
        }

        private String corp(IHandle handle, DataRow headIn) {
            return headIn.hasValue("CorpNo_") ? headIn.getString("CorpNo_") : handle.getCorpNo();
        }
    }
}
