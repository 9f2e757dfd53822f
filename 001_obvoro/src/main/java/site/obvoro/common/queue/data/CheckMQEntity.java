/*
 * Heartbeat payload with two string fields. Each setter returns this, so a sender can build one in
 * a single expression: new CheckMQEntity().setProjcet(...).setVersion(...).
 */
package site.obvoro.common.queue.data;

import cn.cerc.mis.queue.CustomMessageData;

/**
 * RabbitMQ 心跳数据：发出心跳的项目及其版本
 */
public class CheckMQEntity extends CustomMessageData {

    private String projcet;

    private String version;

    public String getProjcet() {
        return projcet;
    }

    public CheckMQEntity setProjcet(String projcet) {
        this.projcet = projcet;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public CheckMQEntity setVersion(String version) {
        this.version = version;
        return this;
    }
}
