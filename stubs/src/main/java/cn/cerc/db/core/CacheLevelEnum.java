// Stand-in for the framework's cn.cerc.db.core.CacheLevelEnum, written from this program's callers.
package cn.cerc.db.core;

public enum CacheLevelEnum {
    Disabled,
    Redis;
}
