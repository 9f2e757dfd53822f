/*
 * Builds an Aliyun OSS client for a fixed Hangzhou endpoint and region, signing with the access
 * key pair read from the injected AliyunOssConfig. client() checks the key id and secret first,
 * and if either is empty it logs a warning and returns null, so callers must handle a null client.
 * Each call builds a new client.
 */
package site.obvoro.common.admin.aliyun;

import cn.cerc.db.core.Utils;

import com.aliyun.oss.ClientBuilderConfiguration;
import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.common.auth.CredentialsProvider;
import com.aliyun.oss.common.auth.DefaultCredentialProvider;
import com.aliyun.oss.common.comm.SignVersion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AliyunClientFactory {
    private static final Logger log = LoggerFactory.getLogger(AliyunClientFactory.class);

    @Autowired
    private AliyunOssConfig config;

    public OSS client() {
        // Endpoint以杭州为例，其它Region请按实际情况填写。
        String endpoint = "https://oss-cn-hangzhou.aliyuncs.com";
        // The region has to match the endpoint, because V4 signing (set below) puts the region
        // into every request signature.
        String region = "cn-hangzhou";
        String accessKeyId = config.getAccessKeyId();
        if (Utils.isEmpty(accessKeyId)) {
            log.warn("aliyun.oss.accessKeyId 配置为空");
            // A missing key returns null instead of throwing, so startup does not fail without OSS
            // settings.
            return null;
        }
        String accessKeySecret = config.getAccessKeySecret();
        if (Utils.isEmpty(accessKeySecret)) {
            log.warn("aliyun.oss.accessKeySecret 配置为空");
            return null;
        }
        CredentialsProvider credentialsProvider = new DefaultCredentialProvider(accessKeyId, accessKeySecret);
        ClientBuilderConfiguration clientBuilderConfiguration = new ClientBuilderConfiguration();
        clientBuilderConfiguration.setSignatureVersion(SignVersion.V4);
        OSS client = OSSClientBuilder.create()
                .endpoint(endpoint)
                .credentialsProvider(credentialsProvider)
                .clientConfiguration(clientBuilderConfiguration)
                .region(region)
                .build();
        // No client is cached here, so two calls give two separate clients.
        return client;
    }

}
