// Stand-in for the framework's cn.cerc.db.mysql.Transaction, written from this program's callers.
package cn.cerc.db.mysql;

import java.sql.Connection;
import java.sql.SQLException;

import cn.cerc.db.core.IHandle;

/**
 * A database transaction on the current thread: every MysqlQuery, BatchScript and MysqlServer call
 * of the thread runs on its connection until it is closed. Closing without commit() rolls back.
 * A transaction opened inside another joins it; only the outer one commits.
 */
public class Transaction implements AutoCloseable {
    private final Connection connection;
    private final boolean owner;
    private boolean committed;

    public Transaction(IHandle handle) {
        Connection current = MysqlServer.transactionConnection();
        if (current != null) {
            this.connection = current;
            this.owner = false;
            return;
        }
        try {
            this.connection = MysqlServer.dataSource().getConnection();
            this.connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        this.owner = true;
        MysqlServer.bindTransaction(connection);
    }

    public boolean commit() {
        if (!owner) {
            committed = true;
            return false;
        }
        try {
            connection.commit();
            committed = true;
            return true;
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public void close() {
        if (!owner)
            return;
        try {
            if (!committed)
                connection.rollback();
            connection.setAutoCommit(true);
            connection.close();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            MysqlServer.bindTransaction(null);
        }
    }
}
