/*
 * Logs a user out. If the session holds a sid token, it asks the remote user-logout service to end
 * that token. It then always clears local state: it flushes every ICookieCache bean, deletes sid
 * from the client and the session, and invalidates the HTTP session.
 */
package site.obvoro.start.login;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.cache.ICookieCache;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.Application;

import java.util.Map;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;

public class AppLogout {
    private static final Logger log = LoggerFactory.getLogger(AppLogout.class);
    private final AbstractForm form;

    public AppLogout(AbstractForm form) {
        super();
        this.form = form;
    }

    public void exec() {
        String token = (String) form.getSession().getProperty("sid");
        if (Utils.isEmpty(token)) {
            invalidate();
            return;
        }
        ServiceSign svr = AdminServices.SvrUserLogout.logout.callRemote(new CenterToken(form),
                DataRow.of("Token_", token));
        // A failed remote logout is only logged; local invalidation still runs, so the user is
        // signed out here either way.
        if (svr.isFail()) {
            log.warn("退出服务异常 token {}, message {}", token, svr.message());
        }
        invalidate();
    }

    private void invalidate() {
        Map<String, ICookieCache> items = Application.getContext().getBeansOfType(ICookieCache.class);
        items.forEach((k, v) -> {
            v.flush(form);
        });

        form.getClient().delete("sid");
        form.getSession().setProperty("sid", null);
        HttpSession httpSession = form.getRequest().getSession();
        // Runs last because the session cannot be used once it has been invalidated.
        httpSession.invalidate();
    }
}
