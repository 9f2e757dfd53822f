/*
 * Minimal contract exposing a single name string.
 */
package site.obvoro.common.admin.other;

public interface ITBConfig {
	public String name();
}
