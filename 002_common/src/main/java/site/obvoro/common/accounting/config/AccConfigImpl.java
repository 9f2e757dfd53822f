/*
 * Contract for the list of account category names in a chart.
 */
package site.obvoro.common.accounting.config;

public interface AccConfigImpl {
    /**
     * 会计科目大类
     *
     * @return
     */
    Iterable<String> getTypes();
}
