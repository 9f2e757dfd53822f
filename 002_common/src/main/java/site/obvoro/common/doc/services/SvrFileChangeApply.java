/*
 * Handles requests to move attachment files from a source folder into a target folder. The target
 * is either an enterprise folder record or a system menu code that is looked up through the remote
 * menu API. append creates an unconfirmed header plus one body line per file. save and deleteBody
 * edit an unconfirmed request. updateStatus runs confirm or void inside a transaction and commits
 * only when the step reports success. Confirming needs workflow to be enabled and may stop at the
 * sent-for-sign-off state; otherwise it links each file into its new folder. updateFlowH_B undoes
 * sign-off back to the unconfirmed state.
 */
package site.obvoro.common.doc.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.security.PassportRecord;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.TbUtils;
import site.obvoro.common.admin.services.TAppTBOptions;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.doc.entity.FileChangeApplyBEntity;
import site.obvoro.common.doc.entity.FileChangeApplyHEntity;
import site.obvoro.common.doc.entity.FolderInfoEntity;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.my.other.workflow.WorkflowImpl;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.csp.api.ApiSystemMenu;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiPartInfo;

@Component
public class SvrFileChangeApply implements IService {
    /**
     * Maps user codes to display names for the create_user_name_ and update_user_name_ columns
     * that search and download return.
     */
    @Autowired
    private UserList userList;

    /**
     * Lists request headers. A filter is added only for each field present in headIn, and the
     * creator filter is forced for non-admins, so they only ever see their own requests.
     */
    public DataSet search(IHandle handle, DataRow headIn) {
        PassportRecord ps = new PassportRecord(handle, "admin");

        EntityMany<FileChangeApplyHEntity> entityMany = EntityMany.open(handle, FileChangeApplyHEntity.class, where -> {
            // date_to_ is read only when date_from_ is present; its own presence is not checked.
            if (headIn.hasValue("date_from_")) {
                where.between("tb_date_", headIn.getFastDate("date_from_"), headIn.getFastDate("date_to_"));
            }
            if (headIn.hasValue("tb_no_")) {
                where.eq("tb_no_", headIn.getString("tb_no_"));
            }
            if (headIn.hasValue("status_")) {
                // status_ above -2 filters on that exact status, exactly -2 means every status
                // except voided, and anything below -2 adds no status filter. For example, -2
                // returns unconfirmed, sent and confirmed requests but drops voided ones.
                if (headIn.getInt("status_") > -2) {
                    where.eq("status_", headIn.getInt("status_"));
                } else if (headIn.getInt("status_") == -2) {
                    where.neq("status_", TBStatusEnum.已作废);
                }

            }
            if (!ps.isAdmin()) {
                where.eq("create_user_", handle.getUserCode());
            }
        });

        DataSet data = entityMany.dataSet().disableStorage();
        // Fills the creator's display name row by row before sorting, so the sort on tb_no_ then
        // tb_date_ applies to the finished rows.
        while (data.fetch()) {
            data.setValue("create_user_name_", userList.getName(data.getString("create_user_")));
        }
        data.setSort(new String[]{"tb_no_", "tb_date_"});
        return data.setOk();
    }

    // 下载
    public DataSet download(IHandle handle, DataRow headIn) {
        String tbNo = headIn.getString("tb_no_");
        if (Utils.isEmpty(tbNo)) {
            return new DataSet().setMessage(Lang.as("申请单号不允许为空！"));
        }

        EntityOne<FileChangeApplyHEntity> entityH = EntityOne.open(handle, FileChangeApplyHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return new DataSet().setMessage(String.format(Lang.as("找不到申请单 %s！"), tbNo));
        }

        DataSet dataOut = new DataSet();
        dataOut.head().copyValues(entityH.current());
        dataOut.head().setValue("update_user_name_", userList.getName(dataOut.head().getString("update_user_")));
        dataOut.head().setValue("create_user_name_", userList.getName(dataOut.head().getString("create_user_")));

        EntityMany<FileChangeApplyBEntity> entityB = EntityMany.open(handle, FileChangeApplyBEntity.class, tbNo);
        dataOut.appendDataSet(entityB.dataSet());

        MyOss myOss = new MyOss(handle);
        // Looks for the file link in the old folder first and falls back to the new folder. If
        // neither holds it, url_ is left unset for that line.
        while (dataOut.fetch()) {
            String fileId = dataOut.getString("file_id_");
            DataSet fileInfo = myOss.getFileLinkList(fileId, null, dataOut.getString("old_folder_no_"), null, true);
            if (fileInfo.eof()) {
                fileInfo = myOss.getFileLinkList(fileId, null, dataOut.getString("new_folder_no_"), null, true);
            }
            if (!fileInfo.eof()) {
                dataOut.setValue("url_", fileInfo.getString("url_"));
            }
        }

        return dataOut.setOk();
    }

    /**
     * Creates a new request moving every file in dataIn's rows from folder_no_ to
     * target_folder_no_. The source folder must be an existing folder record, and the target must
     * be either a folder record or a system menu code.
     */
    public DataSet append(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        String targetFolderNo = headIn.getString("target_folder_no_");//目标文件夹
        String folderNo = headIn.getString("folder_no_");
        //检验数据
        if (Utils.isEmpty(folderNo)) {
            return new DataSet().setMessage(Lang.as("文件夹代码不允许为空！"));
        }
        if (Utils.isEmpty(targetFolderNo)) {
            return new DataSet().setMessage(Lang.as("目标文件夹代码不允许为空！"));
        }

        EntityOne<FolderInfoEntity> folder = EntityOne.open(handle, FolderInfoEntity.class, folderNo);
        if (folder.isEmpty()) {
            return new DataSet().setMessage(Lang.as("文件夹不存在！"));
        }
        FolderInfoEntity folderInfo = folder.get();

        EntityOne<FolderInfoEntity> targetFolder = EntityOne.open(handle, FolderInfoEntity.class, targetFolderNo);
        DataSet targetData = new DataSet();
        // A target that is not a folder record is treated as a system menu code. Its Name_ and
        // ModuleName_ fill a one-row targetData, so the body-line code below reads folder_name_
        // and file_cabinet_name_ the same way in both cases.
        if (targetFolder.isEmpty()) {
            DataSet dataOut = CspServer.target(ApiSystemMenu.class).search(handle, DataRow.of("Code_", targetFolderNo).toDataSet());
            if (dataOut.eof()) {
                return new DataSet().setMessage(Lang.as("目标文件夹不存在！"));
            }
            targetData.append();
            targetData.setValue("folder_name_", dataOut.getString("Name_"));
            targetData.setValue("file_cabinet_name_", dataOut.getString("ModuleName_"));
        } else {
            targetData = targetFolder.dataSet();
        }

        try (Transaction tx = new Transaction(handle)) {
            //写单头记录
            String tbNo = BuildTBNo.CreateOfTB(handle, TBType.UG);
            EntityOne<FileChangeApplyHEntity> entityH = EntityOne.open(handle, FileChangeApplyHEntity.class, tbNo);
            if (entityH.isPresent()) {
                return new DataSet().setMessage(String.format(Lang.as("文件变更申请单 %s 已存在！"), tbNo));
            }
            // The header starts as not final with status 未生效, which is the state that save,
            // deleteBody and confirm expect.
            entityH.orElseInsert(item -> {
                item.setTb_no_(tbNo);
                item.setTb_date_(new FastDate());
                item.setFinal_(false);
                item.setStatus_(TBStatusEnum.未生效);
            });

            EntityMany<FileChangeApplyBEntity> entityB = EntityMany.open(handle, FileChangeApplyBEntity.class, tbNo);
            //写单身记录
            List<FileChangeApplyBEntity> list = new ArrayList<>();
            // Each input row becomes one body line whose it_ is the row's record number. save and
            // deleteBody later use it_ to match lines.
            while (dataIn.fetch()) {
                String fileId = dataIn.getString("file_id_");
                // An empty file_id_ on any row returns before tx.commit(), so the header inserted
                // above is not committed either.
                if (Utils.isEmpty(fileId)) {
                    return new DataSet().setMessage(Lang.as("文件ID不允许为空！"));
                }
                MyOss myOss = new MyOss(handle);
                // The file name is read from the file's link in the source folder, which ties each
                // line to a file that folderNo holds.
                DataSet fileInfo = myOss.getFileLinkList(fileId, folderNo, null, null);
                String fileName = fileInfo.getString("name_");
                FileChangeApplyBEntity item = new FileChangeApplyBEntity();
                item.setTb_no_(tbNo);
                item.setIt_(dataIn.recNo());
                item.setOld_folder_no_(folderNo);
                item.setNew_folder_no_(targetFolderNo);
                item.setOld_folder_name_(folderInfo.getFolder_name_());
                item.setNew_folder_name_(targetData.getString("folder_name_"));
                item.setOld_file_cabinet_(folderInfo.getFile_cabinet_name_());
                item.setNew_file_cabinet_(targetData.getString("file_cabinet_name_"));
                item.setFile_id_(fileId);
                item.setFile_name_(fileName);
                item.setFinal_(false);
                item.setSubject_(String.format(Lang.as("将文件由个人文件夹 【%s】 移动到 【%s】"), folderInfo.getFolder_name_(), targetData.getString("folder_name_")));
                list.add(item);
            }
            // Body lines are collected and inserted in one call after the loop, so a rejected row
            // means no lines are written.
            entityB.insert(list);
            tx.commit();

            DataSet data = new DataSet();
            data.head().setValue("tb_no_", tbNo);
            return data.setOk();
        }
    }

    // 保存
    public DataSet save(IHandle handle, DataSet dataIn) {
        // Only the header remark and the subject_ of lines whose it_ matches an input row are
        // changed. Lines with no matching input row keep their subject. Both the caller's final_
        // flag and the stored one are checked.
        try (Transaction tx = new Transaction(handle)) {
            DataRow headIn = dataIn.head();
            if (headIn.getBoolean("final_")) {
                return new DataSet().setMessage(Lang.as("调用错误，不能保存已生效的数据！"));
            }

            String tbNo = headIn.getString("tb_no_");

            //检验数据
            EntityOne<FileChangeApplyHEntity> entityH = EntityOne.open(handle, FileChangeApplyHEntity.class, tbNo);
            if (entityH.isEmpty()) {
                return new DataSet().setMessage(String.format(Lang.as("单据 %s 不存在！"), tbNo));
            }
            if (entityH.get().getFinal_()) {
                return new DataSet().setMessage(Lang.as("调用错误，不能保存已生效的数据！"));
            }
            entityH.update(item -> {
                item.setRemark_(headIn.getString("remark_"));
            });

            EntityMany<FileChangeApplyBEntity> entityB = EntityMany.open(handle, FileChangeApplyBEntity.class, tbNo);
            for (FileChangeApplyBEntity item : entityB) {
                if (dataIn.locate("it_", item.getIt_())) {
                    item.setSubject_(dataIn.getString("subject_"));
                    item.post();
                }
            }
            tx.commit();
            return new DataSet().setOk();
        }
    }

    // 删除单身
    public DataSet deleteBody(IHandle handle, DataRow headIn) {
        // 检验数据
        String tbNo = headIn.getString("tb_no_");
        int it = headIn.getInt("it_");

        EntityOne<FileChangeApplyHEntity> entityH = EntityOne.open(handle, FileChangeApplyHEntity.class, tbNo);
        // The state check runs only when a header exists. A missing header with no lines then gets
        // the not-exist message from the body check below.
        if (entityH.isPresent()) {
            FileChangeApplyHEntity caH = entityH.get();
            if (caH.getFinal_() || caH.getStatus_() == TBStatusEnum.已生效 || caH.getStatus_() == TBStatusEnum.已作废
                    || caH.getStatus_() == TBStatusEnum.已送签) {
                return new DataSet().setMessage(String.format(Lang.as("单据 %s 当前状态不允许删除单身！"), tbNo));
            }
        }

        EntityMany<FileChangeApplyBEntity> entityB = EntityMany.open(handle, FileChangeApplyBEntity.class, tbNo);
        if (entityB.isEmpty()) {
            return new DataSet().setMessage(String.format(Lang.as("单据 %s 不存在！"), tbNo));
        }

        entityB.deleteIf(item -> item.getIt_() == it);
        entityB.updateAll(item -> {
            item.setIt_(item.findRecNo());
        });
        return new DataSet().setOk();
    }

    /**
     * Accepts only the 已生效 (confirm) and 已作废 (void) target statuses; any other status returns an
     * error message.
     */
    public DataSet updateStatus(IHandle handle, DataRow headIn) {
        String tbNo = headIn.getString("tb_no_");
        if (Utils.isEmpty(tbNo)) {
            return new DataSet().setMessage(Lang.as("单号不允许为空！"));
        }

        TBStatusEnum status = headIn.getEnum("status_", TBStatusEnum.class);

        DataSet ds1;
        try (Transaction tx = new Transaction(handle)) {
            switch (status) {
                case 已生效:
                    ds1 = updateStatus2(handle, tbNo);
                    break;
                case 已作废:
                    ds1 = updateStatus3(handle, tbNo);
                    break;
                default:
                    return new DataSet().setMessage(Lang.as("错误的调用方式，NewStatus = ") + status.name());
            }
            // Sub-steps return failure results rather than throwing. Committing only on success
            // keeps the partial header and line updates that updateStatus2 makes before a later
            // failure out of the database.
            if (ds1.isOk()) {
                tx.commit();
            }
        }
        return ds1;
    }

    /**
     * Confirms a request. It needs an existing, not yet confirmed header with at least one body
     * line, and the UG workflow switch turned on; without the switch it ends with the message that
     * sign-off must be enabled.
     */
    private DataSet updateStatus2(IHandle handle, String tbNo) {
        //检验数据
        EntityOne<FileChangeApplyHEntity> entityH = EntityOne.open(handle, FileChangeApplyHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return new DataSet().setMessage(String.format(Lang.as("单据 %s 不存在！"), tbNo));
        }

        EntityMany<FileChangeApplyBEntity> entityB = EntityMany.open(handle, FileChangeApplyBEntity.class, tbNo);

        FileChangeApplyHEntity caH = entityH.get();
        TBType tb = TBType.of(TBType.UG.name());

        //校验单据状态
        if (caH.getStatus_() == TBStatusEnum.已生效 || caH.getFinal_()) {
            return new DataSet().setMessage(Lang.as("不可以重复确认单据！"));
        }
        if (entityB.size() == 0) {
            return new DataSet().setMessage(Lang.as("单身记录为空，不允许确认单据！"));
        }
        //判断是否开启签核
        DataSet WorkFlowEnabled = SpringBean.get(TAppTBOptions.class).workflowEnabled(handle, DataRow.of("tb", TBType.UG.name()));
        boolean workFlowEnabled = WorkFlowEnabled.head().getBoolean("WorkFlowEnabled_");
        if (workFlowEnabled) {
            String flowClass = TbUtils.getFlowClass(handle, TBType.UG);
            WorkflowImpl obj = (WorkflowImpl) Application.getBean(handle, flowClass);
            try {
                // The workflow class named for UG decides whether sign-off is complete. When check
                // returns false, the header only moves to 已送签 and WorkFlow_ true tells the caller
                // that sign-off is pending. A DataException becomes the returned message.
                if (!obj.check(entityH.dataSet().current())) {
                    entityH.update(item -> {
                        item.setStatus_(TBStatusEnum.已送签);
                    });
                    DataSet dataSet = new DataSet();
                    dataSet.head().setValue("WorkFlow_", true);
                    return dataSet.setOk();
                }
            } catch (DataException e) {
                return new DataSet().setMessage(e.getMessage());
            }

            // Even after sign-off passes, only an admin passport may confirm.
            PassportRecord ps = new PassportRecord(handle, "admin");
            if (!ps.isAdmin()) {
                return new DataSet().setMessage(String.format(Lang.as("您没有%s生效权限，不允许生效！"), tb.title()));
            }
            // The header is marked confirmed before any file is handled. A later file failure
            // returns a failed result, and updateStatus then skips the commit.
            entityH.update(item -> {
                item.setStatus_(TBStatusEnum.已生效);
                item.setFinal_(true);
            });

            MyOss myOss = new MyOss(handle);
            // Each line is marked final, and then its file must still be linked in the old folder.
            // The link's data0_ supplies the file type used for the new link or upload.
            for (FileChangeApplyBEntity item : entityB) {
                item.setFinal_(true);
                item.post();
                String fileId = item.getFile_id_();
                String oldFolderNo = item.getOld_folder_no_();
                DataSet fileInfo = myOss.getFileLinkList(fileId, oldFolderNo, null, null);
                if (fileInfo.eof()) {
                    return new DataSet().setMessage(String.format(Lang.as("文件 【%s】 在文件夹 【%s】 不存在！"), item.getFile_name_(), item.getOld_folder_name_()));
                }
                String fileType = fileInfo.getString("data0_");
                String newFolderNo = item.getNew_folder_no_();

                //判断目标文件夹是否存在
                EntityOne<FolderInfoEntity> entityOne = EntityOne.open(handle, FolderInfoEntity.class, newFolderNo);
                // A target that is not a folder record must be a system menu code. The file gets a
                // new link keyed by that code, keeping the old link's key2_ and type, and then the
                // old folder's record is deleted through the file management service.
                if (entityOne.isEmpty()) {
                    //判断是不是系统文件夹
                    DataSet dataOut = CspServer.target(ApiSystemMenu.class).search(handle, DataRow.of("Code_", newFolderNo).toDataSet());
                    if (dataOut.eof()) {
                        return new DataSet().setMessage(Lang.as("目标文件夹不存在！"));
                    }
                    String key2 = fileInfo.getString("key2_");
                    myOss.appendLink(fileId, fileType, item1 -> {
                        item1.key1(newFolderNo);
                        item1.key2(key2);
                        item1.data0(fileType);
                    });
                    // Part-info main or other images also notify the part service, and its failure
                    // aborts the whole confirmation.
                    if ("TFrmPartInfo".equals(newFolderNo) && ("mainImages".equals(key2) || "otherImages".equals(key2))) {
                        DataSet svr = SpringBean.get(ApiPartInfo.class).fileChangeWriteBack(handle, fileType);
                        if (svr.isFail()) {
                            return new DataSet().setMessage(svr.message());
                        }
                    }
                    //删除原文件夹附件记录
                    DataRow current2 = new DataRow();
                    current2.setValue("file_id_", fileId);
                    current2.setValue("folder_no_", oldFolderNo);
                    DataSet svr2 = SpringBean.get(SvrEnterpriseFileManage.class).deleteFile(handle, current2);
                    if (svr2.isFail()) {
                        return new DataSet().setMessage(svr2.message());
                    }
                    continue;
                }
                //文件上传
                DataRow current1 = new DataRow();
                current1.setValue("file_id_", fileId);
                current1.setValue("folder_no_", newFolderNo);
                current1.setValue("file_type_", fileType);
                DataSet svr1 = SpringBean.get(SvrEnterpriseFileManage.class).uploadsFile(handle, current1);
                if (svr1.isFail()) {
                    return new DataSet().setMessage(svr1.message());
                }
            }
            return new DataSet().setOk();
        }
        return new DataSet().setMessage(Lang.as("该单据必须设置签核，请开启签核后生效！"));
    }

    /**
     * Voids a request that is not already voided, not sent for sign-off and not final. Only an
     * admin or the request's creator may do this; the header becomes 已作废 with final cleared.
     */
    private DataSet updateStatus3(IHandle handle, String tbNo) {
        //检验数据
        EntityOne<FileChangeApplyHEntity> entityH = EntityOne.open(handle, FileChangeApplyHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return new DataSet().setMessage(String.format(Lang.as("单据 %s 不存在！"), tbNo));
        }
        FileChangeApplyHEntity caH = entityH.get();
        TBType tb = TBType.of(TBType.UG.name());

        //校验单据状态
        if (caH.getStatus_() == TBStatusEnum.已作废) {
            return new DataSet().setMessage(Lang.as("不可以重复作废单据！"));
        }

        if (caH.getStatus_() == TBStatusEnum.已送签) {
            return new DataSet().setMessage(Lang.as("送签中的单据不允许作废！"));
        }


        if (caH.getFinal_()) {
            return new DataSet().setMessage(Lang.as("您不可以直接作废已生效的单据！"));
        }
        PassportRecord ps = new PassportRecord(handle, "admin");
        if (!ps.isAdmin() && !caH.getCreate_user_().equals(handle.getUserCode()))
            return new DataSet().setMessage(String.format(Lang.as("您没有%s作废权限，不允许作废！"), tb.title()));

        entityH.update(item -> {
            item.setStatus_(TBStatusEnum.已作废);
            item.setFinal_(false);
        });
        return new DataSet().setOk();
    }

    //反签核
    public DataSet updateFlowH_B(IHandle handle, DataRow headIn) {
        String tbNo = headIn.getString("tb_no_");
        if (Utils.isEmpty(tbNo)) {
            return new DataSet().setMessage(Lang.as("单号不允许为空"));
        }
        try {
            WorkflowConfig.updateFlowH_B(handle, tbNo);
        } catch (DataValidateException e) {
            return new DataSet().setMessage(e.getMessage());
        }
        //校验单据是否已生效
        EntityOne<FileChangeApplyHEntity> entityH = EntityOne.open(handle, FileChangeApplyHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return new DataSet().setMessage(String.format(Lang.as("单据 %s 不存在！"), tbNo));
        }
        FileChangeApplyHEntity caH = entityH.get();
        if (caH.getStatus_() == TBStatusEnum.已生效) {
            return new DataSet().setMessage(String.format(Lang.as("单据 %s 已生效，不允许撤销，请重新进入此页面！"), tbNo));
        }
        // Posting the loaded entity writes the status change straight to the header record; no
        // Transaction is opened in this method.
        caH.setStatus_(TBStatusEnum.未生效);
        caH.post();
        return new DataSet().setOk();
    }
}
