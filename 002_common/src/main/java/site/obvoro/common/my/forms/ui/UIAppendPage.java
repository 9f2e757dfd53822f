/*
 * Builds a simple entry form from a UIDataStyle: every field of the style becomes a cell on one
 * panel line, followed by a Save button with id submit.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.Lang;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.grid.UIDataStyle;
import cn.cerc.ui.phone.UIPanelLine;
import cn.cerc.ui.phone.UIPanelView;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIForm;

public class UIAppendPage extends UICustomPage {

    public UIAppendPage(IForm form) {
        super(form);
    }

    public UIForm createForm(UIDataStyle dataStyle) {
        UIForm form = new UIForm(this.getContent());
        var find = new UIPanelView(form).setDataStyle(dataStyle);
        UIPanelLine line = find.addLine();
        // Cells follow the key order of dataStyle.fields(), all on a single line.
        for (String item : dataStyle.fields().keySet()) {
            line.addCell(item);
        }
        new UIButton(form).setText(Lang.as("保存")).setId("submit");

        return form;
    }
}
