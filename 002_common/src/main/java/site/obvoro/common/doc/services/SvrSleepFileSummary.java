/*
 * Lists files that have not changed for six months, across ordinary folders from FolderInfoEntity
 * and dedicated folders returned by the system menu service. search first builds a map from folder
 * number to display fields. getSleepFile then queries the MongoDB s_file_link collection for this
 * corp's original files in those folders and adds name and size from MyOss. Each file row then
 * gets its folder fields, the updater's name, its size in megabytes and how many days it has been
 * idle.
 */
package site.obvoro.common.doc.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.IService;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.doc.entity.FolderInfoEntity;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.csp.api.ApiSystemMenu;
import site.obvoro.csp.api.CspServer;

/**
 * 已睡眠的文件
 */
@Component
public class SvrSleepFileSummary implements IService {

    @Autowired
    private UserList userList;

    public DataSet search(IHandle handle, DataRow headIn) {
        // folder_name_ is matched with like rather than equality, and without it every folder is
        // loaded.
        EntityMany<FolderInfoEntity> entity = EntityMany.open(handle, FolderInfoEntity.class, sql -> {
            if (headIn.hasValue("folder_name_"))
                sql.like("folder_name_", headIn.getString("folder_name_"), SqlWhere.LinkOptionEnum.All);
        });

        // Collectors.toMap throws IllegalStateException if two folders share a folder number, so
        // folder_no_ must be unique among the loaded rows.
        Map<String, DataRow> folderMap = entity.stream().collect(
                Collectors.toMap(
                        k -> k.getFolder_no_(),
                        v -> DataRow.of(
                                "folder_name_", v.getFolder_name_(),
                                "file_cabinet_name_", v.getFile_cabinet_name_(),
                                "folder_type_", v.getFolder_type_()
                        )
                )
        );

        //先查出专用文件夹
        DataSet svr = CspServer.target(ApiSystemMenu.class).search(handle, DataRow.of("Folder_", true).toDataSet());
        // A failed menu call ends the whole search with that call's message, even if ordinary
        // folders were found.
        if (svr.isFail()) {
            return new DataSet().setMessage(svr.message());
        }

        // Menu codes become keys next to the folder numbers. putAll lets a menu entry replace an
        // ordinary folder that has the same key, and these entries always carry the dedicated
        // folder type.
        folderMap.putAll(
                svr.records().stream().collect(
                Collectors.toMap(
                        k -> k.getString("Code_"),
                        v -> DataRow.of(
                                "folder_name_", v.getString("Name_"),
                                "file_cabinet_name_", v.getString("ModuleName_"),
                                "folder_type_", FolderInfoEntity.FolderTypeEnum.专用文件夹
                        )
                )
        ));
        DataSet data = new DataSet();
        // With no folders at all, the MongoDB query is skipped and an empty successful DataSet is
        // returned.
        if (!Utils.isEmpty(folderMap)) {
            data = getSleepFile(handle, folderMap.keySet());

            while (data.fetch()) {

                // key1_ on a file link holds the number of its folder. A number missing from the
                // map gets an empty DataRow, which leaves that row's folder columns blank.
                var folerNo = data.getString("key1_");
                DataRow row = folderMap.getOrDefault(folerNo, new DataRow());
                data.setValue("folder_no_", folerNo);
                data.setValue("folder_name_", row.getString("folder_name_"));
                data.setValue("file_cabinet_name_", row.getString("file_cabinet_name_"));
                data.setValue("folder_type_", row.getInt("folder_type_"));
                data.setValue("update_user_name_", userList.getName(data.getString("update_user_")));
                // Bytes are divided twice by 1024 to give megabytes, e.g. 3145728 becomes 3.0, and
                // the result is passed to Utils.roundTo with -2.
                data.setValue("size_", Utils.roundTo(data.getDouble("size_") / 1024 / 1024, -2));

                // sleep_time_ is the number of days from update_time_ to now.
                var subtract = new Datetime().subtract(Datetime.DateType.Day, data.getDatetime("update_time_"));
                data.setValue("sleep_time_", subtract);
            }
        }
        return data.setOk();
    }

    //过去6个月未修改的文件
    private DataSet getSleepFile(IHandle handle, Set<String> folderNos) {
        DataSet result = new DataSet();
        List<Bson> match = new ArrayList<Bson>();
        match.add(Filters.eq("book_no_", handle.getCorpNo()));
        match.add(Filters.in("key1_", folderNos));
        // The cutoff is six months before now and is compared as a string with the stored
        // update_time_, so both must use the same Datetime text format for the order to hold.
        match.add(Filters.lt("update_time_", new Datetime().inc(Datetime.DateType.Month, -6).toString()));
        match.add(Filters.eq("process_", "original"));
        Bson bson = Filters.and(match);
        MongoCollection<Document> collLink = MongoConfig.getDatabase().getCollection("s_file_link");
        FindIterable<Document> find = collLink.find(bson);
        //从我的oss中获取这些文件的更多信息：比如，大小
        var myOss = new MyOss(handle);
        var fileListMap = myOss.getFileListMap(find);
        find.forEach(item -> {
            result.append();
            result.setValue("file_id_", item.getString("file_id_"));
            result.setValue("book_no_", item.getString("book_no_"));
            result.setValue("key0_", item.getString("key0_"));
            result.setValue("key1_", item.getString("key1_"));
            result.setValue("key2_", item.getString("key2_"));
            result.setValue("process_", item.getString("process_"));
            result.setValue("data0_", item.getString("data0_"));
            result.setValue("data1_", item.getString("data1_"));
            result.setValue("data2_", item.getString("data2_"));
            result.setValue("data3_", item.getString("data3_"));
            result.setValue("create_time_", item.getString("create_time_"));
            result.setValue("update_time_", item.getString("update_time_"));
            result.setValue("update_user_", item.getString("update_user_"));
            result.setValue("suffix_", item.getString("suffix_"));

            // Documents without a download count report 0.
            if (item.getInteger("download_times_") != null) {
                result.setValue("download_times_", item.getInteger("download_times_"));
            } else {
                result.setValue("download_times_", 0);
            }

            org.bson.Document document = fileListMap.get(item.getString("file_id_"));
            // Files not found in MyOss keep name_, size_ and object_id_ unset.
            if (document != null) {
                result.setValue("name_", document.getString("name_"));
                result.setValue("size_", document.getLong("size_"));
                result.setValue("object_id_", document.getString("object_id_"));
            }
        });
        return result;
    }

}
