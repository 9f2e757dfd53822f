/*
 * A column that shows a supplier name and links it to the SupInfo page in a new window, passing
 * the row's supplier code as "code".
 */
package site.obvoro.common.ui;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

public class SupField extends AbstractField {

    public SupField(UIComponent owner, String name, String codeField, String nameField) {
        // The shown text comes from nameField, while the link parameter is read from codeField.
        super(owner, name, nameField, 6);

        createUrl((record, url) -> {
            url.setSite("SupInfo");
            url.putParam("code", record.getString(codeField));
            url.setTarget("_blank");
        });
    }
}
