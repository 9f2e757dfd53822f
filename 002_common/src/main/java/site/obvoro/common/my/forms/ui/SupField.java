/*
 * Grid column that shows a supplier name and links each cell, in a new window, to SupInfo with the
 * row's codeField value as the "code" parameter.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

public class SupField extends AbstractField {

    public SupField(UIComponent owner, String name, String codeField, String nameField) {
        super(owner, name, nameField, 6);
        createUrl((record, url) -> {
            url.setSite("SupInfo");
            url.putParam("code", record.getString(codeField));
            url.setTarget("_blank");
        });
    }
}
