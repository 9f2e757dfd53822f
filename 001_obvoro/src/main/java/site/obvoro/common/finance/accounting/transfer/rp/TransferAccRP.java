/*
 * Decides whether a receivable/payable offset document is waiting for a manual transfer to
 * accounting, and which queue source handles it. aransferAccData picks the source class from the
 * head's offset type. isToAcc uses that class to fetch the source bean from the application
 * context and asks whether it transfers automatically.
 */
package site.obvoro.common.finance.accounting.transfer.rp;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.QueueAccSource;
import site.obvoro.common.accounting.config.BusinessModuleImpl;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.finance.entity.ArApOffsetHEntity;

@Component
public class TransferAccRP implements ITransferAcc {
    private static final Logger log = LoggerFactory.getLogger(TransferAccRP.class);

    @Override
    public boolean isToAcc(IHandle handle, String tbNo) throws WorkingException {
        // 判断 ArApOffsetH当前单据是否待转账且未启用自动转账
        var entityH = EntityOne.open(handle, ArApOffsetHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return false;
        }
        // A null here means the AR module is disabled or the head is missing, so nothing is
        // offered for transfer.
        var aransferAccData = aransferAccData(handle, tbNo);
        if (aransferAccData == null || aransferAccData.getSourceClass() == null){
            return false;
        }
        var qAccSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());

        // True only when to_acc_ is 1 and the chosen source does not transfer automatically.
        return entityH.get().getTo_acc_() == 1 && !qAccSource.isAutomaticTransfer(handle);
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        // 是否启用应收给凭证模块
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AR)) {
            return null;
        }
        var data = new TransferAccData();
        var entityH = EntityOne.open(handle, ArApOffsetHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            log.warn("TransferAccRP：发送QueueAccSource队列，查询到应收应付冲抵单： {}", tbNo);
            return null;
        }
        var entity = entityH.get();
        // offset_type_ is used as an index into OffsetType's declaration order, so a value outside
        // that range throws ArrayIndexOutOfBoundsException.
        var offsetType = ArApOffsetHEntity.OffsetType.values()[entity.getOffset_type_()];
        if (offsetType == ArApOffsetHEntity.OffsetType.应收冲应收) {
            // 应收冲应收
            data.setSourceClass(new QueueAccSourceRP_AROffsetAR().getSourceClass());
        } else if (offsetType == ArApOffsetHEntity.OffsetType.应收冲应付) {
            // 应收冲应付
            data.setSourceClass(new QueueAccSourceRP_AROffsetAP().getSourceClass());
        }

        // For an offset type other than the two handled above, the returned data has no source
        // class set.
        return data;
    }
}
