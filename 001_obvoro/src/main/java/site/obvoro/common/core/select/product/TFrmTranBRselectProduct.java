/*
 * Configures the product picker for page TFrmTranBR.modify, using service
 * TAppPartStock.SelectProduct and table type BR, under the TStock menu group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranBR.selectProduct")
@Scope("prototype")
public class TFrmTranBRselectProduct extends TWebGatherProducts{
	
	public TFrmTranBRselectProduct() {
		super();
		this.ownerPage = "TFrmTranBR.modify";
		this.serviceCode = "TAppPartStock.SelectProduct";
		menuPath = new LinkedHashMap<>();
		menuPath.put("TStock", "库存管理");
		menuPath.put("TFrmTranBR", "库存报损单");
		menuPath.put("TFrmTranBR.modify", "修改");

		// Only input display is turned on, and this picker sets no price or spare flag.
		this.setTb(TBType.BR.name());
		this.setShowInput(true);
	}
}
