/*
 * Plugin interface with no members of its own beyond Plugin.
 */
package site.obvoro.common.pur.report;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.plugins.Plugin;

@LastModified(name = "张三", date = "2023-09-25")
public interface Plugin_PrintABBCGetPurInfo extends Plugin {

}
