/*
 * Prototype Spring bean TFrmBOM.selectBOMHL1 that presets the inherited selector fields using the
 * TBType.OM code.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmBOM.selectBOMHL1")
@Scope("prototype")
public class TFrmBOMselectBOMHL1 extends TWebGatherProducts {

    public TFrmBOMselectBOMHL1() {
        // Unlike the other BOM selectors, it assigns no ownerPage here, so that field keeps
        // whatever value the base class gives it.
        serviceCode = "TAppPartStock.SelectProduct";

        menuPath = new LinkedHashMap<>();
        menuPath.put("TMake", "生产管理");
        menuPath.put("TFrmBOM", "产品BOM表");
        menuPath.put("TFrmBOM.modify", "修改");

        setTb(TBType.OM.name());
        // Enables input display.
        setShowInput(true);
    }
}
