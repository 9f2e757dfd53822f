/*
 * Declares the U8 plugin contract: string keys naming each U8 document or master-data kind, plus
 * one check that a document has been synced to U8. Implementations receive the business handle and
 * a document number and report problems by adding text to the supplied message list or by throwing
 * DataValidateException.
 */
package site.obvoro.common.api.u8;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.Plugin;

import java.util.List;

/**
 *
 * 调用U8插件
 *
 */
@LastModified(name = "开发者甲", date = "2023-09-28")
public interface Plugin_SearchU8 extends Plugin {
    /**
     * Each constant maps a Chinese document-type label to the lowercase key string used for that
     * kind of U8 record, such as vendor, customer or inventory.
     */
    public static final String 供应商 = "vendor";
    public static final String 客户 = "customer";
    public static final String 存货 = "inventory";
    public static final String 存货分类 = "inventoryclass";
    public static final String 采购入库单 = "purchasein";
    public static final String 产成品入库单 = "productin";
    public static final String 材料出库单 = "materialout";
    public static final String 发货单 = "consignment";
    public static final String 销售退货单 = "returnorder";
    public static final String 其他入库单 = "otherin";
    public static final String 其他出库单 = "otherout";
    public static final String 付款单 = "pay";
    public static final String 收款单 = "accept";
    public static final String 新增采购发票 = "purchaseinvoice";
    /**
     * There are two purchase-invoice keys: the one for adding a new invoice is "purchaseinvoice",
     * and the general purchase invoice is "purinvoice".
     */
    public static final String 采购发票 = "purinvoice";
    public static final String 销售发票 = "saleinvoice";
    public static final String 会计凭证 = "voucher";

    /**
     *
     * 判断单据是否同步到u8
     *
     * @param handle  业务数据
     * @param tbNo    数据编号
     * @param message 错误信息
     * @throws DataValidateException 异常信息
     */
    public void isSyncToU8(IHandle handle, String tbNo, List<String> message) throws DataValidateException;

}
