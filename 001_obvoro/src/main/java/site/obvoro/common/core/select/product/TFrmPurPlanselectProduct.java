/*
 * Configures the product picker used by page TFrmPurPlan.modifyPur by presetting inherited
 * TWebGatherProducts fields: owner page, service TAppPartStock.download, menu path, table type MB
 * and input display.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmPurPlan.selectProduct")
@Scope("prototype")
public class TFrmPurPlanselectProduct extends TWebGatherProducts {

    public TFrmPurPlanselectProduct() {
        super();
        this.ownerPage = "TFrmPurPlan.modifyPur";
        this.serviceCode = "TAppPartStock.download";
        // A LinkedHashMap keeps insertion order, so the entries run from the top menu group down
        // to the modify page.
        menuPath = new LinkedHashMap<>();
        menuPath.put("TPur", "进货管理");
        menuPath.put("TFrmPurPlan", "采购计划");
        menuPath.put("TFrmPurPlan.modifyPur", "修改");
        this.setTb(TBType.MB.name());
        this.setShowInput(true);
    }
}
