/*
 * Decides whether a payment document has already been transferred to accounting by hand, and which
 * voucher source and template group its transfer uses. aransferAccData underlies both: isToAccAP
 * calls it, takes the source class from the result and asks that Spring bean whether it transfers
 * automatically.
 */
package site.obvoro.common.finance.accounting.transfer.ap;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import java.util.function.Consumer;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.core.entity.Apcashh;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.finance.entity.ArBillEntity;

/**
 * 付款单转账判断与转账参数
 */
@Component
public class TransferAccAP implements ITransferAcc {

    /**
     * true 代表本单据已转账且不是自动转账
     *
     * @param handle 上下文
     * @param tbNo   本转账单据单号
     * @return 是否已转账
     * @throws WorkingException
     */
    @Override
    public boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<Apcashh> shhOne = EntityOne.open(handle, Apcashh.class, new String[]{tbNo});
        if (shhOne.isEmpty()) {
            return false;
        }
        // A null result means the CASH module is off, and that also counts as not transferred.
        TransferAccData transferAccData = aransferAccData(handle, tbNo);
        if (transferAccData == null) {
            return false;
        }
        QueueAccSource qSource = (QueueAccSource) Application.getContext().getBean(transferAccData.getSourceClass());
        // Only a flag of exactly 1 counts. If the source transfers automatically, the document is
        // reported as not transferred even when it is flagged.
        return shhOne.get().getToAcc_() == 1 && !qSource.isAutomaticTransfer(handle);
    }

    /**
     * 用于获取转账时需要的参数
     *
     * @param handle 上下文
     * @param tbNo   本转账单据单号
     * @return
     */
    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // The check is gated on the CASH module; with that module disabled, no transfer parameters
        // are produced.
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.CASH)) {
            return null;
        }
        TransferAccData data = new TransferAccData();
        // The default source stays in place when the header is missing, and in that case no
        // template group is set.
        data.setSourceClass(new QueueAccSourceAP_Default().getSourceClass());
        EntityOne<Apcashh> apOne = EntityOne.open(handle, Apcashh.class,
                (Consumer<SqlWhere>) where -> where.eq("TBNo_", tbNo));
        if (apOne.isPresent()) {
            Apcashh apcashh = apOne.get();
            // 付款方式为承兑汇票时使用票据转账来源
            String bankName = apcashh.getBankName_();
            // Example: a BankName_ equal to the constant name 银行承兑汇票 switches to the AP-Bill
            // source, while any other value, including null, keeps AP-Default.
            if (ArBillEntity.BillTypeEnum.银行承兑汇票.name().equals(bankName)
                    || ArBillEntity.BillTypeEnum.商业承兑汇票.name().equals(bankName)) {
                data.setSourceClass(new QueueAccSourceAP_Bill().getSourceClass());
            }
            // 单据的 Subject_ 作为转账模板的分组
            data.setTempGroup(apcashh.getSubject_());
        }
        return data;
    }
}
