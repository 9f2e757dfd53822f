/*
 * One hook, given an order-body entity, a batch cache of part info, an assembly flag and the
 * EntityMany of Makelistb rows, so an implementation can change those rows; it may throw
 * DataException.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.plugins.Plugin;

import site.obvoro.common.core.entity.Makelistb;
import site.obvoro.common.ord.entity.OrdBodyEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;

public interface Plugin_MakeList_batchAppend_execute extends Plugin {

    void execute_attachToMK2(IHandle handle, BatchCache<PartinfoEntity> partInfoCache, OrdBodyEntity bodyEntity, boolean isAssembly, EntityMany<Makelistb> entityMany) throws DataException;
}
