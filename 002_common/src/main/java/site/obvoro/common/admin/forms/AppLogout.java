/*
 * Logs the current user out for a form. It asks the CSP logout service to end the token kept under
 * the sid session property, then clears local state whatever the service answered. invalidate
 * flushes every ICookieCache bean, drops sid from client and session, and invalidates the HTTP
 * session.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.cache.ICookieCache;
import cn.cerc.mis.core.AbstractForm;

import jakarta.servlet.http.HttpSession;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.csp.api.ApiUserLogout;
import site.obvoro.csp.api.CspServer;

public class AppLogout {
    private static final Logger log = LoggerFactory.getLogger(AppLogout.class);
    private final AbstractForm form;

    public AppLogout(AbstractForm form) {
        this.form = form;
    }

    public void exec() {
        String token = (String) form.getSession().getProperty("sid");
        // With no token there is nothing to end remotely, so only the local cleanup runs.
        if (Utils.isEmpty(token)) {
            invalidate();
            return;
        }

        DataSet svr = CspServer.target(ApiUserLogout.class).logout(form, new DataRow().setValue("Token_", token).toDataSet());
        // A failed remote logout is only logged, and local cleanup still follows.
        if (svr.isFail()) {
            log.warn("退出服务异常 token {}, message {}", token, svr.message());
        }
        invalidate();
    }

    /**
     * 销毁session
     */
    private void invalidate() {
        Map<String, ICookieCache> items = SpringBean.context().getBeansOfType(ICookieCache.class);
        items.forEach( (k,v) -> {
            v.flush(form);
        });

        form.getClient().delete("sid");
        form.getSession().setProperty("sid", null);
        HttpSession httpSession = form.getRequest().getSession();
        httpSession.invalidate();
    }
}
