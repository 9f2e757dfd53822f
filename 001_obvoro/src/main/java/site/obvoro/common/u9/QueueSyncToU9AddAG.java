/*
 * Sends one document to a remote service as a single request and returns that service's response.
 * getHeadData and getBodyData load the document's head record and its lines, and both fail when
 * nothing is found. sendSync takes the date, type code and creator from the head. For each line it
 * looks up the source header and source line named by BCNo_/BCIt_ and records the line's quantity
 * with their two management numbers. The whole object is serialized with Gson and posted to the
 * RMA create-by-source endpoint.
 */
package site.obvoro.common.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.entity.Tranb2b;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.stock.entity.Tranb1hEntity;
import site.obvoro.common.u9.data.TStockToU9DTO;

@Component
@Description("销售退回单生效同步到U9队列")
public class QueueSyncToU9AddAG extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        // A missing head raises DataQueryException carrying tbNo instead of returning an empty
        // DataSet, so sendSync never builds a payload without a head.
        return EntityOne.open(handle, Tranb2h.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        // A document that has no body lines fails here in the same way, so the detail list sent
        // later always has at least one entry.
        return EntityMany.open(handle, Tranb2b.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public String getSyncType() {
        return TBType.AG.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet dsH = getHeadData(handle, tbNo);
        DataSet dsB = getBodyData(handle, tbNo);
        TStockToU9DTO head = new TStockToU9DTO();
        List<TStockToU9DTO.RmaSrcDocDeta> list = new ArrayList<>();
        head.setBussinessDate(dsH.getString("TBDate_"));
        BatchCache<ReceiveDispatchEntity> rdCodeBatch = EntityQuery.findBatch(handle, ReceiveDispatchEntity.class);
        String typeCode = getRDCode(rdCodeBatch, dsH.getString("RDCode_"));
        // An unresolved type code stops the sync before any source lookup or request takes place.
        if (Utils.isEmpty(typeCode))
            throw new DataQueryException("单据类型为空！");

        String appUser = UserList.getName(dsH.getString("AppUser_"));
        // The creator code on the head is turned into a name, and an empty result aborts the sync;
        // the name and tbNo then go into the flex fields.
        if (Utils.isEmpty(appUser))
            throw new DataQueryException("制单人为空！");

        head.setRMADocTypeCode(typeCode);
        head.setDocStatus(2);
        head.setDescFlexField(fields(appUser, tbNo));
        // Each line produces exactly one detail entry, so the detail count matches the document's
        // line count.
        while (dsB.fetch()) {
            String bcNo = dsB.getString("BCNo_");
            String bcIt = dsB.getString("BCIt_");

            // Every line must point at an existing source line and source header. One missing
            // reference aborts the whole call, so a partial detail list is never sent.
            EntityOne<Tranb1bEntity> entityB1B = EntityOne.open(handle, Tranb1bEntity.class, bcNo, bcIt)
                    .isEmptyThrow(() -> new DataQueryException(String.format("销售单 %s-%s 不存在", bcNo, bcIt)));
            EntityOne<Tranb1hEntity> entityB1H = EntityOne.open(handle, Tranb1hEntity.class, bcNo)
                    .isEmptyThrow(() -> new DataQueryException(String.format("销售单 %s 不存在", bcNo)));

            TStockToU9DTO.RmaSrcDocDeta data = new TStockToU9DTO.RmaSrcDocDeta();
            data.setAmount1(dsB.getDouble("Num_"));
            data.setSrcDocType(1);
            // The source header's management number and the source line's management number
            // together identify the line on the remote side. Both come from the entities opened
            // above, not from this document's own fields.
            data.setSrcDocNo(entityB1H.get().getManageNo_());
            data.setSrcDocLineNo(entityB1B.get().getManageNo_());
            list.add(data);
        }
        head.setRmaSrcDocDetailInfos(list);
        // There is one request only. The response from sendRequest is returned as it is, with no
        // follow-up call.
        return sendRequest(handle, new Gson().toJson(head), "/webapi/RMA/CreateRMABySrcDoc");
    }

}
