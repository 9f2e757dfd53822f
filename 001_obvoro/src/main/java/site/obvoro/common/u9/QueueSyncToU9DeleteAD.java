/*
 * Reverses in U9 a completion receipt that QueueSyncToU9AddAD synced earlier. It finds that
 * class's successful sync record for the same number, parses the stored result JSON into a
 * DataSet, and turns each row's m_code into a DTO. Three requests then run in a fixed order, Rcv,
 * Approve and Delete, and only the Delete response is returned. If an earlier call throws, the
 * later ones are not sent.
 */
package site.obvoro.common.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.TBType;
import site.obvoro.common.u9.data.SyncRecordEntity;
import site.obvoro.common.u9.data.TStockToU9DTO;

@Component
@Description("完工入库单撤销同步到U9队列")
public class QueueSyncToU9DeleteAD extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return null;
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return null;
    }

    @Override
    public String getSyncType() {
        return TBType.AD.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        // The lookup matches on the Add class's simple name, so records stored under a different
        // class name would not be found.
        String syncClass = QueueSyncToU9AddAD.class.getSimpleName();
        // Only records in the 同步成功 state count, and if none matches, a DataQueryException naming
        // tbNo is thrown before any request goes out.
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, where -> {
            where.eq("sync_class_", syncClass);
            where.eq("sync_number_", tbNo);
            where.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        }).isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo));

        SyncRecordEntity entity = syncOne.get();
        // stopRun aborts when the stored result is empty, because no m_code rows could then be
        // read.
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));
        DataSet dataSet = new DataSet().setJson(entity.getSync_result_());
        TStockToU9DTO li1 = new TStockToU9DTO();
        List<TStockToU9DTO> li2 = new ArrayList<>();
        // Builds one DTO per result row. An empty array in the stored result leaves both lists
        // empty, but all three requests are still sent.
        while (dataSet.fetch()) {
            TStockToU9DTO head = new TStockToU9DTO();
            head.setOrg(insertEntry("01"));
            head.setDocNo(dataSet.getString("m_code"));     // 完工入库单号
            head.setOperateType(false);
            li2.add(head);
        }
        // li1 wraps the same DTOs as its docNoList and is used only for the Approve call. Rcv and
        // Delete are sent the bare list li2.
        li1.setDocNoList(li2);
        sendRequest(handle, new Gson().toJson(li2), "/webapi/CompleteDoc/Rcv");
        sendRequest(handle, new Gson().toJson(li1), "/webapi/CompleteDoc/Approve");
        return sendRequest(handle, new Gson().toJson(li2), "/webapi/CompleteDoc/Delete");
    }
}
