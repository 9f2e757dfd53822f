// Stand-in for the framework's cn.cerc.ui.ssr.page.VuiCanvas, written from this program's callers.
package cn.cerc.ui.ssr.page;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.ssr.core.VuiComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The page built from a JSON definition: it makes each component (by class name), keeps them as
 * members by id and passes the numbered messages to all of them.
 */
public class VuiCanvas extends VuiComponent implements Iterable<UIComponent> {
    private final IVuiEnvironment environment;
    private final Map<String, VuiComponent> members = new LinkedHashMap<>();
    private String redirectPage = "";
    private String title = "";

    public VuiCanvas(IVuiEnvironment environment) {
        super(environment.getContent());
        this.environment = environment;
        canvas(this);
        VuiCanvasBuilder.build(this, environment);
    }

    public IVuiEnvironment environment() {
        return environment;
    }

    public Map<String, VuiComponent> getMembers() {
        return members;
    }

    public <T> Optional<T> getMember(String id, Class<T> clazz) {
        Object item = members.get(id);
        return clazz.isInstance(item) ? Optional.of(clazz.cast(item)) : Optional.empty();
    }

    public boolean isMember(VuiComponent component) {
        return members.containsValue(component);
    }

    public String title() {
        return title;
    }

    public VuiCanvas title(String title) {
        this.title = title;
        return this;
    }

    public String redirectPage() {
        return redirectPage;
    }

    public VuiCanvas redirectPage(String redirectPage) {
        this.redirectPage = redirectPage == null ? "" : redirectPage;
        return this;
    }

    /** Every member and every component under the canvas, each once. */
    private List<VuiComponent> receivers() {
        List<VuiComponent> result = new ArrayList<>(members.values());
        collect(this, result);
        return result;
    }

    private static void collect(UIComponent owner, List<VuiComponent> result) {
        for (UIComponent child : owner.getComponents()) {
            if (child instanceof VuiComponent item && !result.contains(item))
                result.add(item);
            collect(child, result);
        }
    }

    /** Passes the message to every component, or only to the one whose id is targetId. */
    public void sendMessage(Object sender, int msgType, Object msgData, String targetId) {
        for (VuiComponent item : receivers()) {
            if (targetId != null && !targetId.equals(item.getId()))
                continue;
            item.onMessage(sender, msgType, msgData, targetId);
        }
    }

    /** All messages are in: components run (services call, lists fill). */
    public void ready() {
        sendMessage(this, 101, null, null);
    }

    /** The components directly on the canvas. */
    @Override
    public java.util.Iterator<UIComponent> iterator() {
        return new ArrayList<>(getComponents()).iterator();
    }

    @Override
    public void output(HtmlWriter html) {
        if (!isVisible())
            return;
        outputChildren(html);
    }
}
