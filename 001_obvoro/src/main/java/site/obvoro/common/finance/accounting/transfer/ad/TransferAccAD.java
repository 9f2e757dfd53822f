/*
 * Points completion-warehousing documents at QueueAccSourceAD_Default for voucher generation,
 * without reading the document or setting a template group.
 */
package site.obvoro.common.finance.accounting.transfer.ad;

import cn.cerc.db.core.IHandle;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccAD implements ITransferAcc {

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        TransferAccData transferAccData = new TransferAccData();
        transferAccData.setSourceClass(new QueueAccSourceAD_Default().getSourceClass());
        return transferAccData;
    }
}
