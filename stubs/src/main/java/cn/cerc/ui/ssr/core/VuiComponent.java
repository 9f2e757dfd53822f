// Stand-in for the framework's cn.cerc.ui.ssr.core.VuiComponent, written from this program's callers.
package cn.cerc.ui.ssr.core;

import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.ssr.page.VuiCanvas;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A server-side page component: a UIComponent that takes part in its canvas's numbered messages
 * (1 request, 3 handle/form, 4 page, 5 all created, 6-8 header/footer/toolbar, ...).
 */
public class VuiComponent extends UIComponent {
    private VuiCanvas canvas;
    private ObjectNode properties = JsonNodeFactory.instance.objectNode();

    public VuiComponent() {
        super();
    }

    public VuiComponent(UIComponent owner) {
        super(owner);
    }

    /** Receives a message sent through the canvas; the default does nothing. */
    public void onMessage(Object sender, int msgType, Object msgData, String targetId) {
    }

    public VuiCanvas canvas() {
        if (canvas != null)
            return canvas;
        if (this instanceof VuiCanvas self)
            return self;
        return findOwner(VuiCanvas.class);
    }

    public VuiComponent canvas(VuiCanvas canvas) {
        this.canvas = canvas;
        return this;
    }

    /** True when the page this component is on is shown on a phone. */
    public boolean isPhone() {
        var page = findOwner(cn.cerc.mis.core.IPage.class);
        if (page != null && page.getForm() != null && page.getForm().getClient() != null)
            return page.getForm().getClient().isPhone();
        return false;
    }

    /** The settings this component was defined with (its JSON object). */
    public ObjectNode properties() {
        return properties;
    }

    public VuiComponent properties(ObjectNode properties) {
        this.properties = properties;
        return this;
    }

}
