package site.obvoro.common.finance.transfer;

import cn.cerc.mis.queue.AbstractDataRowQueue;

/**
 * Base of the queues that carry a document's data on to the general ledger (QueueAccTransfer): a
 * DataRow queue whose subclass names its topic and posts each row in execute(handle, row).
 */
public abstract class AbstractTransferQueue extends AbstractDataRowQueue {

}
