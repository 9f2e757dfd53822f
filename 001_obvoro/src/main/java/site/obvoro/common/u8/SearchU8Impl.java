/*
 * Declares a plugin contract that checks, before a sync to U8, whether the given document numbers
 * of one document type may be sent. A refusal is reported by throwing DataValidateException.
 */
package site.obvoro.common.u8;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsImpl;

import java.util.List;

/**
 * @description 用友U8查询
 */
@LastModified(name = "王小明", date = "2023-09-28")
public interface SearchU8Impl extends PluginsImpl {

    /**
     * Each constant maps a Chinese document-type label to the type string passed as docType; for
     * example, 供应商 maps to vendor.
     */
    String 供应商 = "vendor";
    String 客户 = "customer";
    String 存货 = "inventory";
    String 存货分类 = "inventoryclass";
    String 采购入库单 = "purchasein";
    String 产成品入库单 = "productin";
    String 材料出库单 = "materialout";
    String 发货单 = "consignment";
    String 销售退货单 = "returnorder";
    String 其他入库单 = "otherin";
    String 其他出库单 = "otherout";
    String 付款单 = "pay";
    String 收款单 = "accept";
    String 新增采购发票 = "purchaseinvoice";
    String 采购发票 = "purinvoice";
    String 销售发票 = "saleinvoice";
    String 会计凭证 = "voucher";

    /**
     * 检查U8档案是否可同步
     *
     * @param handle  上下文
     * @param docType 单别
     * @param mkNos   需要查明的单号
     * @throws DataValidateException 返回异常提示
     */
    void isSyncToU8(IHandle handle, String docType, List<String> mkNos) throws DataValidateException;
}
