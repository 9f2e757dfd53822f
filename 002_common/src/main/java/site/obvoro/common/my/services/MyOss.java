/*
 * Stores uploaded files through a pluggable IStorageCloud backend and keeps one metadata document
 * per file in the "s_file_list" Mongo collection, while business references to a file live as
 * separate documents in "s_file_link". Upload methods write the bytes first, then insert a list
 * document with total_ 0 and an expiry 24 hours out, returning its ObjectId hex string as the file
 * ID. appendLink adds a reference and raises total_, deleteLink removes references and lowers it,
 * and updateLink edits matching references; these and changeStorage and updateDownloadTimes hold a
 * Redis Locker keyed by class name and file ID around their changes. getUrl turns a reference into
 * a download address, and the getFileLinkList, getFileInfo and getFileSpaceList queries read only
 * references whose process_ is "original", scoped by book_no_, which defaults to the corpNo fixed
 * at construction.
 */
package site.obvoro.common.my.services;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.core.DiskFileItem;

import com.mongodb.BasicDBObject;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.gridfs.GridFSBucket;
import com.mongodb.client.gridfs.model.GridFSFile;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;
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

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.bson.Document;
import org.bson.conversions.Bson;
import org.bson.types.ObjectId;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.core.FileInfo;
import site.obvoro.common.core.FileLink;
import site.obvoro.common.my.config.IStorageCloud;
import site.obvoro.common.my.config.LocalStorage;
import site.obvoro.common.my.other.UrlConfig;

/**
 * Corp and user identity are fixed per instance: every record written carries userCode, and link
 * filters use corpNo unless a method takes its own corpNo.
 */
public class MyOss {
    private static final Logger log = LoggerFactory.getLogger(MyOss.class);
    /**
     * Collection name for reference documents; as a static String it is a different thing from the
     * imported FileLink type used for link objects in the methods below.
     */
    public static final String FileLink = "s_file_link";
    /**
     * Collection of file metadata; the _id of each document is the file ID handed back by the
     * upload methods and matched against file_id_ in link documents.
     */
    public static final String FileList = "s_file_list";
    private final String corpNo;
    private final String userCode;
    /**
     * Its getName() is stored as location_, and changeStorage and getUrl compare location_ with
     * LocalStorage's simple class name to tell local files from remote ones.
     */
    private IStorageCloud storage;
    /**
     * Sort directions in the form Mongo expects, meant for the sortWay argument of the full
     * getFileLinkList.
     */
    public static final Integer ASC = 1;
    public static final Integer DESC = -1;

    /**
     * Without an explicit backend, files go to LocalStorage.
     */
    public MyOss(IHandle handle) {
        this(handle, new LocalStorage());
    }

    public MyOss(IHandle handle, IStorageCloud storage) {
        this.corpNo = handle.getCorpNo();
        this.userCode = handle.getUserCode();
        this.storage = storage;
    }

    /**
     * Identity given directly, for callers that have no IHandle.
     */
    public MyOss(String corpNo, String userCode) {
        this.corpNo = corpNo;
        this.userCode = userCode;
        this.storage = new LocalStorage();
    }

    public MyOss(String corpNo, String userCode, IStorageCloud storage) {
        this.corpNo = corpNo;
        this.userCode = userCode;
        this.storage = storage;
    }

    public String upload(DiskFileItem fileItem) throws IOException {
        //获取上传文件名称
        return upload(fileItem, false);
    }

    /**
     * With getFileName true the form field name replaces the file name, and that value also feeds
     * name_ and the suffix. update_time_ is stored as a Datetime string here, whereas the stream
     * overload stores a long timestamp.
     */
    public String upload(DiskFileItem fileItem, boolean getFileName) throws IOException {
        String fileName = fileItem.getName();
        if (getFileName) {
            fileName = fileItem.getFieldName();
        }
        //获取上传文件大小
        long fileSize = fileItem.getSize();
        //将文件上传到云存储
        String object_id = storage.upload(fileName, fileItem.getInputStream());
        //获取云存储节点
        String storage_site = storage.getName();
        // The bytes are already in storage at this point, so a failing insert below leaves a
        // stored object with no metadata record.
        MongoCollection<Document> collection = MongoConfig.getDatabase().getCollection(FileList);
        // suffix_ is "." plus the extension, e.g. "report.pdf" gives ".pdf", while a name with no
        // extension gives "." alone; total_ starts at 0 because no references exist yet.
        Document docFile = new Document();
        //存储节点
        docFile.put("location_", storage_site);
        //云存储返回的IDs条码
        docFile.put("object_id_", object_id);
        //被引用总次数
        docFile.put("total_", 0);
        //文件名字
        docFile.put("name_", fileName);
        //文件大小
        docFile.put("size_", fileSize);
        //文件后缀
        docFile.put("suffix_", "." + FilenameUtils.getExtension(fileName));
        //下载总次数
        docFile.put("download_times_", 0);
        //失效时间
        docFile.put("expired_time_", new Datetime().inc(Datetime.DateType.Hour, 24).getTimestamp());
        //上传用户
        docFile.put("upload_user_", userCode);
        //上传时间
        docFile.put("upload_time_", new Datetime().getTimestamp());
        //更新时间
        docFile.put("update_time_", new Datetime().toString());
        //更新用户
        docFile.put("update_user_", userCode);
        //插入文件信息
        InsertOneResult result = collection.insertOne(docFile);
        // The document has no _id of its own, so the driver generated an ObjectId; its
        // 24-character hex form is the file ID every other method parses back with new ObjectId.
        ObjectId _id = result.getInsertedId().asObjectId().getValue();
        return _id.toString();
    }

    /**
     * 存储调用此方法，该方法可以将文件存储到数据库中，并返回文件ID
     *
     * @param fileName 上传文件名字
     * @return 文件ID
     */
    public Optional<String> upload(String fileName) {
        // The given path serves both to open the file and as the stored name_, so name_ holds the
        // whole path as passed.
        try {
            File file = new File(fileName);
            // A missing file or any IOException yields an empty result instead of an exception;
            // update_time_ becomes the file's last-modified time in milliseconds.
            if (!file.exists())
                return Optional.empty();
            // The stream is handed to the storage upload and closed once the upload returns.
            try (FileInputStream inputStream = new FileInputStream(file)) {
                return this.upload(fileName, inputStream, file.length(), file.lastModified());
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return Optional.empty();
        }
    }

    /**
     * Without an explicit time, update_time_ is the moment of upload.
     */
    public Optional<String> upload(String fileName, InputStream inputStream, Long fileSize) {
        return this.upload(fileName, inputStream, fileSize, new Datetime().getTimestamp());
    }

    /**
     * The result is always present here; storage or Mongo failures propagate as exceptions rather
     * than producing an empty Optional.
     */
    public Optional<String> upload(String fileName, InputStream inputStream, Long fileSize, Long updateTime) {
        //将文件上传到云存储
        String object_id = storage.upload(fileName, inputStream);

        //在数据库中的合集中保存文件
        MongoCollection<Document> collection = MongoConfig.getDatabase().getCollection(FileList);
        Document docFile = new Document();
        //存储节点
        docFile.put("location_", storage.getName());
        //云存储返回的IDs条码
        docFile.put("object_id_", object_id);
        //被引用总次数
        docFile.put("total_", 0);
        //文件名字
        docFile.put("name_", fileName);
        //文件大小
        docFile.put("size_", fileSize);
        //文件后缀
        docFile.put("suffix_", "." + FilenameUtils.getExtension(fileName));
        //下载总次数
        docFile.put("download_times_", 0);
        //失效时间
        docFile.put("expired_time_", new Datetime().inc(Datetime.DateType.Hour, 24).getTimestamp());
        //上传用户
        docFile.put("upload_user_", userCode);
        //上传时间
        docFile.put("upload_time_", new Datetime().getTimestamp());
        //更新时间
        docFile.put("update_time_", updateTime);
        //更新用户
        docFile.put("update_user_", userCode);
        //插入文件信息
        InsertOneResult result = collection.insertOne(docFile);
        ObjectId _id = result.getInsertedId().asObjectId().getValue();
        return Optional.of(_id.toString());
    }

    /**
     * 存储调用此方法，该方法为文件添加业务引用，若已存在则不添加，key0不可Null
     * 此方法key1,key2可以为Null,请根据自己的API了解业务文档用法！
     *
     * @param fileId：文件Id
     * @param key0:第一级标记字段
     * @param config：配置项
     * @return 成功或失败
     */
    public boolean appendLink(String fileId, String key0, Consumer<FileLink> config) {
        // bookNo comes from this instance's corpNo, and the config callback can fill key1, key2,
        // data fields, url or expiry on the same object before the checks below run.
        FileLink object = new FileLink(fileId, corpNo, key0);
        if (config != null)
            config.accept(object);
        // process is forced to "original" further down, the marker that getFileInfo,
        // getFileSpaceList and getFileLinkList filter on, so a caller-set value is refused rather
        // than silently replaced.
        if (object.process() != null)
            throw new RuntimeException("process can not have value");
        // Keys form a chain: key1 needs key0 and key2 needs key1, so a link such as key0 "A", key2
        // "C" with no key1 is rejected.
        if (object.key1() != null && object.key0() == null)
            throw new RuntimeException("key1 have value，key0 must have value");
        if (object.key2() != null && object.key1() == null)
            throw new RuntimeException("key2 have value，key1 must have value");
        object.process("original");
        // True both when a new link was inserted and when an identical one already existed.
        return this.appendLink(object).isPresent();
    }

    /**
     * Inserts the link unless one with the same file, book, keys and process exists; only a fresh
     * insert raises the file's total_.
     */
    public Optional<String> appendLink(FileLink object) {
        String linkId = null;
        // The lock key is the class name plus file ID, the same key used by deleteLink,
        // updateLink, changeStorage and updateDownloadTimes, so changes to one file's counters run
        // one at a time; if the lock can't be had the locker's message is thrown.
        try (Locker lock = new Locker(MyOss.class.getSimpleName(), object.fielId())) {
            if (!lock.requestLock("appendLink", 3000))
                throw new RuntimeException(lock.message());
            //获取文件列表
            MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
            // new ObjectId throws IllegalArgumentException for a file ID that isn't a 24-digit hex
            // string, and an unknown ID throws before any link is written.
            Bson bson = Filters.and(Filters.eq("_id", new ObjectId(object.fielId())));
            Document document = collList.find(bson).first();
            if (document == null)
                throw new RuntimeException(Lang.as("文件ID不存在：") + object.fielId());
            //获取过滤链接
            ArrayList<Bson> match = new ArrayList<>();
            match.add(Filters.eq("file_id_", object.fielId()));
            match.add(Filters.eq("book_no_", object.bookNo()));
            match.add(Filters.eq("key0_", object.key0()));
            // A null key1 or key2 is both matched and stored as "", so a null key and an empty key
            // address the same link.
            match.add(Filters.eq("key1_", object.key1() != null ? object.key1() : ""));
            match.add(Filters.eq("key2_", object.key2() != null ? object.key2() : ""));
            // process is part of the identity, so a temporary link made by getUrl with a timestamp
            // process never collides with the "original" link, while two calls with the same
            // expiry reuse one link.
            match.add(Filters.eq("process_", object.process()));
            Bson filters = Filters.and(match);
            //获取文件配置
            MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
            Document doc = collLink.find(filters).first();
            if (doc == null) {
                //插入文件链接
                Document docLink = new Document();
                //文件ID
                docLink.put("file_id_", object.fielId());
                //公司代码
                docLink.put("book_no_", object.bookNo());
                //第一级标记字段
                docLink.put("key0_", object.key0());
                //第二级标记字段
                docLink.put("key1_", object.key1() != null ? object.key1() : "");
                //第三级标记字段
                docLink.put("key2_", object.key2() != null ? object.key2() : "");
                //处理标识
                docLink.put("process_", object.process() != null ? object.process() : "");
                //数据存储字段0
                if (object.data0() != null)
                    docLink.put("data0_", object.data0());
                //数据存储字段1
                if (object.data1() != null)
                    docLink.put("data1_", object.data1());
                //数据存储字段2
                if (object.data2() != null)
                    docLink.put("data2_", object.data2());
                //数据存储字段3
                if (object.data3() != null)
                    docLink.put("data3_", object.data3());
                //链接
                if (object.url() != null)
                    docLink.put("url_", object.url());
                //过期时间
                if (object.expiredTime() != null)
                    docLink.put("expired_time_", object.expiredTime().getTimestamp());
                //文件后缀
                docLink.put("suffix_", document.getString("suffix_"));
                //创建用户
                docLink.put("create_user_", userCode);
                //创建时间
                docLink.put("create_time_", new Datetime().toString());
                //更新用户
                docLink.put("update_user_", userCode);
                //更新时间
                docLink.put("update_time_", new Datetime().toString());
                //更新次数
                docLink.put("version_", 0);

                // Insert and counter update run inside the lock; the whole list document is read,
                // changed and written back, e.g. total_ 2 becomes 3.
                linkId = collLink.insertOne(docLink).getInsertedId().asObjectId().getValue().toString();
                document.put("total_", document.getInteger("total_") + 1);
                collList.replaceOne(bson, document);
            } else {
                // An existing match is returned as is and total_ stays unchanged, so repeated
                // appends don't inflate the count.
                linkId = doc.getObjectId("_id").toString();
            }
        }
        // Both branches set linkId, so the result is present whenever no exception escaped.
        return Optional.ofNullable(linkId);
    }

    /**
     * 存储调用此方法，该方法可以根据条件删除文件引用，并返回删除的链接数量
     * 此方法key1,key2可以为Null,请根据自己的API了解业务文档用法！
     *
     * @param fileId 文件Id
     * @param key0   第一级标记字段
     * @param config 配置项
     * @return 删除的链接数量
     */

    public int deleteLink(String fileId, String key0, Consumer<FileLink> config) {
        // Matches links under this instance's corpNo.
        return deleteLink(null, fileId, key0, config);
    }

    /**
     * The corpNo argument only replaces book_no_ in the filter; the FileLink object still carries
     * this.corpNo. Unlike appendLink, a null key1 or key2 here means any value, and process_ is
     * not filtered, so temporary links from getUrl are deleted and counted too.
     */
    public int deleteLink(String corpNo, String fileId, String key0, Consumer<FileLink> config) {
        FileLink object = new FileLink(fileId, this.corpNo, key0);
        if (config != null)
            config.accept(object);

        try (Locker lock = new Locker(MyOss.class.getSimpleName(), fileId)) {
            if (!lock.requestLock("deleteLink", 3000))
                throw new RuntimeException(lock.message());
            //获取文件列表，并做记录
            MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
            // The file must exist even when no links match, otherwise the call throws before
            // deleting anything.
            Bson bson = Filters.and(Filters.eq("_id", new ObjectId(fileId)));
            Document document = collList.find(bson).first();
            if (document == null)
                throw new RuntimeException(Lang.as("文件ID不存在：") + fileId);

            //过滤条件
            ArrayList<Bson> match = new ArrayList<>();
            match.add(Filters.eq("file_id_", object.fielId()));
            if (corpNo == null)
                match.add(Filters.eq("book_no_", object.bookNo()));
            else
                match.add(Filters.eq("book_no_", corpNo));
            match.add(Filters.eq("key0_", object.key0()));
            if (object.key1() != null)
                match.add(Filters.eq("key1_", object.key1()));
            if (object.key2() != null)
                match.add(Filters.eq("key2_", object.key2()));
            Bson filters = Filters.and(match);
            //删除数据
            MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
            // An AtomicInteger is used because the lambda below cannot change a plain local
            // counter.
            AtomicInteger result = new AtomicInteger();
            collLink.find(filters).forEach(doc -> {
                // Each matched link is deleted by its own _id while the cursor is walked.
                collLink.deleteOne(Filters.and(Filters.eq("_id", doc.getObjectId("_id"))));
                result.incrementAndGet();
            });

            // Example: total_ 3 with 2 links deleted leaves 1; total_ 1 with 2 deleted would give
            // -1, which is clamped to 0 and logged.
            int total = document.getInteger("total_") - result.intValue();
            if (total < 0) {
                total = 0;
                log.warn("文件ID {} 引用次数小于0，不应该发生的现象，请核查", fileId);
            }
            document.put("total_", total);
            // With no references left, the file gets a fresh expiry 30 days from now, replacing
            // the earlier one.
            if (total == 0) {
                //失效时间
                document.put("expired_time_", new Datetime().inc(Datetime.DateType.Day, 30).getTimestamp());
            }
            // Written back whole while still holding the lock, so a concurrent appendLink cannot
            // interleave its own total_ change.
            collList.replaceOne(bson, document);
            return result.intValue();
        }
    }

    /**
     * 存储调用此方法，该方法可以根据条件修改文件配置相关数据
     * 此方法key1,key2可以为Null,请根据自己的API了解业务文档用法！
     *
     * @param fileId：文件Id
     * @param key0:第一级标记字段
     * @param config：配置
     * @param newData：修改数据
     * @return：修改的链接数量
     */

    public int updateLink(String fileId, String key0, Consumer<FileLink> config, FileLink newData) {
        // key0, key1 or key2 equal to "*" drops that level from the filter; otherwise a null key1
        // or key2 matches "" as appendLink stores it. process_ is not filtered, so temporary links
        // are updated along with "original" ones.
        FileLink object = new FileLink(fileId, this.corpNo, key0);
        if (config != null)
            config.accept(object);
        if (object.process() != null)
            throw new RuntimeException("process can not have value");
        // newData must carry at least one change; its key1 and key2, when set, move the matched
        // links to new keys.
        if (newData.isEmpty())
            throw new RuntimeException(Lang.as("没有需要修改的内容，无法修改！"));
        try (Locker lock = new Locker(MyOss.class.getSimpleName(), fileId)) {
            if (!lock.requestLock("updateLink", 3000))
                throw new RuntimeException(lock.message());
            //获取文件列表，并做记录
            MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
            Bson bson = Filters.and(Filters.eq("_id", new ObjectId(fileId)));
            Document document = collList.find(bson).first();
            if (document == null)
                throw new RuntimeException(Lang.as("文件ID不存在：") + fileId);

            //过滤条件，"*"表示不限制该级标记
            ArrayList<Bson> match = new ArrayList<>();
            match.add(Filters.eq("file_id_", object.fielId()));
            match.add(Filters.eq("book_no_", object.bookNo()));
            if (!"*".equals(object.key0()))
                match.add(Filters.eq("key0_", object.key0()));
            if (!"*".equals(object.key1()))
                match.add(Filters.eq("key1_", object.key1() != null ? object.key1() : ""));
            if (!"*".equals(object.key2()))
                match.add(Filters.eq("key2_", object.key2() != null ? object.key2() : ""));
            Bson filters = Filters.and(match);
            //修改数据
            MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
            AtomicInteger result = new AtomicInteger();
            // Each matched link is rewritten on its own; example: version_ 4 becomes 5 and
            // update_time_ is set to now even if only one data field changed.
            collLink.find(filters).forEach(doc -> {
                //第二级标记字段
                if (newData.key1() != null)
                    doc.put("key1_", newData.key1());
                //第三级标记字段
                if (newData.key2() != null)
                    doc.put("key2_", newData.key2());
                //数据存储字段0
                if (newData.data0() != null)
                    doc.put("data0_", newData.data0());
                //数据存储字段1
                if (newData.data1() != null)
                    doc.put("data1_", newData.data1());
                //数据存储字段2
                if (newData.data2() != null)
                    doc.put("data2_", newData.data2());
                //数据存储字段3
                if (newData.data3() != null)
                    doc.put("data3_", newData.data3());
                //下载总次数
                if (newData.downloadTime() != null) {
                    // downloadTime only acts as a flag: any non-null value adds exactly one, and a
                    // link without a counter starts at 1.
                    if (doc.getInteger("download_times_") == null) {
                        doc.put("download_times_", 1);
                    } else {
                        doc.put("download_times_", doc.getInteger("download_times_") + 1);
                    }
                }
                //更新时间
                doc.put("update_time_", new Datetime().toString());
                //更新次数
                doc.put("version_", doc.getInteger("version_") + 1);
                // Replacement by _id writes back every field of the fetched document, including
                // ones left untouched.
                collLink.replaceOne(Filters.and(Filters.eq("_id", doc.getObjectId("_id"))), doc);
                result.incrementAndGet();
            });
            return result.intValue();
        }
    }

    /**
     * 存储调用此方法，该方法可以根据条件查询文件的链接。
     * 若链接存在且未失效则返回下载链接，若链接已失效则返回空，若链接不存在则抛出异常。
     * 此方法key1,key2可以为Null,请根据自己的API了解业务文档用法！
     *
     * @param fileId：文件Id
     * @param config：配置项
     * @return ：对应的配置项结果
     */

    public Optional<String> getUrl(String fileId, Consumer<UrlConfig> config) {
        // Searches links under this instance's corpNo.
        return getUrl(null, fileId, config);
    }

    /**
     * Null keys in UrlConfig leave that level unrestricted, while process_ is always matched
     * exactly with the config's value; the first matching link wins. No link throws, and a link
     * past its expired_time_ yields empty.
     */
    public Optional<String> getUrl(String corpNo, String fileId, Consumer<UrlConfig> config) {
        UrlConfig object = new UrlConfig();
        if (config != null)
            config.accept(object);
        //获取文件配置
        MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
        //过滤条件
        ArrayList<Bson> match = new ArrayList<>();
        match.add(Filters.eq("file_id_", fileId));
        if (corpNo == null)
            match.add(Filters.eq("book_no_", this.corpNo));
        else
            match.add(Filters.eq("book_no_", corpNo));
        if (object.key0() != null)
            match.add(Filters.eq("key0_", object.key0()));
        if (object.key1() != null)
            match.add(Filters.eq("key1_", object.key1()));
        if (object.key2() != null)
            match.add(Filters.eq("key2_", object.key2()));
        match.add(Filters.eq("process_", object.process()));
        Bson bson = Filters.and(match);

        //获取引用
        Document docLink = collLink.find(bson).first();
        //若不存在则抛出异常
        if (docLink == null)
            throw new RuntimeException(Lang.as("文件ID不存在：") + fileId);
        //获取Link ID
        String linkId = docLink.getObjectId("_id").toString();
        //判断链接是否过期
        if (docLink.getLong("expired_time_") != null) {
            // expired_time_ holds a millisecond timestamp, written by appendLink from
            // Datetime.getTimestamp().
            Datetime expiredTime = new Datetime(docLink.getLong("expired_time_"));
            if (expiredTime.before(new Datetime())) {
                return Optional.empty();
            }
        }
        //指定了过期时间则生成带过期时间的临时链接
        if (object.expiredTime() != null) {
            FileLink fileLink = new FileLink();
            fileLink.readFromDocument(docLink);
            //过期时间
            fileLink.expiredTime(object.expiredTime());
            fileLink.process(object.expiredTime().getTimestamp() + "");
            linkId = appendLink(fileLink).get();
        }

        //非本地存储直接返回云存储上的下载链接
        MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
        Bson bsonList = Filters.and(Filters.eq("_id", new ObjectId(fileId)));
        Document document = collList.find(bsonList).first();
        if (document == null)
            throw new RuntimeException(Lang.as("文件ID不存在：") + fileId);
        String location = document.getString("location_");
        // Any location other than LocalStorage is treated as remote, and object_id_ itself is
        // returned as the address, so the link ID, suffix and any temporary link are not part of
        // the result.
        if (!location.equals(LocalStorage.class.getSimpleName())) {
            String url = document.getString("object_id_");
            return Optional.of(url);
        }

        // For local files the address is host + "/moss/" + link ID + suffix, e.g. link ID L with
        // suffix ".pdf" gives host/moss/L.pdf; a link without suffix_ contributes nothing after
        // the ID.
        String suffix = docLink.getString("suffix_");
        if (linkId != null) {
            suffix = suffix == null ? "" : suffix;
            ObvoroOss obvoroOss = SpringBean.get(ObvoroOss.class);
            //生成网址连接
            return Optional.of(obvoroOss.host() + "/moss/" + linkId + suffix);
        }

        return Optional.empty();
    }

    /**
     * 存储调用此方法，该方法可以根据条件批量查询文件的链接，链接已失效的文件则忽略。
     * 此方法key1,key2可以为Null,请根据自己的API了解业务文档用法！
     *
     * @param fileIds：文件Id
     * @param config：配置项
     * @return ：对应的配置项结果
     */

    public Map<String, String> getUrl(List<String> fileIds, Consumer<UrlConfig> config) {
        // Each ID goes through the single-file getUrl with the same config and this instance's
        // corpNo; expired links are left out of the map, while an ID with no matching link throws
        // out of the whole call. Duplicate IDs collapse to one entry.
        UrlConfig object = new UrlConfig();
        if (config != null)
            config.accept(object);
        Map<String, String> items = new HashMap<>();
        for (String fileId : fileIds) {
            getUrl(fileId, config).ifPresent(url -> items.put(fileId, url));
        }
        return items;
    }

    /**
     * 存储调用此方法，该方法可以根据条件获取文件链接和存储信息
     *
     * @param fileId：文件Id
     * @return ：对应的配置项结果
     */
    public Optional<FileInfo> getFileInfo(String fileId) {
        // Only an "original" link under this instance's corpNo counts, so a file that was uploaded
        // but never linked, or linked only by another corp, gives empty even though its list
        // document exists.
        MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
        Document docLink = collLink.find(Filters.and(
                        Filters.eq("file_id_", fileId),
                        Filters.eq("book_no_", corpNo),
                        Filters.eq("process_", "original"))
                ).first();
        if (docLink == null) {
            return Optional.empty();
        }
        MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
        Document docList = collList.find(Filters.and(Filters.eq("_id", new ObjectId(fileId)))).first();
        if (docList == null) {
            log.error("文件ID不存在：" + fileId);
            return Optional.empty();
        } else {
            FileInfo fileInfo = new FileInfo();
            fileInfo.readFromDocument(docList);
            return Optional.of(fileInfo);
        }
    }

    /**
     * 存储调用此方法，该方法可以根据条件批量获取文件大小。
     * 此方法key1,key2可以为Null,请根据自己的API了解业务文档用法！
     *
     * @param key0：第一级标记字段
     * @param key1:第二级标记字段
     * @param key2:第三级标记字段
     * @return ：文件Id与文件大小
     */
    public Map<String, Long> getFileSpaceList(String key0, String key1, String key2) {
        // Sums nothing; it maps each referenced file ID to its size_, and null keys leave that
        // level unrestricted.
        Map<String, Long> items = new HashMap<>();
        ArrayList<Bson> match = new ArrayList<>();
        match.add(Filters.eq("book_no_", corpNo));
        if (key0 != null)
            match.add(Filters.eq("key0_", key0));
        if (key1 != null)
            match.add(Filters.eq("key1_", key1));
        if (key2 != null)
            match.add(Filters.eq("key2_", key2));
        match.add(Filters.eq("process_", "original"));
        Bson bson = Filters.and(match);
        MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
        MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
        // A set removes repeats, so a file referenced by several links appears once with one size.
        Set<String> files = new HashSet<>();
        collLink.find(bson).forEach(doc -> files.add(doc.getString("file_id_")));
        files.forEach(fileId -> {
            // One list lookup per distinct file; IDs without a list document are logged and left
            // out of the result.
            Document docList = collList.find(Filters.and(Filters.eq("_id", new ObjectId(fileId)))).first();
            if (docList != null)
                items.put(fileId, docList.getLong("size_"));
            else
                log.error("文件ID不存在：" + fileId);
        });
        return items;
    }

    /**
     * These overloads pass no paging and an empty sort field, which turns sorting off in the full
     * method below.
     */
    public DataSet getFileLinkList(String fileId, String key0, String key1, String key2) {
        return getFileLinkList(null, fileId, key0, key1, key2, false, null, null, "", null);
    }

    public DataSet getFileLinkList(String key0) {
        return getFileLinkList(null, null, key0, null, null, false, null, null, "", null);
    }

    public DataSet getFileLinkList(String corpNo, String key0) {
        return getFileLinkList(corpNo, null, key0, null, null, false, null, null, "", null);
    }

    public DataSet getFileLinkList(String key0, boolean needUrl) {
        return getFileLinkList(null, null, key0, null, null, needUrl, null, null, "", null);
    }

    public DataSet getFileLinkList(String corpNo, String key0, boolean needUrl) {
        return getFileLinkList(corpNo, null, key0, null, null, needUrl, null, null, "", null);
    }

    public DataSet getFileLinkList(String fileId, String key0, String key1, String key2, boolean needUrl) {
        return getFileLinkList(null, fileId, key0, key1, key2, needUrl, null, null, "", null);
    }

    public DataSet getFileLinkList(String corpNo, String fileId, String key0, String key1, String key2, boolean needUrl) {
        return getFileLinkList(corpNo, fileId, key0, key1, key2, needUrl, null, null, "", null);
    }

    /**
     * Only "original" links are listed. Sorting needs both a non-empty sortField and a sortWay
     * such as ASC or DESC, and paging needs both skipNum and pageSize; a null corpNo uses this
     * instance's.
     */
    public DataSet getFileLinkList(String corpNo, String fileId, String key0, String key1, String key2, boolean needUrl, Integer skipNum, Integer pageSize, String sortField, Integer sortWay) {
        DataSet result = new DataSet();
        //过滤条件
        ArrayList<Bson> match = new ArrayList<>();
        if (fileId != null)
            match.add(Filters.eq("file_id_", fileId));
        if (corpNo == null)
            match.add(Filters.eq("book_no_", this.corpNo));
        else
            match.add(Filters.eq("book_no_", corpNo));
        if (key0 != null)
            match.add(Filters.eq("key0_", key0));
        if (key1 != null)
            match.add(Filters.eq("key1_", key1));
        if (key2 != null)
            match.add(Filters.eq("key2_", key2));
        match.add(Filters.eq("process_", "original"));
        Bson bson = Filters.and(match);

        //获取引用
        MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileLink);
        FindIterable<Document> find = collLink.find(bson);
        if (Utils.isNotEmpty(sortField) && sortWay != null)
            find = find.sort(new Document(sortField, sortWay));
        if (skipNum != null && pageSize != null)
            find = find.skip(skipNum).limit(pageSize);
        // Walking the FindIterable there runs the query once to fetch all list documents in a
        // single $in lookup; the forEach below runs the same query, with the same sort and paging,
        // a second time.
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
            result.setValue("create_user_", doc.getString("create_user_"));
            result.setValue("update_time_", doc.getString("update_time_"));
            result.setValue("update_user_", doc.getString("update_user_"));
            result.setValue("suffix_", doc.getString("suffix_"));
            // Links without a counter report 0 downloads.
            if (doc.getInteger("download_times_") != null) {
                result.setValue("download_times_", doc.getInteger("download_times_"));
            } else {
                result.setValue("download_times_", 0);
            }
            // A link whose file document is missing keeps name_, size_ and object_id_ unset in its
            // row.
            Document document = fileListMap.get(doc.getString("file_id_"));
            if (document != null) {
                result.setValue("name_", document.getString("name_"));
                result.setValue("size_", document.getLong("size_"));
                result.setValue("object_id_", document.getString("object_id_"));
            }
            // Each row costs another getUrl query; an expired link leaves url_ unset, and getUrl's
            // own exceptions end the listing.
            if (needUrl) {
                if (corpNo == null) {
                    getUrl(doc.getString("file_id_"), conf -> {
                        conf.key0(doc.getString("key0_"))
                                .key1(doc.getString("key1_"))
                                .key2(doc.getString("key2_"));
                    }).ifPresent(url -> result.setValue("url_", url));
                } else {
                    getUrl(corpNo, doc.getString("file_id_"), conf -> {
                        conf.key0(doc.getString("key0_"))
                                .key1(doc.getString("key1_"))
                                .key2(doc.getString("key2_"));
                    }).ifPresent(url -> result.setValue("url_", url));
                }

            }
        });

        return result;
    }

    /**
     * Builds a map from file ID hex string to list document; a file_id_ that isn't valid hex
     * throws, and an empty link result gives an $in over an empty list and so an empty map.
     */
    public Map<String, Document> getFileListMap(FindIterable<Document> findLink) {
        Map<String, Document> listMap = new HashMap<>();
        List<ObjectId> fileIdList = new ArrayList<>();
        findLink.forEach(doc -> {
            ObjectId objectId = new ObjectId(doc.getString("file_id_"));
            fileIdList.add(objectId);
        });
        //过滤条件
        ArrayList<Bson> match = new ArrayList<>();
        match.add(Filters.in("_id", fileIdList));
        Bson bson = Filters.and(match);
        //获取引用
        MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection(FileList);
        FindIterable<Document> findList = collLink.find(bson);
        findList.forEach(doc -> {
            listMap.put(doc.getObjectId("_id").toString(), doc);
        });
        return listMap;
    }

    /**
     * Copies a file's bytes into this instance's storage and repoints its record. Nothing happens
     * when the file is already there, and when a remote fetch yields no stream the record is left
     * unchanged while true is still returned.
     */
    public boolean changeStorage(String fileId) {
        //获取文件列表，并做记录
        MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
        Bson bson = Filters.and(Filters.eq("_id", new ObjectId(fileId)));
        Document document = collList.find(bson).first();
        if (document == null)
            throw new RuntimeException(Lang.as("文件ID不存在：") + fileId);
        String oldStorage = document.getString("location_");
        String newStorage = this.storage.getName();
        if (oldStorage.equals(newStorage))
            return true;
        String fileName = document.getString("name_");
        InputStream inputStream = null;
        if (oldStorage.equals(LocalStorage.class.getSimpleName())) {
            String objectId = document.getString("object_id_");
            // A local file is read in full from the GridFS bucket into memory before being
            // uploaded again.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            GridFSBucket bucket = MongoOSS.bucket();
            bucket.downloadToStream(new ObjectId(objectId), outputStream);
            inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        } else {
            String webUrl = document.getString("object_id_");
            Optional<InputStream> webfile = MongoOSS.getWebfile(webUrl);
            if (webfile.isPresent())
                inputStream = webfile.get();
        }
        if (inputStream == null)
            return true;
        String id;
        try {
            // The upload runs before the lock is taken, and the stream is closed whether or not it
            // succeeds.
            id = this.storage.upload(fileName, inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        try (Locker lock = new Locker(MyOss.class.getSimpleName(), fileId)) {
            if (!lock.requestLock("changeStorage", 3000))
                throw new RuntimeException(lock.message());
            // updateOne sets only location_ and object_id_, so total_ and other fields changed by
            // other methods are not overwritten; the previous copy is not removed here.
            collList.updateOne(bson, Updates.combine(Updates.set("location_", newStorage),
                    Updates.set("object_id_", id)));
        }
        return true;
    }

    /**
     * Only meaningful for files whose object_id_ holds a GridFS ObjectId; for a remote file, where
     * object_id_ is an address, new ObjectId below throws. An unknown file ID throws, a missing
     * GridFS entry gives empty.
     */
    public Optional<GridFSFile> findById(String hossFileId) {
        MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
        Bson bsonList = Filters.and(Filters.eq("_id", new ObjectId(hossFileId)));
        Document document = collList.find(bsonList).first();
        if (document == null)
            throw new RuntimeException(Lang.as("文件ID不存在：") + hossFileId);
        //获取文件成品
        ObjectId objectId = new ObjectId(document.getString("object_id_"));
        GridFSFile result = MongoOSS.bucket().find(new BasicDBObject("_id", objectId)).first();
        return Optional.ofNullable(result);
    }

    /**
     * Adds one download to the file's list document, then one to each link matching the keys
     * through updateLink, where a null key1 or key2 matches "" and "*" matches any value.
     */
    public boolean updateDownloadTimes(String fileId, String key0, String key1, String key2) {
        ObjectId id = new ObjectId(fileId);
//        将更新下载次数
        MongoCollection<Document> collList = MongoConfig.getDatabase().getCollection(FileList);
        Bson bsonList = Filters.and(Filters.eq("_id", id));
        // The lock is released when this block ends, before updateLink asks for a lock on the same
        // key.
        try (Locker lock = new Locker(MyOss.class.getSimpleName(), fileId)) {
            if (!lock.requestLock("updateDownloadTimes", 3000))
                throw new RuntimeException(lock.message());
            Document docList = collList.find(bsonList).first();
            if (docList == null)
                throw new RuntimeException(Lang.as("文件ID不存在：") + fileId);
            // A file without a counter starts at 1.
            if (docList.getInteger("download_times_") != null) {
                docList.put("download_times_", docList.getInteger("download_times_") + 1);
            } else {
                docList.put("download_times_", 1);
            }
            collList.replaceOne(bsonList, docList);
        }
//      设置下载次数
        FileLink fileLink = new FileLink();
        // Marks the update as a download so updateLink raises each matched link's download_times_
        // by one; the config sets only keys, since updateLink refuses a process value.
        fileLink.downloadTime(true);
        this.updateLink(fileId, key0, item -> {
            item.key1(key1);
            item.key2(key2);
        }, fileLink);
        return true;
    }

    public String getCorpNo() {
        return corpNo;
    }

    public String getUserCode() {
        return userCode;
    }

}
