/*
 * Plugin contract for passing ware share detail rows on after they are appended, modified or
 * deleted; CreateShareRecord calls append once it inserts new detail rows.
 */
package site.obvoro.common.finance.pa;

import cn.cerc.db.core.IHandle;
import cn.cerc.ui.plugins.PluginsImpl;

import java.util.List;

import site.obvoro.common.core.entity.WareShareDetailEntity;

public interface SvrWareShareDetailCost extends PluginsImpl {

    void append(IHandle iHandle, List<WareShareDetailEntity> details);

    void modify(IHandle iHandle, List<WareShareDetailEntity> details);

    void delete(IHandle iHandle, List<String> ymsList);
}
