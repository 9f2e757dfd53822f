/*
 * Configures the product picker for page TFrmTranAI.modify, using service
 * TAppTranOD.SelectProduct, table type AI and price and input display, under the TRetail menu
 * group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranAI.selectProduct")
@Scope("prototype")
public class TFrmTranAIselectProduct extends TWebGatherProducts{
	
	public TFrmTranAIselectProduct() {
		super();
		this.ownerPage = "TFrmTranAI.modify";
		this.serviceCode = "TAppTranOD.SelectProduct";
		// This enables showAvaiSubject on this instance, as each of the other
		// TAppTranOD.SelectProduct pickers here also does.
		this.showAvaiSubject = true;
		menuPath = new LinkedHashMap<>();
		menuPath.put("TRetail", "零售管理");
		menuPath.put("TFrmTranAI", "零售退货单");
		menuPath.put("TFrmTranAI.modify", "修改");
		this.setTb(TBType.AI.name());
		this.setShowPrice(true);
		this.setShowInput(true);
	}
}
