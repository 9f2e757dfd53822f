/*
 * Search page helpers that place a query form, a grid or a phone view into the page content area,
 * each bound to a data style.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.IForm;
import cn.cerc.ui.grid.UIDataStyle;
import cn.cerc.ui.grid.UIDataStyleImpl;
import cn.cerc.ui.grid.UIGridView;
import cn.cerc.ui.phone.UIPanelLine;
import cn.cerc.ui.phone.UIPanelView;
import cn.cerc.ui.phone.UIPhoneView;
import cn.cerc.ui.vcl.UIButton;
import cn.cerc.ui.vcl.UIForm;

public class UISearchPage extends UICustomPage {

    public UISearchPage(IForm form) {
        super(form);
    }

    /**
     * Builds a form holding one panel line with a cell for every field of the data style, in the
     * order the style's field map returns them, followed by a submit button labelled 查询 with id
     * submit.
     */
    public UIForm createSearch(UIDataStyleImpl dataStyle) {
        UIForm form = new UIForm(getContent());
        UIPanelView find = new UIPanelView(form).setDataStyle(dataStyle);
        UIPanelLine line = find.addLine();
        for (String item : dataStyle.fields().keySet())
            line.addCell(item);
        new UIButton(form).setText("查询").setId("submit");
        return form;
    }

    public UIGridView createGridView(UIDataStyleImpl dataStyle) {
        return new UIGridView(getContent()).setDataStyle(dataStyle);
    }

    /**
     * Accepts the wider UIDataStyle type, while the other two builders require UIDataStyleImpl.
     */
    public UIPhoneView createPhoneView(UIDataStyle style) {
        return new UIPhoneView(getContent()).setDataStyle(style);
    }

}
