/*
 * Declares no methods; implementing it only tags a class.
 */
package site.obvoro.common.ui;

public interface IDynamicField {

}
