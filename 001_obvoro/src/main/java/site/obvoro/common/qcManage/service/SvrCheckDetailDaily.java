/*
 * Serves a daily list of QC check detail rows within a date range, optionally limited to one
 * reject value, with each row enriched for display. The rows are loaded first. A batch cache of
 * part records is then looked up per row to add the part's description and spec, and a combined
 * document-and-item key is built.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import org.springframework.stereotype.Component;

import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.qcManage.entity.QCCheckDetailEntity;

@Component
@LastModified(name = "陈明", date = "2023-11-02")
public class SvrCheckDetailDaily implements IService {

    /**
     * Both dates are widened to whole days, so a start and end on the same day return that day's
     * rows. headIn must carry start_date_ and end_date_, since both are read without a check.
     */
    public DataSet search(IHandle handle, DataRow headIn) {

        // 获取单据列表
        DataSet ds = EntityQuery
                .findDataSet(handle, QCCheckDetailEntity.class,
                        where -> {
                            where.between("date_", headIn.getDatetime("start_date_").toDayStart(),
                                    headIn.getDatetime("end_date_").toDayEnd());
                            // The reject filter is added only when the field has a value;
                            // otherwise rows with any reject state in the range are returned.
                            if (headIn.hasValue("reject_"))
                                where.eq("reject_", headIn.getInt("reject_"));
                        }).disableStorage();

        // 获取成品名称
        BatchCache<PartinfoEntity> partList = EntityQuery.findBatch(handle, PartinfoEntity.class);

        while (ds.fetch()) {
            // 成品名称
            String partCode = ds.getString("part_code_");
            // Rows whose part code has no cached part keep Desc_ and Spec_ unset, but still get
            // tb_it_, e.g. tb_no_ QC001 and it_ 3 give QC001-3.
            Optional<PartinfoEntity> partInfo = partList.get(partCode);

            if (partInfo.isPresent()) {
                // 获取名称
                String desc = partInfo.get().getDesc_();
                String spec = partInfo.get().getSpec_();
                ds.setValue("Desc_", desc);

                // 获取规格
                if (!Utils.isEmpty(spec))
                    ds.setValue("Spec_", spec);
            }
            // 获取单据单号+项次
            ds.setValue("tb_it_", String.join("-", ds.getString("tb_no_"), ds.getString("it_")));
        }
        return ds.setOk();
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrCheckDetailDaily.class);
    }
}
