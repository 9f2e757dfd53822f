// Stand-in for the framework's cn.cerc.ui.phone.UIPanelView, written from this program's callers.
package cn.cerc.ui.phone;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.grid.UIDataStyleImpl;

/** An input panel: lines of labelled inputs holding the current record of a data style. */
public class UIPanelView extends UIComponent {
    private UIDataStyleImpl dataStyle;

    public UIPanelView(UIComponent owner) {
        super(owner);
        setRootLabel("div");
    }

    public UIPanelView setDataStyle(UIDataStyleImpl dataStyle) {
        this.dataStyle = dataStyle;
        return this;
    }

    public UIDataStyleImpl getDataStyle() {
        return dataStyle;
    }

    public UIPanelLine addLine() {
        return new UIPanelLine(this, dataStyle, true);
    }
}
