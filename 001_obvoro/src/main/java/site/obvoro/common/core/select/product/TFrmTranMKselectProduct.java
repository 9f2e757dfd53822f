/*
 * Configures the product picker for page TFrmTranMK.modify, using service
 * TAppTranOD.SelectProduct, table type MK and input display, under the TMake menu group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranMK.selectProduct")
@Scope("prototype")
public class TFrmTranMKselectProduct extends TWebGatherProducts{
	
	public TFrmTranMKselectProduct() {
		super();
		this.ownerPage = "TFrmTranMK.modify";
		this.serviceCode = "TAppTranOD.SelectProduct";
		this.showAvaiSubject = true;
		// MK is the only picker here that enables showBomLevelSearch, and it also enables
		// showAvaiSubject but not price display.
		this.showBomLevelSearch = true;
		menuPath = new LinkedHashMap<>();
		menuPath.put("TMake", "生产管理");
		menuPath.put("TFrmTranMK", "生产订单");
		menuPath.put("TFrmTranMK.modify", "修改");
		this.setTb(TBType.MK.name());
		this.setShowInput(true);
	}
}
