package site.obvoro.common.my.forms.ui.page;

import cn.cerc.mis.core.IForm;

/**
 * A page drawn from a page file of the site; the file is named by setJspFile and handed to the
 * request as "jspFile". Its parts are the same as those of a UIPage and are written the same way.
 */
public class JspPage extends UIPage {
    private String jspFile;

    public JspPage(IForm form) {
        super(form);
    }

    public JspPage(IForm form, String jspFile) {
        super(form);
        setJspFile(jspFile);
    }

    public String getJspFile() {
        return jspFile;
    }

    public JspPage setJspFile(String jspFile) {
        this.jspFile = jspFile;
        this.put("jspFile", jspFile);
        return this;
    }
}
