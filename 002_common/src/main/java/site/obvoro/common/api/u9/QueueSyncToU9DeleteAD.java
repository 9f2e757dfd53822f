/*
 * Reverses the U9 records created for a local completion receipt using three calls. sendSync finds
 * the successful sync record that QueueSyncToU9AddAD left for tbNo and turns each m_code row of
 * its stored result into a request with OperateType false. The list goes to Rcv, the same list
 * wrapped in a DocNoList object goes to Approve, and the plain list goes to Delete, whose result
 * is returned. Both payloads are stored through setSyncData in the order they are sent.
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
import site.obvoro.u9.api.U9ApiAD;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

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
        // 获取之前同步成功信息
        String syncClass = QueueSyncToU9AddAD.class.getSimpleName();
        // Only a record in the success state matches, so an earlier sync that did not succeed
        // leads to the not-found error below.
        var syncOne = EntityOne.open(handle, SyncRecordEntity.class, where -> {
            where.eq("sync_class_", syncClass);
            where.eq("sync_number_", tbNo);
            where.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        });

        var entity = syncOne.isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo)).get();
        // A successful record with no stored result is rejected, because the document numbers come
        // only from that result.
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));

        // 获取数据
        var dataSet = new DataSet().setJson(entity.getSync_result_());

        // 收货、审核
        U9DTO li1 = new U9DTO();

        // 设置单据编码
        String org = this.getOrgCode(handle);
        List<U9DTO> li2 = new ArrayList<>();
        // An empty stored result gives an empty list, and that list is still sent to all three
        // calls.
        while (dataSet.fetch()) {
            U9DTO head = new U9DTO();
            head.setOrg(insertEntry(org));
            head.setDocNo(dataSet.getString("m_code"));
            // AddMK's release sets this same flag to true; here it is false.
            head.setOperateType(false);
            li2.add(head);
        }

        // Approve receives this wrapper object, while Rcv and Delete receive the bare list.
        li1.setDocNoList(li2);

        // 添加同步信息
        var data = new DataSet();
        var json1 = JsonTool.toJson(li2);
        var json2 = JsonTool.toJson(li1);

        data.append();
        data.setValue("json", json1);

        data.append();
        data.setValue("json", json2);
        this.setSyncData(data);

        // The Rcv and Approve results are not read. The calls run in a fixed order, and only the
        // Delete result comes back to the caller.
        this.sendRequest(handle, U9ApiAD.class).Rcv(json1);
        this.sendRequest(handle, U9ApiAD.class).Approve(json2);

        U9Result result2 = sendRequest(handle, U9ApiAD.class).Delete(json1);
        return U9Utils.resultToDataSet(result2);
    }
}
