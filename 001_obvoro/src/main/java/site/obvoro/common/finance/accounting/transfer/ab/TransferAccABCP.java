/*
 * Gives the same receipt check and transfer data as TransferAccAB, with one extra gate: nothing is
 * handed over while the AP business module is disabled for this handle. isToAccAP needs the header
 * to exist, non-null transfer data, ToAcc_ equal to 1 and the source not set for automatic
 * transfer.
 */
package site.obvoro.common.finance.accounting.transfer.ab;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccABCP implements ITransferAcc {

    @Override
    public boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<Trana2h> a2hOne = EntityOne.open(handle, Trana2h.class, tbNo);
        if (a2hOne.isEmpty()) {
            return false;
        }

        // 获取凭证转出数据
        TransferAccData TransferAccData = aransferAccData(handle, tbNo);
        if (TransferAccData == null) {
            return false;
        }
        QueueAccSource qAccSource = (QueueAccSource) Application.getContext().getBean(TransferAccData.getSourceClass());

        //是否存在可生成的凭证
        return a2hOne.get().getToAcc_() == 1 && !qAccSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // 应付未启用，不进行转凭
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AP)) {
            // A null result makes isToAccAP return false, so no voucher is reported as pending for
            // this pairing while AP is off.
            return null;
        }
        TransferAccData data = new TransferAccData();
        data.setSourceClass(new QueueAccSourceAB_Default().getSourceClass());

        // 获取进货分组
        EntityOne<Trana2h> b2hOne = EntityOne.open(handle, Trana2h.class, tbNo);
        if (b2hOne.isPresent()) {
            Trana2h entity = b2hOne.get();
            // RDCode_ selects the template group; a missing value becomes an empty string, and a
            // missing header leaves the group unset.
            data.setTempGroup(entity.getRDCode_().orElse(""));
        }
        return data;
    }
}
