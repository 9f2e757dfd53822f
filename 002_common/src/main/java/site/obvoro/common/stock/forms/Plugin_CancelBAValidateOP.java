/*
 * An empty plugin interface that adds nothing beyond extending Plugin.
 */
package site.obvoro.common.stock.forms;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.plugins.Plugin;

@LastModified(name = "王伟", date = "2023-09-25")
public interface Plugin_CancelBAValidateOP extends Plugin {
}
