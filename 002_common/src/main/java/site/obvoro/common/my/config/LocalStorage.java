/*
 * Stores uploads in MongoDB GridFS through the MongoOSS bucket and returns the new file's ObjectId
 * as text. The original file name serves both as the GridFS file name and as a filename metadata
 * entry.
 */
package site.obvoro.common.my.config;

import cn.cerc.db.mongo.MongoOSS;

import com.mongodb.client.gridfs.model.GridFSUploadOptions;

import java.io.InputStream;

import org.bson.Document;

public class LocalStorage implements IStorageCloud {
    @Override
    public String getName() {
        return LocalStorage.class.getSimpleName();
    }

    @Override
    public String upload(String fileName, InputStream inputStream) {
        Document doc = new Document();
        if (!doc.containsKey("filename")) {
            doc.append("filename", fileName);
        }
        // Streams are split into 1 MiB chunks (1024 * 1024 = 1,048,576 bytes).
        GridFSUploadOptions options = new GridFSUploadOptions().chunkSizeBytes(1024 * 1024).metadata(doc);
        return MongoOSS.bucket().uploadFromStream(fileName, inputStream, options).toString();
    }
}
