/*
 * Per-document-type strategy for posting a document to accounting. An implementation supplies a
 * TransferAccData through aransferAccData. Both send methods then stamp it with the document
 * number, type name, date, state and a fresh xid. Before dispatching, they rewrite the tb_state_
 * value inside any existing AcSourceDataEntity JSON. That record is found by the data's
 * sourceClass together with tbNo. sendToAccQueue hands the data to QueueAccTransfer.append, while
 * sendToAcc runs QueueAccTransfer.execute at once on its DataRow. getBean resolves the
 * implementation by bean name.
 */
package site.obvoro.common.finance.accounting.transfer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import site.obvoro.common.core.TBType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.finance.accounting.QueueAccTransfer;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;

public interface ITransferAcc {
    public final static String TRANSFERACC = "transferAcc";

    /**
     * All three checks return false unless an implementation overrides them.
     */
    default boolean isToAcc(IHandle handle, String tbNo) throws WorkingException {
        return false;
    }

    default boolean isToAccAR(IHandle handle, String tbNo) throws WorkingException {
        return false;
    }

    default boolean isToAccAP(IHandle handle, String tbNo) throws WorkingException {
        return false;
    }

    default void sendToAccQueue(IHandle handle, String tbNo, FastDate TBDate, TBType tb,
            AcSourceDataEntity.TbStateEnum state) {
        // A null result means this document has nothing to post, and the method returns without
        // touching the entity or the queue.
        TransferAccData data = aransferAccData(handle, tbNo);
        if (data == null) {
            return;
        }
        data.setTbNo(tbNo);
        data.setTb(tb.name());
        data.setTbDate(TBDate);
        data.setState(state);
        // Each call gets a new GUID, so sending the same document twice produces two distinct xid
        // values.
        data.setXid(Utils.getGuid());
        EntityOne<AcSourceDataEntity> acDataOne = EntityOne.open(handle, AcSourceDataEntity.class,
                new String[]{data.getSourceClass(), tbNo});
        // With no existing record, only the state inside the queued data carries the new state.
        if (acDataOne.isPresent()) {
            DataRow acData = new DataRow().setJson(acDataOne.get().getData_());
            acData.setValue("tb_state_", state);

            acDataOne.update(item -> item.setData_(acData.json()));
        }
        new QueueAccTransfer().append(handle, data);
    }

    default boolean sendToAcc(IHandle handle, String tbNo, FastDate TBDate, TBType tb,
            AcSourceDataEntity.TbStateEnum state) {
        TransferAccData data = aransferAccData(handle, tbNo);
        if (data == null) {
            return false;
        }
        data.setTbNo(tbNo);
        data.setTb(tb.name());
        data.setTbDate(TBDate);
        data.setState(state);
        data.setXid(Utils.getGuid());
        EntityOne<AcSourceDataEntity> acDataOne = EntityOne.open(handle, AcSourceDataEntity.class,
                new String[]{data.getSourceClass(), tbNo});
        if (acDataOne.isPresent()) {
            DataRow acData = new DataRow().setJson(acDataOne.get().getData_());
            acData.setValue("tb_state_", state);
            acDataOne.update(item -> item.setData_(acData.json()));
        }
        // The result of execute is passed straight back. A false also comes back when
        // aransferAccData returns null.
        return new QueueAccTransfer().execute(handle, data.dataRow());
    }

    TransferAccData aransferAccData(IHandle handle, String tbNo);

    public static ITransferAcc getBean(TBType... tbs) {
        if (tbs == null || tbs.length == 0) {
            return null;
        }
        // 组件名为 transferAcc 加上各单别名称
        String tbStr = Stream.of(tbs).map(TBType::name).collect(Collectors.joining());
        return Application.getBean(TRANSFERACC + tbStr, ITransferAcc.class);
    }
}
