/*
 * Marker sub-interface of IBookOption that declares no members of its own.
 */
package site.obvoro.common.core.other;

public interface IBookOptionBoolean extends IBookOption {

}
