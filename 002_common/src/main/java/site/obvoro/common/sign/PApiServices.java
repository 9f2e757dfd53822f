package site.obvoro.common.sign;

import cn.cerc.mis.client.ServiceSign;

/**
 * Registry of the services of the platform API server (outside services: Huawei cloud checks and
 * text messages, U9 sync and search), called with a PApiToken; each runs its execute method.
 */
public class PApiServices {

    public static class SvrHuaweiAudioCreate {
        public static final ServiceSign execute = new ServiceSign("SvrHuaweiAudioCreate.execute");
    }

    public static class SvrHuaweiAudioSearch {
        public static final ServiceSign execute = new ServiceSign("SvrHuaweiAudioSearch.execute");
    }

    public static class SvrHuaweiImage {
        public static final ServiceSign execute = new ServiceSign("SvrHuaweiImage.execute");
    }

    public static class SvrHuaweiSms {
        public static final ServiceSign execute = new ServiceSign("SvrHuaweiSms.execute");
    }

    public static class SvrHuaweiText {
        public static final ServiceSign execute = new ServiceSign("SvrHuaweiText.execute");
    }

    public static class SvrSyncToU9 {
        public static final ServiceSign execute = new ServiceSign("SvrSyncToU9.execute");
    }

    public static class SvrU9Search {
        public static final ServiceSign execute = new ServiceSign("SvrU9Search.execute");
    }
}
