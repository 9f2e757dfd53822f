/*
 * Serves plant records stored in table t_work_plant through four methods: a filtered list, adding
 * one, fetching one, and updating one. Each method reads its parameters from the head of dataIn().
 * Results go to dataOut, or the method returns a failure message. For writes and single lookups,
 * the corp code comes from the request only when the caller's own corp code is "000000"; any other
 * caller is held to its own corp code. Search and download also add a CorpName value, looked up
 * from OurInfoList by corp code.
 */
package site.obvoro.common.warn;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.WorkingException;

/**
 * 工厂管理
 */
@Component
@Scope("prototype")
public class SvrPlantManage extends CustomService {

    /**
     * 工厂代码、工厂名称、备注，模糊查询
     */
    public boolean search() throws WorkingException, ServiceExecuteException {
        // Each filter below is added only when its head field has a value, so an empty head lists
        // every plant the corp rule allows.
        DataRow headIn = dataIn().head();
        // 查询条件
        BuildQuery f = new BuildQuery(this);
        f.add("select * from %s", "t_work_plant");
        // 综合条件查询
        if (headIn.hasValue("SearchText_")) {
            // SearchText_ is matched against code, name and remark together, so one input finds a
            // plant by any of the three.
            f.byLink(new String[]{"PlantCode_", "PlantName_", "Remark_"}, headIn.getString("SearchText_"));
        }

        // 使用状态
        if (headIn.hasValue("Status_")) {
            f.byField("Status_", headIn.getInt("Status_"));
        }

        // 公司别
        if ("000000".equals(getCorpNo())) {
            if (headIn.hasValue("CorpNo_")) {
                f.byField("CorpNo_", headIn.getString("CorpNo_"));
            }
        } else {
            f.byField("CorpNo_", getCorpNo());
        }
        MysqlQuery ds = f.open();
        DataSet dataOut = dataOut();
        // Each fetched row is copied into a new output row, and CorpName is then written on that
        // same appended row, so output keeps the query's order.
        while (ds.fetch()) {
             // 查询公司名称
            String corpNo = ds.getString("CorpNo_");
            String name = OurInfoList.getName(corpNo);
            dataOut.append().copyRecord(ds.current());
            dataOut.setValue("CorpName",name);
        }
        return true;
    }

    /**
     * 新增工厂
     */
    public boolean append() throws DataValidateException {
        DataRow headIn = dataIn().head();
        // 检查公司别是否为空
        DataValidateException.stopRun("公司别不允许为空", !headIn.hasValue("CorpNo_"));
        // 检查工厂代码是否为空
        DataValidateException.stopRun("工厂代码允许为空", !headIn.hasValue("PlantCode_"));
        // 检查工厂名称是否为空
        DataValidateException.stopRun("工厂名称不允许为空", !headIn.hasValue("PlantName_"));
        // 检查使用状态是否为空
        DataValidateException.stopRun("请选择使用状态", !headIn.hasValue("Status_"));

        // CorpNo_ is required above, but its value is used only when the caller is corp 000000;
        // otherwise the session corp code is stored.
        String corpNo = "000000".equals(getCorpNo()) ? headIn.getString("CorpNo_") : getCorpNo();
        String plantCode = headIn.getString("PlantCode_");
        String plantName = headIn.getString("PlantName_");
        int status = headIn.getInt("Status_");
        // 查询工厂档案
        MysqlQuery query = new MysqlQuery(this);
        query.add("select * from %s", "t_work_plant");
        query.add("order by UID_ desc");
        // No existing rows are needed; the query is opened only so that append() and post() can
        // insert one record with the columns of t_work_plant.
        query.setMaximum(0);
        query.open();
        query.append();
        // 添加工厂档案
        query.setValue("CorpNo_", corpNo);
        query.setValue("PlantName_", plantName);
        query.setValue("PlantCode_", plantCode);
        query.setValue("Status_", status);
        query.setValue("Remark_", headIn.getString("Remark_"));
        // On insert, the creation and last-update stamps both get the current user and the current
        // time.
        query.setValue("UpdateDate_", new Datetime());
        query.setValue("UpdateUser_", this.getUserCode());
        query.setValue("AppDate_", new Datetime());
        query.setValue("AppUser_", this.getUserCode());
        // 保存工厂档案
        query.post();
        return true;
    }

    /**
     * 下载工厂资料
     */
    public boolean download() throws DataValidateException, WorkingException, ServiceExecuteException {
        DataRow headIn = dataIn().head();
        // 检查公司别是否为空
        DataValidateException.stopRun("公司别不允许为空", !headIn.hasValue("CorpNo_"));
        // 检查工厂代码是否为空
        DataValidateException.stopRun("工厂代码允许为空", !headIn.hasValue("PlantCode_"));

        // Same corp rule as append, so a caller other than 000000 can only read plants of its own
        // corp.
        String corpNo = "000000".equals(getCorpNo()) ? headIn.getString("CorpNo_") : getCorpNo();
        String plantCode = headIn.getString("PlantCode_");

        // 查询工厂档案
        BuildQuery f = new BuildQuery(this);
        f.add("select * from %s", "t_work_plant");
        f.byField("CorpNo_", corpNo);
        f.byField("PlantCode_", plantCode);
        MysqlQuery query = f.open();
        // An unknown code for that corp ends the call with a failure message instead of an empty
        // head.
        if (query.eof()) {
            return fail(String.format("工厂代码 %s 不存在", plantCode));
        }

        // 复制数据到 headOut
        DataRow head = this.dataOut().head();
        // Only the current matching row is copied into the output head, and CorpName is then added
        // beside its columns.
        head.copyValues( query.current());
         // 查询公司名称
        String name = OurInfoList.getName(corpNo);
        head.setValue("CorpName",name);
        return true;
    }

    /**
     * 修改工厂资料
     */
    public boolean mofidy() throws DataValidateException {
        DataRow headIn = dataIn().head();
        // 检查公司别是否为空
        DataValidateException.stopRun("公司别不允许为空", !headIn.hasValue("CorpNo_"));
        // 检查工厂代码是否为空
        DataValidateException.stopRun("工厂代码允许为空", !headIn.hasValue("PlantCode_"));
        // 检查工厂名称是否为空
        DataValidateException.stopRun("工厂名称不允许为空", !headIn.hasValue("PlantName_"));
        // 检查使用状态是否为空
        DataValidateException.stopRun("请选择使用状态", !headIn.hasValue("Status_"));

        // Corp and PlantCode_ only locate the row and are never written, so this method cannot
        // move a plant to another code or corp.
        String corpNo = "000000".equals(getCorpNo()) ? headIn.getString("CorpNo_") : getCorpNo();
        String plantCode = headIn.getString("PlantCode_");
        String plantName = headIn.getString("PlantName_");
        int status = headIn.getInt("Status_");

        // 查询工厂档案
        BuildQuery f = new BuildQuery(this);
        f.add("select * from %s", "t_work_plant");
        f.byField("CorpNo_", corpNo);
        f.byField("PlantCode_", plantCode);
        MysqlQuery query = f.open();
        if (query.eof()) {
            return fail(String.format("工厂代码 %s 不存在", plantCode));
        }

        // 修改工厂档案
        query.edit();
        query.setValue("PlantName_", plantName);
        query.setValue("Status_", status);
        query.setValue("Remark_", headIn.getString("Remark_"));
        query.setValue("UpdateDate_", new Datetime());
        query.setValue("UpdateUser_", this.getUserCode());
        // 保存
        query.post();
        return true;
    }
}
