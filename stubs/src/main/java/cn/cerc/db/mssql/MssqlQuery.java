// Stand-in for the framework's cn.cerc.db.mssql.MssqlQuery, written from this program's callers.
package cn.cerc.db.mssql;

import java.sql.DriverManager;
import java.sql.SQLException;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.mysql.MysqlClient;
import cn.cerc.db.mysql.MysqlQuery;

/**
 * A DataSet read from an SQL Server database (JDBC url, user and password from the mssql.*
 * settings); reading and saving work as in MysqlQuery. Needs the server's JDBC driver on the
 * class path.
 */
public class MssqlQuery extends MysqlQuery {
    private static final long serialVersionUID = 1L;

    public MssqlQuery(IHandle handle) {
        super(handle);
    }

    @Override
    protected MysqlClient client() {
        ServerConfig config = ServerConfig.getInstance();
        try {
            return new MysqlClient(DriverManager.getConnection(
                    config.getProperty("mssql.url", "jdbc:sqlserver://localhost:1433"),
                    config.getProperty("mssql.username", "sa"), config.getProperty("mssql.password", "")), true);
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    protected String quote(String column) {
        return "[" + column + "]";
    }
}
