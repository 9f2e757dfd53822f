/*
 * Names QueueAccSourceER_Default as the voucher source for ER documents by returning its source
 * class for any tbNo; aransferAccData is the only method it overrides.
 */
package site.obvoro.common.finance.accounting.transfer.er;

import cn.cerc.db.core.IHandle;

import org.springframework.stereotype.Component;

import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccER implements ITransferAcc {

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        TransferAccData data = new TransferAccData();
        data.setSourceClass(new QueueAccSourceER_Default().getSourceClass());
        return data;
    }

}
