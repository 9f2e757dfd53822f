/*
 * Prototype Spring bean FrmStepDepute.selectProduct that fills the inherited selector settings for
 * the FrmStepDepute.modify page, giving a fresh instance per lookup.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("FrmStepDepute.selectProduct")
@Scope("prototype")
public class FrmStepDeputeselectProduct extends TWebGatherProducts {

    public FrmStepDeputeselectProduct() {
        ownerPage = "FrmStepDepute.modify";
        serviceCode = "TAppPartStock.SelectProduct";
        
        // Three entries in insertion order, running from the TMake module key down to the modify
        // page.
        menuPath = new LinkedHashMap<>();
        menuPath.put("TMake", "生产管理");
        menuPath.put("FrmStepDepute", "工序报价单");
        menuPath.put("FrmStepDepute.modify", "修改");

        setTb(TBType.SD.name());
        // Price display is enabled, and input display keeps whatever value the base class gives
        // it.
        setShowPrice(true);
    }
}
