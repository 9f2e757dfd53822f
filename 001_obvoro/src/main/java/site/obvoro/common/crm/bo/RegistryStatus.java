/*
 * Review states of a registration: pending, approved and rejected.
 */
package site.obvoro.common.crm.bo;

public enum RegistryStatus {
    待审核,
    已通过,
    未通过;

}
