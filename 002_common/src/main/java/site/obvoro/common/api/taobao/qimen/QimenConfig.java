/*
 * Gathers the Qimen gateway URL, client credentials, log result codes, owner and warehouse codes,
 * and a map of ERP ids to display names. It also supplies one shared QimenClient built from the
 * URL and credentials.
 */
package site.obvoro.common.api.taobao.qimen;

import com.qimen.api.DefaultQimenClient;
import com.qimen.api.QimenClient;

import java.util.HashMap;
import java.util.Map;

public class QimenConfig {
    public static final String api_url = "https://qimen.api.taobao.com/router/qimen/service";
    public static final String client_id = "YOUR_CLIENT_ID";
    public static final String client_secret = "YOUR_CLIENT_SECRET";

    // 奇门通用日志编号
    public static final String QIMEN_SUCCESS = "success";
    public static final String QIMEN_FAILURE = "failure";

    // 奇门测试货主编号
    public static final String MOCK_CUSTOMER_ID = "mockCustomerId";
    // 货主编号
    public static final String LINK_CUSTOMER_ID = "C1610592541740";
    public static final String LINK_WAREHOUSE_CODE = "911001";

    // 奇门EPR集合
    public static final Map<String, String> QIMEN_ERPS = new HashMap<>();

    static {
        QIMEN_ERPS.put("23060081", "聚水潭ERP");
        QIMEN_ERPS.put("23558957", "奇门自测");
    }

    /**
     * A private constructor, so the class is used only through its static members.
     */
    private QimenConfig() {
    }

    /**
     * The holder class is initialised only when getClient first reads it, so the client is built
     * once, on first use, and not when QimenConfig loads.
     */
    private static final class ClientHolder {
        private static final QimenClient client;

        static {
            client = new DefaultQimenClient(QimenConfig.api_url, QimenConfig.client_id, QimenConfig.client_secret);
        }
    }

    public static QimenClient getClient() {
        return ClientHolder.client;
    }
}
