/*
 * Makes the same transfer decision for sales return (AG) documents, but only while the receivables
 * (AR) module is enabled. When AR is off, aransferAccData returns null and isToAccAR answers
 * false. Otherwise QueueAccSourceAG_Default is named as the source and the template group is taken
 * from the Tranb1hEntity record with the same number. A document qualifies only when its head's
 * ToAcc_ is 1 and that source does not transfer automatically.
 */
package site.obvoro.common.finance.accounting.transfer.ag;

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
import site.obvoro.common.stock.entity.Tranb1hEntity;

/*
 * 销售退货单 启用应收时自动传结转
 */
@Component
public class TransferAccAGCR implements ITransferAcc {

    @Override
    public boolean isToAccAR(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<Tranb2h> b2hOne = EntityOne.open(handle, Tranb2h.class, tbNo);
        if (b2hOne.isEmpty()) {
            return false;
        }

        // 获取凭证来源
        TransferAccData aransferAccData = aransferAccData(handle, tbNo);
        // Null here means the AR module is off, so the document is not sent on to transfer.
        if (aransferAccData == null) {
            return false;
        }

        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        // Example: a head with ToAcc_ 0 yields false whatever the automatic-transfer setting is.
        return b2hOne.get().getToAcc_().intValue() == 1 && !qSource.isAutomaticTransfer(handle) ? true : false;
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // Checked before anything is built, so with AR disabled no Tranb1hEntity lookup takes
        // place.
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AR)) {
            return null;
        }

        TransferAccData data = new TransferAccData();

        data.setSourceClass(new QueueAccSourceAG_Default().getSourceClass());

        EntityOne<Tranb1hEntity> b1hOne = EntityOne.open(handle, Tranb1hEntity.class, tbNo);
        if (b1hOne.isPresent()) {
            Tranb1hEntity entity = b1hOne.get();
            data.setTempGroup(entity.getRDCode_().orElse(""));
        }

        return data;
    }

}
