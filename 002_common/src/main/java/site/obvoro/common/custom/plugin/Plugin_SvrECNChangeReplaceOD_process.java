/*
 * One hook, receiving a handle, a part code and an integer ordNum.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.plugins.Plugin;

public interface Plugin_SvrECNChangeReplaceOD_process extends Plugin {

    void execute_ordNum(IHandle handle, String partCode, int ordNum);
}
