/*
 * Reopens a production order on the remote side. It loads the local order header by document
 * number and takes the remote order number from its Remark_ field. It then sends a one-element
 * list with operateType false to the close-or-open endpoint. No body data is used, and no stored
 * sync record is consulted.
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

/**
 * 生产订单：
 * 反结案取消
 */
@Component
@Description("生产订单反结案同步到U9队列")
public class QueueSyncToU9DeleteMK extends QueueSyncToU9 {
    @Override
    public DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException {
        // The header is loaded by primary key. A missing document raises DataQueryException before
        // any remote call.
        return EntityOne.open(handle, Ordh.class, tbNo).
                isEmptyThrow(() -> new DataQueryException("找不到单据 %s!", tbNo)).dataSet();
    }

    @Override
    public DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException {
        return null;
    }

    @Override
    public String getSyncType() {
        return TBType.MK.name();
    }

    @Override
    public DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException {
        // sendSync reuses getHeadData, so a missing order stops the sync here.
        DataSet dsH = getHeadData(handle, tbNo);
        // 备注中存放U9生产订单号
        String u9MKNo = dsH.getString("Remark_");
        List<TStockToU9DTO> li = new ArrayList<>();
        TStockToU9DTO head = new TStockToU9DTO();
        head.setDocNo(u9MKNo);
        head.setOperateType(false); //是否结案(true:结案 false:解结)
        li.add(head);
        // The remote call is sent once, and its response is returned unchanged.
        return sendRequest(handle, new Gson().toJson(li), SearchU9Impl.关闭或者打开生产订单);
    }

}
