// Stand-in for the framework's cn.cerc.db.mongo.MongoOSS, written from this program's callers.
package cn.cerc.db.mongo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.Optional;

import org.bson.Document;
import org.bson.types.ObjectId;

import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.GridFSBuckets;
import com.mongodb.client.gridfs.model.GridFSFile;
import com.mongodb.client.gridfs.model.GridFSUploadOptions;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Sorts;

// Files kept in MongoDB GridFS by name; a name given as a full URL is reduced to its path.
public class MongoOSS {

    public static GridFSBucket bucket() {
        return GridFSBuckets.create(MongoConfig.getDatabase());
    }

    private static String nameOf(String name) {
        if (name.startsWith("http://") || name.startsWith("https://")) {
            int slash = name.indexOf('/', name.indexOf("//") + 2);
            return slash > 0 ? name.substring(slash + 1) : "";
        }
        return name.startsWith("/") ? name.substring(1) : name;
    }

    // Stores the stream under the name, replacing a file of that name; returns the new file id.
    public static String upload(String fileName, InputStream input, Map<String, String> metadata) {
        String name = nameOf(fileName);
        delete(name);
        GridFSUploadOptions options = new GridFSUploadOptions();
        if (metadata != null)
            options.metadata(new Document(metadata));
        return bucket().uploadFromStream(name, input, options).toHexString();
    }

    public static Optional<GridFSFile> findByName(String fileName) {
        return Optional.ofNullable(bucket().find(Filters.eq("filename", nameOf(fileName)))
                .sort(Sorts.descending("uploadDate"))
                .first());
    }

    public static Optional<GridFSFile> findById(String fileId) {
        return Optional.ofNullable(bucket().find(Filters.eq("_id", new ObjectId(fileId))).first());
    }

    public static boolean exist(String fileName) {
        return findByName(fileName).isPresent();
    }

    // The file's content, or null when there is no such file.
    public static InputStream download(String fileName) {
        Optional<GridFSFile> file = findByName(fileName);
        if (file.isEmpty())
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bucket().downloadToStream(file.get().getObjectId(), out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    // Removes the file(s) of that name; a file with no name (e.g. an avatar never set) is none to remove.
    public static void delete(String fileName) {
        if (fileName == null || fileName.isEmpty())
            return;
        GridFSBucket bucket = bucket();
        for (GridFSFile file : bucket.find(Filters.eq("filename", nameOf(fileName))))
            bucket.delete(file.getObjectId());
    }

    public static void copy(String source, String target) {
        InputStream input = download(source);
        if (input != null)
            upload(target, input, null);
    }

    // Fetches a file over HTTP; empty when it cannot be read.
    public static Optional<InputStream> getWebfile(String url) {
        try {
            HttpClient client = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofSeconds(10))
                    .followRedirects(HttpClient.Redirect.NORMAL)
                    .build();
            HttpResponse<byte[]> response = client.send(HttpRequest.newBuilder(URI.create(url)).GET().build(),
                    HttpResponse.BodyHandlers.ofByteArray());
            if (response.statusCode() != HttpURLConnection.HTTP_OK)
                return Optional.empty();
            return Optional.of(new ByteArrayInputStream(response.body()));
        } catch (IOException | IllegalArgumentException e) {
            return Optional.empty();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Optional.empty();
        }
    }
}
