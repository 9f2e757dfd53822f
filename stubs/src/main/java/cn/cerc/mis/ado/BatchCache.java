// Stand-in for the framework's cn.cerc.mis.ado.BatchCache, written from this program's callers.
package cn.cerc.mis.ado;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import cn.cerc.db.core.IHandle;

// Looks entities up by key values and keeps what it found for the rest of the batch.
public class BatchCache<T extends CustomEntity> {
    private final Function<String[], Optional<T>> loader;
    private final Map<String, Optional<T>> items = new HashMap<>();

    public BatchCache(IHandle handle, Class<T> clazz) {
        this.loader = values -> EntityQuery.findOne(handle, clazz, values);
    }

    // Finds an entity by the key values with the caller's own lookup.
    public BatchCache(Function<String[], Optional<T>> loader) {
        this.loader = loader;
    }

    public Optional<T> get(String... values) {
        String key = String.join("\u0001", values);
        Optional<T> result = items.get(key);
        if (result == null) {
            result = loader.apply(values);
            items.put(key, result);
        }
        return result;
    }

    // The value read from the entity found, or "" when there is none.
    public String getOrDefault(Function<T, String> function, String... values) {
        return get(values).map(function).orElse("");
    }
}
