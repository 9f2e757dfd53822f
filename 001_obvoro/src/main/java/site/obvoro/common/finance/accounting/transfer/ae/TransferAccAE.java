/*
 * Decides whether a stock-count document may be transferred by hand, and names the source class
 * that builds its entries. isToAcc first needs the header, then calls aransferAccData; a null
 * result stops the check. Otherwise the source is fetched as a Spring bean by that class, so its
 * automatic-transfer setting can be read.
 */
package site.obvoro.common.finance.accounting.transfer.ae;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.stock.entity.Tranc2hEntity;

@Component
public class TransferAccAE implements ITransferAcc {

    /**
     * 判断 AE 单据 是否可以 传输
     *
     * @param handle IHandle
     * @param tbNo   单号
     * @return true 或 false
     * @throws WorkingException WorkingException
     */
    @Override
    public boolean isToAcc(IHandle handle, String tbNo) throws WorkingException {
        // Returns true only when the header exists, the AR module is enabled, ToAcc_ equals 1 and
        // the source is not set to transfer automatically. A missing header returns false before
        // the module is checked.
        EntityOne<Tranc2hEntity> c2hOne = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        if (c2hOne.isEmpty()) {
            return false;
        } else {
            Tranc2hEntity c2hItem = c2hOne.get();
            TransferAccData transferAccData = this.aransferAccData(handle, tbNo);
            if (transferAccData == null) {
                return false;
            } else {
                QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(transferAccData.getSourceClass());
                return c2hItem.getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
            }
        }
    }

    /**
     * 返回 AE 单据对应的来源类，模块未启用时返回 null
     *
     * @param handle IHandle
     * @param tbNo   单号
     * @return TransferAccData
     */
    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // Returns null when the AR module is disabled. Otherwise the data carries only the source
        // class, read from a newly created QueueAccSourceAE_Default instead of the registered
        // bean.
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AR)) return null;
        TransferAccData data = new TransferAccData();
        data.setSourceClass(new QueueAccSourceAE_Default().getSourceClass());
        return data;
    }
}
