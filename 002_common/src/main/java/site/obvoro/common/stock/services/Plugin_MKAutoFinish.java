package site.obvoro.common.stock.services;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.plugins.Plugin;

/**
 * 车间BOM完工入库，自动生成领料单接口
 */
@LastModified(name = "张三", date = "2023-09-25")
public interface Plugin_MKAutoFinish extends Plugin {

}
