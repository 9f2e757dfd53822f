/*
 * Builds versioned URLs for files under the application's static path. Each get...File method
 * turns a short name into a path, getFile reads a change stamp from a ZooKeeper node, and getData
 * uses that stamp to decide whether to reload the file-to-version table through getFiles before
 * appending ?v=version. The table and the last stamp are static state shared by all callers and
 * guarded by locking on the table.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.Curl;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.zk.ZkNode;
import cn.cerc.mis.core.Application;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OSS静态文件实现类
 */
public class ObvoroOss {
    private static final Logger log = LoggerFactory.getLogger(ObvoroOss.class);
    /**
     * Maps each file path to its version; it is read and written only while synchronized on this
     * map.
     */
    private static final Map<String, Integer> buff = new HashMap<>();
    /**
     * Built once at class load, e.g. /P/V for product P and version V, and used as the root of
     * every node path read here.
     */
    private static final String oss_prefix = String.format("/%s/%s", ServerConfig.getAppProduct(), ServerConfig.getAppVersion());
    /**
     * Stamp from the last non-empty listing, compared with the node's value to tell whether buff
     * is out of date.
     */
    private static String lastUpdateTime;

    /**
     * 通用的品类资料文件
     */
    public static String getCommonFile(String filename) {
        if (filename.startsWith("http")) {
            log.warn("通用文件 {} 带有http，不应该调用此方法", filename);
            return filename;
        }
        // For product P and name a.css the path is P/common/a.css, giving
        // host/static/P/common/a.css plus ?v= when a version is known.
        return getFile(ServerConfig.getAppProduct() + "/common/" + filename);
    }

    /**
     * 通用的页面资料文件
     */
    public static String getSummerCommonFile(String fileName) {
        if (fileName.startsWith("http")) {
            log.warn("通用文件 {} 带有http，不应该调用此方法", fileName);
            return fileName;
        }
        return getFile("common/" + fileName);
    }

    /**
     * 产品资料文件
     */
    public static String getProductFile(String filename) {
        if (filename.startsWith("http")) {
            // The warning is logged only on the master server; the URL is returned unchanged
            // either way.
            if (ServerConfig.isServerMaster()) {
                log.warn("产品类文件 {} 带有http，不应该调用此方法", filename);
            }
            return filename;
        }
        // The product name appears twice, e.g. P/P/x.js, unlike getOriginalFile, which uses the
        // product and then the original name.
        return getFile(ServerConfig.getAppProduct() + "/" + ServerConfig.getAppProduct() + "/" + filename);
    }

    /**
     * 行业资料文件
     */
    public static String getOriginalFile(String filename) {
        if (filename.startsWith("http")) {
            if (ServerConfig.isServerMaster()) {
                log.warn("行业类文件 {} 带有http，不应该调用此方法", filename);
            }
            return filename;
        }
        return getFile(ServerConfig.getAppProduct() + "/" + ServerConfig.getAppOriginal() + "/" + filename);
    }

    /**
     * 获取 forms/config-version.js 的版本号
     */
    public static String getConfigVersion() {
        // Defaults to 1 when the node is absent; a non-numeric node value makes parseInt throw
        // NumberFormatException.
        int version = Integer.parseInt(ZkNode.get().getNodeValue(String.format("%s/oss/configVersion", oss_prefix), () -> "1"));
        return host() + "/forms/config-version.js?v=" + version;
    }

    /**
     * 静态文件
     */
    public static String getFile(String fileName) {
        String curTime = ZkNode.get().getNodeValue(String.format("%s/oss/lastUpdatetime", oss_prefix), () -> "");
        return getData(curTime, fileName);
    }

    /**
     * oss静态服务器地址
     */
    public static String host() {
        return Application.getStaticPath();
    }

    /**
     * 外部司机服务地址
     */
    public static String DriverHost() {
        return ZkNode.get().getNodeValue(String.format("%s/oss/driver-host", oss_prefix), () -> "http://oss.example");
    }

    protected static String getData(String curTime, String fileName) {
        return getData(curTime, fileName, () -> getFiles());
    }

    protected static String getData(String curTime, String fileName, Supplier<String> service) {
        Integer value;
        synchronized (buff) {
            // Reloads when nothing is cached yet or the stamp differs from the last successful
            // one; the fetch runs while holding the lock, so concurrent callers wait for it.
            if (buff.isEmpty() || !curTime.equals(lastUpdateTime)) {
                String json = service.get();
                DataSet ds = new DataSet().setJson(json);
                ds.forEach(item -> {
                    // Entries are added or overwritten but never removed, so a file missing from a
                    // new listing keeps its old version.
                    buff.put(item.getString("file_name_"), item.getInt("version_"));
                });
                // The stamp is recorded only for a non-empty response, so after a failed fetch the
                // next call tries again.
                if (!"".equals(json)) {
                    lastUpdateTime = curTime;
                }
            }
            value = buff.get(fileName);
        }
        String data = ObvoroOss.host() + "/static/" + fileName;
        // Files absent from the table get a plain URL with no version query.
        if (value != null) {
            data += "?v=" + value;
        }
        return data;
    }

    protected static String getFiles() {
        Curl curl = new Curl();
        String api = ObvoroOss.host() + "/services/allStaticFile.get";
        try {
            // Returns the response body; on IOException the error is logged and empty text is
            // returned, which getData treats as a failed load.
            return curl.doPost(api);
        } catch (IOException e) {
            log.error("api {}, message {}", api, e.getMessage(), e);
            return "";
        }
    }
}
