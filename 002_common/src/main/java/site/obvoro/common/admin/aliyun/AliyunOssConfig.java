/*
 * Holds the Aliyun OSS access key pair, which Spring injects from the settings when it creates
 * this singleton bean.
 */
package site.obvoro.common.admin.aliyun;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 阿里云对象存储的访问密钥，取自配置 aliyun.oss.accessKeyId、aliyun.oss.accessKeySecret
 */
@Component
public class AliyunOssConfig {

    /**
     * The empty default after the colon lets startup go on when the key is not set; the getter
     * then returns an empty string.
     */
    @Value("${aliyun.oss.accessKeyId:}")
    private String accessKeyId;

    @Value("${aliyun.oss.accessKeySecret:}")
    private String accessKeySecret;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

}
