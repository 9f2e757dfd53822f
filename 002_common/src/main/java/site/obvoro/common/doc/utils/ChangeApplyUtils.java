/*
 * Builds a file change application from uploaded files. Each accepted file is first uploaded to
 * object storage, then registered in the user's personal transfer-station folder. A change
 * application is then created that moves those file ids to the target folder, and it is
 * immediately set to 已生效. Every failure is reported in the returned DataRow instead of being
 * thrown.
 */
package site.obvoro.common.doc.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.core.DiskFileItem;
import cn.cerc.mis.core.MultipartFiles;

import java.io.IOException;
import java.util.List;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.doc.entity.FolderInfoEntity;
import site.obvoro.common.doc.services.SvrEnterpriseFileManage;
import site.obvoro.common.doc.services.SvrFileChangeApply;
import site.obvoro.common.my.services.MyOss;

public class ChangeApplyUtils {

    /**
     * An empty returned row means success. errorMsg is set when the folder lookup, a file
     * registration or the application append fails. OAErrorMsg is set only when the final status
     * update fails. It returns at the first failure, and files already uploaded and registered are
     * left in place.
     */
    public static DataRow createChangeApply(IHandle handle, List<DiskFileItem> uploadFiles, String folderNo, String fileType) throws IOException {
        DataRow msgRow = new DataRow();

        //查找个人中转站文件夹，不存在则返回错误
        DataRow searchFolderHead = new DataRow();
        searchFolderHead.setValue("folder_type_", FolderInfoEntity.FolderTypeEnum.个人文件夹);
        searchFolderHead.setValue("folder_name_", SvrEnterpriseFileManage.中转站);
        DataSet tempFolder = SpringBean.get(SvrEnterpriseFileManage.class).searchFolder(handle, searchFolderHead);
        // A failed search and an empty result are reported separately, so the caller can tell a
        // service error from a missing transfer-station folder.
        if (tempFolder.isFail()) {
            return msgRow.setValue("errorMsg", tempFolder.message());
        }
        if (tempFolder.eof()) {
            return msgRow.setValue("errorMsg", String.format(Lang.as("文件夹 %s 不存在！"), SvrEnterpriseFileManage.中转站));
        }

        DataSet dataSet = new DataSet();
        // The head carries the source folder (the transfer station) and the destination folder
        // that the application will move files into.
        dataSet.head().setValue("folder_no_", tempFolder.getString("folder_no_"));
        dataSet.head().setValue("target_folder_no_", folderNo);
        for (DiskFileItem fileItem : uploadFiles) {
            // Form fields and zero-byte parts are skipped. Only the file1 and file2 parts are
            // used, so any other file id is ignored.
            if (!fileItem.isFormField() && fileItem.getSize() != 0) {
                DataRow dataRow = new DataRow();
                boolean file1 = MultipartFiles.MultipartFileEnum.file1 == fileItem.getFileId();
                boolean file2 = MultipartFiles.MultipartFileEnum.file2 == fileItem.getFileId();
                if (file1 || file2) {
                    MyOss oss = new MyOss(handle);
                    var fileId = oss.upload(fileItem);
                    dataRow.setValue("file_id_", fileId);
                    dataRow.setValue("folder_no_", tempFolder.getString("folder_no_"));
                    dataRow.setValue("file_type_", fileType);

                    //物料图片按主图、其他图区分标签
                    if (folderNo.equals("TFrmPartInfo")) {
                        if (file1) {
                            dataRow.setValue("key2_", "mainImages");
                        } else if (file2) {
                            dataRow.setValue("key2_", "otherImages");
                        }
                    }

                    // The file must be registered in the transfer-station folder before its id is
                    // added as a detail row of the application.
                    DataSet dataSet1 = SpringBean.get(SvrEnterpriseFileManage.class).uploadsFile(handle, dataRow);
                    if (dataSet1.isFail()) {
                        return msgRow.setValue("errorMsg", dataSet1.message());
                    }
                    // A detail row holds only the file id. The folder numbers come from the head.
                    // For example, one file1 part and one form field give exactly one detail row.
                    dataSet.append().setValue("file_id_", fileId);
                }
            }
        }
        // The head of the returned set carries the new document number, which the status update
        // below uses.
        var dataSet1 = SpringBean.get(SvrFileChangeApply.class).append(handle, dataSet);
        if (dataSet1.isFail()) {
            return msgRow.setValue("errorMsg", dataSet1.message());
        }

        //把新添加的单据设置成已生效状态
        DataSet tranDataSet = SpringBean.get(SvrFileChangeApply.class).updateStatus(handle, DataRow.of("status_", TBStatusEnum.已生效, "tb_no_", dataSet1.head().getString("tb_no_")));
        // This failure uses its own key, so callers can tell that the application was created but
        // not made effective.
        if (tranDataSet.isFail()) {
            return msgRow.setValue("OAErrorMsg", tranDataSet.message());
        }
        return msgRow;
    }

}
