/*
 * Plugin contract with three hooks, each taking a handle: append and modify take a list of ware
 * share detail entities, and delete takes a list of string keys.
 */
package site.obvoro.common.pa.services;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.plugins.Plugin;

import java.util.List;

import site.obvoro.common.core.entity.WareShareDetailEntity;

public interface Plugin_SvrWareShareDetailCost extends Plugin {
    void append(IHandle handle, List<WareShareDetailEntity> details);
    void modify(IHandle handle, List<WareShareDetailEntity> details);
    void delete(IHandle handle, List<String> keys);
}
