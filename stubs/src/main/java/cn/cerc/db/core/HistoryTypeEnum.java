// Stand-in for the framework's cn.cerc.db.core.HistoryTypeEnum, written from this program's callers.
package cn.cerc.db.core;

public enum HistoryTypeEnum {
    INSERT,
    UPDATE,
    DELETE;
}
