/*
 * Holds five shared BusinessModule constants, each built from a code string, a Chinese label and
 * an integer from 1 to 5 matching the code's numeric suffix.
 */
package site.obvoro.common.finance.accounting.config;

import site.obvoro.common.finance.accounting.entity.BusinessModule;

public interface BusinessModuleImpl {

	BusinessModule AP = new BusinessModule("AP-001", "应付分类账", 1);
	BusinessModule AR = new BusinessModule("AR-002", "应收分类账", 2);
	BusinessModule CHARGE = new BusinessModule("CHARGE-003", "费用管理", 3);
	BusinessModule CASH = new BusinessModule("CASH-004", "资金管理", 4);
	BusinessModule PA = new BusinessModule("PA-005", "资产管理", 5);
	
}
