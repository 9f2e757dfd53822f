// Stand-in for the framework's cn.cerc.db.mysql.MysqlEntityBuilder, written from this program's callers.
package cn.cerc.db.mysql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.cerc.db.core.IHandle;

// A developer tool: writes the Java source of an entity class for a table, from the table's columns.
public class MysqlEntityBuilder {
    private static final Logger log = LoggerFactory.getLogger(MysqlEntityBuilder.class);
    private final IHandle handle;

    public MysqlEntityBuilder(IHandle handle) {
        this.handle = handle;
    }

    public String createEntityClass(String table, Class<?> clazz) {
        StringBuilder fields = new StringBuilder();
        StringBuilder methods = new StringBuilder();
        try (MysqlClient client = (handle != null ? handle.getMysql() : new MysqlServerMaster()).getClient()) {
            Connection conn = client.getConnection();
            try (ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), null, table, null)) {
                while (rs.next()) {
                    String column = rs.getString("COLUMN_NAME");
                    String type = javaType(rs.getInt("DATA_TYPE"));
                    String remark = rs.getString("REMARKS");
                    fields.append(String.format("    @Column(name = \"%s\")%n    private %s %s;%n%n",
                            remark == null || remark.isEmpty() ? column : remark, type, column));
                    methods.append(String.format("    public %s get%s() {%n        return %s;%n    }%n%n", type,
                            column, column));
                    methods.append(String.format("    public void set%s(%s %s) {%n        this.%s = %s;%n    }%n%n",
                            column, type, column, column, column));
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        String source = String.format("@Entity%n@Table(name = \"%s\")%npublic class %s {%n%s%s}%n", table,
                clazz.getSimpleName(), fields, methods);
        log.info("{}", source);
        return source;
    }

    private static String javaType(int sqlType) {
        return switch (sqlType) {
        case java.sql.Types.INTEGER, java.sql.Types.SMALLINT, java.sql.Types.TINYINT -> "Integer";
        case java.sql.Types.BIGINT -> "Long";
        case java.sql.Types.BIT, java.sql.Types.BOOLEAN -> "Boolean";
        case java.sql.Types.DECIMAL, java.sql.Types.NUMERIC, java.sql.Types.DOUBLE, java.sql.Types.FLOAT,
                java.sql.Types.REAL -> "Double";
        case java.sql.Types.DATE -> "FastDate";
        case java.sql.Types.TIMESTAMP, java.sql.Types.TIME -> "Datetime";
        default -> "String";
        };
    }
}
