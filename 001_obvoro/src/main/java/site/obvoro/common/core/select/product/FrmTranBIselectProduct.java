/*
 * Prototype Spring bean FrmTranBI.selectProduct that presets the inherited selector fields for the
 * FrmTranBI.modify page, so a fresh instance comes with each lookup.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("FrmTranBI.selectProduct")
@Scope("prototype")
public class FrmTranBIselectProduct extends TWebGatherProducts {

    public FrmTranBIselectProduct() {
        ownerPage = "FrmTranBI.modify";
        serviceCode = "TAppPartStock.SelectProduct";

        // Insertion order is kept: the TStock module key first, the modify page last.
        menuPath = new LinkedHashMap<>();
        menuPath.put("TStock", "库存管理");
        menuPath.put("FrmTranBI", "杂项领料单");
        menuPath.put("FrmTranBI.modify", "修改");

        setTb(TBType.BI.name());
        // Only input display is enabled; price display is left at the base class value.
        setShowInput(true);
    }
}
