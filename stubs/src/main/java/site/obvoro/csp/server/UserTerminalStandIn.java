// Stand-in for the csp server's ApiUserTerminal: the users' terminals (user_terminal) and the settings of the
// software on them (user_terminal_config); sharing and install history are kept by RecordStore.
package site.obvoro.csp.server;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import site.obvoro.csp.api.ApiUserTerminal;

@Component
public class UserTerminalStandIn extends StandInHandler {
    private static final String[] CONFIG_KEYS = { "soft_code_", "version_code_", "file_", "group_", "key_" };

    @Override
    public Class<?> api() {
        return ApiUserTerminal.class;
    }

    // In: owner_user_ (default the caller), used_, computer_. Out: the user's terminals.
    public DataSet search(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM user_terminal WHERE corp_no_=? AND owner_user_=?");
        args.add(handle.getCorpNo());
        args.add(owner(handle, headIn));
        if (headIn.hasValue("used_")) {
            sql.append(" AND used_=?");
            args.add(headIn.getInt("used_"));
        }
        if (headIn.hasValue("computer_")) {
            sql.append(" AND computer_ LIKE ?");
            args.add("%" + headIn.getString("computer_") + "%");
        }
        return StandInDb.query(sql.append(" ORDER BY terminal_id_").toString(), args.toArray());
    }

    // In: machine_code_. Out: the terminal of that machine.
    public DataSet getUserTerminal(IHandle handle, DataSet dataIn) {
        DataSet dataOut = StandInDb.query("SELECT * FROM user_terminal WHERE machine_code_=?",
                StandInDb.headIn(dataIn).getString("machine_code_"));
        if (dataOut.eof())
            return StandInDb.fail("终端不存在");
        dataOut.head().copyValues(dataOut.current());
        return dataOut;
    }

    // In: owner_user_, terminal_id_ and the fields to change (computer_, remark_, used_, status_).
    public DataSet modifyTerminal(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE user_terminal SET update_user_=?, update_time_=?");
        args.add(handle.getUserCode());
        args.add(new Datetime());
        for (String field : new String[] { "computer_", "remark_", "operating_system_" }) {
            if (headIn.exists(field)) {
                sql.append(", ").append(field).append("=?");
                args.add(headIn.getString(field));
            }
        }
        for (String field : new String[] { "used_", "status_" }) {
            if (headIn.exists(field)) {
                sql.append(", ").append(field).append("=?");
                args.add(headIn.getInt(field));
            }
        }
        sql.append(" WHERE corp_no_=? AND owner_user_=? AND terminal_id_=?");
        args.add(handle.getCorpNo());
        args.add(owner(handle, headIn));
        args.add(headIn.getString("terminal_id_"));
        if (StandInDb.update(sql.toString(), args.toArray()) == 0)
            return StandInDb.fail(String.format("终端 %s 不存在", headIn.getString("terminal_id_")));
        return search(handle, DataRow.of("owner_user_", owner(handle, headIn)).toDataSet());
    }

    // In: owner_user_, terminal_id_, soft_code_. Out: the settings of the software on the terminal.
    public DataSet configList(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        return StandInDb.query("SELECT * FROM user_terminal_config WHERE corp_no_=? AND owner_user_=? AND terminal_id_=?"
                + " AND soft_code_=? ORDER BY version_code_, file_, group_, key_", handle.getCorpNo(), owner(handle, headIn),
                headIn.getString("terminal_id_"), headIn.getString("soft_code_"));
    }

    // In: owner_user_, terminal_id_, soft_code_, version_code_, file_, group_, key_. Out: that setting.
    public DataSet downloadConfig(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        DataSet dataOut = StandInDb.query("SELECT * FROM user_terminal_config WHERE " + configWhere(), configArgs(handle, headIn));
        if (!dataOut.eof())
            dataOut.head().copyValues(dataOut.current());
        return dataOut;
    }

    // In: the keys of downloadConfig, name_, value_. Adds or changes the setting.
    public DataSet modifyConfig(IHandle handle, DataSet dataIn) {
        DataRow headIn = StandInDb.headIn(dataIn);
        Datetime now = new Datetime();
        Object[] keys = configArgs(handle, headIn);
        Object[] args = new Object[keys.length + 4];
        args[0] = headIn.getString("name_");
        args[1] = headIn.getString("value_");
        args[2] = handle.getUserCode();
        args[3] = now;
        System.arraycopy(keys, 0, args, 4, keys.length);
        if (StandInDb.update("UPDATE user_terminal_config SET name_=?, value_=?, update_user_=?, update_time_=? WHERE " + configWhere(),
                args) == 0)
            StandInDb.update("INSERT INTO user_terminal_config (corp_no_, owner_user_, terminal_id_, soft_code_, version_code_, file_,"
                    + " group_, key_, name_, value_, update_user_, update_time_, create_user_, create_time_, version_)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0)", keys[0], keys[1], keys[2], keys[3], keys[4], keys[5],
                    keys[6], keys[7], headIn.getString("name_"), headIn.getString("value_"), handle.getUserCode(), now,
                    handle.getUserCode(), now);
        return downloadConfig(handle, dataIn);
    }

    private String configWhere() {
        return "corp_no_=? AND owner_user_=? AND terminal_id_=? AND soft_code_=? AND version_code_=? AND file_=? AND group_=? AND key_=?";
    }

    private Object[] configArgs(IHandle handle, DataRow headIn) {
        List<Object> args = new ArrayList<>();
        args.add(handle.getCorpNo());
        args.add(owner(handle, headIn));
        args.add(headIn.getString("terminal_id_"));
        for (String key : CONFIG_KEYS)
            args.add(headIn.getString(key));
        return args.toArray();
    }

    private String owner(IHandle handle, DataRow headIn) {
        return headIn.hasValue("owner_user_") ? headIn.getString("owner_user_") : handle.getUserCode();
    }
}
