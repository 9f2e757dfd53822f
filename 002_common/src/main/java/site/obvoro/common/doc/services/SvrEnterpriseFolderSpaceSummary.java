/*
 * Builds a storage report over folder rows. For each folder it totals the size of its files and an
 * estimate of transfer volume, and it adds creator and editor names. It then appends the current
 * user's own folders from SvrEnterpriseFileManage.exclusiveFolder and writes grand totals to the
 * head row.
 */
package site.obvoro.common.doc.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.IService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.doc.entity.FolderInfoEntity;
import site.obvoro.common.my.services.MyOss;

@Component
public class SvrEnterpriseFolderSpaceSummary implements IService {
    @Autowired
    private UserList userList;

    /**
     * 查询文件夹
     *
     * @param handle
     * @param headIn file_: 文件柜名称/文件夹名称
     * @return
     */
    public DataSet search(IHandle handle, DataRow headIn) {
        // Only the keyword filter applies: no type or creator condition, so personal folders of
        // every user are included.
        EntityMany<FolderInfoEntity> entityMany = EntityMany.open(handle, FolderInfoEntity.class, where -> {
            if (headIn.hasValue("file_")) {
                where.AND().like("file_cabinet_name_", headIn.getString("file_"), SqlWhere.LinkOptionEnum.All)
                        .or().like("folder_name_", headIn.getString("file_"), SqlWhere.LinkOptionEnum.All);
            }
        });

        DataSet dataOut = entityMany.dataSet().disableStorage();
        MyOss myOss = new MyOss(handle);
        while (dataOut.fetch()) {
            String folderNo = dataOut.getString("folder_no_");
            DataSet dataSet = myOss.getFileLinkList(null,null,folderNo,null);
            Double fileSizeSum = 0D;
            Double downloadSizeSum = 0D;
            while (dataSet.fetch()) {
                fileSizeSum += dataSet.getDouble("size_");
                // Each file counts once for storing plus once per download. For example, size_
                // 1048576 with 3 downloads adds 1048576 to the size and 4194304 to the traffic,
                // giving 1.00 and 4.00 after the scaling below.
                downloadSizeSum += dataSet.getDouble("size_") * (dataSet.getInt("download_times_") + 1);
            }
            // Divides by 1024×1024 and rounds to two decimal places.
            Double folderSize = Utils.roundTo(fileSizeSum / 1048576, -2);
            Double dataTraffic = Utils.roundTo(downloadSizeSum / 1048576, -2);
            dataOut.setValue("folder_size_", folderSize);
            dataOut.setValue("data_traffic_", dataTraffic);
            dataOut.setValue("update_user_name_", userList.getName(dataOut.getString("update_user_")));
            dataOut.setValue("create_user_name_", userList.getName(dataOut.getString("create_user_")));

            // A personal folder's cabinet is shown as "cabinet(creator name)" so folders from
            // different owners can be told apart.
            if (dataOut.getEnum("folder_type_",FolderInfoEntity.FolderTypeEnum.class) == FolderInfoEntity.FolderTypeEnum.个人文件夹)
                dataOut.setValue("file_cabinet_name_", String.format("%s(%s)",dataOut.getString("file_cabinet_name_"),dataOut.getString("create_user_name_")));


        }

        //归属我的个人文件夹数据
        dataOut.setSort("folder_type_","file_cabinet_name_","folder_name_");
        SvrEnterpriseFileManage enterpriseFileManage = SpringBean.get(SvrEnterpriseFileManage.class);
        // The appended rows come after the sort, so they keep exclusiveFolder's order at the end.
        dataOut.appendDataSet(enterpriseFileManage.exclusiveFolder(handle, headIn));

        dataOut.first();
        Double fileSizeAll = 0D;
        Double dataTrafficAll = 0D;
        while (dataOut.fetch()) {
            fileSizeAll = fileSizeAll + dataOut.getDouble("folder_size_");
            dataTrafficAll = dataTrafficAll + dataOut.getDouble("data_traffic_");
        }

        // Grand totals sum every row, appended ones included, then divide by 1024 once more and
        // round to two places.
        dataOut.head().setValue("fileSizeAll", Utils.roundTo(fileSizeAll / 1024, -2));
        dataOut.head().setValue("dataTrafficAll", Utils.roundTo(dataTrafficAll / 1024, -2));

        return dataOut.setOk();
    }


}
