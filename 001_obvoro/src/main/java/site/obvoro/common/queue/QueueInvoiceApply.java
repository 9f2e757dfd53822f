/*
 * Carries a data row to the local updateApplyStatus invoice service. append pushes the row, and
 * execute later makes the call.
 */
package site.obvoro.common.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.queue.AbstractDataRowQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.finance.FinanceServices;

@Component
@Description("更新发票的申请状态队列")
public class QueueInvoiceApply extends AbstractDataRowQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueInvoiceApply.class);

    public String append(IHandle handle, DataRow data) {
        return super.pushToLocal(handle, data);
    }

    @Override
    public boolean execute(IHandle handle, DataRow data) {
        try {
            FinanceServices.SvrCRInvoiceApply.updateApplyStatus.callLocal(handle, data).isOkElseThrow();
            return true;
        } catch (Exception e) {
            log.error("队列 {} 参数 {} {}", getTopic(), data, e.getMessage());
            return false;
        }
    }

}
