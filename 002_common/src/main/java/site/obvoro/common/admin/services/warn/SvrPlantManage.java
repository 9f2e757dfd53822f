/*
 * Serves list, create, read and update requests for factory rows in t_work_plant, taking
 * parameters from the request head and writing results to the response. Every method resolves the
 * company the same way: a caller whose own company code is 000000 uses the CorpNo_ sent in, and
 * any other caller is pinned to its own company. search and download add the company name from
 * OurInfoList as CorpName, while append and mofidy stamp the current user and time. Validation
 * failures stop a call by throwing, while a missing row in download or mofidy ends it through
 * fail.
 */
package site.obvoro.common.admin.services.warn;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.OurInfoList;

@Component
@Scope("prototype")
public class SvrPlantManage extends CustomService {
    /**
     * Cache that turns a company code into the display name written to the CorpName output column.
     */
    @Autowired
    private OurInfoList ourInfoList;

    // 查询工厂列表
    public boolean search() throws DataException {
        DataRow headIn = this.dataIn().head();

        // Conditions are added only for head fields that carry a value, so an empty head lists
        // every row the company filter allows.
        BuildQuery bq = new BuildQuery(this);
        bq.add("select * from %s", "t_work_plant");
        // byLink applies the one search text to the code, name and remark columns.
        if (headIn.hasValue("SearchText_"))
            bq.byLink(new String[]{"PlantCode_", "PlantName_", "Remark_"},
                    headIn.getString("SearchText_"));
        if (headIn.hasValue("Status_"))
            bq.byField("Status_", headIn.getInt("Status_"));

        // 帐套 000000 可按指定公司别查询，其它帐套只查询本公司
        if ("000000".equals(this.getCorpNo())) {
            // For the 000000 company an absent CorpNo_ adds no company condition, so plants of all
            // companies are returned.
            if (headIn.hasValue("CorpNo_"))
                bq.byField("CorpNo_", headIn.getString("CorpNo_"));
        } else {
            bq.byField("CorpNo_", this.getCorpNo());
        }

        MysqlQuery ds = bq.open();

        DataSet dataOut = this.dataOut();
        // Each fetched row is copied whole into a new output row, then CorpName is set on that
        // just-appended row; the name is looked up per row because in the 000000 case rows can
        // belong to different companies.
        while (ds.fetch()) {
            String corpNo = ds.getString("CorpNo_");
            String name = this.ourInfoList.getName(corpNo);
            dataOut.append().copyRecord(ds.current());
            dataOut.setValue("CorpName", name);
        }
        return true;
    }

    // 新增
    public boolean append() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        // Each stopRun throws DataValidateException with its message when its condition is true,
        // so the checks run in order and the first missing field ends the call before anything is
        // written.
        DataValidateException.stopRun(Lang.as("公司别不允许为空"),
                !headIn.hasValue("CorpNo_"));
        DataValidateException.stopRun(Lang.as("工厂代码允许为空"),
                !headIn.hasValue("PlantCode_"));
        DataValidateException.stopRun(Lang.as("工厂名称不允许为空"),
                !headIn.hasValue("PlantName_"));
        DataValidateException.stopRun(Lang.as("请选择使用状态"),
                !headIn.hasValue("Status_"));

        // CorpNo_ is required above but used only when the caller is 000000; any other caller
        // writes under its own company code.
        String corpNo = "000000".equals(this.getCorpNo()) ? headIn.getString("CorpNo_") : this.getCorpNo();
        String plantCode = headIn.getString("PlantCode_");
        String plantName = headIn.getString("PlantName_");
        int status = headIn.getInt("Status_");
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "t_work_plant");
        ds.add("order by UID_ desc");
        // Capping the rows read at zero means open loads no existing data, so the dataset serves
        // only to append one new row.
        ds.setMaximum(0);
        ds.open();
        ds.append();
        ds.setValue("CorpNo_", corpNo);
        ds.setValue("PlantName_", plantName);
        ds.setValue("PlantCode_", plantCode);
        ds.setValue("Status_", status);
        ds.setValue("Remark_", headIn.getString("Remark_"));
        // The update stamps and the creation stamps are both set from the current time and user,
        // so a new row starts with both pairs filled.
        ds.setValue("UpdateDate_", new Datetime());
        ds.setValue("UpdateUser_", this.getUserCode());
        ds.setValue("AppDate_", new Datetime());
        ds.setValue("AppUser_", this.getUserCode());
        ds.post();
        return true;
    }

    // 打开
    public boolean download() throws DataException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("公司别不允许为空"),
                !headIn.hasValue("CorpNo_"));
        DataValidateException.stopRun(Lang.as("工厂代码允许为空"),
                !headIn.hasValue("PlantCode_"));

        // Same company resolution as search and append, so a caller other than 000000 cannot read
        // another company's plant by sending a different CorpNo_.
        String corpNo = "000000".equals(this.getCorpNo()) ? headIn.getString("CorpNo_") : this.getCorpNo();
        String plantCode = headIn.getString("PlantCode_");

        BuildQuery bq = new BuildQuery(this);
        bq.add("select * from %s", "t_work_plant");
        bq.byField("CorpNo_", corpNo);
        bq.byField("PlantCode_", plantCode);
        MysqlQuery ds = bq.open();

        // eof right after open means no row matched the company and plant code; the result of fail
        // is passed straight back to the caller.
        if (ds.eof())
            return this.fail(String.format(Lang.as("工厂代码 %s 不存在"), plantCode));
        DataRow head = this.dataOut().head();
        // All columns of the matched row go into the output head rather than into records, so the
        // caller reads a single plant from the head.
        head.copyValues(ds.current());
        String name = this.ourInfoList.getName(corpNo);
        head.setValue("CorpName", name);
        return true;
    }

    // 修改
    public boolean mofidy() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun(Lang.as("公司别不允许为空"),
                !headIn.hasValue("CorpNo_"));
        DataValidateException.stopRun(Lang.as("工厂代码允许为空"),
                !headIn.hasValue("PlantCode_"));
        DataValidateException.stopRun(Lang.as("工厂名称不允许为空"),
                !headIn.hasValue("PlantName_"));
        DataValidateException.stopRun(Lang.as("请选择使用状态"),
                !headIn.hasValue("Status_"));

        String corpNo = "000000".equals(this.getCorpNo()) ? headIn.getString("CorpNo_") : this.getCorpNo();
        String plantCode = headIn.getString("PlantCode_");
        String plantName = headIn.getString("PlantName_");
        int status = headIn.getInt("Status_");

        BuildQuery bq = new BuildQuery(this);
        bq.add("select * from %s", "t_work_plant");
        bq.byField("CorpNo_", corpNo);
        bq.byField("PlantCode_", plantCode);
        MysqlQuery ds = bq.open();
        // The row must already exist, since this method never creates one; CorpNo_ and PlantCode_
        // serve only as the lookup key and stay unchanged.
        if (ds.eof())
            return this.fail(String.format(Lang.as("工厂代码 %s 不存在"), plantCode));
        // edit puts the current row in edit mode so the setValue calls below replace its fields
        // and post writes them back, while AppDate_ and AppUser_ keep their creation values.
        ds.edit();
        ds.setValue("PlantName_", plantName);
        ds.setValue("Status_", status);
        ds.setValue("Remark_", headIn.getString("Remark_"));
        ds.setValue("UpdateDate_", new Datetime());
        ds.setValue("UpdateUser_", this.getUserCode());
        ds.post();
        return true;
    }
}
