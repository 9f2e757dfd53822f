/*
 * Builds a combined select and text input, so the user can either pick a listed option or type a
 * free value. Options are kept in this class's own ordered map through put and copyValues, and the
 * first key put becomes the default value used by getString and as the input's placeholder. output
 * writes the label, the select, the input, and an inline jQuery script that keeps the two in step:
 * choosing an option copies it into the input, and typing updates or appends a matching option
 * after a one-second pause.
 */
package site.obvoro.common.ui.other;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.OptionField;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 采用select+input实现组件，完成可选择也可填入
 *
 */
public class InputOptionField extends OptionField {
    /**
     * The first key ever passed to put; later puts leave it unchanged, and it stays null while no
     * options have been added.
     */
    private String defaultValue;
    private int size;
    /**
     * Insertion-ordered, so options render in the order they were put.
     */
    private Map<String, String> items = new LinkedHashMap<>();

    public InputOptionField(UIComponent owner, String name, String field) {
        super(owner, name, field);
        this.setField(field);
    }

    @Override
    public InputOptionField put(String key, String text) {
        if (defaultValue == null) {
            defaultValue = key;
        }
        items.put(key, text);
        return this;
    }

    @Override
    public InputOptionField copyValues(Map<String, String> map) {
        for (String key : map.keySet())
            put(key, map.get(key));
        return this;
    }

    /**
     * An empty or null value falls back to the default; for example after put("A", ..) then
     * put("B", ..), an empty field reads as "A".
     */
    @Override
    public String getString() {
        String result = super.getString();
        if (result != null && !"".equals(result))
            return result;
        else
            return defaultValue;
    }

    @Override
    public void output(HtmlWriter html) {
        String current = this.getText();

        html.println("<label for=\"%s\">%s</label>", this.getId(), this.getName() + "：");

        html.println("<div>");

        // select
        html.print("<select id=\"%s\" name=\"%s\"", this.getId(), this.getId());
        // The size attribute is written only for positive sizes, so the default of zero leaves the
        // browser's normal dropdown.
        if (size > 0)
            html.print(" size=\"%s\"", this.getSize());
        if (this.readonly()) {
            html.print(" disabled");
        }
        if (this.getCssStyle() != null) {
            html.print(" style=\"%s\"", this.getCssStyle());
        }
        html.print(">");

        for (String key : items.keySet()) {
            String value = items.get(key);
            html.print("<option value=\"%s\"", key);
            if (key.equals(current)) {
                html.print(" selected");
            }
            html.print(">");
            html.println(String.format("%s</option>", value));
        }

        html.println("</select>");

        // input
        html.println("<input type='text'");

        // These two prompt texts are not real values, so the text input starts empty instead of
        // showing them.
        if ("请选择".equals(current) || "(无)".equals(current)) {
            current = "";
        }
        // Both the value and the placeholder are escaped because they sit inside single-quoted
        // attributes; the placeholder shows the default key, or the prompt text when no option has
        // been put.
        html.println(" value='%s' placeholder='%s'", escapeHtml(current),
                escapeHtml(defaultValue == null ? "请选择" : defaultValue));

        html.println(">");
        html.println("</div>");

        html.print("<script>");
        html.println("$(function(){");
        // 如果有有input事件的元素，不执行
        html.println("if(!$._data($('form.search ul li div input').get(0),'events').input){");
        html.println("  $('form.search ul li div select').on('change',function(){");
        html.println("      let value = $(this).val();");
        html.println("      if(value == '请选择'){");
        html.println("          value = '';");
        html.println("      }");
        html.println("      $(this).next().val(value);");
        html.println("  });");
        // When a prompt option is inserted into the select, the paired input is cleared and shows
        // that prompt as its placeholder.
        html.println("  $('form.search ul li div select').bind('DOMNodeInserted',function(e){");
        html.println("      if($(e.target).text() == '请选择' || $(e.target).text() == '(无)'){");
        html.println("          $(this).next().val('').attr('placeholder', $(e.target).text());");
        html.println("      }");
        html.println("  });");
        html.println("  let search;");
        html.println("  $('form.search ul li div input').unbind('mouseenter').unbind('mouseleave');");
        html.println("\t$('form.search ul li div input').on('input', function(){");
        html.println("\t\tlet input = $(this);");
        // An empty input is mapped to the prompt option value so the select falls back to it.
        html.println("\t\tlet value = input.val() == '' ? '请选择': input.val();");
        // Looks up the typed text among the option labels; with no match, a single option marked
        // role="append" is replaced by one holding the typed text, so at most one typed option
        // exists at a time.
        html.println("\t\tlet index = $.map(input.prev().find('option'),(k)=>{return $(k).text()}).indexOf(input.val());");
        html.println("\t\tif (index == -1) {");
        html.println("\t\t\tinput.prev().find('option[role=\"append\"]').remove();");
        html.println("\t\t\tinput.prev().append('<option value=\"'+value+'\" role=\"append\">'+value+'</option>');");
        html.println("\t\t}");
        // Each keystroke cancels the pending timer and starts a new one, so the select changes and
        // fires change only once, about 1000 ms after the last keystroke.
        html.println("\t\tif (search)");
        html.println("\t\t\tclearInterval(search);");
        html.println("\t\tsearch = setInterval(function () {");
        html.println("\t\t\tinput.prev().val(value).trigger('change');");
        html.println("\t\t\tclearInterval(search);");
        html.println("\t\t}, 1000);");
        html.println("\t});");
        html.println("}");
        html.println("})");
        html.print("</script>");
        if (isShowStar())
            html.print("<font>*</font>");
        html.print("<span></span>");
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Map<String, String> getItems() {
        return items;
    }

    public String remove(String key) {
        return items.remove(key);
    }

    /**
     * Replaces the five HTML-special characters with entities; for example it&'s becomes
     * it&amp;&#39;s. Null passes through as null.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
