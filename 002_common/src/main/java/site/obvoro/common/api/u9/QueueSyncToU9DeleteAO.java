/*
 * Cancels a document on U9ApiAO after it was synced by QueueSyncToU9AddAO. The success record for
 * that class and tbNo is fetched, its sync result is parsed, and the Code of the current record is
 * packed into a single-element JSON array. That JSON is passed to setSyncData and then sent to
 * UnApprove followed by Delete. Only the Delete outcome is converted into the returned DataSet.
 * Head and body data are not used and return null.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.api.u9.data.SyncRecordEntity;
import site.obvoro.u9.api.U9ApiAO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("其他入库单撤销同步到U9队列")
public class QueueSyncToU9DeleteAO extends QueueSyncToU9 {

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
        return TBType.AO.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        String syncClass = QueueSyncToU9AddAO.class.getSimpleName();
        // Filters by the Add class's simple name, the number and the success state. When nothing
        // is found, a DataQueryException carrying tbNo stops the run.
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, where -> {
            where.eq("sync_class_", syncClass);
            where.eq("sync_number_", tbNo);
            where.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        }).isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo));
        SyncRecordEntity entity = syncOne.get();
        // Without a stored result there is no Code to cancel, so a DataValidateException is raised
        // instead.
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));
        DataSet dataSet = new DataSet().setJson(entity.getSync_result_());

        List<Map<String, Object>> datasList = new ArrayList<>();
        // The list always holds one map, so only a single Code is sent even if the stored result
        // has several rows.
        Map<String, Object> datas = new HashMap<>();
        datas.put("Code", dataSet.getString("Code"));
        datasList.add(datas);

        String json = JsonTool.toJson(datasList);
        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json);
        setSyncData(data);

        // The unapprove call must come first here, and its response is dropped. Delete reuses the
        // same JSON string.
        sendRequest(handle, U9ApiAO.class).UnApprove(json);
        U9Result deleteResult = sendRequest(handle, U9ApiAO.class).Delete(json);
        return U9Utils.resultToDataSet(deleteResult);
    }
}
