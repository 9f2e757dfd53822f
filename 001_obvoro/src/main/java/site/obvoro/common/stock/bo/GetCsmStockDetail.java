/*
 * Reads a part's stock held by another corp through a remote service call. The three-argument
 * overload maps the local warehouse code to a remote corp and warehouse through a contrast record,
 * then calls the four-argument overload.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;

import site.obvoro.common.CsmCommonTools;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.entity.ContrastStockcwEntity;

public class GetCsmStockDetail {

	public static double getRemoteStockNum(IHandle handle, String csmCorp,
			String partCode, String cwCode) {
		RemoteToken config = new RemoteToken(handle, csmCorp);
		ServiceSign svr = StockServices.TAppPartStock.getStockDetail.callRemote(config,
				DataRow.of("net_corp_no_", handle.getCorpNo(), "cw_code_",
						cwCode, "net_part_code_", partCode));
		// A failed remote call is reported as 0 stock, the same value as an empty stock, and no
		// exception is raised.
		if (svr.isFail())
			return 0;
		else
			return svr.dataOut().head().getDouble("stock_");
	}

	public static double getRemoteStockNum(IHandle handle, String partCode,
			String cwCode) {
		ContrastStockcwEntity contrast = (ContrastStockcwEntity) CsmCommonTools.getContrastCW(handle, cwCode).get();
		// Without a contrast record no remote call is made and 0 is returned.
		if (contrast == null)
			return 0;
		return getRemoteStockNum(handle, contrast.getNet_corp_no_(),
				partCode, contrast.getNet_cw_code_());
	}

}
