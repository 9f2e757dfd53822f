/*
 * createForm adds a form to the page content with a panel view bound to dataStyle. That view gets
 * a single line holding one cell per field key, in the map's order, and then a save button with id
 * submit. Each call adds a further form.
 */
package site.obvoro.common.ui;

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
        UIForm form = new UIForm(getContent());
        UIPanelView find = new UIPanelView(form).setDataStyle(dataStyle);
        UIPanelLine line = find.addLine();
        for (String key: dataStyle.fields().keySet()) {
            line.addCell(key);
        }
        new UIButton(form).setText("保存").setId("submit");
        return form;
    }
}
