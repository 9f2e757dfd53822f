/*
 * Web form that relays the request's topic and payload parameters to the MQTT broker and answers
 * with a JSON success flag and message.
 */
package site.obvoro.mqtt;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.AbstractForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Description("MQTT中继器")
@Permission("users")
@Component
@Scope("prototype")
@Webform(module = "TRetail", name = "MQTT中继器", group = MenuGroupEnum.日常操作)
public class FrmMqttRepeater extends AbstractForm {

    @Override
    public IPage execute() {
        JsonPage jsonPage = new JsonPage(this);
        // Both parameters are required; the first empty one returns a failure message, and nothing
        // is published.
        String topic = getRequest().getParameter("topic");
        if (Utils.isEmpty(topic)) {
            return jsonPage.setResultMessage(false, "topic 不允许为空");
        }
        String payload = getRequest().getParameter("payload");
        if (Utils.isEmpty(payload)) {
            return jsonPage.setResultMessage(false, "payload 不允许为空");
        }
        // Success is reported whatever the publish outcome, because MqttTopic.publish only logs
        // failures and returns quietly when no client is available.
        MqttTopic.publish(topic, payload);
        return jsonPage.setResultMessage(true, "转发成功");
    }

    /**
     * Passes funcId straight to the base class's callDefault.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
