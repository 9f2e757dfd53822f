/*
 * Empty marker interface; implementers gain no methods from it.
 */
package site.obvoro.common.my.forms.ui;

public interface IDynamicField {

}
