/*
 * Prototype Spring bean FrmTranAM.selectProduct that presets the inherited selector fields for the
 * FrmTranAM.modify page, so each lookup gets a new, configured instance.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("FrmTranAM.selectProduct")
@Scope("prototype")
public class FrmTranAMselectProduct extends TWebGatherProducts {

    public FrmTranAMselectProduct() {
        ownerPage = "FrmTranAM.modify";
        serviceCode = "TAppPartStock.SelectProduct";

        // Menu entries are kept in insertion order: the TStock module key, then the list page,
        // then modify.
        menuPath = new LinkedHashMap<>();
        menuPath.put("TStock", "库存管理");
        menuPath.put("FrmTranAM", "生产领料退回单");
        menuPath.put("FrmTranAM.modify", "修改");

        setTb(TBType.AM.name());
        // Enables input display but not price, unlike the AO and BO selectors.
        setShowInput(true);
    }

}
