/*
 * Prototype Spring bean TFrmBOM.multipleBOM that sets the inherited selector fields for the
 * TFrmBOM.modify page, so each lookup gets a new, configured instance.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmBOM.multipleBOM")
@Scope("prototype")
public class TFrmBOMmultipleBOM extends TWebGatherProducts {

    public TFrmBOMmultipleBOM() {
        ownerPage = "TFrmBOM.modify";
        serviceCode = "TAppPartStock.SelectProduct";
        // Sets the same values as TFrmBOMselectProduct, including BOM level display; only the bean
        // name differs.
        showBomLevel = true;

        menuPath = new LinkedHashMap<>();
        menuPath.put("TMake", "生产管理");
        menuPath.put("TFrmBOM", "产品BOM表");
        menuPath.put("TFrmBOM.modify", "修改");

        setTb(TBType.OM.name());
    }
}
