// Stand-in for the framework's cn.cerc.db.mysql.MysqlClient, written from this program's callers.
package cn.cerc.db.mysql;

import java.sql.Connection;
import java.sql.SQLException;

// A borrowed JDBC connection; closing gives it back unless it belongs to a running transaction.
public class MysqlClient implements AutoCloseable {
    private final Connection connection;
    private final boolean owner;

    public MysqlClient(Connection connection, boolean owner) {
        this.connection = connection;
        this.owner = owner;
    }

    public Connection getConnection() {
        return connection;
    }

    @Override
    public void close() {
        if (!owner)
            return;
        try {
            connection.close();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
