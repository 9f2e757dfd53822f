/*
 * Declares the two hooks for taking in a Qimen delivery-order create: one that builds a detail
 * address from its region parts, and one that hands the request to OC.
 */
package site.obvoro.common.api.taobao.qimen;

import cn.cerc.db.core.IHandle;

import com.qimen.api.request.DeliveryorderCreateRequest;

/**
 * 奇门接单实现类
 */
public interface QimenOrderCreateImpl {

    /**
     * Takes province, city, district, street and the detail line, and returns a single String; how
     * the parts are combined is left to each implementation.
     */
    String purifyDetailAddress(String province, String city, String district, String street, String detailAddress);

    /**
     * 推送到 OC，进行业务承接
     *
     * @param handle  传入的句柄
     * @param request 接单请求的 XML报文，作为 OC 查询业务使用
     * @return 返回报文 - 是否成功
     */
    boolean pushToOC(IHandle handle, DeliveryorderCreateRequest request);
}
