/*
 * Manages folder records in FolderInfoEntity. It searches, creates, edits and deletes folders,
 * renames a whole cabinet, lists cabinets, and builds a per-user access list for a cabinet.
 * Methods that validate input return a DataSet carrying the message of the first failed check, and
 * mark success with setOk. When a general folder is created or moved to another cabinet, a call to
 * the remote ApiUserAccesss service keeps cabinet-level permissions in step with cabinet names.
 * Personal folders are limited to their creator. New folder codes come from getNewFolderNo and are
 * checked against the table before the insert.
 */
package site.obvoro.common.doc.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.IService;

import java.util.Random;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.doc.entity.FolderInfoEntity;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.csp.api.ApiUserAccesss;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

@Component
public class SvrEnterpriseFileSettings implements IService {
    /**
     * Start of every generated folder code; getNewFolderNo appends five lowercase hex digits to
     * it.
     */
    public static final String FOLDER_PREFIX = "oa.folder.";

    /**
     * Turns stored user codes into display names for the *_user_name_ columns added to results.
     */
    @Autowired
    private UserList userList;

    /**
     * 查询文件夹
     *
     * @param handle
     * @param headIn file_: 文件柜名称/文件夹名称、file_cabinet_name_: 文件柜名称、folder_name_: 文件夹名称、folder_no_: 文件夹代码
     * @return
     */
    public DataSet searchFolder(IHandle handle, DataRow headIn) {
        // Each supplied filter adds an equality condition; with no filters every folder row is
        // returned, but for other users' personal folders.
        EntityMany<FolderInfoEntity> entityMany = EntityMany.open(handle, FolderInfoEntity.class, where -> {
            if (headIn.hasValue("file_cabinet_name_")) {
                where.eq("file_cabinet_name_", headIn.getString("file_cabinet_name_"));
            }
            if (headIn.hasValue("folder_name_")) {
                where.eq("folder_name_", headIn.getString("folder_name_"));
            }
            if (headIn.hasValue("folder_no_")) {
                where.eq("folder_no_", headIn.getString("folder_no_"));
            }
            if (headIn.hasValue("folder_type_")){
                where.eq("folder_type_", headIn.getInt("folder_type_"));
                // Asking for personal folders narrows the result to those created by the current
                // user.
                if (headIn.getEnum("folder_type_",FolderInfoEntity.FolderTypeEnum.class) == FolderInfoEntity.FolderTypeEnum.个人文件夹)
                    where.eq("create_user_",handle.getUserCode());
            } else {
                // Without the type filter, the same holds for the personal folders among the rows.
                where.AND().neq("folder_type_", FolderInfoEntity.FolderTypeEnum.个人文件夹.ordinal()).or()
                        .eq("create_user_", handle.getUserCode());
            }
            // AND() opens a group, so the keyword matches when either the cabinet name or the
            // folder name contains it. For example, file_ "plan" keeps a row whose cabinet or
            // folder name includes "plan".
            if (headIn.hasValue("file_")) {
                where.AND().like("file_cabinet_name_", headIn.getString("file_"), SqlWhere.LinkOptionEnum.All).or()
                        .like("folder_name_", headIn.getString("file_"), SqlWhere.LinkOptionEnum.All);
            }
        });

        DataSet dataOut = entityMany.dataSet().disableStorage();

        dataOut.first();
        while (dataOut.fetch()) {
            // Adds the last editor's display name to each row; this column is not stored.
            dataOut.setValue("update_user_name_", userList.getName(dataOut.getString("update_user_")));
        }

        // Rows come back ordered by cabinet, then by folder name within a cabinet.
        dataOut.setSort(new String[]{"file_cabinet_name_", "folder_name_"});
        return dataOut.setOk();
    }

    /**
     * 新建文件夹记录
     *
     * @param handle
     * @param headIn file_cabinet_name_: 文件柜名称、folder_name_: 文件夹名称、share_: 是否共享、secrecy_level_: 保密级别、remark_: 备注
     * @return
     */
    public DataSet appendFolder(IHandle handle, DataRow headIn) {
        // The lookup and the insert run inside this transaction; any return before tx.commit()
        // leaves the new row uncommitted.
        try (Transaction tx = new Transaction(handle)) {
            DataSet dataSet = new DataSet();

            String newFolderNo = "";

            String fileCabinetName = headIn.getString("file_cabinet_name_");
            String folderName = headIn.getString("folder_name_");

            // 校验
            if (Utils.isEmpty(fileCabinetName)) {
                return dataSet.setMessage(Lang.as("文件柜名称不允许为空！"));
            }
            if (fileCabinetName.length() > 50) {
                return dataSet.setMessage(Lang.as("文件柜名称长度不允许大于50！"));
            }
            if (Utils.isEmpty(folderName)) {
                return dataSet.setMessage(Lang.as("文件夹名称不允许为空！"));
            }
            if (folderName.length() > 50) {
                return dataSet.setMessage(Lang.as("文件夹名称长度不允许大于50！"));
            }
            // The two reserved names are accepted only when headIn's default flag is true. That
            // flag also skips the duplicate-name check below.
            if ((SvrEnterpriseFileManage.我的文件.equals(folderName)||SvrEnterpriseFileManage.中转站.equals(folderName))&&!headIn.getBoolean("default")) {
                return dataSet.setMessage(String.format(Lang.as("文件夹名称不允许为 %s 和 %s，请重新输入！"), SvrEnterpriseFileManage.我的文件, SvrEnterpriseFileManage.中转站));
            }
            //生成新的文件夹代码
            for (int i = 5; i > 0; i++) {
                newFolderNo = getNewFolderNo();

                EntityOne<FolderInfoEntity> entity = EntityOne.open(handle, FolderInfoEntity.class, newFolderNo);

                if (entity.isEmpty()) {
                    break;// 文件夹代码不在记录中时，跳出循环
                }
            }
            String folderNo = newFolderNo;
            // 文件夹代码是否重复
            EntityOne<FolderInfoEntity> entityOne = EntityOne.open(handle, FolderInfoEntity.class, folderNo);
            if (entityOne.isPresent()) {
                return dataSet.setMessage(Lang.as("文件夹代码重复，请重新新建文件夹！"));
            }
            // 文件夹名称是否重复
            EntityMany<FolderInfoEntity> entityFolder = EntityMany.open(handle, FolderInfoEntity.class, where -> {
                where.eq("folder_name_", folderName);
            });
            // The name must be unique among all folder rows returned for that name, whatever their
            // cabinet, unless default is set.
            if (entityFolder.isPresent()&&!headIn.getBoolean("default")) {
                return dataSet.setMessage(Lang.as("文件夹名称重复，请重新输入！"));
            }

            // Read once, because it is stored on the new row and also decides whether the remote
            // permission call runs.
            FolderInfoEntity.FolderTypeEnum folderTypeEnum = headIn.getEnum("folder_type_", FolderInfoEntity.FolderTypeEnum.class);

            entityOne.orElseInsert(entity -> {
                entity.setFolder_no_(folderNo);
                entity.setFolder_name_(folderName);
                entity.setFile_cabinet_name_(fileCabinetName);
                // A new folder starts with a count of zero.
                entity.setFolder_num_(0);
                entity.setShare_(headIn.getBoolean("share_"));
                entity.setSecrecy_level_(headIn.getEnum("secrecy_level_", FolderInfoEntity.SecrecyLevelEnum.class));
                entity.setRemark_(headIn.getString("remark_"));
                entity.setFolder_type_(folderTypeEnum);
            });

            // Only general folders register their cabinet with the remote permission service. A
            // failure returns that message before commit, so the inserted row is not committed.
            if (folderTypeEnum == FolderInfoEntity.FolderTypeEnum.通用文件夹)
            {DataSet svr = CspServer.target(ApiUserAccesss.class).appendFolderProc(handle, DataRow.of("file_cabinet_name_", fileCabinetName).toDataSet());
                if (svr.isFail()) {
                	return dataSet.setMessage(svr.message());
                }
			}

            tx.commit();
            // Returns the newly inserted record.
            return entityOne.dataSet().setOk();
        }
    }

    /**
     * 生成新的文件夹代码
     *
     * @return
     */
    private String getNewFolderNo() {
        Random random = new Random();
        // The number lies in 100000..999999, whose hex form always has five digits: 100000 becomes
        // "186a0", 999999 becomes "f423f", giving for example "oa.folder.186a0".
        int number = random.nextInt(900000) + 100000;
        String hexString = Integer.toHexString(number);
        return String.format("%s%s", FOLDER_PREFIX, hexString);
    }

    /**
     * 修改文件夹记录
     *
     * @param handle
     * @param headIn folder_no_: 文件夹代码、folder_name_: 文件夹名称、file_cabinet_name_: 文件柜名称、share_: 是否共享、secrecy_level_: 保密级别、remark_: 备注
     * @return
     */
    public DataSet modifyFolder(IHandle handle, DataRow headIn) {
        // Runs without a Transaction. Folder type and folder count keep their stored values; only
        // name, cabinet, share flag, secrecy level and remark are overwritten.
        DataSet dataSet = new DataSet();

        String folderNo = headIn.getString("folder_no_");
        String folderName = headIn.getString("folder_name_");
        String fileCabinetName = headIn.getString("file_cabinet_name_");

        // 校验
        if (Utils.isEmpty(folderNo)) {
            return dataSet.setMessage(Lang.as("文件夹代码不允许为空！"));
        }
        if (Utils.isEmpty(folderName)) {
            return dataSet.setMessage(Lang.as("文件夹名称不允许为空！"));
        }
        if (folderName.length() > 50) {
            return dataSet.setMessage(Lang.as("文件夹名称长度不允许大于50！"));
        }
        if (Utils.isEmpty(fileCabinetName)) {
            return dataSet.setMessage(Lang.as("文件柜名称不允许为空！"));
        }
        if (fileCabinetName.length() > 50) {
            return dataSet.setMessage(Lang.as("文件柜名称长度不允许大于50！"));
        }

        EntityOne<FolderInfoEntity> entityOne = EntityOne.open(handle, FolderInfoEntity.class, folderNo);
        if (entityOne.isEmpty()) {
            return dataSet.setMessage(Lang.as("文件夹代码不存在，无法修改！"));
        }

        FolderInfoEntity folderInfoEntity = entityOne.get();
        // Captured before the update so the cabinet comparison below still sees the old name.
        String oldFileCabinetName = folderInfoEntity.getFile_cabinet_name_();
        //如果文件夹名称修改需要校验是否重复
        if (!folderName.equals(folderInfoEntity.getFolder_name_())) {
            EntityMany<FolderInfoEntity> entityFolder = EntityMany.open(handle, FolderInfoEntity.class, where -> {
                where.eq("folder_name_", folderName);
            });
            // 文件夹名称是否重复
            if (entityFolder.isPresent()) {
                return dataSet.setMessage(Lang.as("文件夹名称重复，请重新输入！"));
            }
        }
        //修改t_folder_info文件夹记录
        entityOne.update(entity->{
            entity.setFile_cabinet_name_(fileCabinetName);
            entity.setFolder_name_(folderName);
            entity.setShare_(headIn.getBoolean("share_"));
            entity.setSecrecy_level_(headIn.getEnum("secrecy_level_",FolderInfoEntity.SecrecyLevelEnum.class));
            entity.setRemark_(headIn.getString("remark_"));
        });
        //文件柜变更时同步权限，旧文件柜下已无文件夹则删除其权限
        if (!fileCabinetName.equals(oldFileCabinetName)) {
            // This remote call comes after the local update. If it fails, its message is returned
            // and the local folder edit is not undone here.
            DataSet updateSvr = CspServer.target(ApiUserAccesss.class).updateFolderProc(handle, DataRow.of("new_file_cabinet_name_", fileCabinetName,
                    "old_file_cabinet_name_", oldFileCabinetName).toDataSet());
            if (updateSvr.isFail()) {
            	return dataSet.setMessage(updateSvr.message());
			}
            EntityMany<FolderInfoEntity> entityMany = EntityMany.open(handle, FolderInfoEntity.class, where -> {
                where.eq("file_cabinet_name_", oldFileCabinetName);
            });
            // Example: moving the only folder of cabinet A into cabinet B leaves no row under A,
            // so A's permissions are deleted. If A still holds other folders, its permissions
            // stay.
            if (entityMany.isEmpty()) {
                DataSet deleteSvr = CspServer.target(ApiUserAccesss.class).deteleFolderProc(handle, DataRow.of("file_cabinet_name_", oldFileCabinetName).toDataSet());
                if (deleteSvr.isFail()) {
                	return dataSet.setMessage(deleteSvr.message());
				}
            }
        }

        return entityOne.dataSet().setOk();
    }

    /**
     * 修改文件柜名称
     *
     * @param handle
     * @param headIn old_file_cabinet_name_: 旧文件柜名称、file_cabinet_name_: 新文件柜名称、
     * @return
     */
    public DataSet modify(IHandle handle, DataRow headIn) {
        // Renames a cabinet by rewriting file_cabinet_name_ on every folder row that holds the old
        // name. If the new name already belongs to another cabinet, the folders merge into it. No
        // ApiUserAccesss call is made here.
        DataSet dataSet = new DataSet();

        String oldFileCabinetName = headIn.getString("old_file_cabinet_name_");
        String fileCabinetName = headIn.getString("file_cabinet_name_");

        // 校验
        if (Utils.isEmpty(oldFileCabinetName)) {
            return dataSet.setMessage(Lang.as("旧文件柜名称不允许为空！"));
        }
        if (Utils.isEmpty(fileCabinetName)) {
            return dataSet.setMessage(Lang.as("文件柜名称不允许为空！"));
        }
        if (fileCabinetName.length() > 50) {
            return dataSet.setMessage(Lang.as("文件柜名称长度不允许大于50！"));
        }
        // 判断数据库是否有此文件柜
        EntityMany<FolderInfoEntity> entityMany = EntityMany.open(handle, FolderInfoEntity.class, where -> {
            where.eq("file_cabinet_name_", oldFileCabinetName);
        });
        if (entityMany.isEmpty()) {
            return dataSet.setMessage(Lang.as("文件柜名称不存在，无法修改！"));
        }

        //批量更新
        entityMany.updateAll(entity->{
            entity.setFile_cabinet_name_(fileCabinetName);
        });

        // Returns the rewritten folder rows.
        return entityMany.dataSet().setOk();
    }

    /**
     * 删除文件夹记录
     *
     * @param handle
     * @param headIn folder_no_: 文件夹代码
     * @return
     */
    public DataSet deleteFolder(IHandle handle, DataRow headIn) {
        // Deletes one folder by code, but only when it holds no files.
        DataSet dataSet = new DataSet();

        String folderNo = headIn.getString("folder_no_");

        // 校验
        if (Utils.isEmpty(folderNo)) {
            return dataSet.setMessage(Lang.as("文件夹代码不允许为空！"));
        }

        EntityOne<FolderInfoEntity> entityOne = EntityOne.open(handle, FolderInfoEntity.class, folderNo);
        if (entityOne.isEmpty()) {
            return dataSet.setMessage(Lang.as("文件夹不存在，无法删除！"));
        }

        FolderInfoEntity folderInfoEntity = entityOne.get();
        // Read before the delete, because the result reports it once the record is gone.
        String fileCabinetName = folderInfoEntity.getFile_cabinet_name_();

        // 校验该文件夹下是否有文件
        MyOss myOss = new MyOss(handle);
        // Any file link MyOss lists for this folder code blocks the delete.
        DataSet fileData = myOss.getFileLinkList(folderNo);
        if (!fileData.eof()) {
            return dataSet.setMessage(Lang.as("该文件夹还存在文件，无法删除！"));
        }

        //删除
        entityOne.delete();

        // The result is a single row holding the deleted folder's cabinet name.
        return dataSet.append().setValue("file_cabinet_name_", fileCabinetName).setOk();
    }

    /**
     * 获取文件夹访问权限
     *
     * @param handle
     * @param headIn file_cabinet_name_: 文件柜名称
     * @return
     */
    public DataSet getFolderProc(IHandle handle, DataRow headIn) {
        // Joins the remote permission rows for one cabinet with the list of enabled users. A
        // failed result from either remote call is passed back unchanged.
        String fileCabinetName = headIn.getString("file_cabinet_name_");

        //获取权限数据
        DataSet procData = CspServer.target(ApiUserAccesss.class).getFolderProc(handle, DataRow.of("file_cabinet_name_", fileCabinetName).toDataSet());
        if (procData.isFail()) {
            return procData;
        }

        //获取有效的用户信息
        DataSet userData = CspServer.target(ApiUserInfo.class).userList(handle, DataRow.of("Enabled_", "1").toDataSet());
        if (userData.isFail()) {
            return userData;
        }

        //组装为权限列表(用户代码、用户名称及对应的权限数据)
        DataSet dataOut = new DataSet();
        // Builds one output row per enabled user. When a permission row has RoleCode_ equal to the
        // user's code, that row is copied in. A user with no match gets only user_code_ and
        // user_name_.
        while (userData.fetch()) {
            dataOut.append();
            dataOut.setValue("user_code_", userData.getString("Code_"));
            dataOut.setValue("user_name_", userData.getString("Name_"));
            if (procData.locate("RoleCode_", userData.getString("Code_"))) {
                dataOut.copyRecord(procData.current(), new String[]{});
            }
        }

        return dataOut.setOk();
    }

    /**
     * 获取所有文件柜列表
     *
     * @param handle
     * @param headIn SearchText_: 搜索内容
     *               备注：
     *               按 file_cabinet_name_ 分组，max(update_time_) 取同一文件柜下各文件夹中最新的更新时间
     *               返回字段：file_cabinet_name_、update_time_
     * @return
     */
    public DataSet getFileCabinet(IHandle handle, DataRow headIn) {
        // Queries t_folder_info directly, limited to the current corporation and to general
        // folders, so personal folders never appear as cabinets.
        MysqlQuery mq = new MysqlQuery(handle);
        mq.add("select file_cabinet_name_,max(update_time_) as update_time_");
        mq.add("from %s", "t_folder_info");

        SqlWhere where = mq.addWhere();
        where.eq("corp_no_", handle.getCorpNo())
                .eq("folder_type_",FolderInfoEntity.FolderTypeEnum.通用文件夹);

        // The optional search text matches cabinet names that contain it.
        if (headIn.hasValue("SearchText_")) {
            where.like("file_cabinet_name_", headIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All);
        }

        where.build();

        // Added after where.build(), so GROUP BY follows the WHERE clause.
        mq.add("group by file_cabinet_name_");

        mq.openReadonly();

        return mq.setOk();
    }
}
