/*
 * Decides whether an AO document may be transferred to accounting, and which queue source and
 * template group apply. isToAcc loads the Tranc2h header and takes the source class from
 * aransferAccData. It fetches that source from the application context and returns true only when
 * ToAcc_ is 1 and the source is not automatic. aransferAccData names QueueAccSourceAO_Default and,
 * when the header exists, uses its RDCode_ as the template group.
 */
package site.obvoro.common.finance.accounting.transfer.ao;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.stock.entity.Tranc2hEntity;

@Component
public class TransferAccAO implements ITransferAcc {

    @Override
    public boolean isToAcc(IHandle handle, String tbNo) throws WorkingException {
        // 单据待传递且队列非自动传递时才可传递，防止重复传递
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        if (c2hOne.isEmpty()) {
            return false;
        }

        // aransferAccData never returns null here, so a missing header is the only early false.
        // The header is opened a second time inside that call.
        TransferAccData transferAccData = aransferAccData(handle, tbNo);
        if (transferAccData == null) {
            return false;
        }

        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(transferAccData.getSourceClass());
        return c2hOne.get().getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        TransferAccData transferAccData = new TransferAccData();
        // 默认其它入库单队列
        transferAccData.setSourceClass(new QueueAccSourceAO_Default().getSourceClass());
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        // When the header is missing, the template group stays unset and only the source class is
        // returned.
        if (c2hOne.isPresent()) {
            Tranc2hEntity entity = c2hOne.get();
            transferAccData.setTempGroup(entity.getRDCode_());
        }

        return transferAccData;
    }
}
