package site.obvoro.common.stock.services;

import cn.cerc.mis.plugins.Plugin;

import org.springframework.context.annotation.Description;

/**
 * 用于跳过委外件库存控制
 * 默认只有商品类型为M中间件才开启委外件与半成品库存控制
 * 当实现该接口后，商品类型为M中间件便不参与委外件与半成品库存控制
 */
@Description("跳过委外库存管控")
public interface Plugin_SkipDeputeInventoryControl extends Plugin {

}
