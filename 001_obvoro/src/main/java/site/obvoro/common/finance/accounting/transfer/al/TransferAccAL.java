/*
 * Decides whether an AL document may be transferred to accounting. isToAcc loads the TranD2H
 * header and takes the source class from aransferAccData. It fetches that source from the
 * application context and returns true only when the header's ToAcc_ is 1 and the source is not
 * set for automatic transfer. aransferAccData names QueueAccSourceAL_Default with no module check
 * and no template group.
 */
package site.obvoro.common.finance.accounting.transfer.al;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Trand2h;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccAL implements ITransferAcc {

    @Override
    public boolean isToAcc(IHandle handle, String tbNo) throws WorkingException {
        // 单据待传递且队列非自动传递时才可传递，防止重复传递
        EntityOne<Trand2h> entityH = EntityOne.open(handle, Trand2h.class, tbNo);
        if (entityH.isEmpty()) {
            return false;
        }

        TransferAccData accData = aransferAccData(handle, tbNo);
        if (accData == null) {
            return false;
        }

        QueueAccSource qAccSource = (QueueAccSource) Application.getContext().getBean(accData.getSourceClass());
        return entityH.get().getToAcc_() == 1 && !qAccSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // Never returns null, so the null check in isToAcc cannot trigger for this document type.
        TransferAccData transferAccData = new TransferAccData();
        // 默认简单模板队列
        transferAccData.setSourceClass(new QueueAccSourceAL_Default().getSourceClass());
        return transferAccData;
    }

}
