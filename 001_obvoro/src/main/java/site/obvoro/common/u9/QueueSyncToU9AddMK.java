/*
 * Completes a production order in U9. It reads the Ordh head for tbNo and sends one DTO to
 * CompleteMo, with the head's Remark_ as DocNo and OperateType true. The CompleteMo response is
 * the result.
 */
package site.obvoro.common.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.TBType;
import site.obvoro.common.core.entity.Ordh;
import site.obvoro.common.u9.data.TStockToU9DTO;

@Component
@Description("生产订单单结案同步到U9队列")
public class QueueSyncToU9AddMK extends QueueSyncToU9 {
    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        return EntityOne.open(handle, Ordh.class, tbNo)
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        // Returns null without querying. sendSync never calls it, because completing an order
        // needs only the head.
        return null;
    }

    @Override
    public String getSyncType() {
        return TBType.MK.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet dsH = getHeadData(handle, tbNo);
        // Remark_ is sent as the U9 document number unchecked, so an empty remark still goes out
        // in the request.
        String u9MKNo = dsH.getString("Remark_");
        //结案
        List<TStockToU9DTO> li = new ArrayList<>();
        TStockToU9DTO head = new TStockToU9DTO();
        head.setDocNo(u9MKNo);
        head.setOperateType(true);
        li.add(head);
        return sendRequest(handle, new Gson().toJson(li), "/webapi/MODoc/CompleteMo");
    }
}
