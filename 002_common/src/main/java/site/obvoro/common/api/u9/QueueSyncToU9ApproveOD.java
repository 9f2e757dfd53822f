/*
 * Asks U9 to approve a sales order that already exists there. No local data is read: both data
 * getters return null, and sendSync sends a one-element list whose only field is the code tbNo to
 * the OD Approve call, then returns the converted result. Unlike the other queues here, it does
 * not call setSyncData.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.u9.api.U9ApiOD;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("销售订单签核同步到U9队列")
public class QueueSyncToU9ApproveOD extends QueueSyncToU9 {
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
        return TBType.OD.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        List<U9DTO> li = new ArrayList<>();
        U9DTO head = new U9DTO();
        head.setCode(tbNo);
        li.add(head);

        U9Result approveResult = sendRequest(handle, U9ApiOD.class).Approve(JsonTool.toJson(li));
        return U9Utils.resultToDataSet(approveResult);
    }
}
