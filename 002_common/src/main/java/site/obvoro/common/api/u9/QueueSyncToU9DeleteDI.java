/*
 * Reverses an earlier push of a DI document to U9 by unapproving and then deleting the U9 document
 * created by QueueSyncToU9AddDI. The U9 number comes from the Code field of the stored successful
 * sync result, not from the local document, which is why both loaders return null. The
 * organisation code from getOrgCode is added to the single request entry.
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
import java.util.List;
import java.util.function.Consumer;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.api.u9.data.SyncRecordEntity;
import site.obvoro.u9.api.U9ApiAB;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Description("委外入库单撤销同步到U9队列")
@Component
public class QueueSyncToU9DeleteDI extends QueueSyncToU9{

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
        return "DI";
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        // 获取新增委外入库单的回传单号
        String syncClass = QueueSyncToU9AddDI.class.getSimpleName();
        // The record is keyed by the Add class's simple name, the document number and the 同步成功
        // state; if no such record exists, DataQueryException is thrown.
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("sync_class_", syncClass);
            where.eq("sync_number_", tbNo);
            where.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        }).isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo));
        SyncRecordEntity entity = syncOne.get();
        // A successful record with an empty result cannot be deleted, because the U9 Code is read
        // from that result.
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));
        DataSet dataSet = new DataSet().setJson(entity.getSync_result_());
        // The same org code fills both OrgCode and OtherID on the request entry.
        String org = getOrgCode(handle);

        List<U9DTO> li = new ArrayList<>();
        U9DTO head = new U9DTO();
        // Only one DTO is sent, and RcvDocNo is set from the Code of the first record in the
        // parsed result.
        head.setRcvDocNo(dataSet.getString("Code"));
        head.setOrgCode(org);
        head.setOtherID(org);
        li.add(head);

        String json = JsonTool.toJson(li);
        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json);
        super.setSyncData(data);
        // UnApprove must precede Delete on the same JSON; only Delete's result is returned.
        sendRequest(handle, U9ApiAB.class).UnApprove(json);

        U9Result deleteResult = sendRequest(handle, U9ApiAB.class).Delete(json);

        return U9Utils.resultToDataSet(deleteResult);
    }

}
