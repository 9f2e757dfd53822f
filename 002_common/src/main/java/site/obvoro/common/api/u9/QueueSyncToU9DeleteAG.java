/*
 * Reverses an earlier successful sync of one document. It finds the success record that
 * QueueSyncToU9AddAG saved for the document number, reads the codes kept in that record's sync
 * result, and sends them to U9ApiAG, first to unapprove and then to delete. Head and body loading
 * return null here because sendSync works only from the stored sync record. The JSON payload goes
 * to setSyncData before either remote call, and only the Delete result is turned into the returned
 * DataSet.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataRow;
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
import site.obvoro.u9.api.U9ApiAG;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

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
        String syncClass = QueueSyncToU9AddAG.class.getSimpleName();
        // Matches on the Add class's simple name, the same document number and the success state.
        // When no record matches, a DataQueryException naming tbNo is thrown before any remote
        // call.
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, where -> {
            where.eq("sync_class_", syncClass);
            where.eq("sync_number_", tbNo);
            where.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        }).isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo));
        SyncRecordEntity entity = syncOne.get();

        // Stops with a DataValidateException when the stored result is empty, because the codes to
        // delete come only from it.
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));
        DataSet dataSet = new DataSet().setJson(entity.getSync_result_());

        List<U9DTO> list = new ArrayList<>();
        // Builds one DTO per stored result row, each carrying only that row's Code, so a result
        // with three rows yields a three-element JSON array.
        for (DataRow row : dataSet) {
            U9DTO dto = new U9DTO();
            dto.setCode(row.getString("Code"));
            list.add(dto);
        }

        String json = JsonTool.toJson(list);
        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json);
        setSyncData(data);

        // UnApprove runs before Delete with the same JSON and its return value is not kept. If it
        // throws, Delete is never reached.
        sendRequest(handle, U9ApiAG.class).UnApprove(json);
        U9Result deleteResult = sendRequest(handle, U9ApiAG.class).Delete(json);

        return U9Utils.resultToDataSet(deleteResult);
    }
}
