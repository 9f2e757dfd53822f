/*
 * Marker interface grouping finance book options under IBookOption, adding no members.
 */
package site.obvoro.common.core.other;

public interface FinanceIBookOption extends IBookOption {
}
