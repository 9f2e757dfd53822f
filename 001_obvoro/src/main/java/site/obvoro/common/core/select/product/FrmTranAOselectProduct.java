/*
 * Prototype Spring bean FrmTranAO.selectProduct that sets the inherited selector fields for the
 * FrmTranAO.modify page, so each lookup gets a new instance.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("FrmTranAO.selectProduct")
@Scope("prototype")
public class FrmTranAOselectProduct extends TWebGatherProducts {

    public FrmTranAOselectProduct() {
        ownerPage = "FrmTranAO.modify";
        serviceCode = "TAppPartStock.SelectProduct";

        // The insertion-ordered map keeps the module key, then the list page, then the modify
        // page.
        menuPath = new LinkedHashMap<>();
        menuPath.put("TStock", "库存管理");
        menuPath.put("FrmTranAO", "其他入库单");
        menuPath.put("FrmTranAO.modify", "修改");

        setTb(TBType.AO.name());
        // Price and input display are both enabled, the same pair as the BO, XJ and FA selectors.
        setShowPrice(true);
        setShowInput(true);
    }
}
