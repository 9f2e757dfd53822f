/*
 * Always returns null for completion-warehousing documents, so this CP pairing supplies no source
 * class or template group.
 */
package site.obvoro.common.finance.accounting.transfer.ad;

import cn.cerc.db.core.IHandle;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccADCP implements ITransferAcc {
    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        return null;
    }
}
