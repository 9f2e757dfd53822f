/*
 * Reverses a synced document through U9ApiBA in two stages. It reads the success record saved by
 * QueueSyncToU9AddBA and takes m_code from the stored result as the document number. A DTO with
 * operate type false is sent to Confirm and then Approve. A second DTO, holding the organisation
 * from getOrgCode wrapped by insertEntry plus the same document number, is then sent to Delete.
 * Both payloads pass through setSyncData, and the Delete result is returned.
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
import site.obvoro.u9.api.U9ApiBA;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Component
@Description("领料单撤销同步到U9队列")
public class QueueSyncToU9DeleteBA extends QueueSyncToU9 {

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
        return TBType.BA.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        String syncClass = QueueSyncToU9AddBA.class.getSimpleName();
        // Finds the Add class's success record for tbNo. A DataQueryException naming the document
        // is thrown when none exists.
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, whereOne -> {
            whereOne.eq("sync_class_", syncClass);
            whereOne.eq("sync_number_", tbNo);
            whereOne.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        }).isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo));
        SyncRecordEntity entity = syncOne.get();
        // An empty stored result stops everything with a DataValidateException, because m_code is
        // read from it.
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));
        DataSet dataSet = new DataSet().setJson(entity.getSync_result_());

        // 取消审核、确认
        List<U9DTO> li1 = new ArrayList<>();
        U9DTO head1 = new U9DTO();
        head1.setDocNo(dataSet.getString("m_code"));
        // The same false operate type goes to both Confirm and Approve. The Delete payload below
        // carries no operate type but adds the organisation instead.
        head1.setOperateType(false);
        li1.add(head1);
        String json1 = JsonTool.toJson(li1);
        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json1);
        setSyncData(data);

        // Confirm runs before Approve, and both run before Delete. Their results are discarded.
        sendRequest(handle, U9ApiBA.class).Confirm(json1);
        sendRequest(handle, U9ApiBA.class).Approve(json1);

        String org = getOrgCode(handle);

        List<U9DTO> li2 = new ArrayList<>();
        U9DTO head2 = new U9DTO();
        head2.setOrg(insertEntry(org));
        head2.setDocNo(dataSet.getString("m_code"));
        li2.add(head2);
        String json2 = JsonTool.toJson(li2);

        // Appends a second row to the same DataSet, so the second setSyncData call receives two
        // rows: json1 in the first and json2 in the second.
        data.append();
        data.setValue("json", json2);

        setSyncData(data);

        U9Result deleteResult = sendRequest(handle, U9ApiBA.class).Delete(json2);
        return U9Utils.resultToDataSet(deleteResult);
    }
}
