/*
 * Configures the product picker for page TFrmTranCC.modify, using service
 * TAppTranOD.SelectProduct, table type CC and price display, with showAvaiSubject enabled.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranCC.selectProduct")
@Scope("prototype")
public class TFrmTranCCselectProduct extends TWebGatherProducts{
	
	public TFrmTranCCselectProduct() {
		super();
		this.ownerPage = "TFrmTranCC.modify";
		this.serviceCode = "TAppTranOD.SelectProduct";
		this.showAvaiSubject = true;
		// Unlike most pickers here, the path has only two entries and no top menu group, and input
		// display is not turned on.
		menuPath = new LinkedHashMap<>();
		menuPath.put("TFrmTranCC", "销售报价单");
		menuPath.put("TFrmTranCC.modify", "修改");
		this.setTb(TBType.CC.name());
		this.setShowPrice(true);
	}
}
