/*
 * Serves the document cabinet: it lists, fetches, adds, deletes and relabels file links kept
 * through MyOss under a folder code, and lists folders with computed size and traffic totals. The
 * add, delete and modify operations run inside a Transaction, require a file id and folder code,
 * load the FolderInfoEntity and, for folders that are not personal, check a PassportRecord right.
 * For special folders the permission code is the menu ProcCode_ returned by ApiSystemMenu; for
 * other non-personal folders it is the folder's cabinet name. Folder search has two paths: special
 * folders are built from system menu entries, and other types are read from FolderInfoEntity rows,
 * with a user's default personal cabinet created on demand.
 */
package site.obvoro.common.doc.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.security.PassportRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.IndustryMenuTool;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.doc.entity.FileAuditRecordEntity;
import site.obvoro.common.doc.entity.FolderInfoEntity;
import site.obvoro.common.core.FileLink;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.csp.api.ApiSystemMenu;
import site.obvoro.csp.api.CspServer;

@Component
public class SvrEnterpriseFileManage implements IService {
    /**
     * Labels passed through Lang.as and used by appendDefault as the cabinet name and the two
     * default folder names of a new personal cabinet.
     */
    public static final String 我的文件柜 = Lang.as("我的文件柜");
    public static final String 我的文件 = Lang.as("我的文件");
    public static final String 中转站 = Lang.as("中转站");

    /**
     * Cache that turns user codes into display names for update_user_name_.
     */
    @Autowired
    private UserList userList;

    /**
     * 查询文件列表，若 headIn 中的 folder_no_ 字段为空则返回异常信息
     * 支持 file_ 过滤条件：文件名称模糊查询
     * 支持 class_ 过滤条件：文件分类模糊查询
     */
    public DataSet searchFileList(IHandle handle, DataRow headIn) {
        // The folder code is mandatory, while file_ and class_ are optional filters applied in
        // memory after the links are loaded.
        String folderNo = headIn.getString("folder_no_");
        if (Utils.isEmpty(folderNo)) {
            return new DataSet().setMessage(Lang.as("文件夹代码为空！"));
        }
        MyOss myOss = new MyOss(handle);
        DataSet dataOut = new DataSet();
        // All links of the folder come from MyOss, and each row is then enriched and possibly
        // removed in the loop below.
        dataOut = myOss.getFileLinkList(null, null, null, folderNo, null, true);
        while (dataOut.fetch()) {
            // size_ arrives in bytes and is shown in MB rounded to two decimals; for example
            // 1,572,864 / 1024 / 1024 = 1.5, and 1,000,000 becomes 0.95.
            dataOut.setValue("size_", Utils.roundTo(dataOut.getDouble("size_") / 1024 / 1024, -2));
            // data0_ holds a code whose readable name depends on which built-in folder the file
            // sits in.
            dataOut.setValue("type_name_", this.getTypeName(handle, folderNo, dataOut.getString("data0_")));
            // 级联查询过滤
            if (headIn.hasValue("file_") && !dataOut.getString("name_").contains(headIn.getString("file_"))) {
                // The name filter uses String.contains, so it is a case-sensitive substring match.
                // A row that fails it is removed and the class filter is not tried.
                dataOut.delete();
            } else if (headIn.hasValue("class_") && !dataOut.getString("data0_").contains(headIn.getString("class_"))) {
                // The class filter is matched against the raw data0_ code, not against the
                // type_name_ shown to the user.
                dataOut.delete();
            }
        }
        return dataOut.setOk();
    }

    /**
     * Resolves a display name for data0_. Customer and supplier folders give the entity's short
     * name, and the part folder gives desc or "desc,spec" (for example "Bolt" and "M6" give
     * "Bolt,M6"). A missing entity gives an empty string, and any other folder returns the code
     * unchanged.
     */
    private String getTypeName(IHandle handle, String folderNo, String code) {
        switch (folderNo) {
            case "TFrmCusInfo":
                // The code is used as the single key value of the lookup.
                var cus = EntityQuery.findOne(handle, CusInfoEntity.class, new String[]{code});
                return cus.isPresent() ? cus.get().getShortName_() : "";
            case "TFrmSupInfo":
                var sup = EntityQuery.findOne(handle, SupInfoEntity.class, new String[]{code});
                return sup.isPresent() ? sup.get().getShortName_() : "";
            case "TFrmPartInfo":
                var part = EntityQuery.findOne(handle, PartinfoEntity.class, new String[]{code});
                if (part.isPresent()) {
                    if (Utils.isEmpty(part.get().getSpec_())) {
                        return part.get().getDesc_();
                    } else {
                        return part.get().getDesc_() + "," + part.get().getSpec_();
                    }

                } else {
                    return "";
                }
            default:
                return code;
        }
    }

    /**
     * 查询指定id的文件
     */
    public DataSet searchFile(IHandle handle, DataRow headIn) {
        // Both keys are required because a file id is looked up within one folder only.
        String folderNo = headIn.getString("folder_no_");
        String fileId = headIn.getString("file_id_");
        if (Utils.isEmpty(folderNo)) {
            return new DataSet().setMessage(Lang.as("文件夹代码为空！"));
        }
        if (Utils.isEmpty(fileId)) {
            return new DataSet().setMessage(Lang.as("文件ID为空！"));
        }
        MyOss myOss = new MyOss(handle);
        // Lookup by file id and folder code, which normally yields at most one link.
        DataSet dataOut = myOss.getFileLinkList(fileId, null, folderNo, null);
        // 若未查询到数据则返回异常信息
        if (dataOut.eof()) {
            // An empty result is reported as a message instead of an empty ok dataset.
            return dataOut.setMessage(Lang.as("未查询到对应的文件！"));
        }
        while (dataOut.fetch()) {
            dataOut.setValue("size_", Utils.roundTo(dataOut.getDouble("size_") / 1024 / 1024, -2));
        }
        return dataOut.setOk();
    }

    /**
     * 增加文件
     */
    public DataSet uploadsFile(IHandle handle, DataRow headIn) {
        // Each early return below leaves the try block without tx.commit(), so nothing is
        // committed on those paths.
        try (Transaction tx = new Transaction(handle)) {
            String fileId = headIn.getString("file_id_");
            String folderNo = headIn.getString("folder_no_");

            DataSet dataSet = new DataSet();
            if (Utils.isEmpty(fileId)) {
                return dataSet.setMessage(Lang.as("文件ID不允许为空！"));
            }
            if (Utils.isEmpty(folderNo)) {
                return dataSet.setMessage(Lang.as("文件夹代码不允许为空！"));
            }

            // The folder entity is kept open because its folder_num_ counter is updated after the
            // link is added.
            var entityOne = EntityOne.open(handle, FolderInfoEntity.class, new String[]{folderNo});
            if (entityOne.isEmpty()) {
                return dataSet.setMessage(Lang.as("文件夹不存在，无法增加文件！"));
            }
            var infoEntity = entityOne.get();
            // 校验权限
            var folderTypeEnum = infoEntity.getFolder_type_();
            // Personal folders skip the permission check entirely.
            if (folderTypeEnum != FolderInfoEntity.FolderTypeEnum.个人文件夹) {
                var procCode = infoEntity.getFile_cabinet_name_();
                if (folderTypeEnum == FolderInfoEntity.FolderTypeEnum.专用文件夹) {
                    // Special folders take their permission code from the system menu entry whose
                    // code is the folder code.
                    DataSet dataOut = CspServer.target(ApiSystemMenu.class).download(handle, folderNo);
                    procCode = dataOut.head().getString("ProcCode_");
                }
                var ps = new PassportRecord(handle, procCode);
                // Without the append right, a plain add is rejected. A copy (copy_ set) is turned
                // into a file change application moving the file from old_folder_no_ to this
                // folder, and the file link itself is not added here.
                if (!ps.isAppend()) {
                    if (!headIn.hasValue("copy_")) {
                        return dataSet.setMessage(Lang.as("您没有该文件柜增加的权限，请获得权限后再操作！"));
                    } else {
                        // 复制的情况，如果没有权限就生成文件变更申请单
                        DataSet data = new DataSet();
                        // The application takes the source and target folders in its head and one
                        // body row per file id.
                        data.head().setValue("folder_no_", headIn.getString("old_folder_no_"));
                        data.head().setValue("target_folder_no_", folderNo);
                        data.append().setValue("file_id_", fileId);
                        // 构建新增的文件变更申请
                        var svr1 = SpringBean.get(SvrFileChangeApply.class).append(handle, data);
                        if (svr1.isFail()) {
                            return dataSet.setMessage(svr1.message());
                        }
                        // 自动审核通过
                        var svr2 = SpringBean.get(SvrFileChangeApply.class).updateStatus(handle, DataRow.of(
                                "status_", TBStatusEnum.已生效,
                                "tb_no_", svr1.head().getString("tb_no_")));
                        if (svr2.isFail()) {
                            return dataSet.setMessage(svr2.message());
                        }
                        // This commits before returning, so the application and its status change
                        // are kept even though the caller receives a message rather than ok.
                        tx.commit();
                        return dataSet.setMessage(Lang.as("您没有该文件柜直接增加的权限，已自动生成文件变更申请单，请联系管理员进行审核！"));
                    }
                }
            }
            // 校验文件是否已存在
            MyOss myOss = new MyOss(handle);
            // A link for the same file id in the same folder counts as a duplicate and blocks the
            // add.
            DataSet dataOut = myOss.getFileLinkList(fileId, null, folderNo, null);
            if(!dataOut.eof()) {
                return dataSet.setMessage(Lang.as("文件图片已存在，不允许重复新增！"));
            }

            // The link is keyed by key1 = folder code and an optional key2. data0 stores
            // file_type_, which searchFileList later resolves through getTypeName.
            myOss.appendLink(fileId, folderNo, item -> {
                item.key1(folderNo);
                if (headIn.hasValue("key2_")) {
                    item.key2(headIn.getString("key2_"));
                }
                item.data0(headIn.getString("file_type_"));
            });
            // The folder's file counter goes up by one here, and deleteFile lowers it by one (for
            // example 5 becomes 4).
            entityOne.update(item -> item.setFolder_num_(item.getFolder_num_() + 1));

            // headIn is modified and reused as the audit record input, so callers see record_type_
            // added to their row.
            headIn.setValue("record_type_", FileAuditRecordEntity.RecordTypeEnum.增加);
            DataSet svr = SpringBean.get(SvrFileAuditRecord.class).append(handle, headIn.toDataSet());
            if (svr.isFail()) {
                return dataSet.setMessage(svr.message());
            }

            tx.commit();
            return dataSet.setOk();
        }
    }

    /**
     * 删除文件
     */
    public DataSet deleteFile(IHandle handle, DataRow headIn) {
        // This follows the same validation and permission path as uploadsFile, but it needs the
        // delete right and offers no change-application fallback.
        try (Transaction tx = new Transaction(handle)) {
            DataSet dataSet = new DataSet();
            String fileId = headIn.getString("file_id_");
            String folderNo = headIn.getString("folder_no_");
            if (Utils.isEmpty(fileId)) {
                return dataSet.setMessage(Lang.as("文件ID不允许为空！"));
            }
            if (Utils.isEmpty(folderNo)) {
                return dataSet.setMessage(Lang.as("文件夹代码不允许为空！"));
            }
            var entityOne = EntityOne.open(handle, FolderInfoEntity.class, new String[]{folderNo});
            if (entityOne.isEmpty()) {
                return dataSet.setMessage(Lang.as("文件夹不存在，无法删除文件！"));
            }
            var infoEntity = entityOne.get();

            // 校验权限
            if (infoEntity.getFolder_type_() != FolderInfoEntity.FolderTypeEnum.个人文件夹) {
                var procCode = infoEntity.getFile_cabinet_name_();
                if (infoEntity.getFolder_type_() == FolderInfoEntity.FolderTypeEnum.专用文件夹) {
                    DataSet menu = CspServer.target(ApiSystemMenu.class).download(handle, folderNo);
                    procCode = menu.head().getString("ProcCode_");
                }
                var ps = new PassportRecord(handle, procCode);
                if (!ps.isDelete()) {
                    return dataSet.setMessage(Lang.as("您没有该文件柜删除的权限，请获得权限后再操作！"));
                }
            }
            MyOss myOss = new MyOss(handle);
            // 查询文件名称
            DataSet dataOut = myOss.getFileLinkList(fileId, null, folderNo, null);
            if(dataOut.eof()) {
                return dataSet.setMessage(Lang.as("根据文件ID未查询到对应的文件！"));
            }
            // The name is read before the link is removed, because the audit record needs it
            // afterwards.
            String fileName = dataOut.getString("name_");

            myOss.deleteLink(fileId, folderNo, item -> item.key1(folderNo));

            // This mirrors the increment in uploadsFile so folder_num_ keeps tracking the number
            // of links.
            entityOne.update(item -> item.setFolder_num_(item.getFolder_num_() - 1));

            headIn.setValue("record_type_", FileAuditRecordEntity.RecordTypeEnum.删除);
            // Delete audit records carry the file name taken from the link, not from the caller's
            // input.
            headIn.setValue("file_name_", fileName);

            DataSet svr = SpringBean.get(SvrFileAuditRecord.class).append(handle, headIn.toDataSet());
            if (svr.isFail()) {
                return dataSet.setMessage(svr.message());
            }

            tx.commit();
            return dataSet.setOk();
        }
    }

    /**
     * 修改文件
     */
    public DataSet modifyFile(IHandle handle, DataRow headIn) {
        // This changes only the data0 field of an existing link and needs the modify right on
        // non-personal folders.
        try (Transaction tx = new Transaction(handle)) {
            String fileId = headIn.getString("file_id_");
            String folderNo = headIn.getString("folder_no_");
            DataSet dataSet = new DataSet();
            if (Utils.isEmpty(fileId)) {
                return dataSet.setMessage(Lang.as("文件ID不允许为空！"));
            }
            if (Utils.isEmpty(folderNo)) {
                return dataSet.setMessage(Lang.as("文件夹代码不允许为空！"));
            }
            var entityOne = EntityOne.open(handle, FolderInfoEntity.class, new String[]{folderNo});
            if (entityOne.isEmpty()) {
                return dataSet.setMessage(Lang.as("文件夹不存在，无法修改文件！"));
            }
            var infoEntity = entityOne.get();

            // 校验权限
            if (infoEntity.getFolder_type_() != FolderInfoEntity.FolderTypeEnum.个人文件夹) {
                var procCode = infoEntity.getFile_cabinet_name_();
                if (infoEntity.getFolder_type_() == FolderInfoEntity.FolderTypeEnum.专用文件夹) {
                    DataSet menu = CspServer.target(ApiSystemMenu.class).download(handle, folderNo);
                    procCode = menu.head().getString("ProcCode_");
                }
                var ps = new PassportRecord(handle, procCode);
                if (!ps.isModify()) {
                    return dataSet.setMessage(Lang.as("您没有该文件柜修改的权限，请获得权限后再操作！"));
                }
            }
            MyOss myOss = new MyOss(handle);
            DataSet fileInfo = myOss.getFileLinkList(fileId, null, folderNo, null);
            // The previous data0_ is captured before the update so the change can be audited.
            String oldData = fileInfo.getString("data0_");
            // The FileLink carries only data0, which is the one field this method sends to
            // updateLink.
            FileLink fileLink = new FileLink();
            fileLink.data0(headIn.getString("data0_"));
            myOss.updateLink(fileId, folderNo, item -> item.key1(folderNo), fileLink);

            // 检验信息是否产生变化，若产生变化则记录审核日志
            if (!oldData.equals(headIn.getString("data0_"))) {
                headIn.setValue("record_type_", FileAuditRecordEntity.RecordTypeEnum.修改);
                headIn.setValue("old_data_", oldData);
                headIn.setValue("new_data_", headIn.getString("data0_"));
                DataSet svr = SpringBean.get(SvrFileAuditRecord.class).append(handle, headIn.toDataSet());
                if (svr.isFail()) {
                    return dataSet.setMessage(svr.message());
                }
            }

            tx.commit();
            return dataSet.setOk();
        }
    }

    /**
     * 查询文件夹
     */
    public DataSet searchFolder(IHandle handle, DataRow headIn) {
        // The enum is read before the presence check, but only the presence check decides the
        // empty-type error.
        FolderInfoEntity.FolderTypeEnum folderTypeEnum = headIn.getEnum("folder_type_", FolderInfoEntity.FolderTypeEnum.class);
        if (!headIn.hasValue("folder_type_")) {
            return new DataSet().setMessage(Lang.as("文件夹类型为空！"));
        }
        // Special folders are not stored as FolderInfoEntity rows and are built from the system
        // menu instead. exclusiveFolder returns a bare dataset, so ok is set here unless it
        // carries a message.
        if (folderTypeEnum == FolderInfoEntity.FolderTypeEnum.专用文件夹) {
            DataSet exclusive = exclusiveFolder(handle, headIn);
            return Utils.isNotEmpty(exclusive.message()) ? exclusive : exclusive.setOk();
        }
        // folder_no_, cabinet name and folder name are exact matches, and the folder type is
        // always matched. Personal folders are limited to the current user, and file_ adds a LIKE
        // on cabinet or folder name joined by OR.
        EntityMany<FolderInfoEntity> entityMany = EntityMany.open(handle, FolderInfoEntity.class, where -> {
            if (headIn.hasValue("folder_no_")) {
                where.eq("folder_no_", headIn.getString("folder_no_"));
            }
            if (headIn.hasValue("file_cabinet_name_")) {
                where.eq("file_cabinet_name_", headIn.getString("file_cabinet_name_"));
            }
            if (headIn.hasValue("folder_name_")) {
                where.eq("folder_name_", headIn.getString("folder_name_"));
            }
            where.eq("folder_type_", headIn.getInt("folder_type_"));
            if (folderTypeEnum == FolderInfoEntity.FolderTypeEnum.个人文件夹)
                where.eq("create_user_", handle.getUserCode());
            if (headIn.hasValue("file_")) {
                where
                        .AND()
                        .like("file_cabinet_name_", headIn.getString("file_"), SqlWhere.LinkOptionEnum.All).or()
                        .like("folder_name_", headIn.getString("file_"), SqlWhere.LinkOptionEnum.All);
            }
        });
        DataSet dataOut = entityMany.dataSet().disableStorage();
        // An empty personal result may only mean the filters matched nothing, so defaults are
        // created only when a second, unfiltered query finds no personal folder for this user.
        if (dataOut.eof() && folderTypeEnum == FolderInfoEntity.FolderTypeEnum.个人文件夹) {
            // 当没有我的文件柜时创建默认文件柜
            EntityMany<FolderInfoEntity> entityMany2 = EntityMany.open(handle, FolderInfoEntity.class, where -> {
                where.eq("folder_type_", FolderInfoEntity.FolderTypeEnum.个人文件夹);
                where.eq("create_user_", handle.getUserCode());
            });
            if (entityMany2.isEmpty()) {
                // The result then becomes the two newly created default folders.
                dataOut = appendDefault(handle);
                if (Utils.isNotEmpty(dataOut.message())) {
                    return dataOut;
                }
            }
        }
        // The cursor is repositioned before the fetch loop, since the dataset may have just been
        // replaced by appendDefault.
        dataOut.first();
        MyOss myOss = new MyOss(handle);
        while (dataOut.fetch()) {
            var folderNo = dataOut.getString("folder_no_");
            // 校验权限
            if (folderTypeEnum != FolderInfoEntity.FolderTypeEnum.个人文件夹) {
                var ps = new PassportRecord(handle, dataOut.getString("file_cabinet_name_"));
                if (!ps.isExecute()) {
                    dataOut.delete();
                    continue;
                }
            }
            // 获取用户名称
            dataOut.setValue("update_user_name_", userList.getName(dataOut.getString("update_user_")));

            // 获取文件列表
            DataSet dataSet = myOss.getFileLinkList(null, null, folderNo, null);
            // Traffic counts each file once for storage plus once per download. For example, a 2
            // MB file downloaded 3 times adds 2 MB to folder_size_ and 8 MB to data_traffic_.
            Double fileSizeSum = 0D;
            Double downloadSizeSum = 0D;
            while (dataSet.fetch()) {
                fileSizeSum = fileSizeSum + dataSet.getDouble("size_");
                downloadSizeSum = downloadSizeSum + dataSet.getDouble("size_") * (dataSet.getInt("download_times_") + 1);
            }
            // 将大小转化为MB
            Double folderSize = Utils.roundTo(fileSizeSum / 1024 / 1024, -2);
            Double dataTraffic = Utils.roundTo(downloadSizeSum / 1024 / 1024, -2);

            dataOut.setValue("folder_size_", folderSize);
            dataOut.setValue("data_traffic_", dataTraffic);
        }
        // Rows are sorted by cabinet name so folders of the same cabinet come out together.
        dataOut.setSort("file_cabinet_name_");

        return dataOut.setOk();
    }

    /**
     * 以防未创建文件柜，默认创建我的文件柜
     */
    private DataSet appendDefault(IHandle handle) {
        // Both default folders are created in one transaction, and the commit happens only if both
        // appendFolder calls succeed.
        try (Transaction tx = new Transaction(handle)) {
            DataSet dataOut = new DataSet();

            DataRow dataRow1 = new DataRow();
            dataRow1.setValue("file_cabinet_name_", 我的文件柜);
            dataRow1.setValue("folder_name_", 我的文件);
            // The default flag marks these rows as the automatically created pair for
            // SvrEnterpriseFileSettings.appendFolder.
            dataRow1.setValue("default", true);
            dataRow1.setValue("folder_type_", FolderInfoEntity.FolderTypeEnum.个人文件夹);
            dataRow1.setValue("secrecy_level_", FolderInfoEntity.SecrecyLevelEnum.普通);
            var svr1 = SpringBean.get(SvrEnterpriseFileSettings.class).appendFolder(handle, dataRow1);
            if (svr1.isFail()) {
                return dataOut.setMessage(svr1.message());
            }
            // The rows returned by each appendFolder call are merged so the caller receives both
            // new folders.
            dataOut.appendDataSet(svr1);

            DataRow dataRow2 = new DataRow();
            dataRow2.setValue("file_cabinet_name_", 我的文件柜);
            dataRow2.setValue("folder_name_", 中转站);
            dataRow2.setValue("default", true);
            dataRow2.setValue("folder_type_", FolderInfoEntity.FolderTypeEnum.个人文件夹);
            dataRow2.setValue("secrecy_level_", FolderInfoEntity.SecrecyLevelEnum.普通);
            var svr2 = SpringBean.get(SvrEnterpriseFileSettings.class).appendFolder(handle, dataRow2);
            if (svr2.isFail()) {
                return dataOut.setMessage(svr2.message());
            }
            dataOut.appendDataSet(svr2);

            tx.commit();
            return dataOut;
        }
    }

    /**
     * 查看专用文件夹
     */
    public DataSet exclusiveFolder(IHandle handle, DataRow headIn) {
        // Only menu entries flagged as folders are requested, narrowed to one menu code when
        // folder_no_ is given.
        DataRow dataRow1 = new DataRow();
        if(headIn.hasValue("folder_no_")){
            dataRow1.setValue("Code_", headIn.getString("folder_no_"));
        }
        dataRow1.setValue("Folder_", true);
        DataSet dataSet = CspServer.target(ApiSystemMenu.class).search(handle,dataRow1.toDataSet());
        if (dataSet.isFail()) {
            return new DataSet().setMessage(dataSet.message());
        }
        // The industry tool supplies the menu codes allowed for this industry and the module order
        // used for sorting.
        IndustryMenuTool industryTool = SpringBean.get(IndustryMenuTool.class).init(handle,handle.getIndustry());
        Set<String> menuSet = industryTool.items();
        List<String> modulesList = new ArrayList<>(industryTool.getModules().keySet());
        DataSet dataOut = new DataSet();
        MyOss myOss = new MyOss(handle);
        String file = headIn.getString("file_");
        while (dataSet.fetch()){
            // Menu entries outside the industry's menu set are skipped, even if the server
            // returned them.
            if(!menuSet.contains(dataSet.getString("Code_"))){
                continue;
            }
            dataOut.append();
            // it_ is the module's position in the industry module list, or -1 when the module is
            // not listed. It is used for the final sort.
            dataOut.setValue("it_", modulesList.indexOf(dataSet.getString("Module_")));
            dataOut.setValue("folder_no_", dataSet.getString("Code_"));
            dataOut.setValue("folder_name_", dataSet.getString("Name_"));
            dataOut.setValue("file_cabinet_name_", dataSet.getString("ModuleName_"));
            dataOut.setValue("folder_type_", FolderInfoEntity.FolderTypeEnum.专用文件夹);
            dataOut.setValue("share_", false);
            // Special folders have no stored settings, so share, secrecy and remark get fixed
            // values.
            dataOut.setValue("secrecy_level_", 0);
            dataOut.setValue("remark_", "");
            dataOut.setValue("ProcCode_", dataSet.getString("ProcCode_"));
            //级联查询过滤
            if(Utils.isNotEmpty(file) && !dataOut.getString("folder_name_").contains(file) &&
                    !dataOut.getString("file_cabinet_name_").contains(file)){
                dataOut.delete();
                continue;
            }

            // 校验权限
            PassportRecord ps = new PassportRecord(handle, dataOut.getString("ProcCode_"));
            if (!ps.isExecute()) {
                dataOut.delete();
                continue;
            }

            String folderNo = dataOut.getString("folder_no_");
            // 获取文件列表
            DataSet data = myOss.getFileLinkList(null, null, folderNo, null);
            Double fileSizeSum = 0D;
            Double downloadSizeSum = 0D;
            while (data.fetch()) {
                fileSizeSum = fileSizeSum + data.getDouble("size_");
                downloadSizeSum = downloadSizeSum + data.getDouble("size_") * (data.getInt("download_times_") + 1);
            }
            // 将大小转化为MB
            Double folderSize = Utils.roundTo(fileSizeSum / 1024 / 1024, -2);
            Double dataTraffic = Utils.roundTo(downloadSizeSum / 1024 / 1024, -2);
            dataOut.setValue("folder_size_", folderSize);
            dataOut.setValue("data_traffic_", dataTraffic);
            // folder_num_ is computed from the link count, because special folders have no stored
            // counter.
            dataOut.setValue("folder_num_", data.size());
            // 将最新更新的数据作为更新人和更新时间
            Optional<DataRow> maxDate = data.records().stream().max(Comparator.comparing(o -> o.getDatetime("update_time_")));
            dataOut.setValue("update_time_", new Datetime());
            dataOut.setValue("update_user_", handle.getUserCode());
            dataOut.setValue("update_user_name_", userList.getName(dataOut.getString("update_user_")));
            if (maxDate.isPresent()) {
                DataRow dataRow2 = maxDate.get();
                dataOut.setValue("update_time_", dataRow2.getString("update_time_"));
                dataOut.setValue("update_user_", dataRow2.getString("update_user_"));
                dataOut.setValue("update_user_name_", userList.getName(dataOut.getString("update_user_")));
            }
        }
        // Rows are ordered by industry module position, and the result is returned without setOk,
        // which searchFolder adds.
        dataOut.setSort("it_");
        return dataOut;
    }

}
