// Stand-in for the framework's cn.cerc.mis.cache.CacheResetMode, written from this program's callers.
package cn.cerc.mis.cache;

/** Why a memory cache is asked to reset. */
public enum CacheResetMode {
    Update;
}
