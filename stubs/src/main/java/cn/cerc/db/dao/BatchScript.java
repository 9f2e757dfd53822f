// Stand-in for the framework's cn.cerc.db.dao.BatchScript, written from this program's callers.
package cn.cerc.db.dao;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlClient;
import cn.cerc.db.mysql.MysqlServerMaster;

/**
 * A script of SQL statements run together: add() appends text to the current statement,
 * addSemicolon() ends it, exec() runs every statement in order as given.
 */
public class BatchScript {
    private final IHandle handle;
    private final List<String> statements = new ArrayList<>();
    private StringBuilder current = new StringBuilder();
    private boolean newLine = false;

    public BatchScript(IHandle handle) {
        this.handle = handle;
    }

    public BatchScript setNewLine(boolean newLine) {
        this.newLine = newLine;
        return this;
    }

    public BatchScript add(String text, Object... args) {
        if (current.length() > 0)
            current.append(newLine ? "\n" : " ");
        current.append(args.length > 0 ? String.format(text, args) : text);
        // a text ending in ';' ends its statement, as addSemicolon does
        if (current.toString().stripTrailing().endsWith(";")) {
            current.setLength(current.toString().stripTrailing().length() - 1);
            addSemicolon();
        }
        return this;
    }

    public BatchScript addSemicolon() {
        if (current.length() > 0) {
            statements.add(current.toString());
            current = new StringBuilder();
        }
        return this;
    }

    // Number of statements in the script.
    public int size() {
        return statements.size() + (current.length() > 0 ? 1 : 0);
    }

    public BatchScript clean() {
        statements.clear();
        current = new StringBuilder();
        return this;
    }

    public BatchScript exec() {
        List<String> items = new ArrayList<>(statements);
        if (current.length() > 0)
            items.add(current.toString());
        try (MysqlClient client = (handle != null ? handle.getMysql() : new MysqlServerMaster()).getClient();
                Statement st = client.getConnection().createStatement()) {
            for (String sql : items) {
                if (!sql.isBlank())
                    st.execute(sql);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return this;
    }
}
