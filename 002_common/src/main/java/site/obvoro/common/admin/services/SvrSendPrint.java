/*
 * Serves printing requests. It lists the reports a user may print, together with the device and
 * line height last used on one of the user's authorized machines, and records that choice again
 * after printing. It also manages which reports an account has opened, copies a report into an
 * account-owned variant, and lists printers reachable through shared client terminals. Methods
 * share the tables AccountPrint, ReportList, ReportUsed and ReportDevice. A machine counts as the
 * user's only when t_authorize_token lists it for the current corp and user. saveLastReport writes
 * the ReportDevice rows that searchReport, getReportHeight and getReportHead later read, newest
 * UpdateDate_ first.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidates;

import com.aliyun.oss.OSS;
import com.aliyun.oss.model.CopyObjectResult;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.aliyun.AliyunClientFactory;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.options.corp.ReportHead;
import site.obvoro.common.menus.entity.TerminalSoftConfigEntity;
import site.obvoro.common.menus.entity.UserTerminalConfigEntity;
import site.obvoro.common.menus.entity.UserTerminalEntity;
import site.obvoro.common.menus.entity.UserTerminalShareEntity;
import site.obvoro.common.menus.entity.UserTerminalSoftEntity;
import site.obvoro.csp.api.ApiSendPrint;

@Component
@Scope("prototype")
public class SvrSendPrint implements ApiSendPrint {
    /**
     * Only copyReport logs, recording the result of each file copy.
     */
    private static final Logger log = LoggerFactory.getLogger(SvrSendPrint.class);
    /**
     * Cache consulted by downloadPrint to turn each UserCode_ into a display name.
     */
    @Autowired
    private UserList userList;
    /**
     * Supplies the OSS client for copyReport; a null client makes that method skip the bucket
     * copy.
     */
    @Autowired
    private AliyunClientFactory factory;

    // 转义拼入SQL字符串字面量的值
    private static String safe(String value) {
        // A null value is returned unchanged rather than escaped.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled and single quotes doubled, so a'b\c becomes a''b\\c inside a
        // quoted literal.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * CorpNo_ and UserCode_ are declared as required input fields.
     */
    @DataValidates({@DataValidate(value = "CorpNo_", name = "帐套代码"),
            @DataValidate(value = "UserCode_", name = "用户代码")})
    public DataSet downloadPrint(IHandle handle, DataRow headIn) {
        // Corp and user come from the request rather than the session, so the caller chooses whose
        // printers are listed.
        String corpNo = headIn.getString("CorpNo_");
        String userCode = headIn.getString("UserCode_");
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "AccountPrint");
        // Keeps only printers bound to a machine: MachineCode_ must be neither empty nor null,
        // which excludes the machine-less rows that setPrinter writes.
        query.addWhere()
                .eq("CorpNo_", corpNo)
                .eq("UserCode_", userCode)
                .neq("MachineCode_", "").isNull("MachineCode_", false).build();
        query.openReadonly();
        while (query.fetch()) {
            // UserName_ is filled per row from the user cache; the query was opened read-only, so
            // the name exists only in the returned set.
            query.setValue("UserName_", userList.getName(query.getString("UserCode_")));
        }
        return query.setOk();
    }

    @Override
    public DataSet searchReport(IHandle handle, DataRow headIn) {
        String reportClass = headIn.getString("Class_");
        DataSet dataOut = new DataSet();
        // AllowCopy is placed in the head before the report rows are gathered, so it is present
        // even when no report is found.
        dataOut.head().setValue("AllowCopy", allowCopy(handle));

        // 取得查询条件
        String clientId = headIn.getString("ClientID_");
        // 输出查询结果
        BuildQuery f = new BuildQuery(handle);
        f.byField("ru.CorpNo_", handle.getCorpNo());
        f.byRange("rl.Class_", reportClass);
        // File type 0 reports are never offered.
        f.byParam("rl.FileType_<>0");
        f.add("select rl.CorpNo_,rl.FileName_,rl.ReportName_,rl.Class_,rl.Code_,rl.PageName_,rl.UID_,rl.Parems_,rl.FileType_,rl.Public_,");
        f.add("rd.DeviceName_,rd.LineHeight_,ru.Default_,ru.MachineCode_,rd.MachineNo_,rl.FileMD5_");
        f.add("from %s rl", "ReportList");
        f.add("inner join %s ru on rl.Code_=ru.RptCode_", "ReportUsed");
        // A left join, so a report with no recorded device still appears with null device columns;
        // device rows count only for this corp and for machines authorized to the current user.
        f.add("left join %s rd on rd.CorpNo_='%s' and rd.RptCode_=rl.Code_", "ReportDevice", handle.getCorpNo());
        f.add("and rd.MachineNo_ in(select MachineCode_ from %s where CorpNo_='%s' and UserCode_='%s')",
                "t_authorize_token", handle.getCorpNo(), handle.getUserCode());
        // Device rows pinned to this client's WebID_, or pinned to none, are both accepted.
        f.add("and (rd.WebID_='%s' or rd.WebID_ is null or rd.WebID_='')", safe(clientId));
        // Latest device update comes first; nulls map to '' so they sort last under desc, and for
        // equal dates a row with a WebID_ beats a blank one.
        f.setOrderText("order by ifnull(rd.UpdateDate_,'') desc,ifnull(rd.WebID_,'') desc");
        MysqlQuery cdsTmp = f.openReadonly();
        // When the account has no matching opened report, every public level-1 report of this
        // class is opened for it. The same command text is then re-attached so the loop below sees
        // the new rows.
        if (cdsTmp.eof()) {
            // 自动开通本级公共报表
            BatchScript bs = new BatchScript(handle);
            bs.add("insert into %s(CorpNo_,RptCode_,AppUser_,AppDate_) select '%s',Code_,'%s', getdate() from %s where Class_='%s' and Level_=1 and Public_=1", "ReportUsed", handle.getCorpNo(), handle.getUserCode(), "ReportList", safe(reportClass));
            bs.exec();
            cdsTmp.attach(f.getCommandText());
        }

        // One report can join several device rows. The first occurrence is kept, which by the
        // ordering is the most recent device. Example: report R with machine A updated earlier and
        // machine B updated later outputs only B's row.
        while (cdsTmp.fetch()) {
            // 同一报表代码只输出一次
            if (!dataOut.locate("Code_", cdsTmp.getString("Code_"))) {
                // 指定帐套的该报表显示为OEM销售单
                if ("ISO-BC04-L2".equals(cdsTmp.getString("Code_"))
                        && ("171005".equals(handle.getCorpNo()) || "201006".equals(handle.getCorpNo()))) {
                    cdsTmp.setValue("ReportName_", Lang.as("OEM销售单"));
                }
                // The first fetched row after ordering is marked Select_ as the default choice;
                // later rows get no flag.
                if (cdsTmp.recNo() == 1) {
                    cdsTmp.setValue("Select_", true);
                }
                dataOut.append().copyRecord(cdsTmp.current());
            }
        }
        return dataOut.setOk();
    }

    /**
     * True when any authorization row of the current corp and user carries the printer.set
     * permission.
     */
    private boolean allowCopy(IHandle handle) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select Permissions_ from %s", "t_authorize_token");
        ds.addWhere()
                .eq("CorpNo_", handle.getCorpNo())
                .eq("UserCode_", handle.getUserCode())
                .eq("Permissions_", "printer.set")
                .build();
        ds.openReadonly();
        return !ds.eof();
    }

    /**
     * Returns the given column of the ReportList row with this UID_, or "" when no row exists;
     * saveLastReport calls it once per column, each a separate query.
     */
    private String getReportName(IHandle handle, String uid, String field) {
        BuildQuery f = new BuildQuery(handle);
        f.byField("UID_", uid);
        f.add("select * from %s ", "ReportList");
        f.setMaximum(1);
        MysqlQuery ds = f.open();
        return ds.eof() ? "" : ds.getString(field);
    }

    @Override
    public DataSet getReportHeight(IHandle handle, DataRow headIn) {
        String rptCode = headIn.getString("RptCode_");
        String webId = headIn.getString("WebID_");
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select d.MachineNo_,d.LineHeight_,d.DeviceName_ from %s d", "ReportDevice");
        ds.add("left join %s a on d.DeviceName_=a.PrintName_ and a.UserCode_='%s'", "AccountPrint", handle.getUserCode());
        ds.add("where d.CorpNo_='%s' and d.RptCode_='%s'", handle.getCorpNo(), safe(rptCode));
        ds.add("and d.MachineNo_ in(select MachineCode_ from %s where CorpNo_='%s' and UserCode_='%s')",
                "t_authorize_token", handle.getCorpNo(), handle.getUserCode());
        ds.add("and (d.WebID_='%s' or d.WebID_='' or d.WebID_ is null)", safe(webId));
        // With the limit of one row, only the latest matching device record is used; a WebID_
        // match wins ties on date.
        ds.add("order by d.UpdateDate_ desc,d.WebID_ desc");
        ds.setMaximum(1);
        ds.openReadonly();

        DataSet dataOut = new DataSet();
        dataOut.head().setValue("LineHeight_", ds.eof() ? 1 : ds.getDouble("LineHeight_"));

        if (!ds.eof()) {
            String machineCode = ds.getString("MachineNo_");
            if (!Utils.isEmpty(machineCode)) {
                // Machine and device are joined with a backtick, so machine M01 and device HP give
                // M01`HP.
                dataOut.head().setValue("MachinePrinter", machineCode + "`" + ds.getString("DeviceName_"));
            }
        }


        dataOut.head().setValue("DeviceName_", ds.eof() ? "" : ds.getString("DeviceName_"));

        return dataOut.setOk();
    }

    /**
     * Each of Class_, ImageMD5_ and FileName_ filters only when that key exists in the input; with
     * none present all ReportList rows are returned.
     */
    public DataSet getReportList(IHandle handle, DataRow headIn) {
        BuildQuery f = new BuildQuery(handle);
        if (headIn.exists("Class_"))
            f.byField("Class_", headIn.getString("Class_"));
        if (headIn.exists("ImageMD5_"))
            f.byField("ImageMD5_", headIn.getString("ImageMD5_"));
        if (headIn.exists("FileName_"))
            f.byField("FileName_", headIn.getString("FileName_"));
        f.add("select * from %s", "ReportList");
        f.setOrderText("order by Class_,Width_,Height_,Cols_");
        MysqlQuery cdsTmp = f.open();
        return cdsTmp.disableStorage().setOk();
    }

    @Override
    public DataSet setPrinter(IHandle handle, DataSet dataIn) {
        // Empty input returns a message before anything is deleted, so the stored list is left as
        // it was.
        if (dataIn.eof()) {
            return new DataSet().setMessage(Lang.as("打印设备为空，请检查电脑[设备与打印机]中是否存在打印设备"));
        }
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s", "AccountPrint");
        cdsTmp.add("where CorpNo_='%s' and UserCode_='%s' and MachineCode_=''",
                handle.getCorpNo(), handle.getUserCode());
        cdsTmp.open();
        // Only rows with an empty MachineCode_ are removed; printers bound to a machine are
        // untouched.
        while (cdsTmp.fetch()) {
            cdsTmp.delete();
        }
        // Rewinds dataIn so the insert loop starts at its first row; duplicate names in the input
        // produce duplicate rows.
        dataIn.first();
        while (dataIn.fetch()) {
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", handle.getCorpNo());
            cdsTmp.setValue("UserCode_", handle.getUserCode());
            cdsTmp.setValue("MachineCode_", "");
            cdsTmp.setValue("PrintName_", dataIn.getString("PrintName_"));
            cdsTmp.post();
        }
        return new DataSet().setOk();
    }

    @Override
    @DataValidate(value = "Class_", name = "报表对象")
    public DataSet searchReportPublic(IHandle handle, DataRow headIn) {
        String reportClass = headIn.getString("Class_");
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select r.*,ifnull(u.RptCode_,'') as uRptCode_,u.MachineCode_");
        cdsTmp.add("from %s r", "ReportList");
        // The left join leaves uRptCode_ as '' for reports the account has not opened, which the
        // loop below relies on.
        cdsTmp.add("left join %s u on u.CorpNo_='%s' and r.Code_=u.RptCode_", "ReportUsed", handle.getCorpNo());
        cdsTmp.add("where r.Class_=N'%s' and r.Public_=1", safe(reportClass));
        cdsTmp.add("and r.FileType_<>0");
        cdsTmp.openReadonly().disableStorage();
        // The error fires only when the class has no public report at all; if every report is
        // already opened, an empty set is returned with success.
        if (cdsTmp.eof()) {
            return cdsTmp.setError().setMessage(Lang.as("没有发现可增加的报表!"));
        }
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            // Reports already opened by the account are dropped from the result.
            if (!"".equals(cdsTmp.getString("uRptCode_"))) {
                // 去掉已开通的报表
                cdsTmp.delete();
            }
        }

        cdsTmp.setSort("FileType_ DESC");// 按文件类型倒序排序
        return cdsTmp.setOk();
    }

    @Override
    public DataSet save(IHandle handle, DataSet dataIn) {
        DataRow headIn = dataIn.head();
        BuildQuery f = new BuildQuery(handle);
        f.byField("CorpNo_", handle.getCorpNo());
        f.add("select * from %s ", "ReportUsed");
        // All of the account's ReportUsed rows are loaded once. locate then positions on the
        // matching row, so delete removes exactly that row.
        MysqlQuery ds = f.open();

        while (dataIn.fetch()) {
            String rptCode = dataIn.getString("Code_");
            boolean exists = ds.locate("RptCode_", rptCode);
            // An appended row is found by the next locate, so a code repeated in the input is
            // added once. With both flags set, an existing code is deleted and a missing one
            // added.
            if (headIn.hasValue("append") && !exists) {
                ds.append();
                ds.setValue("CorpNo_", handle.getCorpNo());
                ds.setValue("RptCode_", rptCode);
                ds.setValue("AppUser_", handle.getUserCode());
                ds.setValue("AppDate_", new Datetime());
                ds.post();
            }
            if (headIn.hasValue("delete") && exists) {
                ds.delete();
            }
        }
        return new DataSet().setOk();
    }

    @Override
    @DataValidate("UID_")
    public DataSet getReportUrl(IHandle handle, DataRow headIn) {
        String uId = headIn.getString("UID_");
        String tb = headIn.getString("tb");

        BuildQuery f = new BuildQuery(handle);
        f.byField("UID_", uId);
        f.add("select Parems_ from %s ", "ReportList");
        f.setMaximum(1);
        MysqlQuery cdsTmp = f.open();

        if (cdsTmp.eof()) {
            // An unknown UID_ yields a message and no rows.
            return new DataSet().setMessage(Lang.as("未找到任何报表参数"));
        }
        DataSet dataOut = new DataSet();
        DataSet dataTmp = new DataSet();
        dataTmp.setJson(cdsTmp.getString("Parems_"));
        while (dataTmp.fetch()) {
            if (tb.equals(dataTmp.getString("tb"))) {
                dataOut.append().copyRecord(dataTmp.current());
            }
        }
        return dataOut.setOk();
    }

    @Override
    public DataSet getReportHead(IHandle handle, DataRow headIn) {
        String value = ReportHead.getString(handle);
        ReportOptions app = new ReportOptions(handle);
        DataSet dataOut = new DataSet();
        if (!Utils.isEmpty(value)) {
            // The configured option is split on CR LF and each part trimmed, so "A\r\nB" yields
            // rows A and B; a value separated only by LF stays a single row.
            String[] heads = value.split("\r\n");
            for (String reportHead : heads) {
                dataOut.append().setValue("ReportHead", reportHead.trim());
            }
        } else {
            // Without a configured option the company name is the only header line.
            dataOut.append().setValue("ReportHead", app.getCorpName());
        }
        MysqlQuery ds = new MysqlQuery(handle);
        // With the descending date order, the one row read is the latest device record of this
        // class on an authorized machine.
        ds.setMaximum(1);
        ds.add("select rd.RptHead_ from %s rd", "ReportDevice");
        ds.add("inner join %s rl on rd.RptCode_=rl.Code_", "ReportList");
        ds.add("where rd.CorpNo_='%s'", handle.getCorpNo());
        ds.add("and rd.MachineNo_ in(select MachineCode_ from %s where CorpNo_='%s' and UserCode_='%s')",
                "t_authorize_token", handle.getCorpNo(), handle.getUserCode());
        ds.add("and rl.Class_='%s'", safe(headIn.getString("Class_")));
        ds.add("order by rd.UpdateDate_ desc");
        ds.openReadonly();
        if (!ds.eof()) {
            String lastRptHead = ds.getString("RptHead_");
            dataOut.first();
            // Only a header equal to the stored RptHead_ is flagged; a header since removed from
            // the option leaves no row flagged.
            if (dataOut.locate("ReportHead", lastRptHead)) {
                dataOut.setValue("IsLastRptHead", true);
            }
        }
        return dataOut.setOk();
    }

    /**
     * 保存选择的打印机、报表等信息，方便下次直接调用
     */
    public boolean saveLastReport(IHandle handle, DataRow headIn) {
        double LineHeight = 1;
        // reportId is a ReportList UID_; the report code and file name are resolved from it and
        // become "" when it is unknown.
        String reportId = headIn.getString("reportId");
        String printerId = headIn.getString("printId");
        String reportFile = this.getReportName(handle, reportId, "FileName_");
        String machineNo = headIn.getString("MachineNo_");
        String rptCode = this.getReportName(handle, reportId, "Code_");
        String rptHead = headIn.getString("RptHead_");
        LineHeight = headIn.getDouble("LineHeight_");
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s where CorpNo_=N'%s'", "ReportDevice", handle.getCorpNo());
        cdsTmp.add("and RptCode_=N'%s' and MachineNo_=N'%s'",
                safe(rptCode), safe(machineNo));
        cdsTmp.open();
        // A device row is keyed by corp, report code and machine. An existing row only has Used_
        // incremented; a new row gets its identifying fields and a fresh UpdateKey_.
        if (!cdsTmp.eof()) {
            cdsTmp.edit();
            cdsTmp.setValue("Used_", cdsTmp.getInt("Used_") + 1);
        } else {
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", handle.getCorpNo());
            cdsTmp.setValue("MachineNo_", machineNo);
            cdsTmp.setValue("RptCode_", rptCode);
            cdsTmp.setValue("FileName_", reportFile);
            cdsTmp.setValue("AppUser_", handle.getUserCode());
            cdsTmp.setValue("AppDate_", new Datetime());
            cdsTmp.setValue("UpdateKey_", Utils.newGuid());
        }
        // These fields are written on both paths, so the latest choice always overwrites the
        // previous one.
        cdsTmp.setValue("RptHead_", rptHead);
        cdsTmp.setValue("LineHeight_", LineHeight);
        cdsTmp.setValue("DeviceName_", printerId);
        cdsTmp.setValue("UpdateUser_", handle.getUserCode());
        cdsTmp.setValue("UpdateDate_", new Datetime());
        cdsTmp.post();
        // After the device row is posted, the chosen printer is also marked as last used in
        // AccountPrint. The method returns true whenever no exception occurs.
        this.updatePrintName(handle, printerId);
        return true;
    }

    /**
     * Clears IsLastPrint_ on every AccountPrint row of the current user, on any machine, then sets
     * it on the first row named printName. When no row has that name, all flags end up false.
     */
    private void updatePrintName(IHandle handle, String printName) {
        // 更新IsLastPrint_值
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s", "AccountPrint");
        ds.add("where CorpNo_='%s' and UserCode_='%s'", handle.getCorpNo(), handle.getUserCode());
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

    @Override
    public DataSet getMachineData(IHandle handle, DataRow headIn) {
        String softCode = "printer";
        String file = TerminalSoftConfigEntity.ConfigFileEnum.config.name();
        String group = "printer";

        // Collected into a set, so a terminal shared with the user more than once is processed
        // once. This filter does not restrict the corp.
        Set<String> collect = EntityMany.open(handle, UserTerminalShareEntity.class, (SqlWhere where) -> {
            where.eq("share_user_", handle.getUserCode())
                    .eq("soft_code_", "printer");
        }).stream().map(UserTerminalShareEntity::getTerminal_id_).collect(Collectors.toSet());

        DataSet dataOut = new DataSet();
        // 1.查看共享给当前用户的客户机对应的设备
        collect.forEach(terminalId -> {
            EntityOne<UserTerminalEntity> userTerEntity = EntityOne.open(handle, UserTerminalEntity.class, terminalId);
            if (userTerEntity.isEmpty()) {
                return;
            }
            UserTerminalEntity terminal = userTerEntity.get();
            // 客户机是否使用的
            if (terminal.getUsed_() != UsedEnum.使用中) {
                return;
            }
            String machineCode = terminal.getMachine_code_();
            String machineName = terminal.getComputer_();
            // 查看对应的软件
            String ownerUser = terminal.getOwner_user_();
            EntityOne<UserTerminalSoftEntity> userSoftEntity = EntityOne.open(handle, UserTerminalSoftEntity.class, ownerUser, terminalId, "printer");
            if (userSoftEntity.isEmpty()) {
                return;
            }
            UserTerminalSoftEntity userSoft = userSoftEntity.get();
            // 软件是否为使用中
            if (userSoft.getUsed_() != UsedEnum.使用中) {
                return;
            }
            int versionCode = userSoft.getVersion_code_();
            UserTerminalSoftEntity.RunningEnum status = UserTerminalSoftEntity.RunningEnum.掉线了;
            // Online needs both the terminal status and the printer software status equal to 1; a
            // terminal at 1 with software at 0 counts as offline.
            if (terminal.getStatus_() == 1 && userSoft.getStatus_() == 1) {
                status = UserTerminalSoftEntity.RunningEnum.在线中;
            }
            final UserTerminalSoftEntity.RunningEnum running = status;
            // 查看对应的配置
            EntityMany<UserTerminalConfigEntity> configs = EntityMany.open(handle, UserTerminalConfigEntity.class, ownerUser, terminalId, "printer", String.valueOf(versionCode));
            if (configs.isEmpty()) {
                return;
            }
            configs.forEach(config -> {
                // Only entries from the config file in the printer group count. The key is the
                // printer name and the value its mode: 0 is hidden, 2 is shared, anything else is
                // listed as private.
                if (!file.equals(config.getFile_())) {
                    return;
                }
                if (!"printer".equals(config.getGroup_())) {
                    return;
                }
                String printer = config.getKey_();
                String value = config.getValue_();
                if ("0".equals(value)) {
                    return;
                }
                dataOut.append();
                dataOut.setValue("MachineType_", "terminal");
                dataOut.setValue("MachineCode_", machineCode);
                dataOut.setValue("MachineName_", machineName);
                dataOut.setValue("PrintName_", printer);
                if ("2".equals(value)) {
                    // 共享的
                    dataOut.setValue("MachineShare_", true);
                }
                if (running == UserTerminalSoftEntity.RunningEnum.掉线了) {
                    // 离线的
                    dataOut.setValue("MachineOffline_", true);
                }
            });
        });

        // 2.本账套内,查看其他用户共享的打印机
        Set<String> handled = new HashSet<>();
        EntityMany.open(handle, UserTerminalShareEntity.class, (SqlWhere where) -> {
            where.eq("corp_no_", handle.getCorpNo())
                    .neq("share_user_", handle.getUserCode())
                    .eq("soft_code_", "printer");
        }).forEach(item -> {
            String terminalId = item.getTerminal_id_();
            String ownerUser = item.getOwner_user_();
            // Terminals already listed in the first pass are skipped. handled.add returns false
            // for a terminal seen earlier in this pass, so each terminal is processed once.
            if (collect.contains(terminalId) || !handled.add(terminalId)) {
                return;
            }

            EntityOne<UserTerminalEntity> userTerEntity = EntityOne.open(handle, UserTerminalEntity.class, terminalId);
            if (userTerEntity.isEmpty()) {
                return;
            }
            UserTerminalEntity terminal = userTerEntity.get();
            // 客户机是否使用的
            if (terminal.getUsed_() != UsedEnum.使用中) {
                return;
            }
            String machineCode = terminal.getMachine_code_();
            String machineName = terminal.getComputer_();
            // 查看对应的软件
            EntityOne<UserTerminalSoftEntity> userSoftEntity = EntityOne.open(handle, UserTerminalSoftEntity.class, ownerUser, terminalId, "printer");
            if (userSoftEntity.isEmpty()) {
                return;
            }
            UserTerminalSoftEntity userSoft = userSoftEntity.get();
            // 软件是否为使用中
            if (userSoft.getUsed_() != UsedEnum.使用中) {
                return;
            }
            int versionCode = userSoft.getVersion_code_();
            UserTerminalSoftEntity.RunningEnum status = UserTerminalSoftEntity.RunningEnum.掉线了;
            if (terminal.getStatus_() == 1 && userSoft.getStatus_() == 1) {
                status = UserTerminalSoftEntity.RunningEnum.在线中;
            }
            final UserTerminalSoftEntity.RunningEnum running = status;
            // 查看对应的配置
            EntityMany<UserTerminalConfigEntity> configs = EntityMany.open(handle, UserTerminalConfigEntity.class, ownerUser, terminalId, "printer", String.valueOf(versionCode));
            if (configs.isEmpty()) {
                return;
            }
            configs.forEach(config -> {
                if (!file.equals(config.getFile_())) {
                    return;
                }
                if (!"printer".equals(config.getGroup_())) {
                    return;
                }
                String printer = config.getKey_();
                String value = config.getValue_();
                if ("0".equals(value)) {
                    return;
                }
                // In this pass only printers the owner marked as shared (value 2) are listed.
                if (!"2".equals(value)) {
                    return;
                }
                dataOut.append();
                dataOut.setValue("MachineType_", "terminal");
                dataOut.setValue("MachineCode_", machineCode);
                dataOut.setValue("MachineName_", machineName);
                dataOut.setValue("PrintName_", printer);
                // 共享的
                dataOut.setValue("MachineShare_", true);
                if (running == UserTerminalSoftEntity.RunningEnum.掉线了) {
                    // 离线的
                    dataOut.setValue("MachineOffline_", true);
                }
            });
        });

        return dataOut.setOk();
    }

    @DataValidates({
            @DataValidate(value = "ReportName_", message = "%s 不允许为空"),
            @DataValidate(value = "PageName_", message = "%s 不允许为空"),
            @DataValidate(value = "UID_", message = "%s 不允许为空"),
            @DataValidate(value = "RptCode_", message = "%s 不允许为空"),
    })
    public boolean copyReport(IHandle handle, DataRow headIn)
            throws WorkingException {
        String reportName = headIn.getString("ReportName_");
        String pageName = headIn.getString("PageName_");
        String uid = headIn.getString("UID_");
        String rptCode = headIn.getString("RptCode_");
        // 读取旧报表内容
        MysqlQuery dsOld = new MysqlQuery(handle);
        dsOld.add("select * from %s", "ReportList");
        dsOld.addWhere().eq("UID_", uid).build();
        dsOld.openReadonly();
        // Fails when the source report does not exist.
        if (dsOld.eof()) {
            throw new WorkingException(Lang.as("要复制的报表不存在！"));
        }
        String fileName = dsOld.getString("FileName_");
        String rptClass = dsOld.getString("Class_");
        // The new file name combines class and code, so class SaleOrder with code X1 gives
        // SaleOrder-X1.fr3.
        String newFileName = rptClass + "-" + rptCode + ".fr3";

        // 写入新报表
        MysqlQuery dsNew = new MysqlQuery(handle);
        dsNew.add("select * from %s", "ReportList");
        dsNew.addWhere().eq("Class_", rptClass).eq("FileName_", newFileName)
                .eq("FileType_", 2).build();
        dsNew.open();
        // A new row is private and level 3, with FileType_ 2. Its FileMD5_ is a fresh GUID with
        // dashes and braces removed and upper-cased, giving a random hex string.
        if (dsNew.eof()) {
            dsNew.append();
            dsNew.setValue("Class_", rptClass);
            dsNew.setValue("FileName_", newFileName);
            dsNew.setValue("CorpNo_", handle.getCorpNo());
            dsNew.setValue("Public_", false);
            dsNew.setValue("Code_", rptCode);
            dsNew.setValue("AppUser_", handle.getUserCode());
            dsNew.setValue("AppDate_", new Datetime());
            dsNew.setValue("UpdateKey_", Utils.newGuid());
            dsNew.setValue("FileType_", 2);
            dsNew.setValue("Level_", 3);
            dsNew.setValue("FileMD5_",
                    Utils.newGuid().replaceAll("-", "").replaceAll("\\{", "").replaceAll("\\}", "").toUpperCase());
            dsNew.setValue("PageName_", pageName);
        } else {
            // An existing row with the same class and file name may be overwritten only by the
            // account that owns it; otherwise the code is reported as taken.
            if (!handle.getCorpNo().equals(dsNew.getString("CorpNo_"))) {
                throw new WorkingException(Lang.as("报表代码已被使用，请更换！"));
            }
            dsNew.edit();
        }
        // Size fields are reset and the display name updated on both the new and the existing row.
        dsNew.setValue("Width_", 0);
        dsNew.setValue("Height_", 0);
        dsNew.setValue("Cols_", 1);
        dsNew.setValue("ReportName_", reportName);
        dsNew.setValue("UpdateUser_", handle.getUserCode());
        dsNew.setValue("UpdateDate_", new Datetime());
        dsNew.post();

        // 将报表授权给使用者
        MysqlQuery dsUsed = new MysqlQuery(handle);
        dsUsed.add("select * from %s", "ReportUsed");
        dsUsed.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("RptCode_", rptCode).build();
        dsUsed.open();
        // The report is opened for the account only if it is not opened already; it is not made
        // the default.
        if (dsUsed.eof()) {
            dsUsed.append();
            dsUsed.setValue("CorpNo_", handle.getCorpNo());
            dsUsed.setValue("RptCode_", rptCode);
            dsUsed.setValue("Default_", false);
            dsUsed.setValue("AppUser_", handle.getUserCode());
            dsUsed.setValue("AppDate_", new Datetime());
            dsUsed.post();
        }
        // 以下代码用于报表在Mongodb与OSS同时存在时使用
        String prefix = "updatefiles/partner/Client/Report/";
        // The Mongo-backed store is addressed with the bucket as the first path segment, the same
        // file as the bucket copy below.
        MongoOSS.copy(prefix + fileName, prefix + newFileName);

        // 复制文件
        OSS client = factory.client();
        // The bucket copy runs only when a client is available and the source object exists;
        // otherwise it is skipped silently.
        if (client != null) {
            String bucketName = "updatefiles";
            String filePath = "partner/Client/Report/";
            String sourceKey = filePath + fileName;
            String destinationKey = filePath + newFileName;
            boolean exists = client.doesObjectExist(bucketName, sourceKey);
            if (exists) {
                CopyObjectResult result = client.copyObject(bucketName, sourceKey, bucketName, destinationKey);
                log.info("{} 文件复制为 {}，返回结果 {}", sourceKey, destinationKey, result.getResponse());
            }
        }
        // Failures surface as exceptions, so a returned value is always true.
        return true;
    }

    @Override
    public DataSet getSharePrintUser(IHandle handle, DataRow headIn) {
        String machineCode = headIn.getString("MachineCode_");
        String printName = headIn.getString("PrintName_");
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select UserCode_ from %s", "AccountPrint");
        ds.addWhere().eq("CorpNo_", handle.getCorpNo())
                .eq("MachineCode_", machineCode)
                .eq("PrintName_", printName)
                .eq("IsShare_", 1)
                .build();
        ds.open();
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("PrintUser_", ds.eof() ? "" : ds.getString("UserCode_"));
        return dataOut.setOk();
    }
}
