/*
 * One required hook, returning a yes/no decision for a single part code.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.plugins.Plugin;

public interface Plugin_SvrTranQC_handleAB extends Plugin {

    /**
     * 是否录入对应的A，B类型的质检单
     * 
     * @return
     */
    boolean filterDetail(IHandle handle, String partCode);
}
