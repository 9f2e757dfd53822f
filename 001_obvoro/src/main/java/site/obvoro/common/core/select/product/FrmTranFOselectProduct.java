/*
 * Prototype Spring bean FrmTranFO.selectProduct that sets the inherited selector fields for the
 * FrmTranFO.modify page, so each lookup gets its own instance.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("FrmTranFO.selectProduct")
@Scope("prototype")
public class FrmTranFOselectProduct extends TWebGatherProducts {

    public FrmTranFOselectProduct() {
        ownerPage = "FrmTranFO.modify";
        // TAppTranOD.SelectProduct is the service used here; no other selector uses it.
        serviceCode = "TAppTranOD.SelectProduct";

        menuPath = new LinkedHashMap<>();
        menuPath.put("TOrd", "销售管理");
        menuPath.put("FrmTranFO", "预测订单");
        menuPath.put("FrmTranFO.modify", "修改");

        setTb(TBType.FO.name());
        // Price display is set off explicitly, while input display is enabled.
        setShowPrice(false);
        setShowInput(true);
    }
}
