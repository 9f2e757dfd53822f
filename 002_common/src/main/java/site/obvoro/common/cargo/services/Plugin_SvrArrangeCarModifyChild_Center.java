/*
 * Declares a plugin contract with one callback that receives a handle and a list of uid strings.
 */
package site.obvoro.common.cargo.services;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.plugins.Plugin;

import java.util.List;

@LastModified(name = "王五", date = "2023-11-20")
public interface Plugin_SvrArrangeCarModifyChild_Center extends Plugin {
    void updateArrangeCar(IHandle handler, List<String> uids);
}
