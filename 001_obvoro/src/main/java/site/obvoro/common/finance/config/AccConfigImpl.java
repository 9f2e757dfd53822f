/*
 * Contract for the version-specific configuration of a chart of accounts.
 */
package site.obvoro.common.finance.config;

public interface AccConfigImpl {

    // 根据版本返回科目类型
    public Iterable<String> getTypes();
}
