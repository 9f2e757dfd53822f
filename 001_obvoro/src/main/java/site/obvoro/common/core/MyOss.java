/*
 * Keeps uploaded files' bytes in a pluggable storage backend and their bookkeeping in two MongoDB
 * collections: one record per file, and link records that tie a file to a corp (book_no_), up to
 * three keys and a process label. An upload creates the file record with a link count of zero and
 * an expiry 24 hours out. appendLink, deleteLink and updateLink then add, remove or edit links
 * under a lock named by the file ID, and keep the record's total_ in step. Readers such as getUrl
 * and the list methods resolve links for the current corp, mostly those with process "original".
 * They join links to file records by the hex string of the record's _id.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.redis.Locker;

import com.mongodb.BasicDBObject;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.model.GridFSFile;
import com.mongodb.client.model.Filters;
import com.mongodb.client.result.InsertOneResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyOss {
    private static final Logger log = LoggerFactory.getLogger(MyOss.class);
    /**
     * Collection holding one record per stored file; the hex string of a record's _id is the file
     * ID every other method takes, and its total_ counts the link records pointing at it.
     */
    private static final String FileList = "s_file_list"; // 存放用户上传的文件名等信息
    /**
     * Collection of link records; in expressions the name FileLink resolves to this field, while
     * in type positions it means the link class.
     */
    private static final String FileLink = "s_file_link"; // 文件关联表，同一个文件有可能多处关联到
    /**
     * Supplies the user code stamped on records and the corp number written as book_no_, which
     * scopes every link query.
     */
    private IHandle handle;
    /**
     * Backend that receives the bytes on upload and is the destination in changeStorage; its
     * getName() is what goes into location_.
     */
    private IStorageCloud storage;

    public MyOss(IHandle handle) {
        // Defaults to LocalStorage, the only location getUrl turns into a /moss/ URL.
        this(handle, new LocalStorage());
    }

    public MyOss(IHandle handle, IStorageCloud storage) {
        this.handle = handle;
        this.storage = storage;
    }

    /**
     * Stores the bytes first and inserts the record only afterwards, so a storage failure leaves
     * no record; returns the hex of the ObjectId generated for the new record.
     */
    public String upload(FileItem fileItem) throws IOException {
        // 文件名称
        String fileName = fileItem.getName();
        // 文件大小
        long fileSize = fileItem.getSize();
        // 上传文件，取得存储对象ID
        String object_id = storage.upload(fileName, fileItem.getInputStream());
        // 存储位置名称
        String storage_site = storage.getName();

        MongoCollection<Document> collection = MongoConfig.getDatabase().getCollection(FileList);
        Document docFile = new Document();
        docFile.put("location_", storage_site);
        docFile.put("object_id_", object_id);
        // A new file starts with no links; appendLink raises and deleteLink lowers this count.
        docFile.put("total_", 0);
        docFile.put("name_", fileName);
        docFile.put("size_", fileSize);
        // "report.pdf" gives ".pdf"; a name without a dot gives an empty extension and so a suffix
        // of "." alone.
        docFile.put("suffix_", "." + FilenameUtils.getExtension(fileName));
        docFile.put("download_times_", 0);
        docFile.put("expired_time_", new Datetime().inc(Datetime.DateType.Hour, 24).getTimestamp()); // 默认24小时
        docFile.put("upload_user_", handle.getUserCode());
        docFile.put("upload_time_", new Datetime().getTimestamp());
        // update_time_ is a Datetime string here, while the path-based upload stores the long
        // returned by lastModified.
        docFile.put("update_time_", new Datetime().toString());
        docFile.put("update_user_", handle.getUserCode());

        // The document carries no _id, so the driver generates an ObjectId, which the asObjectId
        // call below depends on.
        InsertOneResult result = collection.insertOne(docFile);
        ObjectId _id = result.getInsertedId().asObjectId().getValue();
        return _id.toString();

    }

    /**
     * Uploads a file from the local file system; a path that does not exist, or any IOException
     * (which is logged), yields an empty Optional instead of an exception.
     */
    public Optional<String> upload(String fileName) {
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                return Optional.empty();
            }
            String object_id;
            // try-with-resources closes the stream before the record is written, even when the
            // storage upload throws.
            try (FileInputStream inputStream = new FileInputStream(file)) {
                // 上传文件，取得存储对象ID
                object_id = storage.upload(fileName, inputStream);
            }

            MongoCollection<Document> collection = MongoConfig.getDatabase().getCollection(FileList);
            Document docFile = new Document();
            docFile.put("location_", storage.getName());
            docFile.put("object_id_", object_id);
            docFile.put("total_", 0);
            docFile.put("name_", fileName);
            docFile.put("size_", file.length());
            docFile.put("suffix_", "." + FilenameUtils.getExtension(fileName));
            docFile.put("download_times_", 0);
            docFile.put("expired_time_", new Datetime().inc(Datetime.DateType.Hour, 24).getTimestamp()); // 默认24小时
            docFile.put("upload_user_", handle.getUserCode());
            docFile.put("upload_time_", new Datetime().getTimestamp());
            docFile.put("update_time_", file.lastModified());
            docFile.put("update_user_", handle.getUserCode());

            InsertOneResult result = collection.insertOne(docFile);
            ObjectId _id = result.getInsertedId().asObjectId().getValue();
            return Optional.of(_id.toString());
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return Optional.empty();
        }
    }

    /**
     * 添加文件关联关系，所有配置项，均以模板项为基准，非模板不可配置
     *
     * @param fileId 文件ID
     * @param key0   关联数据表编号
     * @param config 配置对象
     * @return 操作结果，关联已添加或已存在时返回true
     */
    public boolean appendLink(String fileId, String key0, Consumer<FileLink> config) {
        // Key chain rule: key1 needs key0 and key2 needs key1, so key0 "T1" with key2 "x" but no
        // key1 is rejected. process must be left unset because it is forced to "original", the
        // value getFileInfo, getFileSpaceList and getFileLinkList filter on. Returns true whenever
        // nothing throws, since appendLink(FileLink) yields an ID for both a new and an existing
        // link.
        FileLink object = new FileLink(fileId, handle.getCorpNo(), key0);
        if (config != null) {
            config.accept(object);
        }
        if (object.process() != null) {
            throw new RuntimeException("process can not have value");
        }
        if (object.key1() != null && object.key0() == null) {
            throw new RuntimeException("key1 have value，key0 must have value");
        }
        if (object.key2() != null && object.key1() == null) {
            throw new RuntimeException("key2 have value，key1 must have value");
        }
        object.process("original"); // 不允许主动传此参数，必须用默认值
        return appendLink(object).isPresent();
    }

    /**
     * 添加文件关联关系
     *
     * @param object 添加关联所需的对象
     * @return 文件关联id
     */
    public Optional<String> appendLink(FileLink object) {
        // Inserts a link unless one with the same file, corp, keys and process exists; then the
        // existing link's ID is returned and total_ stays unchanged.
        String linkId = null;
        // The lock named by the file ID serializes this read-modify-write of total_ with
        // deleteLink and updateLink on the same file; if requestLock with 3000 fails, the lock's
        // message is thrown, and try-with-resources closes the lock on every exit.
        try (Locker lock = new Locker("MyOss", object.fielId())) {
            if (!lock.requestLock("appendLink", 3000)) {
                throw new RuntimeException(lock.message());
            }
            MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
            // The ObjectId constructor throws IllegalArgumentException when the ID is not a valid
            // hex ObjectId string.
            Bson bson = Filters.and(Filters.eq("_id", new ObjectId(object.fielId())));
            Document document = collList.find(bson).first();
            // 检查文件是否存在
            if (document == null) {
                throw new RuntimeException("文件ID不存在：" + object.fielId());
            }
            ArrayList<Bson> match = new ArrayList<>();
            match.add(Filters.eq("file_id_", object.fielId()));
            match.add(Filters.eq("book_no_", object.bookNo()));
            match.add(Filters.eq("key0_", object.key0()));
            // Absent key1 and key2 are both stored and matched as empty strings, so a link created
            // without key1 is found again by a lookup without key1.
            match.add(Filters.eq("key1_", object.key1() != null ? object.key1() : ""));
            match.add(Filters.eq("key2_", object.key2() != null ? object.key2() : ""));
            match.add(Filters.eq("process_", object.process()));
            Bson filters = Filters.and(match);
            MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
            Document doc = collLink.find(filters).first();
            if (doc == null) {
                Document docLink = new Document();
                docLink.put("file_id_", object.fielId());
                docLink.put("book_no_", object.bookNo());
                docLink.put("key0_", object.key0());
                docLink.put("key1_", object.key1() != null ? object.key1() : "");
                docLink.put("key2_", object.key2() != null ? object.key2() : "");
                docLink.put("process_", object.process() != null ? object.process() : "");
                if (object.data0() != null) {
                    docLink.put("data0_", object.data0());
                }
                if (object.data1() != null) {
                    docLink.put("data1_", object.data1());
                }
                if (object.data2() != null) {
                    docLink.put("data2_", object.data2());
                }
                if (object.data3() != null) {
                    docLink.put("data3_", object.data3());
                }
                if (object.url() != null) {
                    docLink.put("url_", object.url());
                }
                if (object.expiredTime() != null) {
                    docLink.put("expired_time_", object.expiredTime().getTimestamp());
                }
                // Copying the file's suffix onto the link lets getUrl build the URL extension from
                // the link alone.
                docLink.put("suffix_", document.getString("suffix_"));
                docLink.put("create_user_", handle.getUserCode());
                docLink.put("create_time_", new Datetime().toString());
                docLink.put("update_user_", handle.getUserCode());
                docLink.put("update_time_", new Datetime().toString());
                // version_ starts at 0; updateLink adds one for each rewrite.
                docLink.put("version_", 0);
                linkId = collLink.insertOne(docLink).getInsertedId().asObjectId().getValue().toString();

                // total_ counts distinct link records, including the timed copies getUrl creates;
                // replaceOne writes back the whole file document read above.
                document.put("total_", document.getInteger("total_") + 1);
                collList.replaceOne(bson, document);
            } else {
                linkId = doc.getObjectId("_id").toString();
            }
        }
        return Optional.ofNullable(linkId);
    }

    /**
     * 删除文件关联关系，所有配置项，均以模板项为参数，非模板参数不可配置
     *
     * @param fileId 文件ID
     * @param key0   关联数据表编号
     * @param config 配置对象
     * @return 删除成功后，返回删除记录数
     */
    public int deleteLink(String fileId, String key0, Consumer<FileLink> config) {
        // Removes every link of this file, corp and key set regardless of process, so timed copies
        // made by getUrl are removed as well, and lowers total_ by the number removed.
        FileLink object = new FileLink(fileId, handle.getCorpNo(), key0);
        if (config != null) {
            config.accept(object);
        }
        try (Locker lock = new Locker("MyOss", fileId)) {
            if (!lock.requestLock("deleteLink", 3000)) {
                throw new RuntimeException(lock.message());
            }
            MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
            Bson bson = Filters.and(Filters.eq("_id", new ObjectId(fileId)));
            Document document = collList.find(bson).first();
            // 检查文件是否存在
            if (document == null) {
                throw new RuntimeException("文件ID不存在：" + fileId);
            }
            ArrayList<Bson> match = new ArrayList<>();
            match.add(Filters.eq("file_id_", object.fielId()));
            match.add(Filters.eq("book_no_", object.bookNo()));
            match.add(Filters.eq("key0_", object.key0()));
            match.add(Filters.eq("key1_", object.key1() != null ? object.key1() : ""));
            match.add(Filters.eq("key2_", object.key2() != null ? object.key2() : ""));
            Bson filters = Filters.and(match);
            MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
            // AtomicInteger because the lambda cannot assign a local variable; links are deleted
            // one at a time while the cursor is read.
            AtomicInteger result = new AtomicInteger();
            collLink.find(filters).forEach((Consumer<Document>) doc -> {
                collLink.deleteOne(Filters.and(Filters.eq("_id", doc.getObjectId("_id"))));
                result.incrementAndGet();
            });
            // 减少引用次数
            int total = document.getInteger("total_") - result.intValue();
            if (total < 0) {
                total = 0;
                log.warn("文件ID {} 引用次数小于0，不应该发生的现象，请核查", fileId);
            }
            document.put("total_", total);
            // Reaching zero, by subtraction or by clamping, sets a new expiry 30 days from now; a
            // nonzero total keeps the record's existing expiry.
            if (total == 0) {
                document.put("expired_time_", new Datetime().inc(Datetime.DateType.Day, 30).getTimestamp()); // 没有被引用时，设置30天后过期
            }
            collList.replaceOne(bson, document);

            return result.intValue();
        }
    }

    /**
     * 更新文件关联关系，所有配置项，均以模板项为参数，非模板参数不可配置
     * newData 不可全部为空
     *
     * @param fileId  文件ID
     * @param key0    关联模板
     * @param config  修改条件配置
     * @param newData 待修改的数据
     * @return 修改成功后，返回修改记录数
     */
    public int updateLink(String fileId, String key0, Consumer<FileLink> config, FileLink newData) {
        // A key set to "*" in config drops that key from the match, so key1 "*" updates links
        // under any key1 of the given key0. Matching ignores process, so timed copies are updated
        // too. From newData only key1, key2 and data0 to data3 are applied, each only when
        // non-null; key0 and process are never changed. Returns the number of links rewritten.
        FileLink object = new FileLink(fileId, handle.getCorpNo(), key0);
        if (config != null) {
            config.accept(object);
        }
        if (object.process() != null) {
            throw new RuntimeException("process can not have value");
        }
        if (newData.isEmpty()) {
            throw new RuntimeException("没有需要修改的内容，无法修改！");
        }
        try (Locker lock = new Locker("MyOss", fileId)) {
            if (!lock.requestLock("updateLink", 3000)) {
                throw new RuntimeException(lock.message());
            }
            MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
            Bson bson = Filters.and(Filters.eq("_id", new ObjectId(fileId)));
            Document document = collList.find(bson).first();
            // 检查文件是否存在
            if (document == null) {
                throw new RuntimeException("文件ID不存在：" + fileId);
            }
            ArrayList<Bson> match = new ArrayList<>();
            match.add(Filters.eq("file_id_", object.fielId()));
            match.add(Filters.eq("book_no_", object.bookNo()));
            // 星号 * 表示该项不作为匹配条件
            if (!"*".equals(object.key0())) {
                match.add(Filters.eq("key0_", object.key0()));
            }
            if (!"*".equals(object.key1())) {
                // A key1 left unset matches only links stored with an empty key1, as appendLink
                // writes them.
                match.add(Filters.eq("key1_", object.key1() != null ? object.key1() : ""));
            }
            if (!"*".equals(object.key2())) {
                match.add(Filters.eq("key2_", object.key2() != null ? object.key2() : ""));
            }
            Bson filters = Filters.and(match);
            MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
            AtomicInteger result = new AtomicInteger();
            collLink.find(filters).forEach((Consumer<Document>) doc -> {
                if (newData.key1() != null) {
                    doc.put("key1_", newData.key1());
                }
                if (newData.key2() != null) {
                    doc.put("key2_", newData.key2());
                }
                if (newData.data0() != null) {
                    doc.put("data0_", newData.data0());
                }
                if (newData.data1() != null) {
                    doc.put("data1_", newData.data1());
                }
                if (newData.data2() != null) {
                    doc.put("data2_", newData.data2());
                }
                if (newData.data3() != null) {
                    doc.put("data3_", newData.data3());
                }
                // Each matched link gets version_ raised by one and is replaced whole, found by
                // its _id.
                doc.put("version_", doc.getInteger("version_") + 1);
                collLink.replaceOne(Filters.and(Filters.eq("_id", doc.getObjectId("_id"))), doc);
                result.incrementAndGet();
            });

            return result.intValue();
        }
    }

    /**
     * @param fileId 文件ID
     * @param config 条件配置
     * @return 本地存储时返回URL访问地址，其它存储返回其对象ID；关联已过期时返回空
     */
    public Optional<String> getUrl(String fileId, Consumer<UrlConfig> config) {
        // Takes the first link of this file and corp that matches the configured keys and process;
        // keys left null are not filtered, so with several matches the first one the query returns
        // is used. No matching link throws; a link whose expired_time_ is already past yields
        // empty.
        UrlConfig object = new UrlConfig();
        if (config != null) {
            config.accept(object);
        }
        MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
        ArrayList<Bson> match = new ArrayList<>();
        match.add(Filters.eq("file_id_", fileId));
        match.add(Filters.eq("book_no_", handle.getCorpNo()));
        if (object.key0() != null) {
            match.add(Filters.eq("key0_", object.key0()));
        }
        if (object.key1() != null) {
            match.add(Filters.eq("key1_", object.key1()));
        }
        if (object.key2() != null) {
            match.add(Filters.eq("key2_", object.key2()));
        }
        match.add(Filters.eq("process_", object.process()));
        Bson bson = Filters.and(match);
        Document docLink = collLink.find(bson).first();
        if (docLink == null) {
            throw new RuntimeException("文件ID不存在：" + fileId);
        }
        String linkId = docLink.getObjectId("_id").toString();
        if (docLink.getLong("expired_time_") != null) {
            Datetime expiredTime = new Datetime(docLink.getLong("expired_time_"));
            if (expiredTime.before(new Datetime())) {
                return Optional.empty();
            }
        }
        // With an expiry requested, a copy of the link is stored under a process equal to that
        // expiry's timestamp, so repeated calls with the same expiry reuse one copy, and the
        // returned URL points at the copy.
        if (object.expiredTime() != null) {
            FileLink fileLink = new FileLink();
            fileLink.readFromDocument(docLink);
            fileLink.expiredTime(object.expiredTime());
            fileLink.process("" + object.expiredTime().getTimestamp()); // 同一文件相同关系，不同的临时记录存放到不同的过程中
            linkId = appendLink(fileLink).get();
        }
        MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
        Bson bsonList = Filters.and(Filters.eq("_id", new ObjectId(fileId)));
        Document document = collList.find(bsonList).first();
        // 检查文件是否存在
        if (document == null) {
            throw new RuntimeException("文件ID不存在：" + fileId);
        }
        String location = document.getString("location_");
        // For any location other than LocalStorage's simple class name, object_id_ itself is
        // returned instead of a URL.
        if (!location.equals(LocalStorage.class.getSimpleName())) {
            return Optional.of(document.getString("object_id_"));
        }
        String suffix = docLink.getString("suffix_");
        if (linkId != null) {
            if (suffix == null) {
                suffix = "";
            }
            // Example: link ID "abc" with suffix_ ".pdf" gives host + "/moss/abc.pdf"; a link
            // without suffix_ gets no extension.
            return Optional.of(ObvoroOss.host() + "/moss/" + linkId + suffix);
        }
        return Optional.empty();
    }

    /**
     * @param fileIds 文件ID列表
     * @param config  条件配置
     * @return map对象，key=fileId，value=url
     */
    public Map<String, String> getUrl(List<String> fileIds, Consumer<UrlConfig> config) {
        // Passes the same config to the single-ID getUrl for each ID, so a missing link makes the
        // whole call throw, expired links are left out of the map, and repeated IDs collapse into
        // one entry.
        UrlConfig object = new UrlConfig();
        if (config != null) {
            config.accept(object);
        }
        Map<String, String> items = new HashMap<>();
        for (String fileId : fileIds) {
            getUrl(fileId, config).ifPresent(url -> items.put(fileId, url));
        }
        return items;
    }

    /**
     * 根据提供的参数，获取文件
     *
     * @param fileId 文件ID
     * @return FileInfo对象
     */
    public Optional<FileInfo> getFileInfo(String fileId) {
        // A file is visible only when the current corp holds an "original" link to it; without one
        // the result is empty even if the file record exists, and a link whose record is gone is
        // logged and also yields empty.
        MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
        Document docLink = collLink.find(Filters.and(Filters.eq("file_id_", fileId), Filters.eq("book_no_", handle.getCorpNo()), Filters.eq("process_", "original"))).first();
        if (docLink == null) {
            return Optional.empty();
        }
        MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
        Document docList = collList.find(Filters.and(Filters.eq("_id", new ObjectId(fileId)))).first();
        if (docList == null) {
            log.error("文件ID不存在：" + fileId);
            return Optional.empty();
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.readFromDocument(docList);
        return Optional.of(fileInfo);
    }

    /**
     * Maps each distinct file ID having an "original" link under the given keys (null keys are not
     * filtered) to its size_ in bytes; the set makes a file linked several times count once, and
     * files without a record are logged and skipped.
     */
    public Map<String, Long> getFileSpaceList(String key0, String key1, String key2) {
        Map<String, Long> items = new HashMap<>();
        ArrayList<Bson> match = new ArrayList<>();
        match.add(Filters.eq("book_no_", handle.getCorpNo()));
        if (key0 != null) {
            match.add(Filters.eq("key0_", key0));
        }
        if (key1 != null) {
            match.add(Filters.eq("key1_", key1));
        }
        if (key2 != null) {
            match.add(Filters.eq("key2_", key2));
        }
        match.add(Filters.eq("process_", "original"));
        Bson bson = Filters.and(match);
        MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
        MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
        Set<String> files = new HashSet<>();
        collLink.find(bson).forEach(doc -> files.add(doc.getString("file_id_")));
        files.forEach(fileId -> {
            Document docList = collList.find(Filters.and(Filters.eq("_id", new ObjectId(fileId)))).first();
            if (docList != null) {
                items.put(fileId, docList.getLong("size_"));
            } else {
                log.error("文件ID不存在：" + fileId);
            }
        });
        return items;
    }

    public DataSet getFileLinkList(String fileId, String key0, String key1, String key2) {
        // Same listing without the per-row URL lookup.
        return getFileLinkList(fileId, key0, key1, key2, false);
    }

    /**
     * Lists the corp's "original" links, filtered by whichever of fileId and the keys are
     * non-null, one row per link, with name and size joined from the file records.
     */
    public DataSet getFileLinkList(String fileId, String key0, String key1, String key2, boolean needUrl) {
        DataSet result = new DataSet();
        ArrayList<Bson> match = new ArrayList<>();
        if (fileId != null) {
            match.add(Filters.eq("file_id_", fileId));
        }
        match.add(Filters.eq("book_no_", handle.getCorpNo()));
        if (key0 != null) {
            match.add(Filters.eq("key0_", key0));
        }
        if (key1 != null) {
            match.add(Filters.eq("key1_", key1));
        }
        if (key2 != null) {
            match.add(Filters.eq("key2_", key2));
        }
        match.add(Filters.eq("process_", "original"));
        Bson bson = Filters.and(match);
        MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
        FindIterable<Document> find = collLink.find(bson);
        // find is iterated twice, here to load all file records in one query and below to build
        // rows; each iteration of a FindIterable runs the query again.
        Map<String, Document> fileListMap = getFileListMap(find);
        find.forEach(doc -> {
            result.append();
            result.setValue("file_id_", doc.getString("file_id_"));
            result.setValue("book_no_", doc.getString("book_no_"));
            result.setValue("key0_", doc.getString("key0_"));
            result.setValue("key1_", doc.getString("key1_"));
            result.setValue("key2_", doc.getString("key2_"));
            result.setValue("process_", doc.getString("process_"));
            result.setValue("data0_", doc.getString("data0_"));
            result.setValue("data1_", doc.getString("data1_"));
            result.setValue("data2_", doc.getString("data2_"));
            result.setValue("data3_", doc.getString("data3_"));
            result.setValue("create_time_", doc.getString("create_time_"));
            Document document = fileListMap.get(doc.getString("file_id_"));
            // Rows whose file record is missing keep name_ and size_ unset.
            if (document != null) {
                result.setValue("name_", document.getString("name_"));
                result.setValue("size_", document.getLong("size_"));
            }
            // url_ is set only when getUrl returns a value, so expired links leave it blank; each
            // row costs getUrl's own queries and uses UrlConfig's default process.
            if (needUrl) {
                getUrl(doc.getString("file_id_"), conf -> conf.key0(doc.getString("key0_")).key1(doc.getString("key1_")).key2(doc.getString("key2_"))).ifPresent(url -> result.setValue("url_", url)); // 文件URL
            }
        });
        return result;
    }

    /**
     * Keys are the hex strings of _id so they match the string file_id_ stored on links; one $in
     * query covers all IDs, duplicates included, and an empty link list matches nothing.
     */
    private Map<String, Document> getFileListMap(FindIterable<Document> findLink) {
        Map<String, Document> listMap = new HashMap<>();
        List<ObjectId> fileIdList = new ArrayList<>();
        findLink.forEach(doc -> fileIdList.add(new ObjectId(doc.getString("file_id_"))));

        ArrayList<Bson> match = new ArrayList<>();
        match.add(Filters.in("_id", fileIdList));
        Bson bson = Filters.and(match);
        MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileList);
        FindIterable<Document> findList = collLink.find(bson);
        findList.forEach(doc -> listMap.put(doc.getObjectId("_id").toString(), doc));
        return listMap;
    }

    /**
     * All "original" links of the corp under key0 across every file, without URLs.
     */
    public DataSet getFileLinkList(String key0) {
        return getFileLinkList(null, key0, null, null);
    }

    /**
     * 修改文件存放位置
     *
     * @param fileId 文件ID
     * @return 始终返回true
     */
    public boolean changeStorage(String fileId) {
        // Moves a file's bytes from its recorded location to this instance's storage and repoints
        // location_ and object_id_; links are untouched because they refer to the file ID. Returns
        // true on every path that does not throw, including when the storages already match or no
        // source stream is obtained.
        MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
        Bson bson = Filters.and(Filters.eq("_id", new ObjectId(fileId)));
        Document document = collList.find(bson).first();
        // 检查文件是否存在
        if (document == null) {
            throw new RuntimeException("文件ID不存在：" + fileId);
        }
        String oldStorage = document.getString("location_");
        String newStorage = storage.getName();
        // 新旧存储一致，不进行操作
        if (oldStorage.equals(newStorage)) {
            return true;
        }
        // 原文件名
        String fileName = document.getString("name_");
        InputStream inputStream = null;
        // Local files are read in full from the GridFS bucket into memory by object_id_; any other
        // location treats object_id_ as a web address for MongoOSS.getWebfile.
        if (oldStorage.equals(LocalStorage.class.getSimpleName())) {
            String objectId = document.getString("object_id_");
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            GridFSBucket bucket = MongoOSS.bucket();
            bucket.downloadToStream(new ObjectId(objectId), outputStream);
            inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        } else {
            String webUrl = document.getString("object_id_");
            Optional<InputStream> webfile = MongoOSS.getWebfile(webUrl);
            if (webfile.isPresent()) {
                inputStream = webfile.get();
            }
        }
        // Without a source stream the record is left as it was.
        if (inputStream == null) {
            return true;
        }

        // 上传到新存储
        String id;
        try {
            id = storage.upload(fileName, inputStream);
        } finally {
            // The source stream is closed whether or not the upload throws, and the record is
            // rewritten only after a successful upload.
            IOUtils.closeQuietly(inputStream);
        }
        // 更改存储信息
        document.put("location_", newStorage);
        document.put("object_id_", id);
        collList.replaceOne(bson, document);

        return true;
    }

    /**
     * Resolves a file ID to its GridFS entry; object_id_ must be a hex ObjectId, as for
     * bucket-stored files, or the constructor throws. A missing file record throws, while a
     * missing GridFS entry gives an empty Optional.
     */
    public Optional<GridFSFile> findById(String hossFileId) {
        MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
        Bson bsonList = Filters.and(Filters.eq("_id", new ObjectId(hossFileId)));
        Document document = collList.find(bsonList).first();
        // 检查文件是否存在
        if (document == null) {
            throw new RuntimeException("文件ID不存在：" + hossFileId);
        }
        ObjectId objectId = new ObjectId(document.getString("object_id_"));
        GridFSFile result = MongoOSS.bucket().find(new BasicDBObject("_id", objectId)).first();
        return Optional.ofNullable(result);
    }
}
