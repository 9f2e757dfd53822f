/*
 * Adds no members to IBookOption; only a finance-specific subtype.
 */
package site.obvoro.common.accounting.services.book;

import site.obvoro.common.admin.services.IBookOption;

public interface FinanceIBookOption extends IBookOption {

}
