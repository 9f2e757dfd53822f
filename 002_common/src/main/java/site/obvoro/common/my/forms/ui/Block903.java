/*
 * Renders a three-level tree of choices from a DataSet: each top row may hold a Children JSON for
 * a second level, whose rows may hold a third. Every entry carries a select link whose
 * data-content is a JSON map of the chosen value at each level, keyed by the id names from the
 * head record, along with the spacer and the entry's current. A read-only text box, hidden while
 * empty, sits above the list.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UISpan;
import cn.cerc.ui.vcl.ext.UITextBox;

import java.util.HashMap;
import java.util.Map;

/**
 * 三层级下拉选择框
 */
public class Block903 extends UIComponent {
    // 数据结构
    private DataSet data;
    // 返回控件
    private UITextBox input;
    // 多选时的内容展示
    private UISpan selectSpan;

    public Block903(UIComponent owner) {
        super(owner);
        // 数据
        data = new DataSet();
        // 输入框
        input = new UITextBox(this);
        input.setPlaceholder(Lang.as("请选择"));
        input.setReadonly(true);
    }

    public void output(HtmlWriter html) {
        html.println("<!-- %s -->", this.getClass().getName());
        html.print("<div class='block903'>");
        {
            html.print("<span role='block903Span'>");
            {
                if (Utils.isEmpty(this.input.getValue()))
                    this.input.setCssStyle("display: none;");
                this.input.output(html);
            }
            html.print("</span>");
            // One map is reused for every link, so each step below must set or clear the keys it
            // relies on.
            Map<String, Object> content = new HashMap<>();
            // 获取返回值
            String[] ids = data.head().getString("id").split(",");
            content.put("id", ids);

            // 分隔符
            content.put("spacer", data.head().getString("spacer"));

            // 选择链接模板
            String select = "<a href='javascript:void(0)' data-content='%s' onclick=\"selectClass903(this)\">" + Lang.as("选择") + "</a>";
            html.print("<div role='list'>");
            data.first();
            while (data.fetch()) {
                // Each top row starts from blank values at every level, so values from the
                // previous row do not carry into this link.
                for (String id : ids)
                    content.put(id, "");

                String name = data.getString("Name");
                content.put(ids[0], data.getString("Value"));
                content.put("current", data.getString("current"));
                if (data.current().hasValue("Children")) {
                    // A row with children gets the +/- toggle spans; the JSON is HTML-escaped
                    // because it sits inside a single-quoted attribute.
                    html.println("<h1 class='l1'><span>+</span><span style='display: none;'>-</span>%s %s</h1>", name, String.format(select, encodeHtml(JsonTool.toJson(content))));
                } else {
                    html.println("<h1 class='l1'>%s %s</h1>", name, String.format(select, encodeHtml(JsonTool.toJson(content))));
                }

                html.println("<div class='slist'>");
                {
                    if (data.current().hasValue("Children")) {
                        DataSet children1 = new DataSet();
                        children1.setJson(data.getString("Children"));
                        children1.first();
                        while (children1.fetch()) {
                            for (String id : ids)
                                content.put(id, "");

                            // The level-one value is set again after the reset; current is then
                            // overwritten by the child's, so the child's current goes into this
                            // link.
                            content.put(ids[0], data.getString("Value"));
                            content.put("current", data.getString("current"));
                            String lowerName = children1.getString("Name");
                            content.put(ids[1], children1.getString("Value"));
                            content.put("current", children1.getString("current"));
                            if (children1.current().hasValue("Children")) {

                                html.println("<h2 class='l2'><span>+</span><span style='display: none;'>-</span>%s%s</h2>", lowerName, String.format(select, encodeHtml(JsonTool.toJson(content))));
                            } else {
                                html.println("<h2 class='l2'>%s%s</h2>", lowerName, String.format(select, encodeHtml(JsonTool.toJson(content))));
                            }
                            html.println("<ul class='sslist'>");
                            {
                                if (children1.current().hasValue("Children")) {
                                    DataSet children2 = new DataSet();
                                    children2.setJson(children1.getString("Children"));
                                    children2.first();
                                    while (children2.fetch()) {
                                        // Level three does not reset keys: ids[0] and ids[1] keep
                                        // this branch's values, and only ids[2] and current change
                                        // per item. With ids a,b,c a link holds a as the parent
                                        // value, b as the child value and c as this item's value.
                                        content.put(ids[2], children2.getString("Value"));
                                        content.put("current", children2.getString("current"));
                                        html.println("<li class='l3'>%s%s</li>", children2.getString("Name"), String.format(select, encodeHtml(JsonTool.toJson(content))));
                                    }
                                }
                            }
                            html.println("</ul>");
                        }
                    }
                }
                html.println("</div>");
            }
            html.print("</div>");
        }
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

    /**
     * Replaces & < > " and ' with entities, e.g. it's becomes it&#39;s; null is returned
     * unchanged.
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
}
