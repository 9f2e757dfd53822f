/*
 * Reads a part's stock from a remote mall service. The three-argument overload maps a local
 * warehouse code to its contract counterpart, then passes the contract's corporation and warehouse
 * to the four-argument overload. That overload calls the remote stock-detail service under a token
 * built for that corporation. Both overloads return zero instead of failing when no mapping exists
 * or the remote call fails.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.stock.utils.CsmCommonTools;

public class GetCsmStockDetail {

    /**
     * @param handle        上下文
     * @param csmCorp       商城中厂商代码
     * @param partCode      货号
     * @param contractCW    合同库位
     * @return 库存数量
     */
    public static double getRemoteStockNum(IHandle handle, String csmCorp, String partCode, String contractCW) {
        var token = new RemoteToken(handle, csmCorp);

        ServiceSign svr = CsmServices.SvrPartStock.getStockDetail.callRemote(
                token,
                DataRow.of("net_corp_no_", handle.getCorpNo(),
                        "cw_code_", contractCW,
                        "net_part_code_", partCode));
        if (svr.isFail()) {
            // 当出现异常时，直接返回零
            return 0;
        }
        // Reads stock_ from the head of the response. The request sends the caller's own
        // corporation number as net_corp_no_, and the token targets csmCorp.
        return svr.dataOut().head().getDouble("stock_");
    }

    /**
     * @param handle    上下文
     * @param partCode  商品编码
     * @param cwCode    库位编码
     * @return 库存数量
     */
    public static double getRemoteStockNum(IHandle handle, String partCode, String cwCode) {
        // 通过本地库位编码获取相应的契约库存
        var contrast = CsmCommonTools.getContrastCW(handle, cwCode).get();
        if (contrast == null) {
            // 没有契约库位，直接返回零
            return 0;
        }
        return getRemoteStockNum(handle, contrast.getNet_corp_no_(), partCode, contrast.getNet_cw_code_());
    }
}
