// Stand-in for the framework's cn.cerc.ui.ssr.source.Binders, written from this program's callers.
package cn.cerc.ui.ssr.source;

import cn.cerc.ui.ssr.core.VuiComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** The binders that point at one data source; messages sent here reach the source and the bound components. */
public class Binders {
    private final VuiComponent owner;
    private final List<Binder<?>> items = new ArrayList<>();

    public Binders(VuiComponent owner) {
        this.owner = owner;
    }

    public Binders add(Binder<?> binder) {
        if (!items.contains(binder))
            items.add(binder);
        return this;
    }

    public List<Binder<?>> items() {
        return items;
    }

    /** The first bound component of the class. */
    public <T> Optional<T> findOwner(Class<T> clazz) {
        for (Binder<?> item : items) {
            if (clazz.isInstance(item.owner()))
                return Optional.of(clazz.cast(item.owner()));
        }
        return Optional.empty();
    }

    /** Passes the message to the source itself, then to every bound component. */
    public void sendMessage(Object sender, int msgType, Object msgData, String targetId) {
        owner.onMessage(sender, msgType, msgData, targetId);
        for (Binder<?> item : new ArrayList<>(items)) {
            if (item.owner() != owner)
                item.owner().onMessage(sender, msgType, msgData, targetId);
        }
    }
}
