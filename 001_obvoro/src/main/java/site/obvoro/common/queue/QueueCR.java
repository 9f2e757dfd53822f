/*
 * Queues and runs the creation and voiding of receivable statements. Each append method tags the
 * caller's row with its operation and an async flag, sets the order from the bill number, and
 * pushes the row locally. Later, execute reads the tag back and records the bill number. It then
 * sends the row to the create service, the history-carryover cancel service or the ordinary
 * cancel. syncCRCP_应收 runs the same service choice inline, throws instead of returning a flag, and
 * skips the bill-number step.
 */
package site.obvoro.common.queue;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.core.IBillSource;
import site.obvoro.common.ar.services.ArCancelCRBill;
import site.obvoro.common.ar.services.ArCancelCRBillRRecord;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.admin.other.exception.QueueExecuteException;
import site.obvoro.common.admin.queue.data.QueueOperateEnum;

@Component
@Description("应收对账单创建与作废队列")
@LastModified(name = "张三", date = "2023-11-24")
public class QueueCR extends QueueARAP {
    private static final Logger log = LoggerFactory.getLogger(QueueCR.class);

    // 创建应收对账单
    public String append_创建(IHandle handle, DataRow source) {
        // A row without TBNo_ is not queued, and the caller gets an empty string instead of the
        // push result.
        if (Utils.isEmpty(source.getString("TBNo_"))) {
            return "";
        }
        // 第一个参数表示操作类型是创建或是作废,第二个参数表示异步
        source.setValue("Status_", QueueOperateEnum.创建);
        source.setValue("isAsync", true);

        // The bill number is passed to setOrder, so entries for the same bill share one order
        // value.
        this.setOrder(source.getString("TBNo_"));
        //显示时间字段是否有值
        if (source.hasValue("show_time_")) {
            this.setShowTime(source.getDatetime("show_time_"));
        }

        return super.pushToLocal(handle, source);
    }

    // 作废应收对账单
    public String append_作废(IHandle handle, DataRow source) {
        // Voiding is keyed on SrcNo_ rather than TBNo_. An empty source number means nothing is
        // queued and "" is returned.
        if (Utils.isEmpty(source.getString("SrcNo_"))) {
            return "";
        }

        source.setValue("Status_", QueueOperateEnum.作废);
        source.setValue("isAsync", true);

        this.setOrder(source.getString("SrcNo_"));
        //显示时间字段是否有值
        if (source.hasValue("show_time_")) {
            this.setShowTime(source.getDatetime("show_time_"));
        }

        return super.pushToLocal(handle, source);
    }

    @Override
    public boolean execute(IHandle handle, DataRow headIn) {
        QueueOperateEnum status = headIn.getEnum("Status_", QueueOperateEnum.class);
        // This must match the append method that queued the row: created rows carry their number
        // in TBNo_ and voided rows in SrcNo_.
        String tbNo = headIn.getString(status == QueueOperateEnum.创建 ? "TBNo_" : "SrcNo_");

        // 流水号
        try {
            // The bill-source bean is chosen by the row's TB_ value. It writes the number with
            // status 未生效 before any accounting runs.
            BillSource billSource = IBillSource.getBean(headIn.getString("TB_"));
            billSource.writeBillNo(handle, "", tbNo, TBStatusEnum.未生效);
        } catch (WorkingException e) {
            log.error(e.getMessage(), e);
            // A WorkingException is only logged and true is returned, so the accounting step is
            // skipped without the run reporting failure.
            return true;
        }

        // 账务处理
        ServiceSign callLocal;
        if (QueueOperateEnum.创建 == status) {
            callLocal = FinanceServices.SvrTranCRBill.createCRBill.callLocal(handle, headIn);
        } else {
            FinanceTools.CreateType createType = headIn.getEnum("createType",
                    FinanceTools.CreateType.class);
            // Only rows whose createType is 历史结转 use the history cancel service. Any other
            // createType goes to cancelCRBill.
            if (createType == FinanceTools.CreateType.历史结转) {
                callLocal = FinanceServices.SvrTranCRBill.cancelHistorySource.callLocal(handle, headIn);
            } else {
                callLocal = cancelCRBill(handle, headIn);
            }
        }

        if (callLocal.isFail()) {
            String msg = String.format("%s 服务执行异常 %s", callLocal.id(), callLocal.message());
            // The exception is built only to carry the message and the row JSON into the error
            // log. It is never thrown, and false is returned.
            QueueExecuteException queueEx = new QueueExecuteException(handle, this, msg, headIn.json());
            log.error(msg, queueEx);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs the same Status_ and isAsync stamping and the same service choice as execute.
     * isOkElseThrow turns a failed sign into a ServiceExecuteException.
     */
    public static void syncCRCP_应收(IHandle handle, QueueOperateEnum status, DataRow headIn) throws ServiceExecuteException {
        headIn.setValue("Status_", status); // 0:创建,1:作废
        headIn.setValue("isAsync", true);
        // 账务处理
        if (QueueOperateEnum.创建 == status) {
            FinanceServices.SvrTranCRBill.createCRBill.callLocal(handle, headIn).isOkElseThrow();
        } else {
            FinanceTools.CreateType createType = headIn.getEnum("createType",
                    FinanceTools.CreateType.class);
            if (createType == FinanceTools.CreateType.历史结转) {
                FinanceServices.SvrTranCRBill.cancelHistorySource.callLocal(handle, headIn).isOkElseThrow();
            } else {
                cancelCRBill(handle, headIn).isOkElseThrow();
            }
        }
    }

    // The void is done by the ArCancelCRBill bean, which takes its record of the row.
    private static ServiceSign cancelCRBill(IHandle handle, DataRow headIn) {
        try {
            return ServiceSign.of(SpringBean.get(ArCancelCRBill.class).cancelCRBill(handle,
                    new ArCancelCRBillRRecord(headIn), new Variant()));
        } catch (InterruptedException | DataException e) {
            // Interrupts and data errors become a failed DataSet carrying the exception message.
            // Callers therefore see them through isFail or isOkElseThrow like any other service
            // error.
            return ServiceSign.of(new DataSet().setError().setMessage(e.getMessage()));
        }
    }

    @Override
    protected void repairToken(String token) {
        // Stores "unlock" under the token's ReLive buffer key, with 15 as the Redis time argument.
        String key = MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, token);
        Redis.setValue(key, "unlock", 15L); // 允许重新登录
    }


}
