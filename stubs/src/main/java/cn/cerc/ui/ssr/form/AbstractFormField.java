// Stand-in for the framework's form field blocks (cn.cerc.ui.ssr.form), written from this program's callers.
package cn.cerc.ui.ssr.form;

import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiControl;
import cn.cerc.ui.ssr.editor.ISsrBoard;
import cn.cerc.ui.ssr.source.VuiCustomMapValue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One labelled input of a VuiForm. Its block shows the title and an input (or a select when it
 * has options) whose value is the field of the form's DataRow.
 */
public abstract class AbstractFormField<T extends AbstractFormField<T>> extends VuiControl implements ISupportField {
    protected String title = "";
    protected String field = "";
    protected String placeholder = "";
    protected String pattern = "";
    protected String dialog = "";
    protected String[] dialogParams = {};
    protected boolean readonly;
    protected boolean required;
    protected boolean autofocus;
    protected boolean hideTitle;
    protected int display;
    protected final Map<String, String> options = new LinkedHashMap<>();

    protected AbstractFormField() {
    }

    protected AbstractFormField(String title, String field) {
        this.title = title;
        this.field = field;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public String title() {
        return title;
    }

    public T title(String title) {
        this.title = title;
        return self();
    }

    public String field() {
        return field;
    }

    public T field(String field) {
        this.field = field;
        return self();
    }

    @Override
    public String fields() {
        return field;
    }

    public T placeholder(String placeholder) {
        this.placeholder = placeholder;
        return self();
    }

    public T pattern(String pattern) {
        this.pattern = pattern;
        return self();
    }

    public T patten(String pattern) {
        return pattern(pattern);
    }

    public T dialog(String dialog) {
        this.dialog = dialog;
        return self();
    }

    public T dialog(String... dialog) {
        if (dialog.length > 0) {
            this.dialog = dialog[0];
            this.dialogParams = java.util.Arrays.copyOfRange(dialog, 1, dialog.length);
        }
        return self();
    }

    public T readonly(boolean readonly) {
        this.readonly = readonly;
        return self();
    }

    public T required(boolean required) {
        this.required = required;
        return self();
    }

    public T autofocus(boolean autofocus) {
        this.autofocus = autofocus;
        return self();
    }

    public T hideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
        return self();
    }

    public T display(int display) {
        this.display = display;
        return self();
    }

    public T toMap(String key, String value) {
        options.put(key, value);
        return self();
    }

    public T toMap(Map<String, String> items) {
        if (items != null)
            options.putAll(items);
        return self();
    }

    /** Options from an enum: the key is the ordinal, the text its name. */
    public T toList(Enum<?>[] items) {
        for (Enum<?> item : items)
            options.put(String.valueOf(item.ordinal()), item.name());
        return self();
    }

    public T toList(List<String> items) {
        for (int i = 0; i < items.size(); i++)
            options.put(String.valueOf(i), items.get(i));
        return self();
    }

    /** Options from the canvas member named by "mapSource" (a designed page), if any. */
    protected void loadMapSource() {
        String source = properties().path("mapSource").asText("");
        if (source.isEmpty() || canvas() == null)
            return;
        canvas().getMember(source, VuiCustomMapValue.class).ifPresent(item -> options.putAll(item.items()));
    }

    /** The first field name when fields() holds several. */
    protected String mainField() {
        int i = field.indexOf(',');
        return i < 0 ? field : field.substring(0, i);
    }

    protected String label() {
        if (hideTitle)
            return "";
        return String.format("<label for=\"%s\">%s%s</label>", mainField(), required ? "<em>*</em>" : "", title);
    }

    protected String attrs() {
        StringBuilder sb = new StringBuilder();
        if (!placeholder.isEmpty())
            sb.append(" placeholder=\"").append(placeholder).append("\"");
        if (!pattern.isEmpty())
            sb.append(" pattern=\"").append(pattern).append("\"");
        if (readonly)
            sb.append(" readonly");
        if (required)
            sb.append(" required");
        if (autofocus)
            sb.append(" autofocus");
        return sb.toString();
    }

    protected String dialogLink(String fields) {
        if (dialog.isEmpty())
            return "";
        StringBuilder args = new StringBuilder("'" + fields + "'");
        for (String param : dialogParams)
            args.append(", '").append(param).append("'");
        return String.format("<a href=\"javascript:%s(%s)\">...</a>", dialog, args);
    }

    /** The input part of the block (inside the item). */
    protected String input() {
        String f = mainField();
        if (!options.isEmpty()) {
            return String.format("<select id=\"%s\" name=\"%s\"%s>${map.begin}"
                    + "<option value=\"${map.key}\" ${if map.key==%s}selected${endif}>${map.value}</option>"
                    + "${map.end}</select>", f, f, readonly ? " disabled" : "", f);
        }
        return String.format("<input type=\"%s\" id=\"%s\" name=\"%s\" value=\"${%s}\"%s/>%s", inputType(), f, f, f,
                attrs(), dialogLink(f));
    }

    protected String inputType() {
        return "text";
    }

    @Override
    public SsrBlock request(ISsrBoard owner) {
        loadMapSource();
        SsrBlock block = new SsrBlock(String.format("<li>%s<div>%s</div></li>", label(), input()));
        block.id(title).fields(field).display(display);
        options.forEach(block::toMap);
        return bind(owner, block);
    }

    // The form's record, for a block a style draws itself (in a callback of another block) outside the form's rendering.
    protected static SsrBlock bind(ISsrBoard owner, SsrBlock block) {
        if (owner instanceof VuiForm form)
            block.dataRow(form.dataRow());
        return block;
    }
}
