/*
 * Withdraws a document from U9ApiBC that QueueSyncToU9AddBC had synced. sendSync loads that
 * class's success record for tbNo, walks every row of the stored result, and sends the collected
 * m_code values as Code entries to UnApproved and then Delete. getHeadData loads the Tranb1hEntity
 * row for tbNo and throws if it is absent, but sendSync does not call it. getBodyData returns
 * null. The payload is passed to setSyncData before the remote calls, and the Delete result is
 * returned.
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
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.api.u9.data.SyncRecordEntity;
import site.obvoro.common.stock.entity.Tranb1hEntity;
import site.obvoro.u9.api.U9ApiBC;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("销售单撤销同步到U9队列")
public class QueueSyncToU9DeleteBC extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        // Loads by primary key and raises a DataQueryException with tbNo when the document is not
        // found, returning the entity's DataSet otherwise.
        return EntityOne.open(handle, Tranb1hEntity.class, tbNo).isEmptyThrow(() ->
                new DataQueryException("找不到单据 %s!", tbNo)).dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return null;
    }

    @Override
    public String getSyncType() {
        return TBType.BC.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        String syncClass = QueueSyncToU9AddBC.class.getSimpleName();
        // Requires a record from the Add class with the same number and success state. Otherwise a
        // DataQueryException naming tbNo is thrown.
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, whereOne -> {
            whereOne.eq("sync_class_", syncClass);
            whereOne.eq("sync_number_", tbNo);
            whereOne.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        }).isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo));
        SyncRecordEntity entity = syncOne.get();

        // An empty stored result ends the run with a DataValidateException, since the codes come
        // only from it.
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));
        DataSet dataSet = new DataSet().setJson(entity.getSync_result_());

        List<U9DTO> li = new ArrayList<>();
        // fetch moves through each row until it returns false, so two stored rows produce two
        // DTOs, each with that row's m_code as Code.
        while (dataSet.fetch()) {
            U9DTO head = new U9DTO();
            head.setCode(dataSet.getString("m_code"));
            li.add(head);
        }
        String json = JsonTool.toJson(li);

        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json);
        setSyncData(data);

        // UnApproved is sent before Delete with the same JSON. Only the Delete response is kept.
        sendRequest(handle, U9ApiBC.class).UnApproved(json);
        U9Result deleteResult = sendRequest(handle, U9ApiBC.class).Delete(json);
        return U9Utils.resultToDataSet(deleteResult);
    }
}
