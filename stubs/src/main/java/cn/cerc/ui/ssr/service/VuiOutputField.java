// Stand-in for the framework's cn.cerc.ui.ssr.service.VuiOutputField, written from this program's callers.
package cn.cerc.ui.ssr.service;

/** An output field of a designed service, optionally under another name. */
public class VuiOutputField extends VuiServiceFieldBase {
    protected String alias = "";

    public String alias() {
        return alias;
    }

    public VuiOutputField alias(String alias) {
        this.alias = alias;
        return this;
    }
}
