/*
 * Renders a read-only selection text box above a category tree of up to three levels taken from a
 * DataSet. Each node gets a link whose data-content attribute holds a JSON snapshot of the path
 * chosen so far; clicking the link calls selectClass903. The DataSet head gives a comma-separated
 * list of id keys and a spacer. Each level writes its Value under the id key at its own position,
 * so ids must list at least as many keys as there are levels. Lower levels arrive as JSON in a
 * "Children" field and are parsed into new DataSets.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.ext.UITextBox;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

//分类过滤
public class Block903 extends UIComponent {
    private DataSet data = new DataSet();
    /**
     * The box is created with this block as owner, but output also writes it explicitly inside
     * block903Span.
     */
    private UITextBox input = new UITextBox(this);
    private UISpan selectSpan;

    public Block903(UIComponent owner) {
        super(owner);
        this.input.setPlaceholder("请选择");
        this.input.setReadonly(true);
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.print("<div class='block903'>");
        html.print("<span role='block903Span'>");
        input.output(html);
        html.print("</span>");


        Map<String, Object> content = new HashMap<>();
        // For example, head id "a,b,c" gives ids {a,b,c}. A top node with Value 10 then produces
        // content {id:[a,b,c], spacer:..., a:"10", b:"", c:"", current:...}.
        String[] ids = this.data.head().getString("id").split(",");
        content.put("id", ids);
        content.put("spacer", this.data.head().getString("spacer"));
        String select = "<a href='javascript:void(0)' data-content='%s' onclick=\"selectClass903(this)\">选择</a>";
        html.print("<div role='list'>");
        // Rewinds to the first record so the tree starts at the top even if the DataSet was read
        // before.
        this.data.first();
        while (this.data.fetch()) {
            // Clears every id key before each top-level node so that values from the previous
            // node's children do not leak into this node's snapshot.
            for (var id : ids)
                content.put(id, "");
            String name = escapeHtml(this.data.getString("Name"));
            content.put(ids[0], this.data.getString("Value"));
            content.put("current", this.data.getString("current"));

            if (this.data.current().hasValue("Children")) {
                // Nodes with children get a '+' marker and a hidden '-' marker. Gson's default
                // HTML-safe escaping encodes quotes and angle brackets, so the JSON cannot end the
                // single-quoted data-content attribute.
                html.println("<h1 class='l1'><span>+</span><span style='display: none;'>-</span>%s %s</h1>", name, String.format(select, new Gson().toJson(content)));
            } else {
                html.println("<h1 class='l1'>%s %s</h1>", name, String.format(select, new Gson().toJson(content)));
            }

            html.println("<div class='slist'>");
            if (this.data.current().hasValue("Children")) {
                var childData = new DataSet();
                childData.setJson(this.data.getString("Children"));
                childData.first();
                while (childData.fetch()) {
                    for (var id : ids)
                        content.put(id, "");
                    // Each child starts again from its parent's path: all ids are cleared, then
                    // the parent Value goes under ids[0] and the child Value under ids[1].
                    content.put(ids[0], this.data.getString("Value"));
                    content.put("current", this.data.getString("current"));

                    String lowerName = escapeHtml(childData.getString("Name"));
                    content.put(ids[1], childData.getString("Value"));
                    content.put("current", childData.getString("current"));

                    if (childData.current().hasValue("Children")) {
                        html.println("<h2 class='l2'><span>+</span><span style='display: none;'>-</span>%s%s</h2>", lowerName, String.format(select, new Gson().toJson(content)));
                    } else {
                        html.println("<h2 class='l2'>%s%s</h2>", lowerName, String.format(select, new Gson().toJson(content)));
                    }

                    html.println("<ul class='sslist'>");
                    if (childData.current().hasValue("Children")) {
                        var grandChildData = new DataSet();
                        grandChildData.setJson(childData.getString("Children"));
                        grandChildData.first();
                        while (grandChildData.fetch()) {
                            // Grandchildren overwrite only ids[2] and current, so ids[0] and
                            // ids[1] still hold the parent and child values set above.
                            content.put(ids[2], grandChildData.getString("Value"));
                            content.put("current", grandChildData.getString("current"));
                            html.println("<li class='l3'>%s%s</li>", escapeHtml(grandChildData.getString("Name")),
                                    String.format(select, new Gson().toJson(content)));
                        }
                    }
                    html.println("</ul>");
                }
            }
            html.println("</div>");
        }
        html.print("</div>");

        html.print("</div>");
    }

    public UITextBox getInput() {
        return input;
    }

    public UISpan getSelectSpan() {
        return selectSpan;
    }

    public DataSet getData() {
        return data;
    }

    public void setData(DataSet data) {
        this.data = data;
    }

    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '&' -> sb.append("&amp;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
