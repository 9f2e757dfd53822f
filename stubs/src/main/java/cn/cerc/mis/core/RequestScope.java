// Stand-in for the framework's cn.cerc.mis.core.RequestScope, written from this program's callers.
package cn.cerc.mis.core;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.Scope;

// A bean scope kept in a map, for contexts started outside a web request.
public class RequestScope implements Scope {
    private final Map<String, Object> items = new HashMap<>();

    @Override
    public Object get(String name, ObjectFactory<?> objectFactory) {
        return items.computeIfAbsent(name, key -> objectFactory.getObject());
    }

    @Override
    public Object remove(String name) {
        return items.remove(name);
    }

    @Override
    public void registerDestructionCallback(String name, Runnable callback) {
    }

    @Override
    public Object resolveContextualObject(String key) {
        return null;
    }

    @Override
    public String getConversationId() {
        return "local";
    }
}
