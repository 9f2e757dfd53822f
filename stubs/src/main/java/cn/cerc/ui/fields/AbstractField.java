// Stand-in for the framework's cn.cerc.ui.fields.AbstractField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.db.core.ClassConfig;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.DataSetSource;
import cn.cerc.db.core.HtmlWriter;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.UIUrl;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Optional;

/**
 * A field bound to one column of the record its owner (a form or a grid) is showing. In a grid
 * its text (getText) fills a cell; in a form output writes a label and an input with the value.
 */
public abstract class AbstractField extends UIComponent {
    /** Writes the text of a cell for a record. */
    public interface BuildText {
        void outputText(DataRow record, HtmlWriter html);
    }

    /** Fills the link of a cell for a record. */
    public interface BuildUrl {
        void buildUrl(DataRow record, UIUrl url);
    }

    /** Editing settings of a grid cell. */
    public static class Editor {
        private String onUpdate;

        public String getOnUpdate() {
            return onUpdate;
        }

        public Editor setOnUpdate(String onUpdate) {
            this.onUpdate = onUpdate;
            return this;
        }
    }

    private String name;
    private String shortName;
    private String field;
    private int width;
    private String align;
    private String value;
    private String placeholder;
    private String pattern;
    private String htmType = "text";
    private String oninput;
    private String onclick;
    private boolean readonly;
    private boolean hidden;
    private boolean required;
    private boolean showStar;
    private boolean autofocus;
    private boolean showEllipsis;
    private Integer wordId;
    private UIText mark;
    private DialogField dialog;
    private BuildText buildText;
    private BuildUrl buildUrl;
    private Editor editor;
    private String icon;
    private String contentClass;
    /** Settings of the fields (e.g. "icon" of the dialog link). */
    protected static ClassConfig config = new ClassConfig(AbstractField.class, "summer-ui");

    public AbstractField(UIComponent owner, String name, String field) {
        this(owner, name, field, 0);
    }

    public AbstractField(UIComponent owner, String name, String field, int width) {
        super(owner);
        this.name = name;
        this.field = field;
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public AbstractField setName(String name) {
        this.name = name;
        return this;
    }

    public String getShortName() {
        return shortName != null ? shortName : name;
    }

    public AbstractField setShortName(String shortName) {
        this.shortName = shortName;
        return this;
    }

    public String getField() {
        return field;
    }

    public AbstractField setField(String field) {
        this.field = field;
        return this;
    }

    /** The id of the input: the one set, else the field code. */
    @Override
    public String getId() {
        String id = super.getId();
        return id != null ? id : field;
    }

    public int getWidth() {
        return width;
    }

    public AbstractField setWidth(int width) {
        this.width = width;
        return this;
    }

    public String getAlign() {
        return align;
    }

    public AbstractField setAlign(String align) {
        this.align = align;
        return this;
    }

    public String getValue() {
        return value;
    }

    public AbstractField setValue(String value) {
        this.value = value;
        return this;
    }

    /** The value shown while the record has none for this field. */
    public String getDefaultValue() {
        return value;
    }

    public AbstractField setDefaultValue(String value) {
        this.value = value;
        return this;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public AbstractField setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public String getPattern() {
        return pattern;
    }

    public AbstractField setPattern(String pattern) {
        this.pattern = pattern;
        return this;
    }

    public String getHtmType() {
        return htmType;
    }

    public AbstractField setHtmType(String htmType) {
        this.htmType = htmType;
        return this;
    }

    public AbstractField setOninput(String oninput) {
        this.oninput = oninput;
        return this;
    }

    public String getOnclick() {
        return onclick;
    }

    public AbstractField setOnclick(String onclick) {
        this.onclick = onclick;
        return this;
    }

    public boolean readonly() {
        return readonly;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public AbstractField setReadonly(boolean readonly) {
        this.readonly = readonly;
        return this;
    }

    public AbstractField setReadonly_2(boolean readonly) {
        this.readonly = readonly;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public AbstractField setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public boolean isRequired() {
        return required;
    }

    public AbstractField setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public boolean isShowStar() {
        return showStar;
    }

    public AbstractField setShowStar(boolean showStar) {
        this.showStar = showStar;
        return this;
    }

    public boolean isAutofocus() {
        return autofocus;
    }

    public AbstractField setAutofocus(boolean autofocus) {
        this.autofocus = autofocus;
        return this;
    }

    public boolean isShowEllipsis() {
        return showEllipsis;
    }

    public AbstractField setShowEllipsis(boolean showEllipsis) {
        this.showEllipsis = showEllipsis;
        return this;
    }

    public Integer getWordId() {
        return wordId;
    }

    public AbstractField setWordId(Integer wordId) {
        this.wordId = wordId;
        return this;
    }

    public UIText getMark() {
        return mark;
    }

    public AbstractField setMark(UIText mark) {
        this.mark = mark;
        return this;
    }

    public AbstractField setMark(String mark) {
        this.mark = new UIText().setText(mark);
        return this;
    }

    /** The icon of the dialog link; the configured one when not set. */
    public String getIcon() {
        return icon;
    }

    public AbstractField setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getIconConfig() {
        return config.getClassProperty("icon", "");
    }

    public String getContentClass() {
        return contentClass;
    }

    /** The class of the div holding the input. */
    public AbstractField setContentClass(String contentClass) {
        this.contentClass = contentClass;
        return this;
    }

    public DialogField getDialog() {
        return dialog;
    }

    /** A dialog the input opens: the script function called with the input id and params. */
    public AbstractField setDialog(String dialogfun) {
        this.dialog = dialogfun == null ? null : new DialogField(dialogfun).setInputId(getId());
        return this;
    }

    public AbstractField setDialog(String dialogfun, String... params) {
        setDialog(dialogfun);
        if (dialog != null && params != null) {
            for (String param : params)
                dialog.add(param);
        }
        return this;
    }

    public BuildText getBuildText() {
        return buildText;
    }

    public AbstractField createText(BuildText buildText) {
        this.buildText = buildText;
        return this;
    }

    public BuildUrl getBuildUrl() {
        return buildUrl;
    }

    public AbstractField createUrl(BuildUrl buildUrl) {
        this.buildUrl = buildUrl;
        return this;
    }

    public Editor getEditor() {
        if (editor == null)
            editor = new Editor();
        return editor;
    }

    /** The data set of the nearest owner that holds one (a grid or a form). */
    public Optional<DataSet> getDataSet() {
        UIComponent item = getOwner();
        while (item != null) {
            if (item instanceof DataSetSource source)
                return source.getDataSet();
            item = item.getOwner();
        }
        return Optional.empty();
    }

    /** The record being shown: the current row of the owner's data set. */
    public DataRow current() {
        return getDataSet().map(DataSet::current).orElse(null);
    }

    /** The raw value of this field in the current record, or the value set on the field. */
    public String getString() {
        DataRow record = current();
        if (record != null && field != null && record.exists(field))
            return record.getString(field);
        return value == null ? "" : value;
    }

    public String getString(String field) {
        DataRow record = current();
        return record == null ? "" : record.getString(field);
    }

    public int getInt() {
        return getInt(0);
    }

    public int getInt(int def) {
        String text = getString();
        if (text == null || text.isBlank())
            return def;
        try {
            return (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Reads the value posted for this field into the current record. */
    public void updateField() {
        updateValue(getId(), field);
    }

    /** When the request has the parameter id, puts its value into field of the current record. */
    public void updateValue(String id, String field) {
        if (id == null || field == null)
            return;
        HttpServletRequest request = getOrigin() instanceof IForm form ? form.getRequest() : null;
        if (request == null)
            return;
        String text = request.getParameter(id);
        DataRow record = current();
        if (text != null && record != null)
            record.setValue(field, text);
    }

    /** The text shown for the current record: built by createText, else the escaped value. */
    public String getText() {
        if (buildText != null) {
            DataRow record = current();
            HtmlWriter html = new HtmlWriter();
            buildText.outputText(record == null ? new DataRow() : record, html);
            return html.toString();
        }
        return getDefaultText();
    }

    public String getDefaultText() {
        return escapeText(getString());
    }

    /** Writes the label and, in a div, the input of this field for the current record. */
    @Override
    public void output(HtmlWriter html) {
        if (hidden) {
            outputHidden(html);
            return;
        }
        beginOutput(html);
        outputInput(html);
        endOutput(html);
    }

    /** The root label (when set), the label and the opening of the div of the input. */
    @Override
    public void beginOutput(HtmlWriter html) {
        super.beginOutput(html);
        outputLabel(html);
        if (contentClass != null)
            html.print("<div class=\"%s\">", escapeText(contentClass));
        else
            html.print("<div>");
    }

    /** The required star and the dialog link, then the closing of the div and the root label. */
    @Override
    public void endOutput(HtmlWriter html) {
        if (showStar)
            new UIStarFlag(null).output(html);
        outputDialog(html);
        html.print("</div>");
        super.endOutput(html);
    }

    protected void outputHidden(HtmlWriter html) {
        html.print("<input type=\"hidden\" id=\"%s\" name=\"%s\" value=\"%s\"/>", escapeText(getId()),
                escapeText(field), escapeText(getString()));
    }

    protected void outputLabel(HtmlWriter html) {
        html.print("<label for=\"%s\"><em>%s</em></label>", escapeText(getId()), name == null ? "" : name);
    }

    /** The input with the raw value; a read-only field with a text builder shows that text instead. */
    protected void outputInput(HtmlWriter html) {
        if (readonly && buildText != null) {
            html.print("<span id=\"%s\">%s</span>", escapeText(getId()), getText());
            return;
        }
        html.print("<input type=\"%s\" id=\"%s\" name=\"%s\" value=\"%s\"", htmType, escapeText(getId()),
                escapeText(field), escapeText(getString()));
        outputAttributes(html);
        html.print("/>");
    }

    protected void outputAttributes(HtmlWriter html) {
        if (placeholder != null)
            html.print(" placeholder=\"%s\"", escapeText(placeholder));
        if (pattern != null)
            html.print(" pattern=\"%s\"", escapeText(pattern));
        if (oninput != null)
            html.print(" oninput=\"%s\"", escapeText(oninput));
        if (onclick != null)
            html.print(" onclick=\"%s\"", escapeText(onclick));
        if (getCssClass() != null)
            html.print(" class=\"%s\"", escapeText(getCssClass()));
        if (getCssStyle() != null)
            html.print(" style=\"%s\"", escapeText(getCssStyle()));
        if (readonly)
            html.print(" readonly");
        if (required)
            html.print(" required");
        if (autofocus)
            html.print(" autofocus");
    }

    protected void outputDialog(HtmlWriter html) {
        if (dialog == null || !dialog.isOpen() || readonly)
            return;
        String src = icon != null ? icon : getIconConfig();
        html.print("<span role=\"suffix-icon\"><a href=\"%s\">", escapeText(dialog.getUrl()));
        if (src != null && !src.isEmpty())
            html.print("<img src=\"%s\"/>", escapeText(src));
        else
            html.print("...");
        html.print("</a></span>");
    }

    private static String escapeText(String text) {
        if (text == null)
            return "";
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
