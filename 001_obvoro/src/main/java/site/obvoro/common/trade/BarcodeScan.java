/*
 * Renders one HTML input for barcode entry. Setters fill the fields, then output writes the tag,
 * and the hidden flag decides both the input type and whether the key-press handler is attached.
 * The id is also written as the name attribute, so a form posts the scanned value under that id.
 */
package site.obvoro.common.trade;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class BarcodeScan extends UIComponent {

    private String value;
    private String action;
    private boolean hidden;
    private String placeholder;
    /**
     * Width in em units, written straight into the inline style.
     */
    private double width = 8.50D;


    public BarcodeScan() {
        this(null);
    }

    public BarcodeScan(UIComponent owner) {
        super(owner);
        this.setId("barcode");
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<input id='%s'", getId());
        if (isHidden())
            html.print(" type='hidden'");
        html.print(" name='%s'", getId());
        if (value != null)
            html.print(" value='%s'", value);
        // When no placeholder is set, a built-in default text is written instead.
        if (placeholder != null)
            html.print(" placeholder='%s'", placeholder);
        else
            html.print(" placeholder='F10 条码扫描'");
        html.print(" style='width:%sem;'", width);
        // Hidden inputs get no addProduct handler, since they take no key presses.
        if (!isHidden())
            html.println(" onkeypress='addProduct(event)' ");
        html.print(" autofocus");
        html.println("/>");
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }


    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }
}
