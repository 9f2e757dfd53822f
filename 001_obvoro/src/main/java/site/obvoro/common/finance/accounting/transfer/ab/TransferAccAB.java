/*
 * Decides whether a purchase receipt has voucher data to hand over, and supplies which source and
 * template group to use. aransferAccData always names QueueAccSourceAB_Default as the source and
 * copies the header's RDCode_ into the template group; isToAccAP builds on that result.
 */
package site.obvoro.common.finance.accounting.transfer.ab;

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
public class TransferAccAB implements ITransferAcc {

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
        // The source is fetched from the application context by class. The answer is true only
        // when the header's ToAcc_ equals 1 and that source is not set for automatic transfer.
        QueueAccSource qAccSource = (QueueAccSource) Application.getContext().getBean(TransferAccData.getSourceClass());

        //是否存在可生成的凭证
        return a2hOne.get().getToAcc_() == 1 && !qAccSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        TransferAccData data = new TransferAccData();
        data.setSourceClass(new QueueAccSourceAB_Default().getSourceClass());

        // 获取进货分组
        EntityOne<Trana2h> b2hOne = EntityOne.open(handle, Trana2h.class, tbNo);
        if (b2hOne.isPresent()) {
            Trana2h entity = b2hOne.get();
            // An absent RDCode_ becomes an empty group; if the header is missing, the group is
            // left unset.
            data.setTempGroup(entity.getRDCode_().orElse(""));
        }
        return data;
    }
}
