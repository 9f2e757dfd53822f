package site.obvoro.common.pdm.forms;

import cn.cerc.mis.plugins.Plugin;

/**
 * 商品默认仓的插件
 */
public interface Plugin_ShowPartDefaultCW extends Plugin {
}
