/*
 * Holds one shared integer constant, Version, for the cache package.
 */
package site.obvoro.common.admin.services.cache;

public class CacheConfig {
    public static final int Version = 10;
}
