/*
 * Answers a request with JSON holding a fixed "state" of "1" and the current time from
 * Datetime.getTime, which a caller can poll to check the server responds.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;

import java.util.Map;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.forms.ui.CustomForm;

@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class FrmHeartbeat extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        JsonPage page = new JsonPage(this);
        // Map.of builds an immutable two-entry map, and the time is taken fresh on each request.
        page.setData(Map.of("state", "1", "time", new Datetime().getTime()));
        return page;
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
