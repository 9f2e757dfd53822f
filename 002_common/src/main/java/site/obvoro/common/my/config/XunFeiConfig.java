/*
 * Holds the app id, API secret and API key for a remote speech, file and chat service, along with
 * fixed endpoint prefixes, a model domain, two size limits and a voice name that can be changed.
 * Credentials are set once in the constructor and read through accessors. empty() builds a config
 * with no credentials, which isEmpty() then reports.
 */
package site.obvoro.common.my.config;

import java.util.UUID;

public class XunFeiConfig implements IApiConfig {

    public final static String FILE_URL_PREFIX = "https://upload-ost-api.xfyun.cn/file";
    public final static String OPEN_URL_PREFIX = "https://ost-api.xfyun.cn/v2";
    public final static String TTS_URL_PREFIX = "https://api-dx.xf-yun.com/v1";
    public final static String BIG_MODEL_URL = "https://spark-api.xf-yun.com/v3.1/chat";
    public final static String DOMAIN = "generalv3";

    /**
     * SLICE_SIZE is 15 * 1024 * 1024 = 15,728,640 bytes, and BIG_FILE is twice that: 31,457,280
     * bytes.
     */
    public final static int SLICE_SIZE = 15 * 1024 * 1024;
    public final static int BIG_FILE = 30 * 1024 * 1024;

    private final String appId;
    private final String apiSecret;
    private final String apiKey;

    /**
     * voiceName is the only field that can change; the fluent setter below changes it on this
     * instance.
     */
    private String voiceName = "x4_yeting";

    public XunFeiConfig(String appId, String apiSecret, String apiKey) {
        this.appId = appId;
        this.apiSecret = apiSecret;
        this.apiKey = apiKey;
    }

    /**
     * Takes a random UUID's 36-character text form and removes its four hyphens, leaving 32 hex
     * characters.
     */
    public String createRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static XunFeiConfig empty() {
        return new XunFeiConfig(null, null, null);
    }

    /**
     * Returns true if any one credential is null, so a config with only some credentials set also
     * counts as empty.
     */
    public boolean isEmpty() {
        return appId == null || apiSecret == null || apiKey == null;
    }

    public String appId() {
        return appId;
    }

    public String apiSecret() {
        return apiSecret;
    }

    public String apiKey() {
        return apiKey;
    }

    public String voiceName() {
        return voiceName;
    }

    /**
     * Returns this so calls can be chained, e.g. new XunFeiConfig(a, s, k).voiceName(v).
     */
    public XunFeiConfig voiceName(String voiceName) {
        this.voiceName = voiceName;
        return this;
    }
}
