/*
 * Checks whether a BY document has already been transferred to accounting. The answer depends on
 * the AR module switch, the header's StateEnum state and whether the source transfers
 * automatically. When the module is on, aransferAccData binds the document to
 * QueueAccSourceBY_Default; when it is off, it returns null and the check reports false.
 */
package site.obvoro.common.finance.accounting.transfer.by;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.ExpenserecordHEntity;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccBY implements ITransferAcc {

    @Override
    public boolean isToAccAR(IHandle handle, String tbNo) throws WorkingException {
        // Returns false for a missing header. Otherwise the result is true only when the state is
        // 已抛转 and the source is not set to transfer automatically.
        EntityOne<ExpenserecordHEntity> entityH = EntityOne.open(handle, ExpenserecordHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return false;
        }
        TransferAccData aransferAccData = aransferAccData(handle, tbNo);
        if (aransferAccData == null) {
            return false;
        }
        // The source is resolved as the Spring bean of the returned class, so isAutomaticTransfer
        // reads the configured instance.
        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        return entityH.get().getTo_acc_() == AcSourceDataEntity.StateEnum.已抛转 && !qSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // 如果业务模块总开关关闭, 则返回null
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AR)) {
            // A null result tells isToAccAR to return false. Other callers must handle null as
            // well.
            return null;
        }

        TransferAccData transferAccData = new TransferAccData();
        // No template group is set, unlike the BO transfer, so only the source class is supplied.
        transferAccData.setSourceClass(new QueueAccSourceBY_Default().getSourceClass());
        return transferAccData;
    }
}
