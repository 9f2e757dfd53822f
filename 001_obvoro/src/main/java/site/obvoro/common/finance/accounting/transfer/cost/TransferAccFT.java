/*
 * Reports whether an FT month is already marked as posted and names QueueAccSourceFT_Default as
 * its voucher source. isToAcc reads one cost row for the month and asks aransferAccData for the
 * source class. It then looks up that class as a Spring bean and combines the row's posting flag
 * with the source's automatic-transfer setting.
 */
package site.obvoro.common.finance.accounting.transfer.cost;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import java.util.function.Consumer;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.trade.entity.StockCostTotalEntity;

@Component
public class TransferAccFT implements ITransferAcc {

    @Override
    public boolean isToAcc(IHandle handle, String tbNo) throws WorkingException {
        // The filter compares ym_ with tbNo exactly as passed in, and setMaximum(1) limits the
        // read to one row because the flag is taken from that row alone.
        EntityOne<StockCostTotalEntity> entity = EntityOne.open(handle, StockCostTotalEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("ym_", tbNo).sqlText().setMaximum(1);
        });
        if (entity.isEmpty()) {
            return false;
        }
        TransferAccData aransferAccData = aransferAccData(handle, tbNo);
        if (aransferAccData == null) {
            return false;
        }
        QueueAccSource qAccSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        // True only when to_acc_ is exactly 1 and the source does not transfer automatically; any
        // other flag value gives false.
        return entity.get().getTo_acc_().intValue() == 1 && !qAccSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        TransferAccData data = new TransferAccData();
        data.setSourceClass(new QueueAccSourceFT_Default().getSourceClass());
        return data;
    }
}
