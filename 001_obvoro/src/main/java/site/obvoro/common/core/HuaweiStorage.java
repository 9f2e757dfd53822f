/*
 * Uploads a stream through OssConnection under a path built from today's date, a new GUID and the
 * original extension, and returns the full remote address made from the connection's site and that
 * path.
 */
package site.obvoro.common.core;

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
        // 1. 组建上传路径：日期 + guid + fileName后缀
        String ymd = new Datetime().format("yyyyMMdd");
        String guid = Utils.getGuid();
        // "photo.JPG" becomes yyyyMMdd/guid.JPG, keeping the extension's case. A name without an
        // extension leaves a trailing dot.
        String obsPath = ymd + "/" + guid + "." + FilenameUtils.getExtension(fileName);

        // 2. 执行上传
        OssConnection ossConnection = new OssConnection();
        ossConnection.upload(obsPath, inputStream);

        // 3. 返回文件远程地址
        return ossConnection.getSite() + "/" + obsPath;
    }
}
