// Stand-in for the framework's cn.cerc.ui.fields.UploadField, written from this program's callers.
package cn.cerc.ui.fields;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.mis.core.MultipartFiles;
import cn.cerc.ui.core.UIComponent;

/** A file input. */
public class UploadField extends AbstractField {
    private boolean multiple;

    public UploadField(UIComponent owner, String name, String field) {
        this(owner, name, field, 0);
    }

    /** A file input posted under the name of one of the multipart file slots. */
    public UploadField(UIComponent owner, String name, MultipartFiles.MultipartFileEnum field) {
        this(owner, name, field.name(), 0);
    }

    public UploadField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field, width);
    }

    public boolean isMultiple() {
        return multiple;
    }

    public UploadField setMultiple(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    @Override
    protected void outputInput(HtmlWriter html) {
        html.print("<input type=\"file\" id=\"%s\" name=\"%s\"%s/>", getId(), getField(), multiple ? " multiple" : "");
    }
}
