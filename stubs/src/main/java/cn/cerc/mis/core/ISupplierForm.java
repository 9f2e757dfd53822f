// Stand-in for the framework's cn.cerc.mis.core.ISupplierForm, written from this program's callers.
package cn.cerc.mis.core;

// Older form supplier: findForm selects the form, getForm hands it back.
public interface ISupplierForm {
    boolean findForm(String formId, String funcCode);

    IForm getForm();

    // The pages a supplier serves for a form id.
    IPage append() throws PassportCheckException;

    IPage modify() throws PassportCheckException;

    IPage export() throws PassportCheckException;

    IPage report() throws PassportCheckException;

    String getFormId();
}
