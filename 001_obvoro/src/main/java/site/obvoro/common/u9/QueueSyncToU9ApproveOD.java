/*
 * Asks U9 to approve a sales order by posting a JSON array with one DTO, whose code is the order
 * number, to the SO approve endpoint, and returns that response. sendSync builds this payload from
 * tbNo alone and never calls the head or body lookups, which return null here.
 */
package site.obvoro.common.u9;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.TBType;
import site.obvoro.common.u9.data.TStockToU9DTO;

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
        // The endpoint takes a list, so a single order number is still wrapped in a one-element
        // array before Gson serializes it.
        List<TStockToU9DTO> li = new ArrayList<>();
        TStockToU9DTO head = new TStockToU9DTO();
        head.setCode(tbNo);
        li.add(head);
        return sendRequest(handle, new Gson().toJson(li), "/webapi/SO/Approve");
    }

}
