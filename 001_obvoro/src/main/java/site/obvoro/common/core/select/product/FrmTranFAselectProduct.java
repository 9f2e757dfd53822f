/*
 * Prototype Spring bean FrmTranFA.selectProduct that presets the inherited selector fields for the
 * FrmTranFA.modify page, so each lookup creates a fresh instance.
 */
package site.obvoro.common.core.select.product;

import cn.cerc.mis.core.LastModified;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@LastModified(name = "王明", date = "2024-04-01")
@Component("FrmTranFA.selectProduct")
@Scope("prototype")
public class FrmTranFAselectProduct extends TWebGatherProducts {

    public FrmTranFAselectProduct() {
        ownerPage = "FrmTranFA.modify";
        serviceCode = "TAppPartStock.SelectProduct";

        // The menu starts at the list page itself and has no module-level key before it.
        menuPath = new LinkedHashMap<>();
        menuPath.put("FrmTranFA", "料品请购单");
        menuPath.put("FrmTranFA.modify", "修改料品请购单");

        setTb(TBType.FA.name());
        setShowPrice(true);
        setShowInput(true);
        // Spare display is enabled here and in none of the other selectors, alongside price and
        // input.
        setShowSpare(true);
    }
}
