/*
 * Configures the product picker for page TFrmTranAH.modify, using service
 * TAppPartStock.SelectProduct and table type AH, under the TStock menu group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranAH.selectProduct")
@Scope("prototype")
public class TFrmTranAHselectProduct extends TWebGatherProducts{
	
	public TFrmTranAHselectProduct() {
		super();
		this.ownerPage = "TFrmTranAH.modify";
		this.serviceCode = "TAppPartStock.SelectProduct";
		
		menuPath = new LinkedHashMap<>();
		menuPath.put("TStock", "库存管理");
		menuPath.put("TFrmTranAH", "库别调拨单");
		menuPath.put("TFrmTranAH.modify", "修改");
		// Only input display is switched on here, and this constructor sets neither price nor
		// spare display.
		this.setTb(TBType.AH.name());
		this.setShowInput(true);
	}
}
