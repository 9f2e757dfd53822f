/*
 * Table field that shows the row's nameField value as a link to the VipInfo page, which opens in a
 * new browser window. The link passes the row's codeField value as the code parameter.
 */
package site.obvoro.common.crm.ui;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

public class VipField extends AbstractField {

    public VipField(UIComponent owner, String name, String codeField, String nameField) {
        super(owner, name, nameField, 6);

        this.createUrl((dataRow, urlRecord) -> {
            urlRecord.setSite("VipInfo");
            urlRecord.putParam("code", dataRow.getString(codeField));
            urlRecord.setTarget("_blank");
        });
    }
}
