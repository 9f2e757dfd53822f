/*
 * Configures the product picker for page TFrmTranBG.modify, using service
 * TAppTranDA.SelectProduct, table type BG and price and input display, under the TPur menu group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranBG.selectProduct")
@Scope("prototype")
public class TFrmTranBGselectProduct extends TWebGatherProducts{
	
	public TFrmTranBGselectProduct() {
		super();
		this.ownerPage = "TFrmTranBG.modify";
		// This shares TAppTranDA.SelectProduct with the AB and DA pickers, and they differ in
		// owner page, table type and display flags.
		this.serviceCode = "TAppTranDA.SelectProduct";
		
		menuPath = new LinkedHashMap<>();
		menuPath.put("TPur", "进货管理");
		menuPath.put("TFrmTranBG", "进货退回单");
		menuPath.put("TFrmTranBG.modify", "修改");
		
		this.setTb(TBType.BG.name());
		this.setShowPrice(true);
		this.setShowInput(true);
	}
}
