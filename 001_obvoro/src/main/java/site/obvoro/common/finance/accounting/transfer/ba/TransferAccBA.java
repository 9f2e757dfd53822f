/*
 * Reports QueueAccSourceBA_Default as the voucher source for every material-requisition document,
 * with no module or header check.
 */
package site.obvoro.common.finance.accounting.transfer.ba;

import cn.cerc.db.core.IHandle;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccBA implements ITransferAcc {

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        TransferAccData transferAccData = new TransferAccData();
        transferAccData.setSourceClass(new QueueAccSourceBA_Default().getSourceClass());
        return transferAccData;
    }

}
