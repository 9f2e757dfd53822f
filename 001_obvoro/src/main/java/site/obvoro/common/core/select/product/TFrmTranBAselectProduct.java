/*
 * Configures the product picker for page TFrmTranBA.modify, using service
 * TAppPartStock.SelectProduct and table type BA, under the TStock menu group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranBA.selectProduct")
@Scope("prototype")
public class TFrmTranBAselectProduct extends TWebGatherProducts{
	
	public TFrmTranBAselectProduct() {
		super();
		this.ownerPage = "TFrmTranBA.modify";
		this.serviceCode = "TAppPartStock.SelectProduct";
		
		menuPath = new LinkedHashMap<>();
		menuPath.put("TStock", "库存管理");
		menuPath.put("TFrmTranBA", "生产领料单");
		menuPath.put("TFrmTranBA.modify", "修改");
		
		// Only the input flag is set here, and price display is left as the base class holds it.
		this.setTb(TBType.BA.name());
		this.setShowInput(true);
	}
}
