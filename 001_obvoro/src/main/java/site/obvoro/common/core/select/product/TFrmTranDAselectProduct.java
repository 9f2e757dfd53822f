/*
 * Configures the product picker for page TFrmTranDA.modify, using service
 * TAppTranDA.SelectProduct, table type DA and price, input and spare display, under the TPur menu
 * group.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmTranDA.selectProduct")
@Scope("prototype")
public class TFrmTranDAselectProduct extends TWebGatherProducts{
	
	public TFrmTranDAselectProduct() {
		super();
		this.ownerPage = "TFrmTranDA.modify";
		this.serviceCode = "TAppTranDA.SelectProduct";
		
		// Insertion order in the LinkedHashMap is the path order: TPur, then TFrmTranDA, then
		// TFrmTranDA.modify.
		menuPath = new LinkedHashMap<>();
		menuPath.put("TPur", "进货管理");
		menuPath.put("TFrmTranDA", "采购单");
		menuPath.put("TFrmTranDA.modify", "修改");

		this.setTb(TBType.DA.name());
		this.setShowPrice(true);
		this.setShowInput(true);
		this.setShowSpare(true);

	}
}
