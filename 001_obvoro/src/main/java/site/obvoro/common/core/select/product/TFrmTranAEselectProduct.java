/*
 * Configures the product picker for page TFrmTranAE.modify, using service
 * TAppPartStock.SelectProduct, table type AE and price and input display, under the TStock menu
 * group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranAE.selectProduct")
@Scope("prototype")
public class TFrmTranAEselectProduct extends TWebGatherProducts{
	
	public TFrmTranAEselectProduct() {
		super();
		this.ownerPage = "TFrmTranAE.modify";
		this.serviceCode = "TAppPartStock.SelectProduct";
		
		menuPath = new LinkedHashMap<>();
		menuPath.put("TStock", "库存管理");
		menuPath.put("TFrmTranAE", "库存盘点单");
		menuPath.put("TFrmTranAE.modify", "修改");
		// TBType.AE.name() yields the constant's name, so the table type is stored as that string
		// rather than as the enum.
		this.setTb(TBType.AE.name());
		this.setShowPrice(true);
		this.setShowInput(true);
	}
}
