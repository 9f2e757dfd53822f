/*
 * Marker interface that gives payables code the BillSource contract without adding members.
 */
package site.obvoro.common.ap.utils;

import site.obvoro.common.ar.services.BillSource;

public interface ApBillSource extends BillSource {

}
