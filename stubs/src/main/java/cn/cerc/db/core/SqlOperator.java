// Stand-in for the framework's cn.cerc.db.core.SqlOperator, written from this program's callers.
package cn.cerc.db.core;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes one DataRow into a table over a given JDBC connection: its Storage fields become the
 * columns, values go as parameters; an autoincrement field is left out and read back.
 */
public class SqlOperator {
    private final IHandle handle;
    private final SqlServerType serverType;
    private String table;

    public SqlOperator(IHandle handle, SqlServerType serverType) {
        this.handle = handle;
        this.serverType = serverType;
    }

    public IHandle handle() {
        return handle;
    }

    public String table() {
        return table;
    }

    public SqlOperator setTable(String table) {
        this.table = table;
        return this;
    }

    public boolean insert(Connection connection, DataRow record) {
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        FieldMeta auto = null;
        for (FieldMeta meta : record.fields()) {
            if (meta.kind() != FieldMeta.FieldKind.Storage)
                continue;
            if (meta.autoincrement()) {
                auto = meta;
                continue;
            }
            columns.add(meta.code());
            values.add(SqlText.toParam(record.getValue(meta.code())));
        }
        if (columns.isEmpty())
            throw new IllegalArgumentException("no storage fields to insert into " + table);
        String marks = String.join(",", java.util.Collections.nCopies(columns.size(), "?"));
        String sql = "insert into " + table + " (" + String.join(",", columns) + ") values (" + marks + ")";
        try (PreparedStatement ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < values.size(); i++)
                ps.setObject(i + 1, values.get(i));
            int count = ps.executeUpdate();
            if (auto != null) {
                try (ResultSet keys = ps.getGeneratedKeys()) {
                    if (keys.next())
                        record.setValue(auto.code(), keys.getLong(1));
                }
            }
            return count > 0;
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage() + ": " + sql, e);
        }
    }
}
