// Stand-in for the framework's cn.cerc.db.core.SqlServerType, written from this program's callers.
package cn.cerc.db.core;

public enum SqlServerType {
    Mysql;
}
