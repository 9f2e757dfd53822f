/*
 * Reads the pending import jobs stored as JSON values in one Redis hash, whose key is scoped to
 * the application name and version. getAll parses every value into an entity and keys the
 * resulting map by corporation and file id.
 */
package site.obvoro.common.core.excel;

import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.other.MemoryBuffer;

import com.google.gson.Gson;

import java.util.Map;
import java.util.stream.Collectors;

import redis.clients.jedis.Jedis;
import site.obvoro.common.admin.other.excel.ImportFileTaskEntity;

public class ImportFileTaskUtils {
    public static final String IMPORT_FILE_KEY = MemoryBuffer.buildObjectKey(ImportFileTaskUtils.class,
            String.join(".", ServerConfig.getAppOriginal(), ServerConfig.getAppVersion()), 10);

    // 获取任务列表
    public static Map<String, ImportFileTaskEntity> getAll() {
        Map<String, String> valMap = null;
        try (Jedis redis = JedisFactory.getJedis()) {
            valMap = redis.hgetAll(IMPORT_FILE_KEY);
        }
        // 将json转实体对象
        Gson gson = new Gson();

        // An absent hash gives an empty map. Two jobs with the same corporation and file id make
        // toMap throw IllegalStateException.
        return valMap.values().stream().map(item -> gson.fromJson(item, ImportFileTaskEntity.class))
                .collect(Collectors.toMap(item -> buildField(item.getCorpNo(), item.getFileId()), item -> item));
    }

    /**
     * For example, corpNo "100" and fileId 7 give "100.7"; a null fileId gives "100.null".
     */
    public static String buildField(String corpNo, Integer fileId) {
        return String.join(".", corpNo, String.valueOf(fileId));
    }
}
