/*
 * Configures the product picker owned by page TFrmTranAB.modify, using service
 * TAppTranDA.SelectProduct, table type AB and price, input and spare display, under the TPur menu
 * group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

/**
 * Prototype scope makes Spring build a new instance on each lookup, so the settings made in the
 * constructor belong to that instance alone.
 */
@Component("TFrmTranAB.selectProduct")
@Scope("prototype")
public class TFrmTranABselectProduct extends TWebGatherProducts{
	
	public TFrmTranABselectProduct() {
		super();
		this.ownerPage = "TFrmTranAB.modify";
		this.serviceCode = "TAppTranDA.SelectProduct";
		menuPath = new LinkedHashMap<>();
		menuPath.put("TPur", "进货管理");
		menuPath.put("TFrmTranAB", "进货单");
		menuPath.put("TFrmTranAB.modify", "修改");
		this.setTb(TBType.AB.name());
		this.setShowPrice(true);
		this.setShowInput(true);
		this.setShowSpare(true);
	}
}
