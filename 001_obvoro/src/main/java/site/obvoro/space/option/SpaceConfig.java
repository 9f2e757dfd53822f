/*
 * Holds one constant used to version space-related cached data.
 */
package site.obvoro.space.option;

public class SpaceConfig {

	/**
	 * 空间相关配置的版本号，默认为1
	 */
	public static final int cache_version = 1;

}
