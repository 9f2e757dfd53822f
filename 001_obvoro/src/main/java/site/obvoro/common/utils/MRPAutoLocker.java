/*
 * Holds two code constants: DA for purchase and OD for sales.
 */
package site.obvoro.common.utils;

public class MRPAutoLocker {
    /**
     * 采购
     */
    public static final String 采购 = "DA";
    /**
     * 销售
     */
    public static final String 销售 = "OD";
}
