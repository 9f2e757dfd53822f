/*
 * Prototype Spring bean TFrmBOM.selectStuff that sets the inherited selector fields for the
 * TFrmBOM.batchDownloadBOMHL1 page, so every lookup gets a new instance.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmBOM.selectStuff")
@Scope("prototype")
public class TFrmBOMselectStuff extends TWebGatherProducts {

    public TFrmBOMselectStuff() {
        ownerPage = "TFrmBOM.batchDownloadBOMHL1";
        serviceCode = "TAppPartStock.SelectProduct";

        // Four entries in insertion order, from the TMake module key through the material list to
        // the batch difference list page.
        menuPath = new LinkedHashMap<>();
        menuPath.put("TMake", "生产管理");
        menuPath.put("TFrmBOM", "产品BOM表");
        menuPath.put("TFrmBOM.getDownloadBOMHL1", "材料清单");
        menuPath.put("TFrmBOM.batchDownloadBOMHL1", "差异材料清单");

        setTb(TBType.OM.name());
    }
}
