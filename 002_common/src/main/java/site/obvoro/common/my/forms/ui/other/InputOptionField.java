/*
 * Renders a labelled drop-down paired with a text box so a user can type to find an option, with
 * an inline jQuery script keeping the two in step. The first key ever put becomes the default:
 * getString returns it whenever the bound value is empty, and the text box shows it as its
 * placeholder. The script is printed with every such field but binds handlers to all selects and
 * inputs inside form.search list items at once, guarded so the binding happens only once per page.
 */
package site.obvoro.common.my.forms.ui.other;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.Lang;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.OptionField;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Option可自动搜索定位
 */
public class InputOptionField extends OptionField {
    /**
     * Key of the first option put; stays null until then.
     */
    private String defaultValue;
    private int size;
    private Map<String, String> items = new LinkedHashMap<String, String>();

    public InputOptionField(UIComponent owner, String name, String field) {
        super(owner, name, field);
        super.setField(field);
    }

    @Override
    public InputOptionField put(String key, String text) {
        // Only the first key sets the default, and later puts, including a repeat of that key,
        // leave it unchanged.
        if (defaultValue == null)
            defaultValue = key;
        this.items.put(key, text);
        return this;
    }

    @Override
    public InputOptionField copyValues(Map<String, String> items) {
        for (String key : items.keySet())
            this.put(key, items.get(key));
        return this;
    }

    @Override
    public String getString() {
        String result = super.getString();
        // Example: with options put as A then B and no bound value, getString returns A.
        if (result == null || "".equals(result))
            return this.defaultValue;
        else
            return result;
    }

    @Override
    public void output(HtmlWriter html) {
        String current = this.getText();
        //当层说明
        html.println("<label for=\"%s\">%s</label>", this.getId(), this.getName() + "：");
        //节点开始
        html.println("<div>");
        html.print("<select id=\"%s\" name=\"%s\"", this.getId(), this.getId());
        if (this.size > 0) {
            html.print(" size=\"%s\"", this.getSize());
        }
        if (readonly()) {
            html.print(" disabled");
        }
        if (this.getCssStyle() != null) {
            html.print(" style=\"%s\"", this.getCssStyle());
        }
        html.print(">");
        for (String key : items.keySet()) {
            String value = items.get(key);
            html.print("<option value=\"%s\"", escapeAttr(key));
            // An option is preselected when its key equals the field's display text.
            if (key.equals(current)) {
                html.print(" selected");
            }
            html.print(">");
            html.println(String.format("%s</option>", value));
        }
        html.println("</select>");
        html.println("<input type='text'");
        // The prompt text and the none text count as no choice, so the box is left empty and its
        // placeholder shows instead.
        if (Lang.as("请选择").equals(current) || Lang.as("(无)").equals(current)) {
            current = "";
        }
        html.println(" value='%s' placeholder='%s'", escapeAttr(current),
                escapeAttr(this.defaultValue == null ? Lang.as("请选择") : this.defaultValue));
        html.println(">");
        //节点结束
        html.println("</div>");
        html.print("<script>");
        html.println("$(function(){");
        // Handlers are attached only if the first matching input has no input handler yet, which
        // stops a page with several of these fields from binding them twice.
        html.println("if(!$._data($('form.search ul li div input').get(0),'events').input){");
        html.println(  "  $('form.search ul li div select').on('change',function(){");
        html.println(  "      let value = $(this).val();");
        html.println(  "      if(value == '%s'){", Lang.as("请选择"));
        html.println(  "          value = '';");
        html.println(  "      }");
        html.println(  "      $(this).next().val(value);");
        html.println(  "  });");
        // When a prompt or none option is inserted into the select, the text box is cleared and
        // takes that text as its placeholder.
        html.println(  "  $('form.search ul li div select').bind('DOMNodeInserted',function(e){");
        html.println(  "      if($(e.target).text() == '%s' || $(e.target).text() == '%s'){", Lang.as("请选择"),Lang.as("(无)"));
        html.println(  "          $(this).next().val('').attr('placeholder', $(e.target).text());");
        html.println(  "      }");
        html.println(  "  });");
        html.println(  "  let search;");
        html.println(  "  $('form.search ul li div input').unbind('mouseenter').unbind('mouseleave');");
        html.println(  "	$('form.search ul li div input').on('input', function(){");
        html.println(  "		let input = $(this);");
        html.println(  "		let value = input.val() == '' ? '%s': input.val();", Lang.as("请选择"));
        // Typed text that matches no option's visible text is added as a temporary option marked
        // role=append, replacing the previous one, so the select can hold the typed value.
        html.println(  "		let index = $.map(input.prev().find('option'),(k)=>{return $(k).text()}).indexOf(input.val());");
        html.println(  "		if (index == -1) {");
        html.println(  "			input.prev().find('option[role=\"append\"]').remove();");
        html.println(  "			input.prev().append('<option value=\"'+value+'\" role=\"append\">'+value+'</option>');");
        html.println(  "		}");
        // Each keystroke restarts a one-second timer, and the timer stops itself after one run, so
        // typing 'ab' then 'abc' within a second syncs only 'abc', once, after the pause.
        html.println(  "		if (search)");
        html.println(  "			clearInterval(search);");
        html.println(  "		search = setInterval(function () {");// 输入停顿1秒后再同步到下拉框
        html.println(  "			input.prev().val(value).trigger('change');");
        html.println(  "			clearInterval(search);");
        html.println(  "		}, 1000);");
        html.println(  "	});");
        html.println("}");
        html.println("})");
        html.print("</script>");
        if (isShowStar()) {
            html.print("<font>*</font>");
        }
        html.print("<span></span>");
    }

    @Override
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Map<String, String> getItems() {
        return items;
    }

    public String remove(String code) {
        return items.remove(code);
    }

    /**
     * Ampersand is replaced first so the entities added by the later replacements are not escaped
     * again; for example a"b becomes a&quot;b, and null passes through as null.
     */
    private static String escapeAttr(String value) {
        if (value == null)
            return null;
        return value.replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }
}
