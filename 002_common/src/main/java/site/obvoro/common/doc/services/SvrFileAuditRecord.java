/*
 * Records and reviews audit entries for actions on files in document folders. search queries the
 * audit table for the current corporation with optional filters, and adds each creator's display
 * name from the cached user list. When a creator name is given, search also filters the rows by
 * that name in memory. append validates a new entry and skips folders of ordinary secrecy level
 * and personal folders; otherwise it builds a readable sentence and inserts an unaudited record.
 * auditDetail marks the listed records as audited in one transaction, optionally with a shared
 * remark.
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

import java.util.List;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.doc.entity.FileAuditRecordEntity;
import site.obvoro.common.doc.entity.FolderInfoEntity;
import site.obvoro.common.my.services.MyOss;

@Component
public class SvrFileAuditRecord implements IService {

    @Autowired
    private UserList userList;

    public DataSet search(IHandle handle, DataRow headIn) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select folder_no_,file_id_,record_type_,audit_,content_,UID_,file_name_,");
        ds.add("create_user_,create_time_,remark_,folder_name_,file_cabinet_name_");
        ds.add("from %s", "t_file_audit_record");
        SqlWhere wh = ds.addWhere();
        wh.eq("corp_no_", handle.getCorpNo());
        // Both bounds must be present for a date filter, and the upper bound is stretched to the
        // end of its day, so entries made on the create_to_ date itself still match.
        if (headIn.hasValue("create_from_") && headIn.hasValue("create_to_")) {
            wh.between("create_time_", headIn.getDatetime("create_from_"),
                    headIn.getDatetime("create_to_").toDayEnd());
        }

        if (headIn.hasValue("folder_name_")) {
            wh.like("folder_name_", headIn.getString("folder_name_"), SqlWhere.LinkOptionEnum.All);
        }

        if (headIn.hasValue("file_name_")) {
            wh.like("file_name_", headIn.getString("file_name_"), SqlWhere.LinkOptionEnum.All);
        }

        if (headIn.hasValue("record_type_")) {
            wh.eq("record_type_", headIn.getInt("record_type_"));
        }

        if (headIn.hasValue("audit_")) {
            wh.eq("audit_", headIn.getBoolean("audit_"));
        }

        wh.build();

        ds.add("order by create_time_");
        int maximum = headIn.hasValue("maxRecord") ? headIn.getInt("maxRecord") : 500;
        if (!headIn.hasValue("create_user_")) {
            ds.setMaximum(maximum);
        }
        ds.openReadonly();
        // With a creator-name filter the query is not capped; the cap of maxRecord (default 500)
        // is applied to the matching rows instead.
        int kept = 0;
        while (ds.fetch()) {
            // The display name is filled in for every fetched row, whether or not a creator filter
            // is given.
            var createUserName = userList.getName(ds.getString("create_user_"));
            ds.setValue("create_user_name_", createUserName);
            // 按创建人姓名过滤
            if (headIn.hasValue("create_user_")) {
                // A row is dropped if its name differs, or if the cap is already reached; only
                // kept rows are counted. For example, with maxRecord 2 and three matching rows,
                // the first two are kept and the third is deleted. A negative maxRecord turns the
                // cap off here.
                if (!createUserName.equals(headIn.getString("create_user_")) || (maximum > -1 && kept >= maximum)) {
                    ds.delete();
                } else {
                    kept++;
                }
            }
        }
        return ds.setOk();
    }

    public DataSet append(IHandle handle, DataSet dataIn) {
        var headIn = dataIn.head();
        var folderNo = headIn.getString("folder_no_");
        var fileId = headIn.getString("file_id_");
        var recordType = headIn.getEnum("record_type_", FileAuditRecordEntity.RecordTypeEnum.class);
        if (Utils.isEmpty(folderNo)) {
            return new DataSet()
                    .setMessage(Lang.as("文件夹代码不允许为空！"));
        }

        if (Utils.isEmpty(fileId)) {
            return new DataSet()
                    .setMessage(Lang.as("文件ID不允许为空！"));
        }

        if (!headIn.hasValue("record_type_")) {
            return new DataSet()
                    .setMessage(Lang.as("记录类型不允许为空！"));
        }

        // The folder is looked up by its folder code, and it supplies the secrecy level, type,
        // folder name and cabinet name used below.
        var taFolderIn = EntityOne.open(handle, FolderInfoEntity.class, folderNo);
        if (taFolderIn.isEmpty()) {
            return new DataSet()
                    .setMessage(Lang.as("文件夹不存在！"));
        }
        var folderInfo = taFolderIn.get();

        // 普通密级与个人文件夹不记录审计
        if (folderInfo.getSecrecy_level_() == FolderInfoEntity.SecrecyLevelEnum.普通) {
            return new DataSet().setOk();
        }

        if (folderInfo.getFolder_type_() == FolderInfoEntity.FolderTypeEnum.个人文件夹) {
            return new DataSet().setOk();
        }

        var myOss = new MyOss(handle);
        // The storage lookup runs even when the caller passes file_name_; its name_ value is used
        // only when file_name_ is absent.
        DataSet fileInfo = myOss.getFileLinkList(fileId, folderNo, null, null);

        var fileName = headIn.hasValue("file_name_") ? headIn.getString("file_name_") : fileInfo.getString("name_");

        StringBuilder content = new StringBuilder();
        // The record type's enum constant name is used directly as the verb in the sentence, so
        // renaming a constant changes the stored text.
        content.append(String.format(Lang.as("用户 【%s】 %s了文件 【%s】"), userList.getName(handle.getUserCode()), recordType.name(), fileName));
        // Only the modify type adds the old and new classification, taken from old_data_ and
        // new_data_.
        if (recordType == FileAuditRecordEntity.RecordTypeEnum.修改) {
            content.append(String.format("，将分类由 【%s】 改为 【%s】",
                    headIn.getString("old_data_"),
                    headIn.getString("new_data_")));
        }

        // The query is limited to one row because this set is opened only to insert into.
        var ta = EntityMany.open(handle, FileAuditRecordEntity.class, sql -> {
            sql.sqlText().setMaximum(1);
        });

        ta.insert(item -> {
            item.setFolder_no_(folderNo);
            item.setFolder_name_(folderInfo.getFolder_name_());
            item.setFile_cabinet_name_(folderInfo.getFile_cabinet_name_());
            item.setFile_id_(fileId);
            item.setFile_name_(fileName);
            item.setRecord_type_(recordType);
            // New entries always start unaudited; auditDetail is what sets the flag to true.
            item.setAudit_(false);
            item.setContent_(content.toString());
        });
        return new DataSet().setOk();
    }

    public DataSet auditDetail(IHandle handle, DataSet dataIn) {
        var headIn = dataIn.head();
        try (Transaction tx = new Transaction(handle)) {
            // One UID_ is read from each detail row of the input.
            var ids = dataIn.records().stream().map(m -> m.getInt("UID_")).toList();
            if (Utils.isEmpty(ids)) {
                return new DataSet()
                        .setMessage(Lang.as("需要审计的明细为空！"));
            }
            var taDetail = EntityMany.open(handle, FileAuditRecordEntity.class, sql -> {
                sql.in("UID_", ids);
            });
            // UIDs that match no record are ignored; the call fails only when none of them match.
            if (taDetail.isEmpty()) {
                return new DataSet()
                        .setMessage(Lang.as("需要审计的明细不存在！"));
            }

            // The remark is written only when the head carries one, so otherwise an existing
            // remark is kept.
            taDetail.updateAll(item -> {
                item.setAudit_(true);
                if (headIn.hasValue("remark_")) {
                    item.setRemark_(headIn.getString("remark_"));
                }
            });
            // The early returns above leave the try block without a commit, but nothing has been
            // written by then.
            tx.commit();
        }
        return new DataSet().setOk();
    }
}
