// Stand-in for the framework's cn.cerc.db.core.IOption, written from this program's callers.
package cn.cerc.db.core;

/** A setting the program offers (per user, per corp, per object ...): its title, key, default and order. */
public interface IOption {
    String getTitle();

    /** The code the option is stored under: the simple name of its class. */
    default String getKey() {
        return org.springframework.util.ClassUtils.getUserClass(getClass()).getSimpleName();
    }

    default String getDefault() {
        return "";
    }

    /** The position of the option in lists. */
    default int getIndex() {
        return 0;
    }
}
