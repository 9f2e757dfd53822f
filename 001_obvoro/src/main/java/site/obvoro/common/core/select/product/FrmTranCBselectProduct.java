/*
 * Prototype Spring bean FrmTranCB.selectProduct that presets the inherited selector fields for the
 * FrmTranCB.modify page, so each lookup gets a new instance.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("FrmTranCB.selectProduct")
@Scope("prototype")
public class FrmTranCBselectProduct extends TWebGatherProducts {

    public FrmTranCBselectProduct() {
        ownerPage = "FrmTranCB.modify";
        // Uses the TAppTranDA.SelectProduct service, as TFrmPartSupply does, rather than
        // TAppPartStock.SelectProduct.
        serviceCode = "TAppTranDA.SelectProduct";

        menuPath = new LinkedHashMap<>();
        menuPath.put("TPur", "进货管理");
        menuPath.put("FrmTranCB", "委外采购报价单");
        menuPath.put("FrmTranCB.modify", "修改");

        setTb(TBType.CB.name());
        // Only price display is enabled here.
        setShowPrice(true);
    }
}
