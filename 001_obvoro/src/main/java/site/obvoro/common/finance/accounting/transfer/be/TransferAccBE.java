/*
 * Decides whether a retail document should be sent to accounting by hand. isToAccAR returns false
 * when the Tranb2h header is missing. Otherwise it fetches the source bean from the Spring context
 * by the class that aransferAccData names, and returns true only when the header's ToAcc_ is 1 and
 * that source does not transfer automatically.
 */
package site.obvoro.common.finance.accounting.transfer.be;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccBE implements ITransferAcc {

    @Override
    public boolean isToAccAR(IHandle handle, String tbNo) throws WorkingException {
        var b2hOne = EntityOne.open(handle, Tranb2h.class, tbNo);
        if (b2hOne.isEmpty()) return false;

        var aransferAccData = aransferAccData(handle, tbNo);
        if (aransferAccData == null) return false;

        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        return b2hOne.get().getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
    }

    /**
     * Names only the source class and sets no template group. Because it reads no header, it never
     * returns null.
     */
    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        TransferAccData transferAccData = new TransferAccData();
        transferAccData.setSourceClass(new QueueAccSourceBE_Default().getSourceClass());
        return transferAccData;
    }


}
