// Stand-in for the framework's cn.cerc.ui.ssr.service.VuiModifyField, written from this program's callers.
package cn.cerc.ui.ssr.service;

/** An input field of a designed service whose value a subclass may compute. */
public class VuiModifyField extends VuiServiceFieldBase {

}
