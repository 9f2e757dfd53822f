// Stand-in for the framework's cn.cerc.db.mysql.MysqlServer, written from this program's callers.
package cn.cerc.db.mysql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;

/**
 * The MariaDB database: a connection pool (Spring's DataSource when the program has one, else its
 * own pool from the spring.datasource.* settings) and the connection of the transaction running
 * on the current thread, which every query of that thread then shares.
 */
public abstract class MysqlServer {
    private static DataSource dataSource;
    private static final ThreadLocal<Connection> transaction = new ThreadLocal<>();

    static synchronized DataSource dataSource() {
        if (dataSource == null) {
            ApplicationContext context = SpringBean.context();
            if (context != null) {
                try {
                    dataSource = context.getBean(DataSource.class);
                } catch (Exception e) {
                    // no DataSource bean: build our own pool below
                }
            }
            if (dataSource == null) {
                ServerConfig config = ServerConfig.getInstance();
                HikariConfig hikari = new HikariConfig();
                hikari.setJdbcUrl(config.getProperty("spring.datasource.url",
                        "jdbc:mariadb://localhost:3306/" + config.getProperty("mysql.database", "obvoro")));
                hikari.setUsername(config.getProperty("spring.datasource.username", "root"));
                hikari.setPassword(config.getProperty("spring.datasource.password", ""));
                hikari.setMaximumPoolSize(Integer.parseInt(config.getProperty("mysql.pool.size", "20")));
                dataSource = new HikariDataSource(hikari);
            }
        }
        return dataSource;
    }

    // Opens the pool ahead of the first query.
    protected static void open() {
        try (Connection conn = dataSource().getConnection()) {
            conn.isValid(5);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // The connection of this thread's transaction, or a pooled one that the client gives back on close.
    public MysqlClient getClient() {
        Connection conn = transaction.get();
        if (conn != null)
            return new MysqlClient(conn, false);
        try {
            return new MysqlClient(dataSource().getConnection(), true);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    // Runs one statement (update, insert, delete or DDL) with its parameters; returns the rows changed.
    public int execute(String sql, Object... params) {
        try (MysqlClient client = getClient(); PreparedStatement ps = client.getConnection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, cn.cerc.db.core.SqlText.toParam(params[i]));
            ps.execute();
            return ps.getUpdateCount();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage() + ", sql: " + sql, e);
        }
    }

    // Name of the database the pool connects to.
    public String getDatabase() {
        try (MysqlClient client = getClient()) {
            return client.getConnection().getCatalog();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    static Connection transactionConnection() {
        return transaction.get();
    }

    static void bindTransaction(Connection conn) {
        if (conn == null)
            transaction.remove();
        else
            transaction.set(conn);
    }
}
