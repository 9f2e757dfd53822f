package site.obvoro.common.admin.config;

import cn.cerc.db.core.IHandle;

import java.util.List;

/**
 * The standard product's shared rules: the platform corp whose options other corps read, and the
 * customers that have rules of their own (see CustomerList).
 */
public class StdCommon {
    /** The platform corp whose options (getOtherValue) other corps follow. */
    public static final String PLATFORM_240440 = "240440";

    /** The corps of the customer HengWang; none is registered in this program. */
    private static final List<String> CUSTOMER_HengWang_List = List.of();

    /** The corp of the handle is the customer HengWang. */
    public static boolean CUSTOMER_HengWang(IHandle handle) {
        return CUSTOMER_HengWang_List.contains(handle.getCorpNo());
    }
}
