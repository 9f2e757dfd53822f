/*
 * Lists five source kinds; reordering them changes each constant's ordinal.
 */
package site.obvoro.common.pdm.forms;

public enum SourceType {
    userInfo,
    cusInfo,
    supInfo,
    vipInfo,
    other
}
