/*
 * Runs automatic MRP for one document head and returns the resulting message group.
 */
package site.obvoro.common.make.service;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.queue.MessageGroup;

public interface CallMakePlanAutoMRP {

    MessageGroup autoMRP(IHandle handle, DataRow head);
}
