/*
 * Decides whether an AI document may be transferred to accounting, and names the queue source that
 * handles it. The check loads the Tranb2h header and asks aransferAccData for the source class. It
 * then fetches that source from the application context and allows the transfer only when the
 * header's ToAcc_ is 1 and the source does not transfer automatically.
 */
package site.obvoro.common.finance.accounting.transfer.ai;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccAICR implements ITransferAcc {

    @Override
    public boolean isToAccAR(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<Tranb2h> b2hOne = EntityOne.open(handle, Tranb2h.class, tbNo);
        if (b2hOne.isEmpty()) {
            return false;
        }

        // A null result means the AR module is disabled for this handle, so no transfer is
        // offered.
        TransferAccData transferAccData = aransferAccData(handle, tbNo);
        if (transferAccData == null) {
            return false;
        }

        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(transferAccData.getSourceClass());
        return b2hOne.get().getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // Returns null when the AR business module is not enabled; callers read null as "no
        // queue".
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AR)) {
            return null;
        }

        TransferAccData transferAccData = new TransferAccData();
        // 默认生效的队列
        transferAccData.setSourceClass(new QueueAccSourceAI_Default().getSourceClass());
        return transferAccData;
    }

}
