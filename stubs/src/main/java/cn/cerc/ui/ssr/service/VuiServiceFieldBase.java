// Stand-in for the framework's field entries of designed services (cn.cerc.ui.ssr.service), written from this program's callers.
package cn.cerc.ui.ssr.service;

import cn.cerc.ui.ssr.core.VuiControl;

/** A field entry: the field name (and, for outputs, an alias). */
public abstract class VuiServiceFieldBase extends VuiControl implements ISupportServiceField {
    protected String field = "";

    @Override
    public String field() {
        return field;
    }

    public VuiServiceFieldBase field(String field) {
        this.field = field;
        return this;
    }
}
