/*
 * Contract for a configuration type that exposes only a name.
 */
package site.obvoro.common.core;

public interface ITBConfig {
    public String name();
}
