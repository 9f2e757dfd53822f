/*
 * Renders a field group as a list: a heading with the field name, then either one read-only
 * property row per DataSet record or, with no DataSet, the HTML of each added component. A row
 * reads Name_, Default_ and Option, and its search icon link calls selectOption with the input id
 * and the option text.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class BorderGroupField extends AbstractField {
    private DataSet dataSet;
    private List<UIComponent> items;

    public BorderGroupField(UIComponent owner, String name) {
        super(owner, name, "");
        items = new ArrayList<UIComponent>();
        this.setCssClass("fieldBorder");
    }

    public BorderGroupField setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        return this;
    }

    public BorderGroupField add(UIComponent abstractField) {
        this.items.add(abstractField);
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<ul>");
        html.print("<li><span style='margin: 0 2em;'>%s</span></li>", this.getName());
        // A set DataSet takes precedence, and items are then ignored entirely.
        if (dataSet != null) {
            dataSet.first();
            while (dataSet.fetch()) {
                String name = dataSet.getString("Name_");
                html.print("<li>");
                {
                    html.print("<label for='%s'>", encodeHtml("property_" + name));
                    {
                        html.print("<em>%s</em>", encodeHtml(name));
                    }
                    html.print("</label>");

                    html.print("<div>");
                    {
                        // A hidden input and a text input share the name property, so each row
                        // submits its name and then its default value under that one name.
                        html.print("<input autocomplete='off' type='hidden' name='property' value='%s' />", encodeHtml(name));
                        html.print("<input autocomplete='off' type='text' name='property' id='%s' value='%s' readonly />", encodeHtml("property_" + name), encodeHtml(dataSet.getString("Default_")));

                        html.print("<span role='suffix-icon'>");
                        {
                            ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
                            // The id and option go inside single-quoted JS strings within a
                            // double-quoted href, so they are JS-escaped rather than HTML-escaped.
                            // The image source comes from the ImageConfig bean, fetched once per
                            // row.
                            html.print("<a href=\"javascript: selectOption('%s', '%s')\"><img src='%s' /></a>", encodeJs("property_" + name), encodeJs(dataSet.getString("Option")), imageConfig.SEARCH_ICON());
                        }
                        html.print("</span>");
                    }
                    html.print("</div>");
                }
                html.print("</li>");
            }
        } else {
            for (UIComponent item : items)
                html.print(item.toString());
        }
        html.print("</ul>");
    }

    /**
     * Same entity escaping as in Block903: & < > " and ' become entities, and null passes through.
     */
    private static String encodeHtml(String value) {
        if (value == null)
            return value;
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            switch (c) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String encodeJs(String value) {
        if (value == null)
            return value;
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || c == '.' || c == ',')
                sb.append(c);
            else
                sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }
}
