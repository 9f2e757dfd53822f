/*
 * Answers a heartbeat request with a JSON page whose data is always the fixed map state="1".
 * Prototype scope makes Spring create a fresh form on each lookup.
 */
package site.obvoro.common.admin.form;

import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;

import java.util.Map;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.ui.CustomForm;

/**
 * 心跳接口，返回固定状态
 **/
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public class FrmHeartbeat extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        JsonPage page = new JsonPage(this);
        page.setData(Map.of("state", "1"));
        return page;
    }

    /**
     * Hands funcId unchanged to the base form's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
