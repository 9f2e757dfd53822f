/*
 * Cancels approval in U9 of a sales document. It looks up the local header and sends the header's
 * ManageNo_ value, not tbNo itself, to the Ship UnApproved endpoint. Unlike the other delete
 * queues here, it reads no sync record.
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
import site.obvoro.common.stock.entity.Tranb1hEntity;
import site.obvoro.common.u9.data.TStockToU9DTO;

@Component
@Description("销售单撤销同步到U9队列")
public class QueueSyncToU9DeleteBC extends QueueSyncToU9 {

    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        // Loads the Tranb1hEntity row keyed by tbNo and throws DataQueryException when it is
        // absent, so sendSync fails before any request for an unknown number.
        return EntityOne.open(handle, Tranb1hEntity.class, new String[]{tbNo})
                .isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo))
                .dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return null;
    }

    @Override
    public String getSyncType() {
        return TBType.BC.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        DataSet dsH = getHeadData(handle, tbNo);
        // The code sent to U9 is the header's ManageNo_, read into u9BCNo, so that value must
        // already be stored on the local document.
        String u9BCNo = dsH.getString("ManageNo_");

        List<TStockToU9DTO> li = new ArrayList<>();
        TStockToU9DTO head = new TStockToU9DTO();
        head.setCode(u9BCNo);
        li.add(head);
        return sendRequest(handle, new Gson().toJson(li), "/webapi/Ship/UnApproved");
    }

}
