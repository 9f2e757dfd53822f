/*
 * Configures the product picker for page TFrmTranBE.modify, using service
 * TAppTranOD.SelectProduct, table type BE and price, input and spare display, under the TRetail
 * menu group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranBE.selectProduct")
@Scope("prototype")
public class TFrmTranBEselectProduct extends TWebGatherProducts{
	
	public TFrmTranBEselectProduct() {
		super();
		this.ownerPage = "TFrmTranBE.modify";
		this.serviceCode = "TAppTranOD.SelectProduct";
		this.showAvaiSubject = true;
		
		// The path runs from the TRetail group to TFrmTranBE and then to its modify entry, which
		// matches the ownerPage set above.
		menuPath = new LinkedHashMap<>();
		menuPath.put("TRetail", "零售管理");
		menuPath.put("TFrmTranBE", "零售单");
		menuPath.put("TFrmTranBE.modify", "修改");
		
		this.setTb(TBType.BE.name());
		this.setShowPrice(true);
		this.setShowInput(true);
		this.setShowSpare(true);
	}
}
