/*
 * Tells the transfer framework whether an expense document blocks automatic voucher transfer and
 * which queue source handles it. aransferAccData must return a non-null value before isToAcc can
 * look up the source bean.
 */
package site.obvoro.common.finance.accounting.transfer.fy;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Apdepth;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;

@Component
public class TransferAccFY implements ITransferAcc {

    /**
     * 取单据是否自动转账凭证
     * @param handle 当前用户的上下文
     * @param tbNo 交易单号
     * @return true 已转凭证,false 支持自动转帐
     */
    @Override
    public boolean isToAcc(IHandle handle, String tbNo) throws WorkingException {
        // A missing head means the document cannot count as transferred.
        EntityOne<Apdepth> apdepthOne = EntityOne.open(handle, Apdepth.class, tbNo);
        if (apdepthOne.isEmpty())
            return false;

        // This is null when the CHARGE module is disabled, and the method then answers false.
        TransferAccData aransferAccData = aransferAccData(handle, tbNo);
        if (aransferAccData == null)
            return false;
        
        // Gets the Spring bean for the class reported by QueueAccSourceFY_Default.getSourceClass,
        // so the source's own setting decides automatic transfer.
        QueueAccSource qAccSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        
        // The result is true only when the head's ToAcc_ is exactly 1 and the source is not set to
        // automatic transfer. Any other ToAcc_ value gives false.
        return apdepthOne.get().getToAcc_() == 1 && !qAccSource.isAutomaticTransfer(handle);
    }

    /**
     * 取资料
     * @param handle 当前用户的上下文
     * @param tbNo 交易单号
     * @return 资料
     */
    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // Without the CHARGE module no source is offered. Callers get null rather than empty data.
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.CHARGE))
            return null;
        
        TransferAccData data = new TransferAccData();
        data.setSourceClass(new QueueAccSourceFY_Default().getSourceClass());
        return data;
    }
}
