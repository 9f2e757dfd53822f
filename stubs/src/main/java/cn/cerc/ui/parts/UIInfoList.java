// Stand-in for the framework's cn.cerc.ui.parts.UIInfoList, written from this program's callers.
package cn.cerc.ui.parts;

import cn.cerc.ui.core.UIComponent;

/** A clickable list whose lines hold components. */
public class UIInfoList extends UIComponent {

    /** One line of the list. */
    public class Line extends UIComponent {
        public Line(UIComponent owner) {
            super(owner);
            setRootLabel("li");
        }
    }

    public UIInfoList(UIComponent owner) {
        super(owner);
        setRootLabel("ul");
    }

    public UIInfoList setOnClick(String onclick) {
        setCssProperty("onclick", onclick);
        return this;
    }

    public Line newLine() {
        return new Line(this);
    }
}
