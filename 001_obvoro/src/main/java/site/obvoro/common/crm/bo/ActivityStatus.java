/*
 * Publication states of an activity: pending, published and cancelled.
 */
package site.obvoro.common.crm.bo;

public enum ActivityStatus {
    待发布,
    已发布,
    已取消;
}
