/*
 * Prototype Spring bean TFrmPartSupply.selectProduct that sets the inherited selector fields for
 * the TFrmPartSupply.modify page, so each lookup gets a new instance.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmPartSupply.selectProduct")
@Scope("prototype")
public class TFrmPartSupplyselectProduct extends TWebGatherProducts {

    public TFrmPartSupplyselectProduct() {
        ownerPage = "TFrmPartSupply.modify";
        // Uses TAppTranDA.SelectProduct, as FrmTranCB does.
        serviceCode = "TAppTranDA.SelectProduct";

        menuPath = new LinkedHashMap<>();
        menuPath.put("TPur", "进货管理");
        menuPath.put("TFrmPartSupply", "采购报价单");
        menuPath.put("TFrmPartSupply.modify", "修改");

        setTb(TBType.CD.name());
        // Only price display is enabled.
        setShowPrice(true);
    }
}
