/*
 * Configures the product picker for page TFrmTranOD.modify, using service
 * TAppTranOD.SelectProduct, table type OD and price, input and spare display, under the TOrd menu
 * group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranOD.selectProduct")
@Scope("prototype")
public class TFrmTranODselectProduct extends TWebGatherProducts{
	
	public TFrmTranODselectProduct() {
		// The superclass constructor runs first, so the assignments below override any values it
		// set for ownerPage, serviceCode and menuPath.
		super();
		this.ownerPage = "TFrmTranOD.modify";
		this.serviceCode = "TAppTranOD.SelectProduct";
		this.showAvaiSubject = true;
		
		menuPath = new LinkedHashMap<>();
		menuPath.put("TOrd", "销售管理");
		menuPath.put("TFrmTranOD", "销售订单");
		menuPath.put("TFrmTranOD.modify", "修改");
		
		this.setTb(TBType.OD.name());
		this.setShowPrice(true);
		this.setShowInput(true);
		this.setShowSpare(true);
	}
}
