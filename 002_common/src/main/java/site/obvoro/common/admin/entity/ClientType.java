/*
 * Lists three client platform constants, Window, Android and Ios, in that ordinal order.
 */
package site.obvoro.common.admin.entity;

public enum ClientType {
    Window,
    Android,
    Ios
}
