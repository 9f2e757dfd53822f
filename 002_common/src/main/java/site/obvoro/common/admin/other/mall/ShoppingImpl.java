/*
 * Declares a contract to write and delete entries per ITBConfig and tbNo, read a ShoppingRecord
 * per ITBConfig, clear, fetch the newest record and map a record to a page string.
 */
package site.obvoro.common.admin.other.mall;

import site.obvoro.common.admin.other.ITBConfig;
import site.obvoro.common.ord.other.ShoppingRecord;

public interface ShoppingImpl {

    void write(ITBConfig config, String tbNo, int orderState);

    void delete(ITBConfig config, String tbNo);

    void delete(ITBConfig config);

    void clear();

    ShoppingRecord read(ITBConfig config);

    String getShopPage(ShoppingRecord record);

    ShoppingRecord getNewest();

}
