/*
 * Undoes in U9 a sales return that QueueSyncToU9AddAG synced earlier. It loads the matching
 * successful sync record, reads the Code field from its stored result, and sends that code first
 * to RMA UnApprove and then to RMA Delete. The Delete response is returned. The head and body
 * lookups return null and are not used by sendSync.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.TBType;
import site.obvoro.common.u9.data.SyncRecordEntity;

@Component
@Description("销售退回单撤销同步到U9队列")
public class QueueSyncToU9DeleteAG extends QueueSyncToU9 {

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
        return TBType.AG.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        // Matching uses the Add class's simple name plus tbNo, and only records in the 同步成功 state.
        // With no match, a DataQueryException is thrown and nothing is sent.
        String syncClass = QueueSyncToU9AddAG.class.getSimpleName();
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, where -> {
            where.eq("sync_class_", syncClass);
            where.eq("sync_number_", tbNo);
            where.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        }).isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo));

        SyncRecordEntity entity = syncOne.get();
        // An empty stored result stops the run here, since there is no Code to read.
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));
        DataSet dataSet = new DataSet().setJson(entity.getSync_result_());
        // The payload is a one-element list holding a map keyed "Code", and the same JSON is
        // reused for both calls.
        List<Map<String, Object>> datasList = new ArrayList<>();
        Map<String, Object> datas = new HashMap<>();
        datas.put("Code", dataSet.getString("Code"));
        datasList.add(datas);
        // UnApprove runs before Delete, and if it throws, Delete is never sent.
        sendRequest(handle, new Gson().toJson(datasList), "/webapi/RMA/UnApprove");
        return sendRequest(handle, new Gson().toJson(datasList), "/webapi/RMA/Delete");
    }

}
