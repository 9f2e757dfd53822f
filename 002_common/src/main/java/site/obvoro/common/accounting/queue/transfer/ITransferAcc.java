/*
 * Lets a document type hand its data to the accounting transfer, either through the
 * QueueAccTransfer queue or by running the transfer directly. An implementation supplies the
 * payload through aransferAccData and is found as a bean named from its TBType values. Both send
 * paths stamp the same fields on the payload, record the new state in the stored source data, and
 * then hand the payload off.
 */
package site.obvoro.common.accounting.queue.transfer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.finance.accounting.QueueAccTransfer;
import site.obvoro.common.finance.accounting.transfer.TransferAccData;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;

public interface ITransferAcc {
    String TRANSFERACC = "transferAcc";

    // 是否给与是否可以推队列的方法
    default boolean isToAcc(IHandle handle, String tbNo) throws WorkingException {
        return false;
    }

    // 是否给与是否可以推应收队列的方法
    default boolean isToAccAR(IHandle handle, String tbNo) throws WorkingException {
        return false;
    }

    // 是否给与是否可以推应付队列的方法
    default boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        return false;
    }

    // 推送数据到队列，单据完成等把数据推送到队列
    default void sendToAccQueue(IHandle handle, String tbNo, FastDate TBDate, TBType tb, AcSourceDataEntity.TbStateEnum state) {

        TransferAccData data = aransferAccData(handle, tbNo);
        if (data == null) {
            return;
        }
        data.setTbNo(tbNo);
        data.setTb(tb.name());
        data.setTbDate(TBDate);
        data.setState(state);
        data.setXid(Utils.getGuid());

        // The lookup key is the payload's sourceClass plus tbNo, so it relies on the
        // implementation having called setSourceClass. If no record exists, the queue append still
        // happens.
        EntityOne<AcSourceDataEntity> acDataOne = EntityOne.open(handle, AcSourceDataEntity.class, new String[]{data.getSourceClass(), tbNo});
        // 更新来源数据中的单据状态
        if (acDataOne.isPresent()) {
            // The stored data is JSON. Only tb_state_ is changed, and the rest is written back as
            // it was read.
            DataRow acData = new DataRow().setJson(acDataOne.get().getData_());
            acData.setValue("tb_state_", state);
            acDataOne.update(item -> {
                item.setData_(acData.json());
            });
        }

        SpringBean.get(QueueAccTransfer.class).append(handle, data);
    }

    // 直接执行转换，返回执行结果
    default boolean sendToAcc(IHandle handle, String tbNo, FastDate TBDate, TBType tb, AcSourceDataEntity.TbStateEnum state) {

        TransferAccData data = aransferAccData(handle, tbNo);
        if (data == null) {
            return false;
        }
        data.setTbNo(tbNo);
        data.setTb(tb.name());
        data.setTbDate(TBDate);
        data.setState(state);
        data.setXid(Utils.getGuid());

        EntityOne<AcSourceDataEntity> acDataOne = EntityOne.open(handle, AcSourceDataEntity.class, new String[]{data.getSourceClass(), tbNo});
        // 更新来源数据中的单据状态
        if (acDataOne.isPresent()) {
            DataRow acData = new DataRow().setJson(acDataOne.get().getData_());
            acData.setValue("tb_state_", state);
            acDataOne.update(item -> {
                item.setData_(acData.json());
            });
        }

        return SpringBean.get(QueueAccTransfer.class).execute(handle, data.dataRow());
    }

    /**
     * Implementations return the document's payload, or null to skip it, and should set
     * sourceClass, since both send methods read it.
     */
    TransferAccData aransferAccData(IHandle handle, String tbNo);


    /**
     * The bean name is transferAcc followed by the TBType names joined with no separator, so types
     * named AB and CP give transferAccABCP. A null or empty argument gives null.
     */
    static ITransferAcc getBean(TBType... tbs) {
        if (tbs == null || tbs.length == 0) {
            return null;
        }
        String tbStr = Stream.of(tbs).map(Enum::name).collect(Collectors.joining());
        return Application.getBean(TRANSFERACC + tbStr, ITransferAcc.class);
    }

}
