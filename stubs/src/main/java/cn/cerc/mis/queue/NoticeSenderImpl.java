// Stand-in for the framework's cn.cerc.mis.queue.NoticeSenderImpl, written from this program's callers.
package cn.cerc.mis.queue;

import cn.cerc.db.core.IHandle;

/** Delivers a notice to its user; true when it was sent. */
public interface NoticeSenderImpl {

    boolean send(IHandle handle, NoticeMessageData data);
}
