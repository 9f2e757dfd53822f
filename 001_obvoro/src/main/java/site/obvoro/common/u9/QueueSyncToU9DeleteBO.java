/*
 * Reverses an outbound document that was already synced to the remote system. It looks up the
 * success record that the add-side sync class wrote for the same document number and reads the
 * remote document code from that record's stored JSON result. It then sends two requests in order,
 * unapprove and then delete. The unapprove response is discarded and only the delete response is
 * returned. The head and body queries return null because the payload is built only from the
 * stored sync record.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.TBType;
import site.obvoro.common.u9.data.SyncRecordEntity;

/**
 * 其他出库单撤销
 */
@Component
@Description("其他出库单撤销同步到U9队列")
public class QueueSyncToU9DeleteBO extends QueueSyncToU9 {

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
        // The type tag is the enum constant's name, so it always matches TBType.BO.
        return TBType.BO.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        // 从同步表查询
        String syncClass = QueueSyncToU9AddBO.class.getSimpleName();
        // The record is matched on three fields: the add class's simple name, the document number
        // and the success state. If no record matches, a DataQueryException is thrown carrying the
        // document number.
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, where -> {
            where.eq("sync_class_", syncClass);
            where.eq("sync_number_", tbNo);
            where.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        }).isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo));
        SyncRecordEntity entity = syncOne.get();
        // This stops the run when the stored result is empty, so setJson below is never given an
        // empty string.
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));
        DataSet dataSet = new DataSet().setJson(entity.getSync_result_());

        // The payload is a JSON array holding one object. For example, a stored Code of "A1" is
        // sent as [{"Code":"A1"}].
        List<Map<String, Object>> datasList = new ArrayList<Map<String, Object>>();
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("Code", dataSet.getString("Code"));
        datasList.add(datas);

        // The same JSON body is sent to both endpoints.
        sendRequest(handle, new Gson().toJson(datasList), SearchU9Impl.弃审其它出库单);

        // 删除
        return sendRequest(handle, new Gson().toJson(datasList), SearchU9Impl.删除其它出库单);
    }
}
