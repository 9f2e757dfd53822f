/*
 * Reads every pending import task from one Redis hash whose key is derived from the server's
 * industry and app version. Each value is decoded from JSON, and the results are returned keyed by
 * corpNo.fileId. A missing hash gives an empty map; two entries with the same corp and file id
 * make toMap throw IllegalStateException.
 */
package site.obvoro.common.admin.other.excel;

import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;

import com.google.gson.Gson;

import java.util.Map;
import java.util.stream.Collectors;

import redis.clients.jedis.Jedis;

public class ImportFileTaskUtils {

    public static Map<String, ImportFileTaskEntity> getAll() {
        ServerConfig serverConfig = SpringBean.get(ServerConfig.class);
        String import_file_key = MemoryBuffer.buildObjectKey(ImportFileTaskUtils.class, String.join(".", serverConfig.getIndustry(), serverConfig.getAppVersion()), 10);
        Map<String, String> valMap = null;
        try (Jedis redis = JedisFactory.getJedis()) {
            valMap = redis.hgetAll(import_file_key);
        }
        Gson gson = new Gson();
        return valMap.values().stream().map(val -> gson.fromJson(val, ImportFileTaskEntity.class))
            .collect(Collectors.toMap(item -> buildField(item.getCorpNo(), item.getFileId()), item -> item));
    }

    /**
     * Example: corp 100 and file 25 give 100.25; a null fileId becomes the text null.
     */
    public static String buildField(String corpNo, Integer fileId) {
        return String.join(".", corpNo, String.valueOf(fileId));
    }

}
