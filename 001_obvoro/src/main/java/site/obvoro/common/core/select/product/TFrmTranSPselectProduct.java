/*
 * Configures the product picker for page TFrmTranSP.modify, using service
 * TAppPartStock.SelectProduct, table type SP and price, input and spare display.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranSP.selectProduct")
@Scope("prototype")
public class TFrmTranSPselectProduct extends TWebGatherProducts{
	
	public TFrmTranSPselectProduct() {
		super();
		this.ownerPage = "TFrmTranSP.modify";
		this.serviceCode = "TAppPartStock.SelectProduct";
		// The path has two entries and no top menu group: the form first, then its modify page.
		menuPath = new LinkedHashMap<>();
		menuPath.put("TFrmTranSP", "促销包设置");
		menuPath.put("TFrmTranSP.modify", "修改");
		this.setTb(TBType.SP.name());
		this.setShowPrice(true);
		this.setShowInput(true);
		this.setShowSpare(true);
	}
}
