/*
 * Withdraws an MK document from U9 using the result stored when QueueSyncToU9AddMK succeeded. Each
 * record in that stored result produces one request entry that carries the U9 number m_code, the
 * org, a false operate type and a quantity taken from the local body rows. The same JSON then goes
 * through StartMo, ApproveMo and DeleteMO in that order, and only the DeleteMO result is returned.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.api.u9.data.SyncRecordEntity;
import site.obvoro.common.ord.entity.OrdBodyEntity;
import site.obvoro.u9.api.U9ApiMK;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.entity.result.U9Result;
import site.obvoro.u9.other.U9Utils;

@Description("生产订单撤销同步到U9队列")
@Component
public class QueueSyncToU9DeleteMK extends QueueSyncToU9{
    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return null;
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        // Loads every body row of the document and throws when there are none; sendSync reads
        // quantities from the returned set.
        return EntityMany.open(handle, OrdBodyEntity.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.MK.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        // 获取新增生产订单的回传单号
        String syncClass = QueueSyncToU9AddMK.class.getSimpleName();
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("sync_class_", syncClass);
            where.eq("sync_number_", tbNo);
            where.eq("sync_state_", SyncRecordEntity.SyncStateEnum.同步成功);
        }).isEmptyThrow(() -> new DataQueryException("未查询到单据 %s 同步成功的信息！", tbNo));
        SyncRecordEntity entity = syncOne.get();
        // The stored result is needed because the U9 document numbers are read from its m_code
        // column.
        DataValidateException.stopRun("创建同步返回数据为空，无法删除！", Utils.isEmpty(entity.getSync_result_()));
        DataSet dataSet = new DataSet().setJson(entity.getSync_result_());

        String org = getOrgCode(handle);
        DataSet dsB = getBodyData(handle, tbNo);
        // The orders were created from the lines of non-zero MakeNum_, in their order, so each
        // order takes the quantity of its own line.
        List<DataRow> lines = dsB.records().stream().filter(row -> row.getDouble("MakeNum_") != 0).toList();
        List<U9DTO> li2 = new ArrayList<>();
        // Iterates the stored result, not the body rows; if the parsed result holds no records, an
        // empty JSON list is still sent to all three calls.
        while (dataSet.fetch()) {
            U9DTO head = new U9DTO();
            // insertEntry wraps the org code before it is set on the DTO.
            head.setOrg(insertEntry(org));
            head.setDocNo(dataSet.getString("m_code"));
            head.setOperateType(false);
            // MK 单取 MakeNum_，其他单取 Num_
            DataRow line = li2.size() < lines.size() ? lines.get(li2.size()) : dsB.current();
            head.setOperateQty(tbNo.startsWith(TBType.MK.name()) ? line.getString("MakeNum_") : line.getString("Num_"));
            // OperateBy is always the literal admin.
            head.setOperateBy("admin");
            li2.add(head);
        }

        String json = JsonTool.toJson(li2);
        DataSet data = new DataSet();
        data.append();
        data.setValue("json", json);
        super.setSyncData(data);
        // StartMo and ApproveMo results are ignored; the order StartMo, ApproveMo, DeleteMO is
        // kept on identical JSON.
        sendRequest(handle, U9ApiMK.class).StartMo(json);
        sendRequest(handle, U9ApiMK.class).ApproveMo(json);

        U9Result deleteResult = sendRequest(handle, U9ApiMK.class).DeleteMO(json);

        return U9Utils.resultToDataSet(deleteResult);
    }
}
