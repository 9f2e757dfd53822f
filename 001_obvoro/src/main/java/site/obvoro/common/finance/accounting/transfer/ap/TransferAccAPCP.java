/*
 * Answers, for purchase-payment documents, whether the document was already transferred by hand
 * and which voucher parameters to use. It mirrors TransferAccAP but is gated on the AP module and
 * always uses the AP-Default source, with no switch to the bill source.
 */
package site.obvoro.common.finance.accounting.transfer.ap;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Apcashh;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

/**
 * CP-采购付款 是否需要生成转账
 */
@Component
public class TransferAccAPCP implements ITransferAcc {

    @Override
    public boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<Apcashh> shhOne = EntityOne.open(handle, Apcashh.class, new String[]{tbNo});
        if (shhOne.isEmpty()) {
            return false;
        }
        // Null here means the AP module is disabled, so the check reports not transferred.
        TransferAccData transferAccData = aransferAccData(handle, tbNo);
        if (transferAccData == null) {
            return false;
        }
        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(transferAccData.getSourceClass());
        // True only for ToAcc_ equal to 1 on a source that does not transfer automatically.
        return shhOne.get().getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AP)) {
            return null;
        }
        TransferAccData data = new TransferAccData();
        data.setSourceClass(new QueueAccSourceAP_Default().getSourceClass());
        // The header is read by primary key, so a missing document still yields the default source
        // with no template group.
        EntityOne<Apcashh> aphOne = EntityOne.open(handle, Apcashh.class, new String[]{tbNo});
        if (aphOne.isPresent()) {
            Apcashh apcashh = aphOne.get();
            // 单据的 Subject_ 作为转账模板的分组
            data.setTempGroup(apcashh.getSubject_());
        }
        return data;
    }
}
