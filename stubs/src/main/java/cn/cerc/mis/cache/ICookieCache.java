// Stand-in for the framework's cn.cerc.mis.cache.ICookieCache, written from this program's callers.
package cn.cerc.mis.cache;

import cn.cerc.db.core.IHandle;

/** A per-user cache that is dropped when the user's session changes or ends. */
public interface ICookieCache {

    void flush(IHandle handle);
}
