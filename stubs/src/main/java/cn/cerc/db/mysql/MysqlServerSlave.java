// Stand-in for the framework's cn.cerc.db.mysql.MysqlServerSlave, written from this program's callers.
package cn.cerc.db.mysql;

// The database for reads; here the same server as the master.
public class MysqlServerSlave extends MysqlServer {

    public static void openPool() {
        open();
    }
}
