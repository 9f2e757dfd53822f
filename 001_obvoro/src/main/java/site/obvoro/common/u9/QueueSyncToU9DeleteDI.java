/*
 * Reverses an outsourced receipt that was already synced to the remote system. It follows the same
 * steps as the outbound reversal: it finds the add-side class's success record for this number,
 * reads Code from the stored JSON result, and sends unapprove and then delete. Here the payload is
 * a one-element TStockToU9DTO list rather than a plain map. Only the delete response is returned.
 * Head and body data are unused and return null.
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

import site.obvoro.common.u9.data.SyncRecordEntity;
import site.obvoro.common.u9.data.TStockToU9DTO;

/**
 * 委外入库单撤销
 */
@Component
@Description("委外入库单撤销同步到U9队列")
public class QueueSyncToU9DeleteDI extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        // 撤销时不需要查询单据头明细，只需要返回null即可
        return null;
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        // 撤销时不需要查询单据头明细，只需要返回null即可
        return null;
    }

    @Override
    public String getSyncType() {
        // The sync type is a string literal here, not taken from the TBType enum.
        return "DI";
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        // 从同步表查询
        String syncClass = QueueSyncToU9AddDI.class.getSimpleName();
        // The lookup is keyed by the add class's simple name, the document number and the success
        // state. It throws when nothing matches, so entity below is never absent.
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, where -> {
            where.eq("sync_class_", syncClass);
            where.eq("sync_number_", tbNo);
            where.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        }).isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo));
        SyncRecordEntity entity = syncOne.get();
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));
        DataSet dataSet = new DataSet().setJson(entity.getSync_result_());
        // A single DTO carries the remote receipt number in RcvDocNo. OrgCode and OtherID are both
        // fixed to "01".
        List<TStockToU9DTO> li = new ArrayList<>();
        TStockToU9DTO head = new TStockToU9DTO();
        head.setRcvDocNo(dataSet.getString("Code"));
        head.setOrgCode("01");//核算组织编码
        head.setOtherID("01");//组织ID
        li.add(head);

        // The unapprove result is ignored. The delete request below goes out with the identical
        // serialized list.
        sendRequest(handle, new Gson().toJson(li), SearchU9Impl.弃审委外入库单);

        // 删除
        return sendRequest(handle, new Gson().toJson(li), SearchU9Impl.删除委外入库单);
    }

}
