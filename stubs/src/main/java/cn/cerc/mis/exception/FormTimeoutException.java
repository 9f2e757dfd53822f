// Stand-in for the framework's cn.cerc.mis.exception.FormTimeoutException, written from this program's callers.
package cn.cerc.mis.exception;

import cn.cerc.mis.core.IForm;

// A form method that ran longer than Timeout.
public class FormTimeoutException extends TimeoutException {
    private static final long serialVersionUID = 1L;

    public FormTimeoutException(IForm form, String funcCode, String dataIn, long total) {
        super(String.format("form %s took %d ms", funcCode, total), funcCode, dataIn, String.valueOf(total),
                form == null ? "" : form.getClass().getName());
    }
}
