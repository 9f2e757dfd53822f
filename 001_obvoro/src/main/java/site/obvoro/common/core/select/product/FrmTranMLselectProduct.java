/*
 * Prototype Spring bean FrmTranML.selectProduct that presets the inherited selector fields for the
 * FrmTranML.modify page, so a fresh instance comes with each lookup.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("FrmTranML.selectProduct")
@Scope("prototype")
public class FrmTranMLselectProduct extends TWebGatherProducts {

    public FrmTranMLselectProduct() {
        ownerPage = "FrmTranML.modify";
        serviceCode = "TAppPartStock.SelectProduct";

        // Three entries in insertion order, from the TStock module key to the modify page.
        menuPath = new LinkedHashMap<>();
        menuPath.put("TStock", "库存管理");
        menuPath.put("FrmTranML", "杂项需求单");
        menuPath.put("FrmTranML.modify", "修改");

        setTb(TBType.ML.name());
        // Enables input display only; price display is left at the base class value.
        setShowInput(true);
    }
}
