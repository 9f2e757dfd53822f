/*
 * Removes from U9 a material issue document that QueueSyncToU9AddBA synced. After finding the
 * successful sync record and parsing its result, it reads m_code and sends it to IssueDoc Confirm
 * and Approve with operateType false. It then sends it to IssueDoc Delete with an org value set,
 * and returns the Delete response. The three calls run in that order, and a throw from one skips
 * those after it.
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
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.TBType;
import site.obvoro.common.u9.data.SyncRecordEntity;
import site.obvoro.common.u9.data.TStockToU9DTO;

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
        // Matches on the Add class's simple name, tbNo and the 同步成功 state. No match throws
        // DataQueryException before any request.
        String syncClass = QueueSyncToU9AddBA.class.getSimpleName();
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, where -> {
            where.eq("sync_class_", syncClass);
            where.eq("sync_number_", tbNo);
            where.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        }).isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo));

        SyncRecordEntity entity = syncOne.get();
        // An empty stored result stops the run, because m_code is read from it.
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));
        DataSet dataSet = new DataSet().setJson(entity.getSync_result_());
        // The first DTO carries only the document number and operateType false, and the same JSON
        // goes to both Confirm and Approve.
        List<TStockToU9DTO> li1 = new ArrayList<>();
        TStockToU9DTO head1 = new TStockToU9DTO();
        head1.setDocNo(dataSet.getString("m_code"));    // 领料单编号
        head1.setOperateType(false);
        li1.add(head1);
        sendRequest(handle, new Gson().toJson(li1), "/webapi/IssueDoc/Confirm");
        sendRequest(handle, new Gson().toJson(li1), "/webapi/IssueDoc/Approve");

        // Delete uses a second DTO that adds the org built by insertEntry("01") and leaves
        // operateType unset.
        List<TStockToU9DTO> li2 = new ArrayList<>();
        TStockToU9DTO head2 = new TStockToU9DTO();
        head2.setOrg(insertEntry("01"));
        head2.setDocNo(dataSet.getString("m_code"));    // 领料单编号
        li2.add(head2);
        return sendRequest(handle, new Gson().toJson(li2), "/webapi/IssueDoc/Delete");
    }

}
