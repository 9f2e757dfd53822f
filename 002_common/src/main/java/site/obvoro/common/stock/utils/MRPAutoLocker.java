/*
 * Document type codes that MRP automatic stock locking uses for purchase and sales.
 */
package site.obvoro.common.stock.utils;

public class MRPAutoLocker {

    /**
     * MRP自动锁库单据类型定义
     */

    public final static String 采购 = "DA";
    public final static String 销售 = "OD";

}
