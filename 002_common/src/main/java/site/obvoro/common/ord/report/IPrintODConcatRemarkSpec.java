package site.obvoro.common.ord.report;

import site.obvoro.common.make.form.IPlugins;

/**
 * @作用描述 打印签收单时，送货地址与车牌号组合在一起显示
 */
public interface IPrintODConcatRemarkSpec extends IPlugins {

}
