/*
 * Declares a fixed set of twelve named constants carrying no fields or behaviour.
 */
package site.obvoro.common.trade.sales;

public enum TranOCLevels {

    sup_dispatch,
    sup_retreat,
    cus_timeout,
    cus_receive,
    cus_refuse,
    cus_retreat,
    cus_delivery,
    sup_delivery,
    fac_delivery,
    all_receipt,
    sup_returns,
    sup_repeal,

}
