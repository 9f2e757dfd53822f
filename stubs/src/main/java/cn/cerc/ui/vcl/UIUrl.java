// Stand-in for the framework's cn.cerc.ui.vcl.UIUrl, written from this program's callers.
package cn.cerc.ui.vcl;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import java.util.LinkedHashMap;
import java.util.Map;

/** A link: a site with parameters (or a plain href) around its text. */
public class UIUrl extends UIComponent {
    private String text;

    public UIUrl() {
        this(null);
    }

    public UIUrl(UIComponent owner) {
        super(owner);
        setRootLabel("a");
    }

    @Override
    public UIUrl setId(String id) {
        super.setId(id);
        return this;
    }

    @Override
    public UIUrl setCssClass(String cssClass) {
        super.setCssClass(cssClass);
        return this;
    }

    @Override
    public UIUrl setCssStyle(String cssStyle) {
        super.setCssStyle(cssStyle);
        return this;
    }

    @Override
    public UIUrl setRole(String role) {
        super.setRole(role);
        return this;
    }

    @Override
    public UIUrl setRootLabel(String rootLabel) {
        super.setRootLabel(rootLabel);
        return this;
    }

    @Override
    public UIUrl setCssProperty(String key, Object value) {
        super.setCssProperty(key, value);
        return this;
    }

    @Override
    public UIUrl setVisible(boolean visible) {
        super.setVisible(visible);
        return this;
    }

    public String getText() {
        return text;
    }

    public UIUrl setText(String text) {
        this.text = text;
        return this;
    }

    public UIUrl setTarget(String value) {
        setCssProperty("target", value);
        return this;
    }

    public String getTarget() {
        Object value = getCssProperty("target");
        return value == null ? null : value.toString();
    }

    public UIUrl setOnclick(String value) {
        setCssProperty("onclick", value);
        return this;
    }

    public UIUrl setTitle(String value) {
        setCssProperty("title", value);
        return this;
    }

    public String getTitle() {
        Object value = getCssProperty("title");
        return value == null ? null : value.toString();
    }

    private String site;
    private String href;
    private final Map<String, String> params = new LinkedHashMap<>();

    /** Asks the user to confirm with this message before the link is followed. */
    public UIUrl setHintMsg(String hintMsg) {
        setCssProperty("onclick", hintMsg == null ? null
                : "return confirm('" + hintMsg.replace("\\", "\\\\").replace("'", "\\'") + "')");
        return this;
    }

    public String getName() {
        return getText();
    }

    public UIUrl setName(String name) {
        return setText(name);
    }

    public String getSite() {
        return site;
    }

    /** The form address the link goes to; null leaves the text without a link. */
    public UIUrl setSite(String site) {
        this.site = site;
        this.href = null;
        return this;
    }

    public UIUrl setSite(String format, Object... args) {
        return setSite(String.format(format, args));
    }

    public UIUrl putParam(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
        this.href = null;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public UIUrl setHref(String href) {
        this.href = href;
        return this;
    }

    /** The address given by setHref, else the site with its encoded parameters. */
    public String getHref() {
        if (href != null)
            return href;
        if (site == null)
            return null;
        UrlRecord url = new UrlRecord().setSite(site);
        params.forEach(url::putParam);
        return url.getUrl();
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        String value = getHref();
        if (value == null && getCssProperty("onclick") == null) {
            if (text != null)
                html.print(text);
            outputChildren(html);
            return;
        }
        html.print("<a");
        if (value != null)
            html.print(" href=\"" + value.replace("&", "&amp;").replace("\"", "&quot;") + "\"");
        outputPropertys(html);
        html.print(">");
        if (text != null)
            html.print(text);
        outputChildren(html);
        html.print("</a>");
    }

    public static String html(UrlRecord url, String text) {
        UIUrl item = new UIUrl().setHref(url.getUrl()).setText(text);
        if (url.getTarget() != null)
            item.setTarget(url.getTarget());
        return item.toString();
    }

    public static String html(String href, String text) {
        return new UIUrl().setHref(href).setText(text).toString();
    }
}
