// Stand-in for the product's static file host (Application.getStaticPath(), here this program): hands out the
// files the program keeps in the MongoDB file store under the addresses it writes into its pages.
package site.obvoro.oss;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriUtils;

import com.mongodb.client.gridfs.model.GridFSFile;
import com.mongodb.client.model.Filters;

import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.mongo.MongoOSS;
import jakarta.servlet.http.HttpServletRequest;

// host/<name>: the file stored under that name (MongoOSS.upload); host/moss/<link id><suffix>: the file of a
// link in s_file_link (MyOss.getUrl), refused once the link has expired. A name the store lacks is looked for among
// the program's own static files.
@RestController
public class StaticFileHostStandIn {

    @GetMapping("/moss/{link:[0-9a-f]{24}}{suffix:.*}")
    public ResponseEntity<byte[]> link(@PathVariable String link, @PathVariable String suffix) {
        Document docLink = MongoConfig.getDatabase().getCollection("s_file_link")
                .find(Filters.eq("_id", new ObjectId(link))).first();
        if (docLink == null)
            return ResponseEntity.notFound().build();
        Long expired = docLink.getLong("expired_time_");
        if (expired != null && expired < System.currentTimeMillis())
            return ResponseEntity.status(HttpStatus.GONE).build();
        Document docFile = MongoConfig.getDatabase().getCollection("s_file_list")
                .find(Filters.eq("_id", new ObjectId(docLink.getString("file_id_")))).first();
        if (docFile == null)
            return ResponseEntity.notFound().build();
        GridFSFile file = MongoOSS.bucket().find(Filters.eq("_id", new ObjectId(docFile.getString("object_id_"))))
                .first();
        return send(file, link + suffix);
    }

    @GetMapping("/{first}/{second}/{rest}/**")
    public ResponseEntity<byte[]> file(HttpServletRequest request) throws IOException {
        String name = UriUtils.decode(request.getRequestURI().substring(request.getContextPath().length() + 1),
                "UTF-8");
        GridFSFile file = MongoOSS.findByName(name).orElse(null);
        // Not in the store: a file the program holds itself under static/ (e.g. js/sys/FrmVerifyClient.js).
        ClassPathResource own = new ClassPathResource("static/" + name);
        if (file == null && !name.contains("..") && own.exists())
            return ResponseEntity.ok()
                    .contentType(MediaTypeFactory.getMediaType(name).orElse(MediaType.APPLICATION_OCTET_STREAM))
                    .body(own.getContentAsByteArray());
        return send(file, name);
    }

    private ResponseEntity<byte[]> send(GridFSFile file, String name) {
        if (file == null)
            return ResponseEntity.notFound().build();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MongoOSS.bucket().downloadToStream(file.getObjectId(), out);
        String type = URLConnection.guessContentTypeFromName(name);
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_TYPE, type != null ? type : "application/octet-stream")
                .body(out.toByteArray());
    }
}
