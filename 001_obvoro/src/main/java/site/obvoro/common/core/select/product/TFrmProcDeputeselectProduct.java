/*
 * Prototype Spring bean TFrmProcDepute.selectProduct that fills the inherited selector fields for
 * the TFrmProcDepute.modify page, so each lookup creates its own instance.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("TFrmProcDepute.selectProduct")
@Scope("prototype")
public class TFrmProcDeputeselectProduct extends TWebGatherProducts {

    public TFrmProcDeputeselectProduct() {
        ownerPage = "TFrmProcDepute.modify";
        serviceCode = "TAppPartStock.SelectProduct";

        // Insertion order keeps the TMake module key first and the modify page last.
        menuPath = new LinkedHashMap<>();
        menuPath.put("TMake", "生产管理");
        menuPath.put("TFrmProcDepute", "加工报价单");
        menuPath.put("TFrmProcDepute.modify", "修改");

        setTb(TBType.CE.name());
        // Price display is enabled; input display is left at the base class value.
        setShowPrice(true);
    }
}
