/*
 * Lays out a grid column that stacks its child fields vertically in one cell, each written as its
 * name, a colon and its value.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.grid.lines.AbstractGridLine;

@LastModified(name = "张三", date = "2024-01-17")
public class ColumnGroup extends AbstractField implements AbstractGridLine.IOutputOfGridLine {
    /**
     * When true, the wrapper div gets the class gridColumn-noWrap.
     */
    private boolean noWrap = false;

    public ColumnGroup(UIComponent owner, String name) {
        // A width of 0 is passed on to the three-argument constructor.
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

    @Override
    public void outputOfGridLine(HtmlWriter html) {
        // 输出范围内每个字段
        html.print("<div");
        if (noWrap)
            html.print(" class='gridColumn-noWrap'");
        html.print(">");
        // Only children that are AbstractField are written. A field with an empty name still
        // produces an empty div.
        for (UIComponent component : this) {
            if (component instanceof AbstractField) {
                AbstractField field = (AbstractField) component;
                html.print("<div>");
                if (!"".equals(field.getName())) {
                    html.print("%s：", field.getName());
                    // A nested field that can render grid-line output writes itself through that
                    // method. Any other field contributes its getText value.
                    if (field instanceof AbstractGridLine.IOutputOfGridLine)
                        ((AbstractGridLine.IOutputOfGridLine) field).outputOfGridLine(html);
                    else
                        html.print(field.getText());
                }
                html.print("</div>");
            }
        }
        html.print("</div>");
    }

}
