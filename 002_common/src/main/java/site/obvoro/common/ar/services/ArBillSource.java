/*
 * Adds no members to BillSource and only serves as a distinct type.
 */
package site.obvoro.common.ar.services;

public interface ArBillSource extends BillSource {
}
