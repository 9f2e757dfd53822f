/*
 * Holds one shared constant, cache_version, fixed at 1.
 */
package site.obvoro.common.lineup.option;

public class SpaceConfig {
    public static final int cache_version = 1;
}
