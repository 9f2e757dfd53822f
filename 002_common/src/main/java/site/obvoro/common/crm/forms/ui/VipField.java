/*
 * A field that shows the name column and links each row to the VipInfo page, passing that row's
 * code column as the code parameter and opening a new tab.
 */
package site.obvoro.common.crm.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.vcl.UIUrl;

public class VipField extends AbstractField {

    public VipField(UIComponent owner, String name, String codeField, String nameField) {
        super(owner, name, nameField, 6);
        this.createUrl((record, url) -> {
            url.setSite("VipInfo");
            url.putParam("code", record.getString(codeField));
            url.setTarget("_blank");
        });
    }
}
