/*
 * Renders one HTML input element for barcode entry, with its id and name both taken from the
 * component id, which defaults to "barcode". The setters store the value, hidden flag, placeholder
 * and width, and output reads them each time the page writes the component. A visible input calls
 * addProduct on every keypress.
 */
package site.obvoro.common.ord.forms;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.ui.core.UIComponent;

public class BarcodeScan extends UIComponent {

    private String value;
    private String action;
    private boolean hidden;
    private String placeholder;
    /**
     * Width is in em units and defaults to 8.5, so the default input prints as "width:8.5em;".
     */
    private double width = 8.5;

    public BarcodeScan() {
        this(null);
    }

    public BarcodeScan(UIComponent owner) {
        super(owner);
        // The id also becomes the input's name in output, so the submitted form carries the
        // scanned code under the key "barcode" unless setId is called later.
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

    /**
     * Attributes are printed in a fixed order onto one input tag. The value and placeholder are
     * written between single quotes exactly as stored.
     */
    @Override
    public void output(HtmlWriter html) {
        html.print("<input id='%s'", this.getId());
        if (this.isHidden()) {
            html.print(" type='hidden'");
        }
        html.print(" name='%s'", this.getId());
        if (value != null) {
            html.print(" value='%s'", value);
        }
        if (placeholder != null) {
            html.print(" placeholder='%s'", placeholder);
        } else {
            // When no placeholder was set, the hint shows "F10" followed by the translated scan
            // label.
            html.print(" placeholder='F10 %s'", Lang.as("条码扫描"));
        }
        // The double is formatted with %s, so a width of 10 prints as "10.0em".
        html.print(" style='width:%sem;'", width);
        // A hidden input cannot receive typing, so only a visible input gets the keypress handler.
        if (!this.isHidden()) {
            html.println(" onkeypress='addProduct(event)' ");
        }
        // Autofocus is always emitted, even when the input is hidden.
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
