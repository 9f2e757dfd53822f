package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.plugins.Plugin;

/**
 * The returned DataSet replaces dataOut, so an implementation must return the set, not null.
 */
public interface Plugin_SvrTranCPBill_selectSourceToCP extends Plugin {
    /**
     * 过滤掉不需要的料号
     *
     * @param headN 内参
     * @param dataOut 外参
     * @return 过滤后的 外参
     */
    DataSet filterDetail(IHandle headN, DataSet dataOut);
}
