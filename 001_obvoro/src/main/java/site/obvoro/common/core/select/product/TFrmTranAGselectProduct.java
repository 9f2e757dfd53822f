/*
 * Configures the product picker for page TFrmTranAG.modify, using service
 * TAppTranOD.SelectProduct, table type AG and price and input display, under the TOrd menu group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranAG.selectProduct")
@Scope("prototype")
public class TFrmTranAGselectProduct extends TWebGatherProducts{
	
	public TFrmTranAGselectProduct() {
		super();
		this.ownerPage = "TFrmTranAG.modify";
		this.serviceCode = "TAppTranOD.SelectProduct";
		// This is written straight to the inherited field rather than through a setter, and it is
		// the flag that every TAppTranOD picker here turns on.
		this.showAvaiSubject = true;
		menuPath = new LinkedHashMap<>();
		menuPath.put("TOrd", "销售管理");
		menuPath.put("TFrmTranAG", "销售退货单");
		menuPath.put("TFrmTranAG.modify", "修改");
		this.setTb(TBType.AG.name());
		this.setShowPrice(true);
		this.setShowInput(true);
	}
}
