/*
 * Renders a text input that, when clicked, shows a table of preset options, and clicking a row
 * writes that option into the input. Options are collected in insertion order through put or
 * copyValues. output() writes the label, the input and the option table, whose click handlers call
 * showEditerOptionSelect and changeEditerOption from the script file the constructor registers.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIInput;
import cn.cerc.ui.vcl.UITable;
import cn.cerc.ui.vcl.UITd;
import cn.cerc.ui.vcl.UITr;

import java.util.LinkedHashMap;
import java.util.Map;

import site.obvoro.common.my.forms.ui.page.UIPage;

public class EditerOptionField extends AbstractField {
    private String defaultValue;
    /**
     * The insertion order of this map sets the row order; putting a key again replaces its text
     * but keeps its original position.
     */
    private final Map<String, String> items = new LinkedHashMap<>();
    /**
     * Fixed id of the option table, shared by every instance.
     */
    private String editerOptionId = "editerOption";

    public EditerOptionField(UIComponent parent, String name, String field) {
        super(parent, name, field);
        // The stylesheet and script are registered only when a UIPage owns the field; otherwise
        // this constructor adds neither.
        UIPage page = findOwner(UIPage.class);
        if (page != null) {
            page.addCssFile("css/ui/EditerOptionField.css");
            page.addScriptFile("js/ui/EditerOptionField.js");
        }
    }

    public EditerOptionField put(String key, String text) {
        // The first key put becomes the default unless one is already set; e.g. put("a","A") then
        // put("b","B") leaves the default "a".
        if (this.defaultValue == null) {
            this.defaultValue = key;
        }
        items.put(key, text);
        return this;
    }

    public EditerOptionField copyValues(Map<String, String> items) {
        for (String key : items.keySet()) {
            put(key, items.get(key));
        }
        return this;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public EditerOptionField setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<label for='%s'>%s</label>", getField(), getName());
        html.print("<div>");

        // Built without a parent and written out through toString.
        UIInput input = new UIInput(null);
        input.setName(getField());
        input.setId(getField());
        // The initial value is the default key, not its display text.
        input.setValue(this.getDefaultValue());
        input.setCssProperty("onclick", String.format("showEditerOptionSelect(\"%s\", \"%s\")", getField(), editerOptionId));
        html.print(input.toString());
        html.print("<span role=\"suffix-icon\"></span>");

        UIDiv div = new UIDiv(null);
        div.setCssClass("dbgrid").setId(editerOptionId);

        UITable table = new UITable(div);
        for (String key : items.keySet()) {
            String value = items.get(key);
            UITr tr = new UITr(table);
            // A row click passes the display text, not the key, together with the field name and
            // table id.
            new UITd(tr).setText(value).setCssProperty("onclick", String.format("changeEditerOption(\"%s\",\"%s\",\"%s\")",
                    value, getField(), editerOptionId));
        }

        html.print(div.toString());

        html.print("</div>");
    }


}
