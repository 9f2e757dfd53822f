/*
 * Loads the first main image of each listed part for the handle's corporation from the MongoDB
 * part-info collection, once, in the constructor. Later lookups read only the in-memory map. A
 * part that is found but has no images maps to an empty string. A part that is not found also
 * yields an empty string from getPartImage.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoConfig;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.bson.conversions.Bson;

import site.obvoro.common.MongoTable;

public class PartInfoImage {

    /**
     * Maps part code to its first main image URL. It is filled only by the constructor and is
     * empty when nothing matched.
     */
    private final Map<String, String> items = new HashMap<>();

    public PartInfoImage(IHandle handle, List<String> partCodes) {
        MongoCollection<Document> collection = MongoConfig.getDatabase().getCollection(MongoTable.getPartInfo());

        // Selects documents whose corpNo_ is the caller's corporation and whose partCode_ is any
        // entry of partCodes.
        Bson query = Filters.and(
                Filters.eq("corpNo_", handle.getCorpNo()),
                Filters.in("partCode_", partCodes));

        ArrayList<Document> docSet = collection.find(query).into(new ArrayList<>());

        if (docSet.size() == 0) {
            return;
        }

        for (Document doc : docSet) {
            // If two documents share a part code, the later one in result order overwrites the
            // earlier entry.
            String code = doc.getString("partCode_");

            List<String> images = doc.getList("mainImages_", String.class);
            if (images == null || images.size() == 0) {
                items.put(code, "");
            } else {
                // 只取第一张主图
                for (String fileUrl : images) {
                    if (fileUrl.startsWith("http://")) {
                        fileUrl = "https://" + fileUrl.substring(7);
                        fileUrl = Utils.decode(fileUrl, StandardCharsets.UTF_8);
                    }
                    items.put(code, fileUrl);
                    // Leaving after the first element keeps only the first image of the list.
                    break;
                }
            }
        }
    }

    /**
     * Unknown codes get "" from the else branch rather than a null from the map.
     */
    public String getPartImage(String partCode) {
        if (items.containsKey(partCode))
            return items.get(partCode);
        else
            return "";
    }
}
