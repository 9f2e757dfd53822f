/*
 * Builds an editing form in the page content: one panel line bound to the given data style, with a
 * cell for each field key in the order the style's field map yields them. A save button with id
 * submit follows, its label looked up through Lang with a fallback text.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.grid.UIDataStyle;
import cn.cerc.ui.phone.UIPanelLine;
import cn.cerc.ui.phone.UIPanelView;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIForm;

public class UIModifyPage extends UICustomPage {

    public UIModifyPage(IForm form) {
        super(form);
    }

    public UIForm createForm(UIDataStyle dataStyle) {
        UIForm form = new UIForm(this.getContent());
        UIPanelView find = new UIPanelView(form).setDataStyle(dataStyle);
        UIPanelLine line = find.addLine();
        for (String item : dataStyle.fields().keySet()) {
            line.addCell(item);
        }
        new UIButton(form).setText(Lang.get("obvoro.info", this.getClass().getSimpleName() + ".createForm.1", "保存")).setId("submit");
        return form;
    }
}
