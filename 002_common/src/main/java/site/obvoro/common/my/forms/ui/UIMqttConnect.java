/*
 * Emits an inline script that calls initMqttConnect with the client id, the broker username and
 * password from MqttConfig, the socket address, a path made by joining corpNo and userCode with a
 * slash, and the id UserList returns for userCode. The constructor adds the mqtt script file to
 * the nearest owning UIPage when there is one, so that script is included with the page. clientId,
 * corpNo and userCode are set through the chained setters before output reads them.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.HtmlWriter;
import cn.cerc.db.core.SpringBean;
import cn.cerc.ui.core.UIComponent;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.utils.mqtt.MqttConfig;
import site.obvoro.common.my.forms.ui.page.UIPage;

public class UIMqttConnect extends UIComponent {
    private String clientId;
    private String corpNo;
    private String userCode;
    /**
     * Shared by every instance and fetched from Spring only on the first output call; MqttConfig
     * is instead fetched again on each output.
     */
    private static UserList userList;

    public UIMqttConnect(UIComponent owner) {
        super(owner);
        UIPage page = this.findOwner(UIPage.class);
        if (page != null) {
            page.addScriptFile("js/mqtt/mqtt.min.js");
        }
    }

    @Override
    public void output(HtmlWriter html) {
        if (userList == null) {
            userList = SpringBean.get(UserList.class);
        }
        MqttConfig config = SpringBean.get(MqttConfig.class);

        html.println("<script>");
        html.println("initMqttConnect({");
        html.println("clientId: '%s',", this.clientId);
        html.println("username: '%s',", config.getUsername());
        html.println("password: '%s'", config.getPassword());
        // For corpNo A01 and userCode u1 the second argument is A01/u1.
        html.println("}, '%s', '%s', '%s');", config.getSocket(),
                String.join("/", corpNo, userCode),
                userList.getUserId(userCode)
        );
        html.println("</script>");
    }

    public UIMqttConnect setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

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
