/*
 * Configures the product picker for page TFrmTranOE.modify, using service
 * TAppTranOD.SelectProduct, table type OE and price, input and spare display, under the TOrd menu
 * group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranOE.selectProduct")
@Scope("prototype")
public class TFrmTranOEselectProduct extends TWebGatherProducts{
	
	public TFrmTranOEselectProduct() {
		super();
		this.ownerPage = "TFrmTranOE.modify";
		this.serviceCode = "TAppTranOD.SelectProduct";
		// This is set as a plain field write, while the display flags below go through setters.
		this.showAvaiSubject = true;
		menuPath = new LinkedHashMap<>();
		menuPath.put("TOrd", "销售管理");
		menuPath.put("TFrmTranOE", "在线订货单");
		menuPath.put("TFrmTranOE.modify", "修改");
		this.setTb(TBType.OE.name());
		this.setShowPrice(true);
		this.setShowInput(true);
		this.setShowSpare(true);
	}
}
