// Stand-in for the framework's cn.cerc.ui.core.UIComponent, written from this program's callers.
package cn.cerc.ui.core;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IOriginOwner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the page tree: it has an owner and children and writes itself as one HTML element
 * (its root label) around the output of its children.
 */
public class UIComponent implements Iterable<UIComponent>, IOriginOwner {
    private UIComponent owner;
    private final List<UIComponent> components = new ArrayList<>();
    private final Map<String, Object> cssProperty = new LinkedHashMap<>();
    private String rootLabel;
    private String id;
    private String cssClass;
    private String cssStyle;
    private boolean visible = true;
    private Object origin;

    public UIComponent() {
        this(null);
    }

    public UIComponent(UIComponent owner) {
        setOwner(owner);
    }

    public UIComponent getOwner() {
        return owner;
    }

    public UIComponent setOwner(UIComponent owner) {
        if (this.owner == owner)
            return this;
        if (this.owner != null)
            this.owner.components.remove(this);
        this.owner = owner;
        if (owner != null)
            owner.addComponent(this);
        return this;
    }

    /** Adds a child to the list of this component; a child without owner gets this one. */
    public UIComponent addComponent(UIComponent child) {
        if (child == null)
            return this;
        if (!components.contains(child))
            components.add(child);
        if (child.owner == null)
            child.owner = this;
        return this;
    }

    /** Takes a child out of this component. */
    public UIComponent remove(UIComponent child) {
        if (components.remove(child) && child.owner == this)
            child.owner = null;
        return this;
    }

    public List<UIComponent> getComponents() {
        return components;
    }

    /** Walks a copy of the children, so a child may move to another owner meanwhile. */
    @Override
    public Iterator<UIComponent> iterator() {
        return new ArrayList<>(components).iterator();
    }

    @SuppressWarnings("unchecked")
    public <T> T findOwner(Class<T> clazz) {
        UIComponent item = this.owner;
        while (item != null) {
            if (clazz.isInstance(item))
                return (T) item;
            item = item.owner;
        }
        return null;
    }

    /** The object the tree was built for (the form of a page), taken from the owners when not set here. */
    @Override
    public Object getOrigin() {
        if (origin != null)
            return origin;
        return owner != null ? owner.getOrigin() : null;
    }

    public UIComponent setOrigin(Object origin) {
        this.origin = origin;
        return this;
    }

    /** True when the form the tree was built for is served to a phone. */
    public boolean isPhone() {
        return getOrigin() instanceof IForm form && form.getClient() != null && form.getClient().isPhone();
    }

    public String getRootLabel() {
        return rootLabel;
    }

    public UIComponent setRootLabel(String rootLabel) {
        this.rootLabel = rootLabel;
        return this;
    }

    public String getId() {
        return id;
    }

    public UIComponent setId(String id) {
        this.id = id;
        return this;
    }

    public String getCssClass() {
        return cssClass;
    }

    public UIComponent setCssClass(String cssClass) {
        this.cssClass = cssClass;
        return this;
    }

    public String getCssStyle() {
        return cssStyle;
    }

    public UIComponent setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
        return this;
    }

    public Object getCssProperty(String key) {
        return cssProperty.get(key);
    }

    /** Sets an attribute written on the root element; null removes it. */
    public UIComponent setCssProperty(String key, Object value) {
        if (value == null)
            cssProperty.remove(key);
        else
            cssProperty.put(key, value);
        return this;
    }

    public String getRole() {
        Object value = cssProperty.get("role");
        return value == null ? null : value.toString();
    }

    public UIComponent setRole(String role) {
        return setCssProperty("role", role);
    }

    public boolean isVisible() {
        return visible;
    }

    public UIComponent setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /** Writes the opening tag of the root label with id, class, style and the other attributes. */
    public void beginOutput(HtmlWriter html) {
        if (rootLabel == null)
            return;
        html.print("<" + rootLabel);
        outputPropertys(html);
        html.print(">");
    }

    /** Writes the id, class, style and other attributes of the root element. */
    public void outputPropertys(HtmlWriter html) {
        if (id != null)
            writeProperty(html, "id", id);
        if (cssClass != null)
            writeProperty(html, "class", cssClass);
        if (cssStyle != null)
            writeProperty(html, "style", cssStyle);
        for (Map.Entry<String, Object> item : cssProperty.entrySet())
            writeProperty(html, item.getKey(), item.getValue());
    }

    protected static void writeProperty(HtmlWriter html, String key, Object value) {
        if (value == null)
            return;
        if (value instanceof Boolean flag) {
            if (flag)
                html.print(" " + key);
            return;
        }
        html.print(" " + key + "=\"" + escapeAttr(String.valueOf(value)) + "\"");
    }

    public void endOutput(HtmlWriter html) {
        if (rootLabel != null)
            html.print("</" + rootLabel + ">");
    }

    /** Writes this element and, inside it, every visible child in order. */
    public void output(HtmlWriter html) {
        if (!visible)
            return;
        beginOutput(html);
        outputChildren(html);
        endOutput(html);
    }

    protected void outputChildren(HtmlWriter html) {
        for (UIComponent child : new ArrayList<>(components)) {
            if (child.isVisible())
                child.output(html);
        }
    }

    @Override
    public String toString() {
        HtmlWriter html = new HtmlWriter();
        output(html);
        return html.toString();
    }

    private static String escapeAttr(String text) {
        if (text == null)
            return "";
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
