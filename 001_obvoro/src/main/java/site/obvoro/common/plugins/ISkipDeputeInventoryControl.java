/*
 * Empty marker; CorpConfig.skipDeputeInventoryControl returns true when the handle has one.
 */
package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.PluginsImpl;

import org.springframework.context.annotation.Description;

@Description("跳过委外库存管控")
public interface ISkipDeputeInventoryControl extends PluginsImpl {
}
