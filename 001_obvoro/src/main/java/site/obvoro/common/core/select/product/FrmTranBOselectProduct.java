/*
 * Prototype Spring bean FrmTranBO.selectProduct that fills the inherited selector fields for the
 * FrmTranBO.modify page, so every lookup yields its own configured instance.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("FrmTranBO.selectProduct")
@Scope("prototype")
public class FrmTranBOselectProduct extends TWebGatherProducts {

    public FrmTranBOselectProduct() {
        ownerPage = "FrmTranBO.modify";
        serviceCode = "TAppPartStock.SelectProduct";

        // LinkedHashMap keeps the three menu keys in the order they are put.
        menuPath = new LinkedHashMap<>();
        menuPath.put("TStock", "库存管理");
        menuPath.put("FrmTranBO", "其他出库单");
        menuPath.put("FrmTranBO.modify", "修改");

        setTb(TBType.BO.name());
        // Enables both price and input display, matching the AO selector.
        setShowPrice(true);
        setShowInput(true);
    }
}
