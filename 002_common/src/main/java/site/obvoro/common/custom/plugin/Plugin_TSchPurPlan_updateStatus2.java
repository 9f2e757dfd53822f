/*
 * One required hook, given the EntityMany of APCashApplyBEntity rows and an EntityOne of
 * APCashApplyHEntity named baseDept; an implementation rejects the data by throwing
 * DataValidateException.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.Plugin;

import site.obvoro.common.cash.entity.APCashApplyBEntity;
import site.obvoro.common.cash.entity.APCashApplyHEntity;

public interface Plugin_TSchPurPlan_updateStatus2 extends Plugin {

    /**
     * 自定义付款申请金额验证
     */
    void checkAmount(IHandle handle, EntityMany<APCashApplyBEntity> cdsBody,
            EntityOne<APCashApplyHEntity> baseDept) throws DataValidateException;
}
