package site.obvoro.common.stock.services;

import cn.cerc.mis.plugins.Plugin;

/**
 * 这个接口表示使用库存管理系统，这时候默认的库存属性默认为1，如果不启用该接口，则默认库存修改属性为0
 */
public interface Plugin_EnableWHAccess extends Plugin {

}
