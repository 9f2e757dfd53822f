/*
 * A field that shows the name column and links each row to the CusInfo page, passing that row's
 * code column as the code parameter and opening a new tab.
 */
package site.obvoro.common.crm.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.vcl.UIUrl;

public class CusField extends AbstractField {

    public CusField(UIComponent owner, String name, String codeField, String nameField) {
        super(owner, name, nameField, 6);
        this.createUrl((record, url) -> {
            url.setSite("CusInfo");
            url.putParam("code", record.getString(codeField));
            url.setTarget("_blank");
        });
    }
}
