/*
 * Loads main-image links for a batch of part codes once, during construction, from the Mongo
 * s_file_link index and MyOss, then answers from an in-memory map. Later lookups never query
 * again, and a part whose image could not be resolved yields an empty string.
 */
package site.obvoro.common.pdm.utils;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mongo.MongoConfig;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bson.Document;
import org.bson.conversions.Bson;

import site.obvoro.common.my.services.MyOss;

/* 从 MongoDB 中获取商品图片地址 */
public class PartInfoImage {
    // 物料资料与图片映射
    private final Map<String, String> items = new HashMap<>();

    public PartInfoImage(IHandle handle, List<String> partCodes) {
        // 获取文件索引表
        MongoCollection<Document> collection = MongoConfig.getDatabase().getCollection("s_file_link");

        // Matches only the current corporation's records for the given codes whose key2_ is
        // mainImages.
        Bson filter = Filters.and(
                Filters.eq("book_no_", handle.getCorpNo()),
                Filters.in("key0_", partCodes),
                Filters.in("key2_", "mainImages"));

        /* 读取所有物料条码、OSS图片索引 */
        ArrayList<Document> list = collection.find(filter)
                .into(new ArrayList<>());

        if (list.size() == 0) {
            return;
        }

        /* 循环读取 OSS 图片url */
        var myOss = new MyOss(handle);
        for (var document : list) {
            String code = document.getString("key0_");
            String fileId = document.getString("file_id_");

            // Per code only the first document whose URL resolves is kept; when getUrl returns
            // empty nothing is stored, so a later document for the same code still gets a try.
            if (!items.containsKey(code)) {
                Optional<String> fileUrl = myOss.getUrl(fileId, null);
                fileUrl.ifPresent(url -> items.put(code, url));
            }
        }
    }

    public String getPartImage(String partCode) {
        if (items.containsKey(partCode)) {
            return items.get(partCode);
        }
        return "";
    }
}
