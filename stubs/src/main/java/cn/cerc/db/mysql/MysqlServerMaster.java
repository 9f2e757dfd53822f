// Stand-in for the framework's cn.cerc.db.mysql.MysqlServerMaster, written from this program's callers.
package cn.cerc.db.mysql;

// The database that takes writes.
public class MysqlServerMaster extends MysqlServer {

    public static void openPool() {
        open();
    }
}
