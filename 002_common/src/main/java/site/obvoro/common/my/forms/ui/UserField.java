/*
 * Display field that shows nameField and links it to UserInfo, passing the codeField value as the
 * code parameter, in a new tab. When that code is empty the url is left unset.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

public class UserField extends AbstractField {

    public UserField(UIComponent owner, String name, String codeField, String nameField) {
        super(owner, name, nameField, 4);
        this.createUrl((record, url) -> {
            String userCode = record.getString(codeField);
            if (Utils.isEmpty(userCode)) {
                return;
            }
            url.setSite("UserInfo");
            url.putParam("code", userCode);
            url.setTarget("_blank");
        });
    }

}
