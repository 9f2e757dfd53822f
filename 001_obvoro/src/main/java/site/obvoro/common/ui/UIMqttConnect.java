/*
 * Writes a script that calls initMqttConnect. It passes the client id and the username and
 * password from MqttFactory, then the socket address, corpNo and userCode joined by a slash, and
 * the user id that UserList gives for userCode. The constructor adds the MQTT script file to the
 * enclosing UIPage. The setters must be called before output.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.ui.page.UIPage;
import site.obvoro.mqtt.MqttFactory;

public class UIMqttConnect extends UIComponent {
    private String clientId;
    private String corpNo;
    private String userCode;

    public UIMqttConnect(UIComponent owner) {
        super(owner);
        UIPage page = (UIPage) findOwner(UIPage.class);
        if (page != null) {
            page.addScriptFile("js/mqtt/mqtt.min.js");
        }
    }

    @Override
    public void output(HtmlWriter html) {
        MqttFactory factory = MqttFactory.build();
        html.println("<script>");
        html.println("initMqttConnect({");
        html.println("clientId: '%s',", clientId);
        html.println("username: '%s',", factory.getUsername());
        html.println("password: '%s'", factory.getPassword());
        html.println("}, '%s', '%s', '%s');", factory.getSocket(),
                String.join("/", corpNo, userCode), UserList.getUserId(userCode));
        html.println("</script>");
    }

    public UIMqttConnect setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    @Override
    public String getCorpNo() {
        return corpNo;
    }

    public UIMqttConnect setCorpNo(String corpNo) {
        this.corpNo = corpNo;
        return this;
    }

    public String getUserCode() {
        return userCode;
    }

    public UIMqttConnect setUserCode(String userCode) {
        this.userCode = userCode;
        return this;
    }
}
