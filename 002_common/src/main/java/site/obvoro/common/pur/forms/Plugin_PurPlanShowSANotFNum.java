/*
 * Plugin marker interface that adds no methods of its own.
 */
package site.obvoro.common.pur.forms;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.plugins.Plugin;

@LastModified(name = "赵六", date = "2023-09-25")
public interface Plugin_PurPlanShowSANotFNum extends Plugin {

}
