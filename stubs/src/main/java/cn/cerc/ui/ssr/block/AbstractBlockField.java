// Stand-in for the framework's chunk field blocks (cn.cerc.ui.ssr.block), written from this program's callers.
package cn.cerc.ui.ssr.block;

import cn.cerc.ui.ssr.core.ISupplierBlock;
import cn.cerc.ui.ssr.core.SsrBlock;
import cn.cerc.ui.ssr.core.VuiBoardSupport;
import cn.cerc.ui.ssr.editor.ISsrBoard;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * One cell of a chunk line: an optional title and the field of the current record, shown as a
 * link when a url is given and as the option text when options are given.
 */
public abstract class AbstractBlockField<T extends AbstractBlockField<T>> implements ISupplierBlock {
    protected final SsrBlock block = new SsrBlock();
    protected String title = "";
    protected String field = "";
    protected Supplier<String> url;
    protected String target = "";
    protected boolean hideTitle;
    protected int display;
    protected String format = "";
    protected final Map<String, String> options = new LinkedHashMap<>();

    protected AbstractBlockField(String title, String field) {
        this.title = title;
        this.field = field;
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public SsrBlock block() {
        return block;
    }

    public String title() {
        return title;
    }

    public String field() {
        return field;
    }

    public T url(Supplier<String> url) {
        this.url = url;
        return self();
    }

    /** A link opened in the named window (for example "_blank"). */
    public T url(String target, Supplier<String> url) {
        this.target = target;
        this.url = url;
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

    /** A DecimalFormat pattern for the value. */
    public T formatStyle(String format) {
        this.format = format;
        return self();
    }

    /** Options from an enum: the key is the ordinal, the text its name. */
    public T toList(Enum<?>[] items) {
        for (Enum<?> item : items)
            options.put(String.valueOf(item.ordinal()), item.name());
        return self();
    }

    public T toList(String... items) {
        return toList(List.of(items));
    }

    public T toList(List<String> items) {
        for (int i = 0; i < items.size(); i++)
            options.put(String.valueOf(i), items.get(i));
        return self();
    }

    /** The text of the value, from the current record. */
    protected String valueText() {
        String value = block.getValue(field).orElse("");
        if (!options.isEmpty())
            return options.getOrDefault(value, VuiBoardSupport.escape(value));
        if (!format.isEmpty() && !value.isEmpty()) {
            try {
                return new DecimalFormat(format).format(Double.parseDouble(value));
            } catch (NumberFormatException e) {
                return VuiBoardSupport.escape(value);
            }
        }
        return VuiBoardSupport.escape(value);
    }

    protected String valueHtml() {
        return "${callback(_value)}";
    }

    @Override
    public SsrBlock request(ISsrBoard owner) {
        String value = valueHtml();
        if (url != null)
            value = "<a href='${callback(url)}'" + (target.isEmpty() ? "" : " target='" + target + "'") + ">" + value + "</a>";
        block.text("<div>${if not _hideTitle}<label>" + title + "</label>${endif}<span>"
                + value + "</span></div>");
        block.option("_hideTitle", hideTitle ? "1" : "");
        block.onCallback("_value", this::valueText);
        if (url != null)
            block.onCallback("url", url);
        block.id(title).fields(field).display(display);
        return block;
    }
}
