/*
 * Property-key constants beginning with "juhe.", plus a map that chained set calls fill and get
 * reads.
 */
package site.obvoro.common.admin.config;

import cn.cerc.db.core.Lang;

import java.util.HashMap;
import java.util.Map;

public class JuheConfig {
    public static final String identity = "juhe.identity.key";  //个人实名认证
    public static final String phoneIdCardKey = "juhe.phoneIdentity.key"; //运营商三要素
    public static final String idCardKey = "juhe.identity.RealName.key";  //个人实名认证
    public static final String bankCard_ThreeElements = "juhe.bankCard.ThreeElements.Key";  //银行卡三要素
    public static final String smsKey = "juhe.sms.Key";  //短信接口
    public static final String smsTemplateId = "juhe.sms.templateId";  //短信接口模板Id
    public static final String smsTextFormat = "juhe.sms.text.format";  //短信接口模板内容
    public static final String oilPriceKey = "juhe.oil.price.key"; //全国油价

    private Map<String, String> items = new HashMap<>();

    public JuheConfig() {
    }

    /**
     * Returns this so calls can chain; a repeated key replaces the earlier value.
     */
    public JuheConfig set(String key, String value) {
        items.put(key, value);
        return this;
    }

    public String get(String key) {
        // Only absence throws: a key explicitly set to null passes the check and returns null.
        if (!items.containsKey(key))
            throw new RuntimeException(String.format(Lang.as("聚合API %s 未配置"), key));
        return items.get(key);
    }
}
