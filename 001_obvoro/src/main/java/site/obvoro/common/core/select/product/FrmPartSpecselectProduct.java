/*
 * Presets the inherited product-selector fields for the FrmPartSpec.modify page. Spring registers
 * it as the prototype bean FrmPartSpec.selectProduct, so every lookup builds a new instance with
 * these values.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("FrmPartSpec.selectProduct")
@Scope("prototype")
public class FrmPartSpecselectProduct extends TWebGatherProducts {

    public FrmPartSpecselectProduct() {
        ownerPage = "FrmPartSpec.modify";
        serviceCode = "TAppPartStock.SelectProduct";
        // BOM level display is switched on, as in the BOM and code-class selectors.
        showBomLevel = true;

        // LinkedHashMap keeps insertion order, so the list page key stays ahead of its modify
        // page.
        menuPath = new LinkedHashMap<>();
        menuPath.put("FrmPartSpec", "规格代码定义");
        menuPath.put("FrmPartSpec.modify", "修改");

        setTb(TBType.GGQD.name());
    }
}
