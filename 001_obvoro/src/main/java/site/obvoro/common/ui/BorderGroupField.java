/*
 * Renders a bordered group as an HTML list: a title item, then either one read-only, selectable
 * property row for each record of an attached DataSet, or the HTML of the added child components.
 * Once a DataSet is set it takes precedence, and components passed to add are not output. In each
 * property row a hidden input and a read-only text input share the name 'property', so a post
 * carries the property name next to its value. A search icon calls selectOption with the text
 * input's id and the record's Option value.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.core.ImageConfig;

public class BorderGroupField extends AbstractField {
    /**
     * When non-null, the records of this DataSet drive output and the items list is ignored.
     */
    private DataSet dataSet;
    /**
     * Rendered through toString only when no DataSet has been set.
     */
    private List<UIComponent> items = new ArrayList<>();

    public BorderGroupField(UIComponent owner, String title) {
        super(owner, title, "");
        this.setCssClass("fieldBorder");
    }

    public BorderGroupField setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        return this;
    }

    public BorderGroupField add(UIComponent abstractField) {
        items.add(abstractField);
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<ul>");
        html.print("<li><span style='margin: 0 2em;'>%s</span></li>", getName());

        if (dataSet != null) {
            // Rewinds the cursor before the fetch loop, so every call to output walks the records
            // again.
            dataSet.first();
            while (dataSet.fetch()) {
                String name = dataSet.getString("Name_");
                html.print("<li>");
                // The id "property_" plus the name links this label to the text input written
                // below with the same id.
                html.print("<label for='%s'>", escapeHtml("property_" + name));
                html.print("<em>%s</em>", escapeHtml(name));
                html.print("</label>");
                html.print("<div>");
                // The hidden input and the text input both post under 'property', giving a name
                // then a value for each row.
                html.print("<input autocomplete='off' type='hidden' name='property' value='%s' />", escapeHtml(name));
                html.print("<input autocomplete='off' type='text' name='property' id='%s' value='%s' readonly />", escapeHtml("property_" + name), escapeHtml(dataSet.getString("Default_")));
                html.print("<span role='suffix-icon'>");
                // Escapes for JavaScript first and for HTML second, because the browser decodes
                // the attribute before it runs the script. For example, an Option value a'b
                // becomes a\'b, then a\&#39;b in the markup, and reaches selectOption as the
                // string a'b.
                html.print("<a href=\"javascript: selectOption('%s', '%s')\"><img src='%s' /></a>", escapeHtml(escapeJs("property_" + name)), escapeHtml(escapeJs(dataSet.getString("Option"))), ImageConfig.SEARCH_ICON());
                html.print("</span>");
                html.print("</div>");
                html.print("</li>");
            }
        } else {
            for (UIComponent item : items)
                html.print(item.toString());
        }

        html.print("</ul>");
    }

    /**
     * Replaces & first, so the entities added by the later replacements are not escaped again.
     * Null passes through as null.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    private static String escapeJs(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c == '\\')
                sb.append("\\\\");
            else if (c == '\'')
                sb.append("\\'");
            else if (c == '"')
                sb.append("\\\"");
            else if (c == '\n')
                sb.append("\\n");
            else if (c == '\r')
                sb.append("\\r");
            else if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '&')
                sb.append(String.format("\\u%04x", (int) c));
            else
                sb.append(c);
        }
        return sb.toString();
    }

}
