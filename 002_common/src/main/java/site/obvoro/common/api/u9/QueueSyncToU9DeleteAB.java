/*
 * Reverses the U9 receipt created for a local purchase receipt. sendSync finds the successful sync
 * record that QueueSyncToU9AddAB left for tbNo, parses its stored result, and builds one request
 * for each returned Code. The same payload is sent first to UnApprove and then to Delete, and only
 * the Delete result is returned.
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
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.u9.api.U9ApiAB;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("进货单撤销同步到U9队列")
public class QueueSyncToU9DeleteAB extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Trana2h.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return null;
    }

    @Override
    public String getSyncType() {
        return TBType.AB.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        // 获取之前同步成功信息
        String syncClass = QueueSyncToU9AddAB.class.getSimpleName();
        // All three conditions must match, so an earlier sync that did not succeed leads to the
        // not-found error below rather than any U9 call.
        var syncOne = EntityOne.open(handle, SyncRecordEntity.class, where -> {
            where.eq("sync_class_", syncClass);
            where.eq("sync_number_", tbNo);
            where.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        });

        var entity = syncOne.isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo)).get();
        // A record that succeeded but stored no result is rejected, because the receipt numbers to
        // delete come only from that result.
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));

        // 获取数据
        var dataSet = new DataSet().setJson(entity.getSync_result_());
        // 获取单据信息
        String org = this.getOrgCode(handle);
        List<U9DTO> li = new ArrayList<>();

        for (DataRow row : dataSet) {
            U9DTO head = new U9DTO();
            head.setRcvDocNo(row.getString("Code")); // 接收单据号
            // Every request carries the same tbNo and org code; only the receipt number differs
            // from row to row.
            head.setOtherID(tbNo);
            head.setOrgCode(org);
            li.add(head);
        }
        // 发送同步申请
        // 添加同步信息
        var data = new DataSet();
        var json = JsonTool.toJson(li);
        data.append();
        data.setValue("json", json);
        // setSyncData runs before either request is sent.
        this.setSyncData(data);

        // The UnApprove return value is not read, so Delete follows with the same JSON whatever
        // that result holds, unless the call throws.
        this.sendRequest(handle, U9ApiAB.class).UnApprove(json);
        U9Result deleteResult = this.sendRequest(handle, U9ApiAB.class).Delete(json);
        return U9Utils.resultToDataSet(deleteResult);
    }
}
