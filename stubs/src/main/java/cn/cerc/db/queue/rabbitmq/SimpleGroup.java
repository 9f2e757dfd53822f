// Stand-in for the framework's cn.cerc.db.queue.rabbitmq.SimpleGroup, written from this program's callers.
package cn.cerc.db.queue.rabbitmq;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.queue.MessageGroup;

// A message group without a subject of its own: its items are sent together on start().
public class SimpleGroup extends MessageGroup {

    public SimpleGroup(IHandle handle) {
        super(handle, "");
    }
}
