/*
 * Uploads a file to object storage under a new key and returns a URL built from the connection's
 * site plus that key. The key is the current date as yyyyMMdd, a slash, a fresh GUID and the
 * original extension, so only the extension of fileName survives.
 */
package site.obvoro.common.my.config;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.oss.OssConnection;

import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;

public class HuaweiStorage implements IStorageCloud {
    @Override
    public String getName() {
        return HuaweiStorage.class.getSimpleName();
    }

    @Override
    public String upload(String fileName, InputStream inputStream) {
        String ymd = new Datetime().format("yyyyMMdd");
        String guid = Utils.getGuid();
        // A name without an extension yields a key ending in a bare dot, because getExtension
        // returns an empty string for it.
        String obsPath = ymd + "/" + guid + "." + FilenameUtils.getExtension(fileName);
        OssConnection ossConnection = new OssConnection();
        ossConnection.upload(obsPath, inputStream);
        return ossConnection.getSite() + "/" + obsPath;
    }
}
