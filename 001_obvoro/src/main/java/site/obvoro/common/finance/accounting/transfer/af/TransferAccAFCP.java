/*
 * Applies the same hand-transfer check to asset receipts as TransferAccAF: the header must exist,
 * the PA module must be enabled, ToAcc_ must be 1, and the source must not transfer automatically.
 * Its entry source is also the source class of QueueAccSourceAF_Default.
 */
package site.obvoro.common.finance.accounting.transfer.af;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.WareAFHEntity;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccAFCP implements ITransferAcc {

    @Override
    public boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        // A missing header returns false before the module is checked. Otherwise the answer
        // combines ToAcc_ equal to 1 with the source bean's automatic-transfer setting being off.
        EntityOne<WareAFHEntity> wareAFOne = EntityOne.open(handle, WareAFHEntity.class, tbNo);
        if (wareAFOne.isEmpty()) {
            return false;
        } else {
            TransferAccData transferAccData = this.aransferAccData(handle, tbNo);
            if (transferAccData == null){
                return false;
            }
            QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(transferAccData.getSourceClass());
            return wareAFOne.get().getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
        }
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // Returns null when the PA module is disabled, which makes isToAccAP return false.
        // Otherwise the data carries only the source class, read from a newly created
        // QueueAccSourceAF_Default instance.
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.PA)) return null;
        TransferAccData transferAccData = new TransferAccData();
        transferAccData.setSourceClass(new QueueAccSourceAF_Default().getSourceClass());
        return transferAccData;
    }
}
