/*
 * Prototype Spring bean FrmTranXJ.selectProduct that fills the inherited selector fields for the
 * FrmTranXJ.modify page, so each lookup gets a new instance.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

@Component("FrmTranXJ.selectProduct")
@Scope("prototype")
public class FrmTranXJselectProduct extends TWebGatherProducts {

    public FrmTranXJselectProduct() {
        ownerPage = "FrmTranXJ.modify";
        serviceCode = "TAppPartStock.SelectProduct";

        // The insertion-ordered map runs from the TPur module key to the modify page.
        menuPath = new LinkedHashMap<>();
        menuPath.put("TPur", "进货管理");
        menuPath.put("FrmTranXJ", "询价单");
        menuPath.put("FrmTranXJ.modify", "修改");

        setTb(TBType.XJ.name());
        // Price and input display are both enabled.
        setShowPrice(true);
        setShowInput(true);
    }
}
