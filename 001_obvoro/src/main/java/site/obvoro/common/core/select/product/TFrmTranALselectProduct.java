/*
 * Configures the product picker for page TFrmTranAL.modify, using service
 * TAppPartStock.SelectProduct, table type AL and price and input display, under the TStock menu
 * group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranAL.selectProduct")
@Scope("prototype")
public class TFrmTranALselectProduct extends TWebGatherProducts{
	
	public TFrmTranALselectProduct() {
		super();
		this.ownerPage = "TFrmTranAL.modify";
		this.serviceCode = "TAppPartStock.SelectProduct";
		// This replaces menuPath with a fresh ordered map, so only these three entries, in this
		// order, form the path.
		menuPath = new LinkedHashMap<>();
		menuPath.put("TStock", "库存管理");
		menuPath.put("TFrmTranAL", "商品拆装单");
		menuPath.put("TFrmTranAL.modify", "修改");
		
		this.setTb(TBType.AL.name());
		this.setShowPrice(true);
		this.setShowInput(true);
	}
}
