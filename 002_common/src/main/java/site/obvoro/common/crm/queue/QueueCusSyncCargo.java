/*
 * Contract for appending one QueueCusSyncCargoData message under a given handle.
 */
package site.obvoro.common.crm.queue;

import cn.cerc.db.core.IHandle;

import site.obvoro.common.crm.queue.data.QueueCusSyncCargoData;

public interface QueueCusSyncCargo {

    public void appendMsg(IHandle handle, QueueCusSyncCargoData data);
}
