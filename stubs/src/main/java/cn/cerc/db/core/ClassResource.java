// Stand-in for the framework's cn.cerc.db.core.ClassResource, written from this program's callers.
package cn.cerc.db.core;

/** Texts owned by a class, looked up in the language packs with the given text as the fall-back. */
public class ClassResource {
    private final Class<?> owner;
    private final String packageId;

    public ClassResource(Class<?> owner, String packageId) {
        this.owner = owner;
        this.packageId = packageId;
    }

    public String getString(int id, String text) {
        return Lang.get(packageId == null ? "general" : packageId, owner.getSimpleName() + "." + id, text);
    }
}
