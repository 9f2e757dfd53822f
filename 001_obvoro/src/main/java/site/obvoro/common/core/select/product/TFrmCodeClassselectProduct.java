/*
 * Prototype Spring bean FrmCodeClass.selectProduct that presets the inherited selector fields for
 * the FrmCodeClass.modify page, so each lookup gets a new instance.
 */
package site.obvoro.common.core.select.product;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.TWebGatherProducts;

/**
 * The bean name, not the class name, is the lookup key, so it lacks the class's leading T.
 */
@Component("FrmCodeClass.selectProduct")
@Scope("prototype")
public class TFrmCodeClassselectProduct extends TWebGatherProducts {

    public TFrmCodeClassselectProduct() {
        ownerPage = "FrmCodeClass.modify";
        serviceCode = "TAppPartStock.SelectProduct";
        // BOM level display is enabled.
        showBomLevel = true;

        menuPath = new LinkedHashMap<>();
        menuPath.put("FrmCodeClass", "编码类别维护");
        menuPath.put("FrmCodeClass.modify", "修改");

        setTb(TBType.CLQD.name());
    }
}
