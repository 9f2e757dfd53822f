/*
 * One validation hook for a single document number; an implementation reports a failed check by
 * throwing DataValidateException.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.Plugin;

public interface Plugin_TAppTranDA_UpdateStatus0 extends Plugin {

    void UpdateStatus0_verifyData(IHandle handle, String tbNo) throws DataValidateException;
}
