/*
 * Configures the product picker for page TFrmTranBC.modify, using service
 * TAppTranOD.SelectProduct, table type BC and price, input and spare display, under the TOrd menu
 * group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranBC.selectProduct")
@Scope("prototype")
public class TFrmTranBCselectProduct extends TWebGatherProducts{
	
	public TFrmTranBCselectProduct() {
		// super() runs first, so each field set below replaces any value the base constructor gave
		// it.
		super();
		this.ownerPage = "TFrmTranBC.modify";
		this.serviceCode = "TAppTranOD.SelectProduct";
		this.showAvaiSubject = true;
		menuPath = new LinkedHashMap<>();
		menuPath.put("TOrd", "销售管理");
		menuPath.put("TFrmTranBC", "销售单");
		menuPath.put("TFrmTranBC.modify", "修改");
		this.setTb(TBType.BC.name());
		this.setShowPrice(true);
		this.setShowInput(true);
		this.setShowSpare(true);
	}
}
