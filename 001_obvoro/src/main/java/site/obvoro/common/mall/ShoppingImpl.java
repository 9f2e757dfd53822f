/*
 * Declares operations to write, read and delete entries for an ITBConfig, clear them, fetch the
 * newest ShoppingRecord and give a page string for one.
 */
package site.obvoro.common.mall;

import site.obvoro.common.core.ITBConfig;
import site.obvoro.common.trade.purchase.ShoppingRecord;

public interface ShoppingImpl {

    void write(ITBConfig self, String tbTable, int parId);

    void delete(ITBConfig self, String tbTable);

    void delete(ITBConfig self);

    void clear();

    ShoppingRecord read(ITBConfig self);

    String getShopPage(ShoppingRecord shop);

    ShoppingRecord getNewest();

}
