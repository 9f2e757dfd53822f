/*
 * Decides whether an AP/AR offset document is waiting for a manual accounting transfer, and which
 * voucher source class handles it. aransferAccData returns null when the AP module is disabled or
 * the header is missing. Otherwise it chooses a source class from the header's offset_type_.
 * isToAcc needs a header, a resolved source class, to_acc_ equal to 1, and a source whose
 * isAutomaticTransfer is false.
 */
package site.obvoro.common.finance.accounting.transfer.pr;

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
public class TransferAccPR implements ITransferAcc {
    private static final Logger log = LoggerFactory.getLogger(TransferAccPR.class);

    @Override
    public boolean isToAcc(IHandle handle, String tbNo) throws WorkingException {
        EntityOne<ArApOffsetHEntity> entityH = EntityOne.open(handle, ArApOffsetHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return false;
        }
        TransferAccData aransferAccData = aransferAccData(handle, tbNo);
        // Offset types other than the two handled below leave the source class null, so those
        // documents are never reported as pending.
        if (aransferAccData == null || aransferAccData.getSourceClass() == null) {
            return false;
        }
        // The source is taken from the application context by class rather than built here, so its
        // isAutomaticTransfer check runs on the managed instance.
        QueueAccSource qAccSource = (QueueAccSource) Application.getContext().getBean(aransferAccData.getSourceClass());
        return (entityH.get().getTo_acc_() == 1) && (!qAccSource.isAutomaticTransfer(handle));
    }

    @Override
    public TransferAccData aransferAccData(IHandle handle, String tbNo) {
        if (!FinanceTools.isEnable(handle, BusinessModuleImpl.AP)) {
            return null;
        }
        TransferAccData data = new TransferAccData();

        EntityOne<ArApOffsetHEntity> entityH = EntityOne.open(handle, ArApOffsetHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            log.warn("TransferAccPR：发送QueueAccSource队列，查询到应收应付冲抵单： {}", tbNo);
            return null;
        }
        ArApOffsetHEntity entity = entityH.get();
        // offset_type_ is used as an index into the enum's declaration order, so a stored value
        // outside that range throws instead of returning null.
        ArApOffsetHEntity.OffsetType offsetType = ArApOffsetHEntity.OffsetType.values()[entity.getOffset_type_()];
        if (offsetType == ArApOffsetHEntity.OffsetType.应付冲应付) {
            // A fresh instance is created only to read its source class.
            data.setSourceClass(new QueueAccSourcePR_APOffsetAP().getSourceClass());
        } else if (offsetType == ArApOffsetHEntity.OffsetType.应付冲应收) {
            data.setSourceClass(new QueueAccSourcePR_APOffsetAR().getSourceClass());
        }
        return data;
    }
}
