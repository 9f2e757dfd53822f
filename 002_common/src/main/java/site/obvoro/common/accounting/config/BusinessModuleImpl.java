/*
 * Declares five shared BusinessModule constants for the ledger modules, each with a code, a
 * localized name and a number from 1 to 5. Interface fields are static final, so each Lang.as call
 * runs once, when the interface is first initialized, and not on each use.
 */
package site.obvoro.common.accounting.config;

import cn.cerc.db.core.Lang;

import site.obvoro.common.finance.accounting.entity.BusinessModule;

public interface BusinessModuleImpl {
    /**
     * 应付模块
     */
    BusinessModule AP = new BusinessModule("AP-001", Lang.as("应付分类账"), 1);
    /**
     * 应收模块
     */
    BusinessModule AR = new BusinessModule("AR-002", Lang.as("应收分类账"), 2);
    /**
     * 费用管理(报销,工资,折旧,摊销)
     */
    BusinessModule CHARGE = new BusinessModule("CHARGE-003", Lang.as("费用管理"), 3);
    /**
     * 资金管理
     */
    BusinessModule CASH = new BusinessModule("CASH-004", Lang.as("资金管理"), 4);
    /**
     * 资产管理
     */
    BusinessModule PA = new BusinessModule("PA-005", Lang.as("资产管理"), 5);
}
