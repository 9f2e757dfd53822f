// Stand-in for the framework's cn.cerc.mis.core.ISupplierForm, written from this program's callers.
package cn.cerc.mis.core;

// Older form supplier: findForm selects the form, getForm hands it back.
public interface ISupplierForm {
    boolean findForm(String formId, String funcCode);

    IForm getForm();
}
