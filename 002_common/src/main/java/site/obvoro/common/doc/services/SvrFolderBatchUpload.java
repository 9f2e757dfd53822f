/*
 * Lists folders, queues and closes batch-download records, and uploads files into file-cabinet
 * folders. search and downloadFolder load folder rows and drop any the caller may not see: a
 * non-personal folder needs execute permission on its cabinet name, and a personal folder is kept
 * only for its creator. search also adds size and traffic totals built from the MyOss file list of
 * each folder. waitDownload writes waiting progress records and downloadFinish marks one record as
 * done by UID. uploadCabinet finds or creates a folder by name inside a cabinet and then uploads
 * the file into it, all in one transaction.
 */
package site.obvoro.common.doc.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.security.PassportRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.doc.entity.FileDownloadProgressEntity;
import site.obvoro.common.doc.entity.FolderInfoEntity;
import site.obvoro.common.my.services.MyOss;

@Component
public class SvrFolderBatchUpload implements IService {
    @Autowired
    private UserList userList;

    public DataSet search(IHandle handle, DataRow headIn) {
        EntityMany<FolderInfoEntity> entityMany = EntityMany.open(handle, FolderInfoEntity.class, (Consumer<SqlWhere>) where -> {
            // The text in file_ is matched as a contains-match against either the cabinet name or
            // the folder name.
            if (headIn.hasValue("file_")) {
                where.AND().like("file_cabinet_name_", headIn.getString("file_"), SqlWhere.LinkOptionEnum.All).or().like("folder_name_", headIn.getString("file_"), SqlWhere.LinkOptionEnum.All);
            }
            if (headIn.hasValue("folder_no_")) {
                where.eq("folder_no_", headIn.getString("folder_no_"));
            }
        });
        // Storage is turned off on the returned set, so the row deletes and added columns below
        // shape only the reply and are not written back to the folder table.
        DataSet dataOut = entityMany.dataSet().disableStorage();
        MyOss myOss = new MyOss(handle);
        // 处理文件权限
        while (dataOut.fetch()) {
            String folderNo = dataOut.getString("folder_no_");

            // 判断权限
            FolderInfoEntity.FolderTypeEnum folderTypeEnum = dataOut.getEnum("folder_type_", FolderInfoEntity.FolderTypeEnum.class);
            // Any folder type other than personal is checked against the caller's execute
            // permission for the cabinet name; a row that fails is removed and the loop moves to
            // the next row.
            if (folderTypeEnum != FolderInfoEntity.FolderTypeEnum.个人文件夹) {
                PassportRecord ps = new PassportRecord(handle, dataOut.getString("file_cabinet_name_"));
                if (!ps.isExecute()) {
                    dataOut.delete();
                    continue;
                }
            }
            // Personal folders stay only when the caller created them; a row with an empty or
            // different create_user_ is removed.
            if (folderTypeEnum == FolderInfoEntity.FolderTypeEnum.个人文件夹 && !dataOut.getString("create_user_").equals(handle.getUserCode())) {
                dataOut.delete();
                continue;
            }

            dataOut.setValue("update_user_name_", userList.getName(dataOut.getString("update_user_")));
            // 文件信息
            DataSet dataSet = myOss.getFileLinkList(null, null, folderNo, null);
            Double fileSizeSum = 0D;
            Double downloadSizeSum = 0D;
            while (dataSet.fetch()) {
                fileSizeSum += dataSet.getDouble("size_");
                // Traffic counts each file once for storing it plus once per download: a 2 MB file
                // downloaded 3 times adds 2 × (3 + 1) = 8 MB.
                downloadSizeSum += (dataSet.getDouble("size_") * (dataSet.getInt("download_times_") + 1));
            }
            // Byte totals are converted to megabytes and rounded to two decimals, so 1572864 bytes
            // gives 1.5.
            Double folderSize = Utils.roundTo(fileSizeSum / 1024 / 1024, -2);
            Double dataTraffic = Utils.roundTo(downloadSizeSum / 1024 / 1024, -2);
            dataOut.setValue("folder_size_", folderSize);
            dataOut.setValue("data_traffic_", dataTraffic);
        }
        // Sorting runs after filtering, so only the kept rows are ordered, by folder type, then
        // cabinet, then folder name.
        dataOut.setSort(new String[]{"folder_type_", "file_cabinet_name_", "folder_name_"});
        return dataOut.setOk();
    }


    /**
     * The reply head holds the folder row for folder_no_ and the body holds that folder's file
     * links.
     */
    @DataValidate(value = "folder_no_", message = "文件夹代码不允许为空！")
    public DataSet searchUploadFolder(IHandle handle, DataRow headIn) throws DataValidateException {
        String folderNo = headIn.getString("folder_no_");

        DataSet dataOut = new DataSet();
        EntityOne<FolderInfoEntity> entityOne = EntityOne.open(handle, FolderInfoEntity.class, folderNo);
        dataOut.head().copyValues(entityOne.current());

        MyOss myOss = new MyOss(handle);
        // 文件信息
        DataSet fileData = myOss.getFileLinkList(folderNo, true);
        dataOut.appendDataSet(fileData);

        return dataOut.setOk();
    }

    /**
     * Every input row must resolve to an existing file. The first missing one ends the call before
     * anything is inserted, because the insert only runs after the loop.
     */
    public DataSet waitDownload(IHandle handle, DataSet dataIn) {
        MyOss myOss = new MyOss(handle);

        List<FileDownloadProgressEntity> list = new ArrayList<>();
        while (dataIn.fetch()) {
            String folderNo = dataIn.getString("folder_no_");
            String fileId = dataIn.getString("file_id_");

            DataSet dataOut = myOss.getFileLinkList(fileId, null, folderNo, null);
            if (dataOut.eof()) {
                return new DataSet().setMessage("文件不存在，下载失败！");
            }

            FileDownloadProgressEntity entity = new FileDownloadProgressEntity();
            entity.setFolder_no_(folderNo);
            entity.setFile_id_(fileId);
            entity.setStatus_(FileDownloadProgressEntity.StatusEnum.等待下载);
            list.add(entity);
        }
        // An input set with no rows leaves the list empty and is rejected here.
        if (Utils.isEmpty(list)) {
            return new DataSet().setMessage("需要下载的文件不允许为空！");
        }
        EntityMany<FileDownloadProgressEntity> entityMany = EntityMany.open(handle, FileDownloadProgressEntity.class, (Consumer<SqlWhere>) sqlWhere -> {
            // The entity is opened only to insert records, so the load is capped at one existing
            // row.
            sqlWhere.sqlText().setMaximum(1);
        });
        entityMany.insert(list);

        // The returned set is the entity set after the insert, which includes the new waiting
        // records.
        return entityMany.dataSet().setOk();
    }

    @DataValidate(value = "uid_", message = "UID_不允许为空！")
    public DataSet downloadFinish(IHandle handle, DataRow headIn) {
        String uid = headIn.getString("uid_");

        EntityOne<FileDownloadProgressEntity> entityOne = EntityOne.open(handle, FileDownloadProgressEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("UID_", uid);
        });
        if (entityOne.isEmpty()) {
            return new DataSet().setMessage("找不到对应明细，更新下载状态失败！");
        }
        entityOne.update(item -> item.setStatus_(FileDownloadProgressEntity.StatusEnum.下载完成));

        return new DataSet().setOk();
    }

    // 网盘上传
    public DataSet uploadCabinet(IHandle handle, DataRow headIn) {
        // Folder creation and file upload share this transaction. Each early return leaves the
        // block without commit, so a new folder is not kept when the upload fails.
        try (Transaction tx = new Transaction(handle)) {
            String folderName = headIn.getString("folder_name_");
            // The two names reserved by SvrEnterpriseFileManage cannot be used as upload folder
            // names.
            if (SvrEnterpriseFileManage.我的文件.equals(folderName) || SvrEnterpriseFileManage.中转站.equals(folderName)) {
                return new DataSet().setMessage(String.format(Lang.as("文件夹名称不允许为 %s 和 %s！"), SvrEnterpriseFileManage.我的文件, SvrEnterpriseFileManage.中转站));
            }
            EntityMany<FolderInfoEntity> entityFolder = EntityMany.open(handle, FolderInfoEntity.class, (Consumer<SqlWhere>) sqlWhere -> {
                sqlWhere.eq("folder_name_", folderName);
                sqlWhere.eq("file_cabinet_name_", headIn.getString("file_cabinet_name_"));
            });
            String folderNo = "";
            // A folder with the same name in the same cabinet is reused; when several match, the
            // first one is taken.
            if (entityFolder.isPresent()) {
                folderNo = entityFolder.get(0).getFolder_no_();
            } else {
                // 新增文件夹
                DataRow dataRow = new DataRow();
                dataRow.setValue("file_cabinet_name_", headIn.getString("file_cabinet_name_"));
                dataRow.setValue("folder_name_", folderName);
                // New folders are created as general folders with the normal secrecy level.
                dataRow.setValue("folder_type_", FolderInfoEntity.FolderTypeEnum.通用文件夹);
                dataRow.setValue("secrecy_level_", FolderInfoEntity.SecrecyLevelEnum.普通);
                DataSet svr = SpringBean.get(SvrEnterpriseFileSettings.class).appendFolder(handle, dataRow);
                if (svr.isFail()) {
                    return svr.setMessage(svr.message());
                }
                folderNo = svr.getString("folder_no_");
            }

            // 上传文件
            DataRow row = new DataRow();
            row.setValue("folder_no_", folderNo);
            row.setValue("file_id_", headIn.getString("file_id_"));
            DataSet svr = SpringBean.get(SvrEnterpriseFileManage.class).uploadsFile(handle, row);
            if (svr.isFail()) {
                return svr.setMessage(svr.message());
            }

            // The commit is reached only after any folder creation and the upload have both
            // succeeded.
            tx.commit();
            return new DataSet().setOk();
        }
    }

    // 上传文件夹
    public DataSet uploadFolder(IHandle handle, DataRow headIn) {
        // headIn is passed on unchanged, so it must carry the fields that uploadCabinet builds for
        // the same call: folder_no_ and file_id_.
        DataSet svr = SpringBean.get(SvrEnterpriseFileManage.class).uploadsFile(handle, headIn);
        if (svr.isFail()) {
            return svr.setMessage(svr.message());
        }
        return new DataSet().setOk();
    }

    // 下载文件夹
    public DataSet downloadFolder(IHandle handle, DataRow headIn) {
        String fileCabinetName = headIn.getString("file_cabinet_name_");
        // An empty cabinet name is rejected before any folder query runs.
        if (Utils.isEmpty(fileCabinetName)) {
            return new DataSet().setMessage(Lang.as("文件柜名称不允许为空！"));
        }
        EntityMany<FolderInfoEntity> entityMany = EntityMany.open(handle, FolderInfoEntity.class, (Consumer<SqlWhere>) where -> {
            where.eq("file_cabinet_name_", fileCabinetName);
        });

        DataSet dataOut = entityMany.dataSet().disableStorage();
        while (dataOut.fetch()) {
            FolderInfoEntity.FolderTypeEnum folderTypeEnum = dataOut.getEnum("folder_type_", FolderInfoEntity.FolderTypeEnum.class);
            if (folderTypeEnum != FolderInfoEntity.FolderTypeEnum.个人文件夹) {
                PassportRecord ps = new PassportRecord(handle, dataOut.getString("file_cabinet_name_"));
                if (!ps.isExecute()) {
                    dataOut.delete();
                    continue;
                }
            }
            if (folderTypeEnum == FolderInfoEntity.FolderTypeEnum.个人文件夹 && !dataOut.getString("create_user_").equals(handle.getUserCode())) {
                dataOut.delete();
                continue;
            }
        }
        dataOut.setSort(new String[]{"file_cabinet_name_", "folder_name_"});
        return dataOut.setOk();
    }

    // 下载文件
    public DataSet downloadFileList(IHandle handle, DataRow headIn) {
        String folderNo = headIn.getString("folder_no_");
        if (Utils.isEmpty(folderNo)) {
            return new DataSet().setMessage(Lang.as("文件夹代码不允许为空！"));
        }
        MyOss myOss = new MyOss(handle);
        // Returns the file links of one folder, after a non-empty folder code has been checked.
        DataSet dataOut = myOss.getFileLinkList(null, null, null, folderNo, null, true);
        return dataOut.setOk();
    }

    public DataSet downloadFile(IHandle handle, DataRow headIn) {
        String fileId = headIn.getString("file_id_");
        String folderNo = headIn.getString("folder_no_");
        // The folder code is checked before the file ID, so when both are missing only the folder
        // message is returned.
        if (Utils.isEmpty(folderNo)) {
            return new DataSet().setMessage(Lang.as("文件夹代码不允许为空！"));
        }
        if (Utils.isEmpty(fileId)) {
            return new DataSet().setMessage(Lang.as("文件ID不允许为空！"));
        }
        MyOss myOss = new MyOss(handle);

        // Both the folder code and the file ID narrow the lookup to the links of one file.
        DataSet dataOut = myOss.getFileLinkList(fileId, null, folderNo, null, true);
        return dataOut.setOk();
    }
}
