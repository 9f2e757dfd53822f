/*
 * Serves the print screens of an account (CorpNo_) and its user: it lists the report templates
 * enabled for the account, records which machine, printer, head text and line height were last
 * used per report, syncs the user's local printer list and copies templates into account reports.
 * Most methods read parameters from the dataIn() head and fill dataOut(), while downloadPrint,
 * searchReportPublic and getMachineData take a handle and head and return their DataSet.
 * ReportDevice rows written by saveLastReport are read back by searchReport, getReportHeight and
 * getReportHead, each ordering by UpdateDate_ so the newest row wins. A machine counts as active
 * when its Redis entry, keyed by machine code, contains the current account number;
 * getReportHeight, getActiveMachineCode and getMachineData share this test.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.bo.ReportOptions;
import site.obvoro.common.admin.options.corp.ReportHead;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.WorkingException;

/**
 * Prototype scope makes Spring build a new instance each time the bean is requested.
 */
@Scope("prototype")
@Component
public class SvrSendPrint extends CustomService {

    /**
     * The call is rejected when the head lacks CorpNo_ or UserCode_.
     */
    @DataValidates({@DataValidate(value = "CorpNo_", name = "帐套代码"), @DataValidate(value = "UserCode_", name = "用户代码")})
    public DataSet downloadPrint(IHandle handle, DataRow headIn) {
        // Account and user come from the input head here, whereas the other methods use the
        // session's getCorpNo and getUserCode.
        String corpNo = headIn.getString("CorpNo_");
        String userCode = headIn.getString("UserCode_");

        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "AccountPrint");
        // Only printers bound to a machine are listed, with MachineCode_ neither empty nor null,
        // so the machine-less rows written by setPrinter are left out.
        query.addWhere().eq("CorpNo_", corpNo)
                .eq("UserCode_", userCode)
                .neq("MachineCode_", "")
                .isNull("MachineCode_", false).build();
        // The query is read-only, so the UserName_ values set below stay in the returned set and
        // are not saved.
        query.openReadonly();
        while (query.fetch()) {
            query.setValue("UserName_", UserList.getName(query.getString("UserCode_")));
        }
        return query.setOk();
    }

    /**
     * 查询可用的报表数据
     *
     * @return boolean
     */
    public boolean searchReport() {
        // Class_ is applied through byRange rather than byField.
        String reportClass = dataIn().head().getString("Class_");
        // AllowCopy is true when the user holds the printer.set permission, as checked in
        // allowCopy.
        dataOut().head().setValue("AllowCopy", allowCopy());
        // 传入产生请求的网站ID
        String clientId = dataIn().head().getString("ClientID_");
        // 查找当前所有报表
        BuildQuery f = new BuildQuery(this);
        // ReportUsed limits the list to reports enabled for this account. ReportDevice is
        // left-joined, so a report with no recorded printer still appears with null device
        // columns. A device row only joins when its machine is one of the user's tokens and its
        // WebID_ matches ClientID_ or is blank.
        f.byField("ru.CorpNo_", this.getCorpNo());
        f.byRange("rl.Class_", reportClass);
        f.byParam("rl.FileType_<>0");
        f.add("select rl.CorpNo_,rl.FileName_,rl.ReportName_,rl.Class_,rl.Code_,rl.PageName_,rl.UID_,rl.Parems_,rl.FileType_,rl.Public_,");
        f.add("rd.DeviceName_,rd.LineHeight_,ru.Default_,ru.MachineCode_,rd.MachineNo_,rl.FileMD5_");
        f.add("from %s rl", "ReportList");
        f.add("inner join %s ru on rl.Code_=ru.RptCode_", "ReportUsed");
        f.add("left join %s rd on rd.CorpNo_='%s' and rd.RptCode_=rl.Code_", "ReportDevice", this.getCorpNo());
        f.add("and rd.MachineNo_ in(select MachineCode_ from %s where CorpNo_='%s' and UserCode_='%s')", "t_authorize_token", this.getCorpNo(), this.getUserCode());
        f.add("and (rd.WebID_='%s' or rd.WebID_ is null or rd.WebID_='')", escapeSql(clientId));
        // Newest device update comes first and a set WebID_ beats a blank one on ties. ifnull
        // turns a null date into '', which sorts last. Because the loop below keeps only the first
        // row per Code_, this order decides which device each report shows.
        f.setOrderText("order by ifnull(rd.UpdateDate_,'') desc,ifnull(rd.WebID_,'') desc");
        MysqlQuery cdsTmp = f.openReadonly();

        // 如果没有报表数据，则初始化报表
        if (cdsTmp.eof()) {
            BatchScript bs = new BatchScript(this);
            bs.add("insert into %s(CorpNo_,RptCode_,AppUser_,AppDate_) select '%s',Code_,'%s', getdate() from %s where Class_='%s' and Level_=1 and Public_=1 and FileType_=2",
                    "ReportUsed",
                    this.getCorpNo(),
                    this.getUserCode(),
                    "ReportList",
                    escapeSql(reportClass));
            bs.exec();
            // 重新加载数据
            cdsTmp.attach(f.getCommandText());
        }

        // 每个报表代码只输出一次
        while (cdsTmp.fetch()) {
            // Several device rows can join to one report, one per machine or site, so any Code_
            // already in dataOut is skipped.
            if (!dataOut().locate("Code_", cdsTmp.getString("Code_"))) {
                // 销售单OEM
                if ("ISO-BC04-L2".equals(cdsTmp.getString("Code_"))) {
                    // For these two account numbers only, report ISO-BC04-L2 gets a different
                    // display name. The change is made on the read-only result, so only the output
                    // carries it.
                    if ("171005".equals(this.getCorpNo()) || "201006".equals(this.getCorpNo())) {
                        cdsTmp.setValue("ReportName_", "OEM销售单");
                    }
                }

                // 第一笔默认选择
                if (cdsTmp.recNo() == 1) {
                    cdsTmp.setValue("Select_", true);
                }
                dataOut().append().copyRecord(cdsTmp.current());
            }
        }

        return true;
    }

    /**
     * 获取当前已经打开的打印服务活动的MachineCode_
     *
     * @return 服务启动机器名称
     */
    private String getActiveMachineCode() {
        // Stays empty when none of the user's machines is active.
        String machineCode = "";
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select MachineCode_ from %s", "t_authorize_token");
        cdsTmp.add("where CorpNo_='%s' and UserCode_='%s'", this.getCorpNo(), this.getUserCode());
        cdsTmp.openReadonly();
        // Tokens are scanned in database order and the loop stops at the first machine whose Redis
        // value is non-empty and contains this account number.
        while (cdsTmp.fetch()) {
            // 以机器码构建缓存键
            String key = MemoryBuffer.buildKey(SystemBuffer.PrintService.MachineCode, cdsTmp.getString("MachineCode_"));
            // 获取当前的缓存数据
            String value = Redis.getValue(key);
            // contains is a substring test on the whole cached text, not an exact field match.
            if (!Utils.isEmpty(value) && value.contains(this.getCorpNo())) {
                machineCode = cdsTmp.getString("MachineCode_");
                break;
            }
        }
        return machineCode;
    }

    /**
     * 获取是否有读取打印设置权限
     *
     * @return 是否有读取打印设置权限
     */
    private boolean allowCopy() {
        // Returns true when at least one token row for this account and user has Permissions_
        // equal to printer.set.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Permissions_ from %s", "t_authorize_token");
        ds.addWhere().eq("CorpNo_", this.getCorpNo())
                .eq("UserCode_", this.getUserCode())
                .eq("Permissions_", "printer.set")
                .build();
        ds.openReadonly();
        return !ds.eof();
    }

    /**
     * 获取报表指定字段的值
     *
     * @param uid   报表UID
     * @param field 字段代码
     * @return 字段值
     */
    private String getReportName(String uid, String field) {
        // Returns the named field of the first ReportList row with this UID, or "" when there is
        // none. saveLastReport uses it for FileName_ and Code_.
        BuildQuery f = new BuildQuery(this);
        f.byField("UID_", uid);
        f.add("select * from %s ", "ReportList");
        f.setMaximum(1);
        MysqlQuery ds = f.open();
        return ds.eof() ? "" : ds.getString(field);
    }

    /**
     * 获取指定报表的行高与最后使用的打印机，打印机以`分隔机器码与设备名称
     */
    public boolean getReportHeight() {
        String rptCode = dataIn().head().getString("RptCode_");
        String webId = dataIn().head().getString("WebID_");
        // 获取该报表设定的最后打印机
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select d.MachineNo_,d.LineHeight_,d.DeviceName_ from %s d", "ReportDevice");
        // No AccountPrint column is selected, so this join removes no rows, and any duplicate rows
        // it adds are cut by the one-row limit.
        ds.add("left join %s a on d.DeviceName_=a.PrintName_ and a.UserCode_='%s'", "AccountPrint", this.getUserCode());
        ds.add("where d.CorpNo_='%s' and d.RptCode_='%s'", this.getCorpNo(), escapeSql(rptCode));
        ds.add("and d.MachineNo_ in(select MachineCode_ from %s where CorpNo_='%s' and UserCode_='%s')", "t_authorize_token", this.getCorpNo(), this.getUserCode());
        ds.add("and (d.WebID_='%s' or d.WebID_='' or d.WebID_ is null)", escapeSql(webId));
        // Newest update first, and on equal dates a set WebID_ sorts before a blank one, matching
        // the order used in searchReport.
        ds.add("order by d.UpdateDate_ desc,d.WebID_ desc");
        ds.setMaximum(1);
        ds.openReadonly();
        // With no matching device row the line height falls back to 1.0.
        dataOut().head().setValue("LineHeight_", ds.eof() ? 1.0 : ds.getDouble("LineHeight_"));
        if (!ds.eof()) {
            // 验证缓存中的MachineCode_是否在可用状态，如果不是的话，则查找可用的设备
            String machineCode = ds.getString("MachineNo_");
            String key = MemoryBuffer.buildKey(SystemBuffer.PrintService.MachineCode, machineCode);
            String value = Redis.getValue(key);
            // If the recorded machine's print service is not registered for this account, any
            // active machine of the user replaces it. MachinePrinter joins machine code and device
            // name with a backtick, e.g. machine A01 and device P1 give "A01`P1". It is left unset
            // when no machine is active.
            if (Utils.isEmpty(value) || !value.contains(this.getCorpNo())) {
                machineCode = getActiveMachineCode();
            }
            if (!Utils.isEmpty(machineCode))
                dataOut().head().setValue("MachinePrinter", machineCode + "`" + ds.getString("DeviceName_"));
        }
        // 当前默认的最后一次打印设备
        dataOut().head().setValue("DeviceName_", ds.eof() ? "" : ds.getString("DeviceName_"));
        return true;
    }

    /**
     * 按条件查询报表清单
     *
     * @return boolean
     */
    public boolean getReportList() {
        // Each of Class_, ImageMD5_ and FileName_ adds a condition only when present in the head;
        // with none present every ReportList row is returned.
        BuildQuery f = new BuildQuery(this);
        if (this.dataIn().head().exists("Class_")) {
            f.byField("Class_", this.dataIn().head().getString("Class_"));
        }
        if (this.dataIn().head().exists("ImageMD5_")) {
            f.byField("ImageMD5_", this.dataIn().head().getString("ImageMD5_"));
        }
        if (this.dataIn().head().exists("FileName_")) {
            f.byField("FileName_", this.dataIn().head().getString("FileName_"));
        }
        f.add("select * from %s", "ReportList");
        f.setOrderText("order by Class_,Width_,Height_,Cols_");
        MysqlQuery cdsTmp = f.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    /**
     * 用户保存指定的打印设备
     */
    public boolean setPrinter() throws WorkingException {
        // The input rows are the printer names found on the client; an empty body raises an error
        // before anything is deleted.
        DataSet ds = dataIn();
        if (ds.eof()) {
            throw new WorkingException("打印设备为空，请检查电脑[设备与打印机]中是否存在打印设备");
        }

        // 删除当前用户未绑定机器码的设备信息，再把传来的值重新新增
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s", "AccountPrint");
        cdsTmp.add("where CorpNo_='%s' and UserCode_='%s' and MachineCode_=''", this.getCorpNo(), this.getUserCode());
        cdsTmp.open();
        while (cdsTmp.fetch()) {
            cdsTmp.delete();
        }
        // 开始同步本地找到的打印机清单
        ds.first();
        while (ds.fetch()) {
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", this.getCorpNo());
            cdsTmp.setValue("UserCode_", this.getUserCode());
            cdsTmp.setValue("MachineCode_", "");
            cdsTmp.setValue("PrintName_", ds.getString("PrintName_"));
            cdsTmp.post();
        }
        return true;
    }

    /**
     * 查找系统中公共的报表
     *
     * @param handle 业务对接
     * @param headIn 表头参数
     * @return 报表数据
     */
    @DataValidate(value = "Class_", name = "报表对象")
    public DataSet searchReportPublic(IHandle handle, DataRow headIn) {
        // Lists the public reports of a class with FileType_ other than 0, each with Status true
        // when this account already uses it.
        String reportClass = headIn.getString("Class_");
        MysqlQuery cdsTmp = new MysqlQuery(this);
        // ifnull turns a missing ReportUsed match into '', which the Status test below relies on.
        cdsTmp.add("select r.*,ifnull(u.RptCode_,'') as uRptCode_,u.MachineCode_");
        cdsTmp.add("from %s r", "ReportList");
        cdsTmp.add("left join %s u on u.CorpNo_='%s' and r.Code_=u.RptCode_", "ReportUsed", this.getCorpNo());
        cdsTmp.add("where r.Class_=N'%s' and r.Public_=1", escapeSql(reportClass));
        cdsTmp.add("and r.FileType_<>0");
        cdsTmp.openReadonly();
        // An empty class returns an error state with a message instead of an empty OK set.
        if (cdsTmp.eof())
            return cdsTmp.setError().setMessage("没有发现可增加的报表!");
        // 计算返回的状态
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            if ("".equals(cdsTmp.getString("uRptCode_"))) {
                cdsTmp.setValue("Status", false);
            } else {
                cdsTmp.setValue("Status", true);
            }
        }
        // Higher FileType_ values are listed first.
        cdsTmp.setSort("FileType_ DESC");
        return cdsTmp.setOk();
    }

    /**
     * 保存帐套可用的报表，与传入的数据同步
     */
    public boolean save() {
        // Head flags choose the action. With append, each input Code_ not yet in ReportUsed is
        // added. With delete, each one present is removed. Example: append set and input A, B with
        // A already used means only B is added. If both flags are set, an absent code is added but
        // not deleted, because exists was computed before the insert.
        DataRow headIn = dataIn().head();
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.add("select * from %s ", "ReportUsed");
        MysqlQuery ds = f.open();

        while (dataIn().fetch()) {
            String rptCode = dataIn().getString("Code_");
            // locate leaves the cursor on the matching row, which the delete below acts on.
            boolean exists = ds.locate("RptCode_", rptCode);
            if (headIn.hasValue("append") && !exists) {
                ds.append();
                ds.setValue("CorpNo_", this.getCorpNo());
                ds.setValue("RptCode_", rptCode);
                ds.setValue("AppUser_", this.getUserCode());
                ds.setValue("AppDate_", new Datetime());
                ds.post();
            }
            if (headIn.hasValue("delete") && exists) {
                ds.delete();
            }
        }
        return true;
    }

    /**
     * 读取报表参数中与tb相符的记录
     *
     * @return 是否找到报表
     */
    public boolean getReportUrl() {
        // Returns false when the UID is unknown. Otherwise Parems_ is parsed as JSON rows and
        // every row whose tb equals the input tb is copied to the output.
        DataRow headIn = dataIn().head();
        String uId = headIn.getString("UID_");
        String tb = headIn.getString("tb");
        DataSet ds = new DataSet();
        DataSet dataOut = dataOut();
        BuildQuery f = new BuildQuery(this);
        f.byField("UID_", uId);
        f.add("select Parems_ from %s ", "ReportList");
        f.setMaximum(1);
        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.eof()) {
            return false;
        }
        ds.setJson(cdsTmp.getString("Parems_"));
        while (ds.fetch()) {
            if (tb.equals(ds.getString("tb"))) {
                dataOut.append().copyRecord(ds.current());
            }
        }
        return true;
    }

    /**
     * 获取报表抬头列表，并标记最后一次使用的抬头
     *
     * @return boolean
     */
    public boolean getReportHead() {
        // The head list is the configured heads or, when none are configured, the account name;
        // the last head used for this class is then flagged.
        String value = ReportHead.getString(this);
        ReportOptions app = new ReportOptions(this);
        DataSet dataOut = dataOut();
        // 是否已经设定过抬头？
        if (!Utils.isEmpty(value)) {
            // Only "\r\n" separates heads, and each is trimmed. Example: "A\r\n B" gives rows "A"
            // and "B", while text split by a bare "\n" stays one row.
            String[] heads = value.split("\r\n");
            // 如果有手动设定的抬头，则返回该抬头
            for (String reportHead : heads) {
                dataOut.append();
                dataOut.setValue("ReportHead", reportHead.trim());
            }
        } else {
            dataOut.append().setValue("ReportHead", app.getCorpName());
        }

        // 获取最后一次报表打印时所填写的报表抬头
        MysqlQuery ds = new MysqlQuery(this);
        // Only the newest ReportDevice row matters, so the result is capped at one.
        ds.setMaximum(1);
        ds.add("select rd.RptHead_ from %s rd", "ReportDevice");
        ds.add("inner join %s rl on rd.RptCode_=rl.Code_", "ReportList");
        ds.add("where rd.CorpNo_='%s'", this.getCorpNo());
        ds.add("and rd.MachineNo_ in(select MachineCode_ from %s where CorpNo_='%s' and UserCode_='%s')", "t_authorize_token", this.getCorpNo(), this.getUserCode());
        ds.add("and rl.Class_='%s'", escapeSql(dataIn().head().getString("Class_")));
        ds.add("order by rd.UpdateDate_ desc");
        ds.openReadonly();
        // 如果找到最后一次的报表抬头，赋值进dataOut
        if (!ds.eof()) {
            String lastRptHead = ds.getString("RptHead_");
            dataOut.first();
            // The match is exact against the trimmed heads; if the last head is no longer listed,
            // no row is flagged.
            if (dataOut.locate("ReportHead", lastRptHead)) {
                dataOut.setValue("IsLastRptHead", true);
            }
        }

        return true;
    }

    /**
     * 保存最后产生的打印
     *
     * @return 是否保存成功
     */
    public boolean saveLastReport() {
        // The report is found by UID (reportId) for its file name and code. Then the ReportDevice
        // row for this account, report code and machine is updated or created. An unknown UID
        // yields "" for both values.
        double LineHeight = 1.0;
        String reportId = dataIn().head().getString("reportId");
        String printerId = dataIn().head().getString("printId");
        String reportFile = this.getReportName(reportId, "FileName_");
        String machineNo = dataIn().head().getString("MachineNo_");
        String rptCode = this.getReportName(reportId, "Code_");
        String rptHead = dataIn().head().getString("RptHead_");
        // The 1.0 initial value is overwritten here with whatever the head holds.
        LineHeight = dataIn().head().getDouble("LineHeight_");

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_=N'%s'", "ReportDevice", this.getCorpNo());
        cdsTmp.add("and RptCode_=N'%s' and MachineNo_=N'%s'", escapeSql(rptCode), escapeSql(machineNo));
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            cdsTmp.edit();
            // Used_ counts how often this report was printed on this machine.
            cdsTmp.setValue("Used_", cdsTmp.getInt("Used_") + 1);
        } else {
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", this.getCorpNo());
            cdsTmp.setValue("MachineNo_", machineNo);
            cdsTmp.setValue("RptCode_", rptCode);
            cdsTmp.setValue("FileName_", reportFile);
            cdsTmp.setValue("AppUser_", this.getUserCode());
            cdsTmp.setValue("AppDate_", new Datetime());
            cdsTmp.setValue("UpdateKey_", Utils.newGuid());
        }
        // These fields are set on both the insert and the update path. The latest print therefore
        // decides the head, line height, device and UpdateDate_, and UpdateDate_ drives the
        // newest-first queries elsewhere.
        cdsTmp.setValue("RptHead_", rptHead);
        cdsTmp.setValue("LineHeight_", LineHeight);
        cdsTmp.setValue("DeviceName_", printerId);
        cdsTmp.setValue("UpdateUser_", this.getUserCode());
        cdsTmp.setValue("UpdateDate_", new Datetime());
        cdsTmp.post();

        // printId is treated as a printer name and matched against AccountPrint.PrintName_.
        updatePrintName(printerId);
        return true;
    }

    /**
     * 转义字符串中的引号与反斜杠，用于SQL字符串字面量
     */
    private static String escapeSql(String value) {
        // Null passes through. Otherwise each backslash and each single quote is doubled, e.g.
        // a'b\c becomes a''b\\c.
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * 更新最后的打印机
     */
    private void updatePrintName(String printName) {
        // Clears IsLastPrint_ on every printer of this user across all machines, then sets it on
        // the first row with this name. When the name is not found, no row stays flagged.
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "AccountPrint");
        ds.add("where CorpNo_='%s' and UserCode_='%s'", this.getCorpNo(), this.getUserCode());
        ds.open();
        while (ds.fetch()) {
            ds.edit();
            ds.setValue("IsLastPrint_", false);
            ds.post();
        }

        ds.first();
        if (ds.locate("PrintName_", printName)) {
            ds.edit();
            ds.setValue("IsLastPrint_", true);
            ds.post();
        }
    }


    /**
     * 获取当前账套所有可供选择的打印数据
     *
     * @param handle 业务对接
     * @param headIn 表头参数
     * @return 打印设备
     * @throws MqttException mqtt错误
     */
    public DataSet getMachineData(IHandle handle, DataRow headIn) throws MqttException {
        // Gathers the user's own machine-bound printers, then other users' printers marked
        // IsShare_ with "(共享)" appended to MachineName_. Each row is then flagged IsActive from
        // Redis. The account and user come from the session, not from headIn.
        DataSet dataSet = new DataSet();

        MysqlQuery ds1 = new MysqlQuery(handle);
        ds1.add("select MachineCode_,MachineName_,PrintName_ from %s", "AccountPrint");
        ds1.addWhere().eq("CorpNo_", this.getCorpNo())
                .eq("UserCode_", this.getUserCode())
                .neq("MachineCode_", "")
                .isNull("MachineCode_", false).build();
        ds1.add("order by MachineCode_,MachineName_");
        ds1.openReadonly();
        dataSet.appendDataSet(ds1);

        MysqlQuery ds2 = new MysqlQuery(handle);
        ds2.add("select MachineCode_,concat(MachineName_,'(共享)') as MachineName_,PrintName_ from %s", "AccountPrint");
        ds2.addWhere().eq("CorpNo_", this.getCorpNo())
                .neq("UserCode_", this.getUserCode())
                .eq("IsShare_", 1)
                .neq("MachineCode_", "")
                .isNull("MachineCode_", false).build();
        ds2.add("order by MachineCode_,MachineName_");
        ds2.openReadonly();
        dataSet.appendDataSet(ds2);

        // Rewinds the combined set before each row is flagged.
        dataSet.first();
        while (dataSet.fetch()) {
            String machineCode = dataSet.getString("MachineCode_");
            String key = MemoryBuffer.buildKey(SystemBuffer.PrintService.MachineCode, machineCode);
            String value = Redis.getValue(key);
            if (!Utils.isEmpty(value) && value.contains(this.getCorpNo())) {
                dataSet.setValue("IsActive", 1);
            } else {
                dataSet.setValue("IsActive", 0);
            }
        }
        // Active machines are placed before inactive ones.
        dataSet.setSort("IsActive DESC");
        return dataSet.setOk();
    }

    /**
     * 复制报表模板为新的报表
     *
     * @return 是否复制成功
     */
    @DataValidates({
            @DataValidate(value = "ReportName_", message = "%s 不允许为空"),
            @DataValidate(value = "PageName_", message = "%s 不允许为空"),
            @DataValidate(value = "UID_", message = "%s 不允许为空"),
            @DataValidate(value = "RptCode_", message = "%s 不允许为空")
    })
    public boolean copyReport() throws WorkingException {
        // The template is found by UID, and the target file name is built from its class and the
        // new code, e.g. class SO and code X1 give SO-X1.fr3.
        DataRow dataIn = dataIn().head();
        String reportName = dataIn.getString("ReportName_");
        String pageName = dataIn.getString("PageName_");
        String uid = dataIn.getString("UID_");
        String rptCode = dataIn.getString("RptCode_");
        MysqlQuery dsOld = new MysqlQuery(this);
        dsOld.add("select * from %s", "ReportList");
        dsOld.addWhere().eq("UID_", uid).build();
        dsOld.openReadonly();
        if (dsOld.eof()) {
            throw new WorkingException("要复制的报表不存在！");
        }
        String fileName = dsOld.getString("FileName_");
        String rptClass = dsOld.getString("Class_");

        String newFileName = rptClass + "-" + rptCode +".fr3";

        MysqlQuery dsNew = new MysqlQuery(this);
        dsNew.add("select * from %s", "ReportList");
        // An existing FileType_ 2 row with this class and file name is reused only when it belongs
        // to this account; otherwise an error is raised.
        dsNew.addWhere().eq("Class_", rptClass)
                .eq("FileName_", newFileName)
                .eq("FileType_", 2)
                .build();
        dsNew.open();
        if (dsNew.eof()) {
            // A new copy is private to the account, at level 3, with FileType_ 2 so it is picked
            // up like other account reports.
            dsNew.append();
            dsNew.setValue("Class_", rptClass);
            dsNew.setValue("FileName_", newFileName);
            dsNew.setValue("CorpNo_", this.getCorpNo());
            dsNew.setValue("Public_", false);
            dsNew.setValue("Code_", rptCode);
            dsNew.setValue("AppUser_", this.getUserCode());
            dsNew.setValue("AppDate_", new Datetime());
            dsNew.setValue("UpdateKey_", Utils.newGuid());
            dsNew.setValue("FileType_", 2);
            dsNew.setValue("Level_", 3);
            // FileMD5_ gets a fresh GUID with dashes and braces removed and upper-cased, not a
            // digest of the file content.
            dsNew.setValue("FileMD5_", Utils.newGuid().replaceAll("-", "").replaceAll("\\{", "").replaceAll("\\}", "").toUpperCase());
            dsNew.setValue("PageName_", pageName);
        } else {
            if (!this.getCorpNo().equals(dsNew.getString("CorpNo_"))) {
                throw new WorkingException("报表代码已被使用，请更换！");
            }
            dsNew.edit();
        }
        // Size, columns, name and update fields are reset on both the insert and the update path.
        dsNew.setValue("Width_", 0);
        dsNew.setValue("Height_", 0);
        dsNew.setValue("Cols_", 1);
        dsNew.setValue("ReportName_", reportName);
        dsNew.setValue("UpdateUser_", this.getUserCode());
        dsNew.setValue("UpdateDate_", new Datetime());
        dsNew.post();

        MysqlQuery dsUsed = new MysqlQuery(this);
        dsUsed.add("select * from %s", "ReportUsed");
        dsUsed.addWhere().eq("CorpNo_", this.getCorpNo())
                .eq("RptCode_", rptCode)
                .build();

        dsUsed.open();
        // Enables the copied report for the account so searchReport lists it, unless a ReportUsed
        // row for the code already exists.
        if (dsUsed.eof()) {
            dsUsed.append();
            dsUsed.setValue("CorpNo_", this.getCorpNo());
            dsUsed.setValue("RptCode_", rptCode);
            dsUsed.setValue("Default_", false);
            dsUsed.setValue("AppUser_", this.getUserCode());
            dsUsed.setValue("AppDate_", new Datetime());
            dsUsed.post();
        }

        String prefix = "updatefiles/partner/Client/Report/";
        // The template file is copied in object storage under the shared prefix after the database
        // rows are posted, so a failure here leaves those rows saved.
        MongoOSS.copy(prefix + fileName, prefix + newFileName);
        return true;
    }
}
