/*
 * Configures the product picker for page TFrmTranAD.modify, using service
 * TAppPartStock.SelectProduct, table type AD and price and input display, under the TStock menu
 * group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranAD.selectProduct")
@Scope("prototype")
public class TFrmTranADselectProduct extends TWebGatherProducts{
	
	public TFrmTranADselectProduct() {
		super();
		this.ownerPage = "TFrmTranAD.modify";
		this.serviceCode = "TAppPartStock.SelectProduct";
		
		// This is an ordered map: the top group comes first, then the form, then its modify entry,
		// and the insertion order here is the path order.
		menuPath = new LinkedHashMap<>();
		menuPath.put("TStock", "库存管理");
		menuPath.put("TFrmTranAD", "完工入库单");
		menuPath.put("TFrmTranAD.modify", "修改");

		this.setTb(TBType.AD.name());
		this.setShowPrice(true);
		this.setShowInput(true);
	}
}
