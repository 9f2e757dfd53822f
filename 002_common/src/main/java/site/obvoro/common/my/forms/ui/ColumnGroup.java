/*
 * Renders one grid cell that stacks its child fields, one per line, each as "name：value", inside a
 * div that can be kept from wrapping. The constructors pass an empty title and left alignment to
 * AbstractField, and width defaults to 0.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.LastModified;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.grid.lines.AbstractGridLine;

@LastModified(name = "李明", date = "2024-01-17")
public class ColumnGroup extends AbstractField implements AbstractGridLine.IOutputOfGridLine {
    private boolean noWrap = false;

    public ColumnGroup(UIComponent owner, String name) {
        this(owner, name, 0);
    }

    public ColumnGroup(UIComponent owner, String name, int width) {
        super(owner, name, "", width);
        this.setAlign("left");
    }

    public ColumnGroup(UIComponent owner, String name, int width, boolean noWrap) {
        super(owner, name, "", width);
        this.setAlign("left");
        this.noWrap = noWrap;
    }

    /**
     * Child components that are not fields are skipped, and a field with an empty name prints an
     * empty div. A child that can render itself into a grid line does so, and any other field
     * prints its getText value.
     */
    @Override
    public void outputOfGridLine(HtmlWriter html) {
        html.print("<div");
        if (this.noWrap)
            html.print(" class='gridColumn-noWrap'");
        html.print(">");
        for (UIComponent component : this) {
            if (component instanceof AbstractField field) {
                html.print("<div>");
                if (!"".equals(field.getName())) {
                    html.print("%s：", field.getName());
                    if (field instanceof AbstractGridLine.IOutputOfGridLine line)
                        line.outputOfGridLine(html);
                    else
                        html.print(field.getText());
                }
                html.print("</div>");
            }
        }
        html.print("</div>");
    }
}
