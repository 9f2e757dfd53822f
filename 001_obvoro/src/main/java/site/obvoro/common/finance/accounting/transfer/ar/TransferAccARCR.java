/*
 * Makes the same source selection as TransferAccAR, but gated on the AR business module instead of
 * CASH. aransferAccData picks QueueAccSourceAR_Bill when BankName_ equals either acceptance-bill
 * type name, and QueueAccSourceAR_Default otherwise. It takes Subject_ as the template group, and
 * isToAccAR uses the result to decide whether the bill is left for manual transfer.
 */
package site.obvoro.common.finance.accounting.transfer.ar;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Arcashh;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.finance.entity.ArBillEntity;

@Component
public class TransferAccARCR implements ITransferAcc {

    @Override
    public boolean isToAccAR(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<Arcashh> shhOne = EntityOne.open(handle, Arcashh.class, tbNo);
        if (shhOne.isEmpty()) {
            return false;
        }
        // Opens the header a second time. A null result here means the AR module is off.
        TransferAccData aransferAccData = aransferAccData(handle, tbNo);
        if (aransferAccData == null) {
            return false;
        }
        // The source class is resolved to its Spring bean, so that bean's automatic-transfer
        // setting applies.
        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        // Returns true only when ToAcc_ is 1 and the chosen source does not transfer
        // automatically.
        return shhOne.get().getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AR)) {
            return null;
        }
        TransferAccData data = new TransferAccData();
        // The default also applies when the header is missing, and in that case tempGroup stays
        // unset.
        data.setSourceClass(new QueueAccSourceAR_Default().getSourceClass());
        // 收款单数据
        EntityOne<Arcashh> arOne = EntityOne.open(handle, Arcashh.class, tbNo);
        if (arOne.isPresent()) {
            Arcashh arcashh = arOne.get();
            String bankName = arcashh.getBankName_();
            if (ArBillEntity.BillTypeEnum.银行承兑汇票.name().equals(bankName) || ArBillEntity.BillTypeEnum.商业承兑汇票.name().equals(bankName)) {
                data.setSourceClass(new QueueAccSourceAR_Bill().getSourceClass());
            }
            String subject = arcashh.getSubject_();
            data.setTempGroup(subject);
        }
        return data;
    }
}
