// Stand-in for the framework's cn.cerc.ui.ssr.source.Binder, written from this program's callers.
package cn.cerc.ui.ssr.source;

import cn.cerc.ui.ssr.core.VuiComponent;
import cn.cerc.ui.ssr.page.VuiCanvas;

import java.util.Optional;

/**
 * A link from a component to another member of its canvas, named by id (targetId). init() looks
 * the target up and, when the target keeps Binders, registers the owner there so it gets the
 * target's messages.
 */
public class Binder<T> {
    private final VuiComponent owner;
    private final Class<T> clazz;
    private String targetId = "";
    private T target;

    public Binder(VuiComponent owner, Class<T> clazz) {
        this.owner = owner;
        this.clazz = clazz;
    }

    public VuiComponent owner() {
        return owner;
    }

    public String targetId() {
        return targetId;
    }

    public Binder<T> targetId(String targetId) {
        this.targetId = targetId == null ? "" : targetId;
        return this;
    }

    public Binder<T> init() {
        target = null;
        if (targetId.isEmpty())
            return this;
        VuiCanvas canvas = owner.canvas();
        if (canvas == null)
            return this;
        Object item = canvas.getMembers().get(targetId);
        if (clazz.isInstance(item)) {
            target = clazz.cast(item);
            if (item instanceof IBinders source)
                source.binders().add(this);
        }
        return this;
    }

    public Optional<T> target() {
        return Optional.ofNullable(target);
    }

    /** Sets the target directly (for a member built in code). */
    public Binder<T> target(T target) {
        this.target = target;
        return this;
    }
}
