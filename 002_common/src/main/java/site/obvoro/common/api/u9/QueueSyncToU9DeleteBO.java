/*
 * Reverses an earlier push of a BO document to U9. It finds the successful sync record that
 * QueueSyncToU9AddBO stored for the same document number and reads the Code that U9 returned at
 * that time. It then sends that Code to UnApprove and afterwards to Delete. The header and body
 * loaders return null because nothing is read from the local document, only the stored sync
 * result.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.api.u9.data.SyncRecordEntity;
import site.obvoro.u9.api.U9ApiBO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Description("其他出库单撤销同步到U9队列")
@Component
public class QueueSyncToU9DeleteBO extends QueueSyncToU9 {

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
        return TBType.BO.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {

        // 获取新增其他出库单的回传单号
        String syncClass = QueueSyncToU9AddBO.class.getSimpleName();
        // The lookup matches on the Add class's simple name, so renaming QueueSyncToU9AddBO would
        // stop this delete from finding its record; if no successful record exists,
        // DataQueryException is thrown.
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("sync_class_", syncClass);
            where.eq("sync_number_", tbNo);
            where.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        }).isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo));
        SyncRecordEntity entity = syncOne.get();
        // An empty stored result stops the run here, since there would be no U9 Code to delete.
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));
        DataSet dataSet = new DataSet().setJson(entity.getSync_result_());

        // The payload is a one-element list of maps, for example [{"Code":"X"}] when the stored
        // result has Code X.
        List<Map<String, Object>> datasList = new ArrayList<>();
        Map<String, Object> datas = new HashMap<>();
        datas.put("Code", dataSet.getString("Code"));
        datasList.add(datas);
        String json = JsonTool.toJson(datasList);

        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json);
        // The JSON is handed to setSyncData before either U9 call is made.
        super.setSyncData(data);
        // UnApprove runs before Delete with the same JSON, and its result is discarded; only the
        // Delete result is converted and returned.
        sendRequest(handle, U9ApiBO.class).UnApprove(json);

        U9Result deleteResult = sendRequest(handle, U9ApiBO.class).Delete(json);

        return U9Utils.resultToDataSet(deleteResult);
    }

}
