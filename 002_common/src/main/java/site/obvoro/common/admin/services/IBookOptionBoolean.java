/*
 * Marks account options as boolean; it adds no members to IBookOption.
 */
package site.obvoro.common.admin.services;

public interface IBookOptionBoolean extends IBookOption {

}
