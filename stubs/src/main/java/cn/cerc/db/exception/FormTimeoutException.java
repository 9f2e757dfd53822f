// Stand-in for the framework's cn.cerc.db.exception.FormTimeoutException, written from this program's callers.
package cn.cerc.db.exception;

import cn.cerc.db.core.IHandle;

// A page that took too long; data: corp, user, form id, input, time.
public class FormTimeoutException extends TimeoutException {
    private static final long serialVersionUID = 1L;

    public FormTimeoutException(IHandle form, String formId, String dataIn, long total) {
        super(String.format("%s 执行时间过长：%d ms", formId, total), form.getCorpNo(), form.getUserCode(), formId,
                dataIn, String.valueOf(total));
    }
}
