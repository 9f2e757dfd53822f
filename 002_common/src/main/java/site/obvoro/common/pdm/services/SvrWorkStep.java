package site.obvoro.common.pdm.services;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.IService;

/**
 * 生产工序: only the sign of PdmServices.SvrWorkStep that built code calls (search, from
 * FrmTechnologicalProcess.selectWorkStep, where a product's route takes its steps).
 */
@Description("生产工序")
@Component
public class SvrWorkStep implements IService {

    /**
     * The firm's steps in use (WorkStep, Disable_ off), each with the name of its process
     * (BOMProcess), in process and step order; SearchText_ matches the step code, the step name or
     * the process name. Rows: StepCode_, StepName_, ProcCode_, ProName_, Remark_.
     */
    public DataSet search(IHandle handle, DataRow headIn) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select ws.StepCode_,ws.StepName_,ws.ProcCode_,p.Name_ as ProName_,ws.Remark_ from %s ws", "WorkStep");
        query.add("left join %s p on p.CorpNo_=ws.CorpNo_ and p.Code_=ws.ProcCode_", "BOMProcess");
        SqlWhere where = query.addWhere().eq("ws.CorpNo_", handle.getCorpNo()).eq("ws.Disable_", false);
        if (headIn.hasValue("SearchText_")) {
            String text = headIn.getString("SearchText_").trim();
            where.AND().or().like("ws.StepCode_", text, SqlWhere.LinkOptionEnum.All)
                    .like("ws.StepName_", text, SqlWhere.LinkOptionEnum.All)
                    .like("p.Name_", text, SqlWhere.LinkOptionEnum.All);
        }
        where.build();
        query.add("order by ws.ProcCode_,ws.It_,ws.StepCode_");
        query.open();
        DataSet dataOut = new DataSet();
        dataOut.appendDataSet(query);
        return dataOut.setOk();
    }
}
