/*
 * Decides whether a BG document should be posted manually. It checks that the header exists,
 * resolves the BG queue source bean from the class recorded in TransferAccData, and requires the
 * header's ToAcc_ flag to be 1 while that source is not set to transfer automatically.
 * TransferAccData also carries the header's RDCode_ as the template group.
 */
package site.obvoro.common.finance.accounting.transfer.bg;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccBG implements ITransferAcc {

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
     * Always returns data whose source class is the BG default source. The template group is set
     * from RDCode_, or an empty string when that is absent. It stays unset when no header exists.
     */
    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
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
