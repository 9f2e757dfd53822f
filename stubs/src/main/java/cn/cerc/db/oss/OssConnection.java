// Stand-in for the framework's cn.cerc.db.oss.OssConnection, written from this program's callers.
package cn.cerc.db.oss;

import java.io.InputStream;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;

import cn.cerc.db.core.ServerConfig;

// Object storage reached with the OSS client; endpoint, bucket, keys and public site come from the oss.* settings.
public class OssConnection {
    private final String endpoint;
    private final String bucket;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String site;

    public OssConnection() {
        ServerConfig config = ServerConfig.getInstance();
        this.endpoint = config.getProperty("oss.endpoint", "http://localhost:9000");
        this.bucket = config.getProperty("oss.bucket", "obvoro");
        this.accessKeyId = config.getProperty("oss.accessKeyId", "");
        this.accessKeySecret = config.getProperty("oss.accessKeySecret", "");
        this.site = config.getProperty("oss.site", endpoint + "/" + bucket);
    }

    public void upload(String objectName, InputStream input) {
        OSS client = new OSSClientBuilder().build(endpoint, accessKeyId, accessKeySecret);
        try {
            client.putObject(bucket, objectName, input);
        } finally {
            client.shutdown();
        }
    }

    // The public address objects are read from.
    public String getSite() {
        return site;
    }
}
