/*
 * Makes the same manual-posting decision for BG documents as the plain BG transfer, but only when
 * the AP business module is enabled. When AP is disabled, aransferAccData returns null and
 * isToAccAP answers false before any bean lookup. Otherwise the BG default source is resolved from
 * the application context. The result is true only when the header exists, its ToAcc_ is 1, and
 * automatic transfer is off.
 */
package site.obvoro.common.finance.accounting.transfer.bg;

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
public class TransferAccBGCP implements ITransferAcc {

    @Override
    public boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<Trana2h> a2hOne = EntityOne.open(handle, Trana2h.class, tbNo);
        if (a2hOne.isEmpty())
            return false;

        TransferAccData aransferAccData = this.aransferAccData(handle, tbNo);
        if (aransferAccData == null)
            return false;

        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());

        return a2hOne.get().getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
    }

    /**
     * The module check comes first, so a disabled AP module returns null without reading the
     * header. When enabled, the template group is the header's RDCode_, or an empty string.
     */
    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AP))
            return null;

        TransferAccData data = new TransferAccData();
        data.setSourceClass(new QueueAccSourceBG_Default().getSourceClass());

        EntityOne<Trana2h> b2hOne = EntityOne.open(handle, Trana2h.class, tbNo);
        if (b2hOne.isPresent()) {
            Trana2h entity = b2hOne.get();
            data.setTempGroup(entity.getRDCode_().orElse(""));
        }
        return data;
    }

}
