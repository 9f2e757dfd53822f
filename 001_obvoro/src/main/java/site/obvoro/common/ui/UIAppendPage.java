/*
 * Builds an entry form inside the page content with one input cell for each field of the given
 * data style, all on a single panel line, followed by a save button with id submit. Cells follow
 * the key order of dataStyle.fields().
 */
package site.obvoro.common.ui;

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
        var form = new UIForm(this.getContent());
        UIPanelView find = new UIPanelView(form).setDataStyle(dataStyle);
        UIPanelLine line = find.addLine();
        for (String item : dataStyle.fields().keySet()) {
            line.addCell(item);
        }
        
        new UIButton(form).setText("保存").setId("submit");
        return form;
    }

}
