// Stand-in for the framework's cn.cerc.mis.core.IForm, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.IHandle;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

// A page bean reached by URL: /formId.funcCode runs its method funcCode.
public interface IForm extends IHandle {
    HttpServletRequest getRequest();

    void setRequest(HttpServletRequest request);

    HttpServletResponse getResponse();

    void setResponse(HttpServletResponse response);

    String getId();

    void setId(String id);

    String getName();

    // The Spring bean name of the form.
    String getBeanName();

    AppClient getClient();

    // True for the page that verifies the device: the device check is not asked before it.
    default boolean isSecurityDevice() {
        return false;
    }

    // Runs the method funcCode and writes its page; hands back what the page returned.
    String _call(String funcCode) throws Exception;
}
