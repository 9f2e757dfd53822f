/*
 * Stores uploads in MongoDB GridFS through the MongoOSS bucket and reports its class simple name
 * as the backend name.
 */
package site.obvoro.common.core;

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
        // The document is freshly created, so the filename metadata is always added.
        if (!doc.containsKey("filename"))
            doc.append("filename", fileName);
        // GridFS splits the stream into 1,048,576-byte chunks.
        GridFSUploadOptions options = new GridFSUploadOptions()
                .chunkSizeBytes(1024 * 1024)
                .metadata(doc);
        // Returns the id that GridFS assigned, as a string.
        return MongoOSS.bucket().uploadFromStream(fileName, inputStream, options).toString();
    }

}
