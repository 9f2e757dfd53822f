/*
 * Configures the product picker for page TFrmTranOC.modify, using service
 * TAppTranOD.SelectProduct, table type OC and price, input and spare display, under the TOrd menu
 * group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranOC.selectProduct")
@Scope("prototype")
public class TFrmTranOCselectProduct extends TWebGatherProducts{
	
	public TFrmTranOCselectProduct() {
		super();
		this.ownerPage = "TFrmTranOC.modify";
		this.serviceCode = "TAppTranOD.SelectProduct";
		this.showAvaiSubject = true;
		menuPath = new LinkedHashMap<>();
		menuPath.put("TOrd", "销售管理");
		menuPath.put("TFrmTranOC", "网单");
		menuPath.put("TFrmTranOC.modify", "修改");
		// The enum constant's name is what gets stored, so renaming TBType.OC would change the
		// value passed to setTb.
		this.setTb(TBType.OC.name());
		this.setShowPrice(true);
		this.setShowInput(true);
		this.setShowSpare(true);
	}
}
