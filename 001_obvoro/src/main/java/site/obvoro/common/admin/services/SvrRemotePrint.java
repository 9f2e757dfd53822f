/*
 * Serves a desktop remote-print client and the pages that queue print jobs for it. checkLogin
 * issues a per-machine token, saveDeviceInfo binds that token to a machine and syncs its printer
 * list, and saveReportTemplates registers report files. saveReportData stores a job in the Mongo
 * collection t_remote_print_data under a Redis-generated UID_ and announces it over MQTT. The
 * client polls getReportList, loads job content through getReportData or buildReportData, and
 * closes the job with finishPrint. A Redis key per machine holds a comma-separated list of corp
 * numbers with a 10-second lifetime, shared by saveDeviceInfo and getReportList.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.ClassConfig;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.MD5;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.Permission;
import cn.cerc.ui.core.UrlRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.Original;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.IRemotePrinter;
import site.obvoro.common.core.WorkingException;
import site.obvoro.mqtt.MqttTopic;

@Component
public class SvrRemotePrint extends DataService {
    private static final Logger log = LoggerFactory.getLogger(SvrRemotePrint.class);
    private static final ClassConfig config = new ClassConfig(SvrRemotePrint.class, null);
    /**
     * Sentinel returned when the version key is not configured; while it is in effect checkUpdate
     * always answers false.
     */
    private static final String DefaultVersion = "0.0.0";
    /**
     * Config key holding the newest client version, compared by checkUpdate against the Version_
     * sent by the client.
     */
    private static final String versionKey = "remote.printer.version";

    @DataValidates({
            @DataValidate(value = "MachineCode_", message = "设备号不允许为空！"),
            @DataValidate(value = "MachineName_", message = "设备名称不允许为空！"),
            @DataValidate(value = "UserCode_", message = "用户帐号不允许为空！")
    })
    public DataSet saveDeviceInfo(IHandle handle, DataSet dataIn) throws DataValidateException {
        DataRow headIn = dataIn.head();
        String machineCode = headIn.getString("MachineCode_");
        String machineName = headIn.getString("MachineName_");
        String userCode = headIn.getString("UserCode_");
        // Only the submitted code is upper-cased before comparing, so "abc" passes when the handle
        // user is "ABC"; the handle's own code is compared as it is.
        DataValidateException.stopRun("用户帐号与当前打印授权码对应帐号不一致！", !userCode.toUpperCase().equals(handle.getUserCode()));
        // Same key that getReportList reads and writes, so a device registration here makes this
        // corp visible to the next poll from the machine.
        String key = MemoryBuffer.buildKey(SystemBuffer.PrintService.MachineCode, machineCode);
        try (Jedis jedis = JedisFactory.getJedis()) {
            String value = jedis.get(key);
            // Keeps a comma-separated corp list: an empty value becomes "A01", and a later call
            // from corp "B02" turns it into "A01,B02"; a corp already found in the string is not
            // appended again.
            if (Utils.isEmpty(value)) {
                jedis.set(key, handle.getCorpNo());
            } else if (!value.contains(handle.getCorpNo())) {
                value = value + "," + handle.getCorpNo();
                jedis.set(key, value);
            }
            // The lifetime is reset to 10 seconds on every call, so the list disappears unless the
            // client keeps calling this method or getReportList.
            jedis.expire(key, 10L);
        }

        // With no detail rows the printer sync is skipped and existing AccountPrint rows for this
        // machine stay as they are.
        if (!dataIn.eof()) {
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s", "AccountPrint");
            ds.add("where CorpNo_='%s' and UserCode_='%s' and MachineCode_='%s'", handle.getCorpNo(), userCode, machineCode);
            ds.open();
            // First pass removes stored printers that the client no longer reports; the second
            // pass adds or updates the reported ones.
            while (ds.fetch()) {
                if (!dataIn.locate("PrintName_", ds.getString("PrintName_"))) {
                    ds.delete();
                }
            }
            // locate moved the dataIn cursor during the first pass, so it is rewound before
            // iterating the rows again.
            dataIn.first();
            while (dataIn.fetch()) {
                if (!ds.locate("PrintName_", dataIn.getString("PrintName_"))) {
                    ds.append();
                    ds.setValue("CorpNo_", handle.getCorpNo());
                    // New rows take the handle's user code, which the check above has already tied
                    // to the submitted user code.
                    ds.setValue("UserCode_", handle.getUserCode());
                    ds.setValue("PrintName_", dataIn.getString("PrintName_"));
                } else {
                    ds.edit();
                }
                ds.setValue("MachineName_", machineName);
                ds.setValue("MachineCode_", machineCode);
                // Anything other than "false" in any letter case, including an empty value, marks
                // the printer as shared.
                ds.setValue("IsShare_", !"false".equals(dataIn.getString("IsShare_").toLowerCase()));
                ds.post();
            }
        }

        String token = handle.getSession().getToken();
        // Sets the HTTP session to expire after 30 seconds of inactivity; every client-facing
        // method here does the same.
        handle.getSession().getRequest().getSession().setMaxInactiveInterval(30);

        MysqlQuery dsToken = new MysqlQuery(handle);
        // Refuses the call when the same user already has another token on this machine code, so
        // one machine code maps to one token per user.
        dsToken.add("select MachineCode_ from %s where UserCode_='%s' and MachineCode_='%s' and Token_<>'%s'", "t_authorize_token", handle.getUserCode(), machineCode, token);
        dsToken.openReadonly();
        DataValidateException.stopRun("打印设备识别码在同一电脑上不允许重复！", dsToken.size() > 0);
        // Clears the previous SQL and rows so the same query object can load the token row for
        // editing.
        dsToken.clear();

        dsToken.add("select * from %s where Token_='%s'", "t_authorize_token", token);
        dsToken.open();
        // The token row must exist; its edit below is what ties the token to this machine code and
        // computer name.
        DataValidateException.stopRun("授权Token不存在，请检查Token是否正确！", dsToken.eof());
        dsToken.edit();
        dsToken.setValue("MachineCode_", machineCode);
        dsToken.setValue("Computer_", machineName);
        dsToken.post();

        DataSet dataOut = new DataSet();
        // Read from dsToken after post, so it returns the permissions stored on the token row,
        // e.g. "printer.out" for tokens created by checkLogin.
        dataOut.head().setValue("Permissions_", dsToken.getString("Permissions_"));
        dataOut.head().setValue("CorpNo_", handle.getCorpNo());
        boolean needUpdate = checkUpdate(headIn.getString("Version_"));
        dataOut.head().setValue("NeedUpdate_", needUpdate);
        // OurInfoList.get returns an Optional and get() is called without a fallback, so the corp
        // must be present in that cache for this call to succeed.
        Original original = OurInfoList.get(handle.getCorpNo()).get().getOriginal_();
        dataOut.head().setValue("Original_", original.name().toLowerCase());
        return dataOut.setState(1);
    }

    /**
     * Compares only the major and minor parts. With a configured "2.3.0", client "2.1.9" gives
     * true (2 equals 2, 3 > 1), while "2.3.5" and "3.0.0" give false. An empty client version or
     * an unconfigured key gives false. When the majors are equal both strings need a numeric
     * second part, otherwise indexing or parseInt throws.
     */
    private boolean checkUpdate(String version) {
        boolean needUpdate = false;
        String nowVersion = config.getString(versionKey, DefaultVersion);
        if (!Utils.isEmpty(version) && !nowVersion.equals(DefaultVersion)) {
            String[] vers = version.split("\\.");
            String[] nowVers = nowVersion.split("\\.");
            int nowMajor = Integer.parseInt(nowVers[0]);
            int major = Integer.parseInt(vers[0]);
            if (nowMajor > major || (nowMajor == major && Integer.parseInt(nowVers[1]) > Integer.parseInt(vers[1]))) {
                needUpdate = true;
            }
        }
        return needUpdate;
    }

    @DataValidates({
            @DataValidate(value = "MachineCode_", message = "设备号不允许为空！"),
            @DataValidate(value = "MachineName_", message = "设备名称不允许为空！"),
            @DataValidate(value = "RptClass_", message = "报表类型不允许为空！")
    })
    public DataSet saveReportTemplates(IHandle handle, DataSet dataIn) throws DataValidateException, WorkingException {
        DataRow headIn = dataIn.head();
        String machineCode = headIn.getString("MachineCode_");
        String machineName = headIn.getString("MachineName_");
        String rptClass = headIn.getString("RptClass_");
        String pageName = headIn.getString("PageName_");
        if (Utils.isEmpty(pageName)) {
            pageName = "A4";
        }

        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s", "AccountPrint");
        // Unlike saveDeviceInfo, this lookup is not filtered by user, so a printer stored by any
        // user of the corp on this machine counts as existing.
        ds.add("where CorpNo_='%s' and MachineCode_='%s'", handle.getCorpNo(), machineCode);
        ds.open();

        dataIn.first();
        while (dataIn.fetch()) {
            String printName = dataIn.getString("PrintName_");
            // A missing field stops the run at that row; rows processed earlier have already been
            // posted.
            DataValidateException.stopRun("打印机不允许为空！", Utils.isEmpty(printName));
            String rptCode = dataIn.getString("RptCode_");
            DataValidateException.stopRun("报表编号不允许为空！", Utils.isEmpty(rptCode));
            String fileName = dataIn.getString("FileName_");
            DataValidateException.stopRun("文件名称不允许为空！", Utils.isEmpty(fileName));
            String fileMD5 = dataIn.getString("FileMD5_");

            // Rows added here carry no UserCode_ or IsShare_; only saveDeviceInfo fills those.
            if (!ds.locate("PrintName_", printName)) {
                ds.append();
                ds.setValue("CorpNo_", handle.getCorpNo());
                ds.setValue("MachineCode_", machineCode);
                ds.setValue("MachineName_", machineName);
                ds.setValue("PrintName_", dataIn.getString("PrintName_"));
                ds.post();
            }

            saveToReportList(handle, machineCode, rptClass, rptCode, fileName, pageName, printName, fileMD5);
        }
        handle.getSession().getRequest().getSession().setMaxInactiveInterval(30);
        return new DataSet().setState(1);
    }

    /**
     * Upserts the ReportList entry matched by report class and file name among entries with
     * FileType_ 2, filling fixed defaults on creation, and then makes sure ReportUsed has an entry
     * for the corp and report code.
     */
    private void saveToReportList(IHandle handle, String machineCode, String rptClass, String rptCode, String fileName,
                                  String pageName, String printName, String fileMD5) throws WorkingException {
        MysqlQuery dsList = new MysqlQuery(handle);
        dsList.add("select * from %s where Class_='%s' and FileName_='%s' and FileType_=2", "ReportList", rptClass, fileName);
        dsList.open();
        if (dsList.eof()) {
            dsList.append();
            dsList.setValue("Class_", rptClass);
            dsList.setValue("FileName_", fileName);
            dsList.setValue("CorpNo_", handle.getCorpNo());
            dsList.setValue("Public_", false);
            dsList.setValue("Code_", rptCode);
            dsList.setValue("AppUser_", handle.getUserCode());
            dsList.setValue("AppDate_", new Datetime());
            dsList.setValue("UpdateKey_", Utils.newGuid());
            dsList.setValue("FileType_", 2);
            dsList.setValue("Level_", 3);
            dsList.setValue("PageName_", pageName);
            dsList.setValue("Width_", 0);
            dsList.setValue("Height_", 0);
            dsList.setValue("Cols_", 1);
        } else if (dsList.getInt("FileType_") == 2) {
            dsList.edit();
        } else {
            throw new WorkingException(String.format("此报表编号 %s 对应报表不是远程打印服务创建，调用失败！", rptCode));
        }
        // An empty checksum leaves the stored FileMD5_ unchanged, so resending a template without
        // a checksum does not clear it.
        if (!"".equals(fileMD5)) {
            dsList.setValue("FileMD5_", fileMD5);
        }
        // The update user and date are written on both the new and the edited entry.
        dsList.setValue("UpdateUser_", handle.getUserCode());
        dsList.setValue("UpdateDate_", new Datetime());
        dsList.post();

        MysqlQuery dsUsed = new MysqlQuery(handle);
        dsUsed.add("select * from %s", "ReportUsed");
        dsUsed.add("where CorpNo_='%s' and RptCode_='%s'", handle.getCorpNo(), rptCode);
        dsUsed.open();
        // An existing ReportUsed entry is left untouched; only a missing one is created, with
        // Default_ false.
        if (dsUsed.eof()) {
            dsUsed.append();
            dsUsed.setValue("CorpNo_", handle.getCorpNo());
            dsUsed.setValue("RptCode_", rptCode);
            dsUsed.setValue("Default_", false);
            dsUsed.setValue("AppUser_", handle.getUserCode());
            dsUsed.setValue("AppDate_", new Datetime());
            dsUsed.post();
        }
    }

    /**
     * Lists every Spring bean implementing IRemotePrinter as one row of report class and display
     * name; headIn is not read.
     */
    public DataSet getReportType(IHandle handle, DataRow headIn) {
        DataSet dataOut = new DataSet();
        String[] reportTypes = Application.getContext().getBeanNamesForType(IRemotePrinter.class);
        for (String reportType : reportTypes) {
            IRemotePrinter obj = Application.getBean(reportType, IRemotePrinter.class);
            //返回报表类型
            dataOut.append();
            dataOut.setValue("RptClass_", obj.getRptClass());
            dataOut.setValue("RptName_", obj.getRptName());
        }

        handle.getSession().getRequest().getSession().setMaxInactiveInterval(30);
        return dataOut.setState(1);
    }

    @DataValidate(value = "MachineCode_", message = "%s 不允许为空！")
    public DataSet getReportList(IHandle handle, DataRow headIn) {
        handle.getSession().getRequest().getSession().setMaxInactiveInterval(30);
        String machineCode = headIn.getString("MachineCode_");
        String corpNos = headIn.getString("CorpNos");
        DataSet dataOut = new DataSet();

        boolean needUpdate = checkUpdate(headIn.getString("Version_"));
        // Set before any early return, so even an empty reply tells the client whether it must
        // update.
        dataOut.head().setValue("NeedUpdate_", needUpdate);

        //拼接设备号和CorpNo
        String key = MemoryBuffer.buildKey(SystemBuffer.PrintService.MachineCode, machineCode);
        // Without CorpNos this repeats the Redis registration of saveDeviceInfo and then reads
        // back the full list, which may include corps registered by other calls within the last 10
        // seconds.
        if (Utils.isEmpty(corpNos)) {
            try (Jedis jedis = JedisFactory.getJedis()) {
                String value = jedis.get(key);
                if (Utils.isEmpty(value)) {
                    jedis.set(key, handle.getCorpNo());
                } else if (!value.contains(handle.getCorpNo())) {
                    value = value + "," + handle.getCorpNo();
                    jedis.set(key, value);
                }
                jedis.expire(key, 10L);
                corpNos = jedis.get(key);
            }
        } else {
            //仅保留已在此设备上授权打印的帐套
            MysqlQuery dsToken = new MysqlQuery(handle);
            dsToken.add("select CorpNo_ from %s", "t_authorize_token");
            // Loads tokens for this machine code from every user and corp, so a corp passes if
            // anyone logged in for it on this machine.
            dsToken.addWhere().eq("MachineCode_", machineCode).build();
            dsToken.openReadonly();
            List<String> allowed = new ArrayList<>();
            // With CorpNos "A,B,C" and tokens only for A and C, allowed becomes [A, C] and the
            // Redis value is overwritten with "A,C".
            for (String corpNo : corpNos.split(",")) {
                if (dsToken.locate("CorpNo_", corpNo)) {
                    allowed.add(corpNo);
                }
            }
            // No authorized corp means no jobs; the reply is successful with no rows.
            if (allowed.isEmpty())
                return dataOut.setState(1);
            corpNos = String.join(",", allowed);
            try (Jedis jedis = JedisFactory.getJedis()) {
                jedis.set(key, corpNos);
                jedis.expire(key, 10L);
            }
        }

        boolean debug = headIn.getBoolean("debug");
        List<String> corpList = new ArrayList<>(Arrays.asList(corpNos.split(",")));
        MongoQuery query = new MongoQuery(handle);
        query.add("select * from %s", "t_remote_print_data");
        query.add("where MachineCode_='%s'", machineCode);
        if (!debug) {
            // Debug polls also return jobs already closed with Status_ 1; normal polls only see
            // jobs still at 0.
            query.add("and Status_=%s", 0);
        }
        StringBuilder builder = new StringBuilder();
        int index = corpList.size() - 1;
        // Joins the corps with commas, e.g. [A, C] gives "A,C"; the values are placed into the in
        // clause as they are.
        for (int i = 0; i <= index; i++) {
            if (i == index) {
                builder.append(corpList.get(i));
            } else {
                builder.append(corpList.get(i)).append(",");
            }
        }
        query.add("and CorpNo_ in (%s)", builder.toString());

        // At most five jobs per poll, oldest UID_ first, so a backlog is handed out in creation
        // order.
        query.setMaximum(5);
        query.add("order UID_ ASC");
        query.open();
        query.first();
        while (query.fetch()) {
            // A job with an empty UpdateDate_ has never been delivered and goes straight to the
            // reply. A delivered job is closed once it is five minutes past AppDate_. The three
            // listed classes are delivered again once ten seconds have passed since the last
            // delivery; other previews are closed ten seconds after creation, and other jobs wait
            // five minutes after the last delivery.
            if (debug) {
                //仅在调试时才不做锁定处理
            } else if (!Utils.isEmpty(query.getString("UpdateDate_"))) {
                //如果超过5分钟后还未返回前端报表正确打开打印预览页面，则更换状态并修改发送时间
                if (new Datetime().subtract(Datetime.DateType.Minute, query.getDatetime("AppDate_")) >= 5) {
                    query.edit();
                    query.setValue("Status_", 1);
                    query.setValue("UpdateDate_", new Datetime());
                    query.post();
                    continue;
                } else {
                    //仅报表编辑、工作任务排程、物流天蹦图此三个报表错误打开后10秒内可再次打开此报表，其他所有正式报表需禁止打开
                    if ("TRptCWSorting".equals(query.getString("RptClass_")) || "TRptWorkPlan".equals(query.getString("RptClass_")) || "TRptScanBCList".equals(query.getString("RptClass_"))) {
                        // Example: a TRptWorkPlan job last delivered 8 seconds ago is skipped, one
                        // delivered 12 seconds ago is sent again.
                        if (new Datetime().subtract(Datetime.DateType.Second, query.getDatetime("UpdateDate_")) < 10) {
                            continue;
                        }
                    } else {
                        //验证是否是预览
                        if (query.getBoolean("IsView_") && new Datetime().subtract(Datetime.DateType.Second, query.getDatetime("AppDate_")) > 10) {
                            query.edit();
                            query.setValue("Status_", 1);
                            query.setValue("UpdateDate_", new Datetime());
                            query.post();
                            continue;
                        }
                        if (new Datetime().subtract(Datetime.DateType.Minute, query.getDatetime("UpdateDate_")) < 5) {
                            continue;
                        }
                    }
                }
            }

            dataOut.append();
            dataOut.copyRecord(query.current(), new String[]{"CorpNo_", "RptClass_", "RptCode_", "RptTitle_", "RptNum_", "RptLineHeight_", "PrintName_", "FileName_", "IsView_", "IsPDF_", "FileMD5_", "AppDate_"});
            // RptId_ is the value the client passes back to getReportData, buildReportData and
            // finishPrint.
            dataOut.setValue("RptId_", query.getInt("UID_"));
            String corpNo = query.getString("CorpNo_");
            // With corp "100" and OriginalName_ "obm" the client sees CorpNo_ "100-obm".
            if (!Utils.isEmpty(query.getString("OriginalName_"))) {
                dataOut.setValue("CorpNo_", corpNo + "-" + query.getString("OriginalName_"));
            }

            // The delivery stamp is what the rules above measure against, so without it every poll
            // would return the same jobs again.
            query.edit();
            query.setValue("UpdateDate_", new Datetime());
            query.post();
        }
        log.debug("返回数据集 {}", dataOut.json());
        return dataOut.setState(1);
    }

    @DataValidate(value = "RptId_", message = "报表数据序号不允许为空！")
    public DataSet getReportData(IHandle handle, DataRow headIn) throws DataValidateException {
        // RptId_ must be numeric after trimming, otherwise parseLong throws.
        long rptId = Long.parseLong(headIn.getString("RptId_").trim());
        MongoQuery query = new MongoQuery(handle);
        query.add("select * from %s where UID_=%s", "t_remote_print_data", rptId);
        query.open();
        DataValidateException.stopRun("无法根据报表序号获取打印数据！", query.eof());
        DataSet dataOut = new DataSet();
        if (query.getBoolean("IsPDF_")) {
            dataOut.head().setValue("PrintData_", query.getString("PrintData_"));
        } else {
            DataSet data = dataOut.setJson(query.getString("PrintData_"));
            if (!Utils.isEmpty(query.getString("RptTitle_"))) {
                String title = query.getString("RptTitle_");
                if (data.head().hasValue("CorpName_")) {
                    data.head().setValue("CorpName_", title);
                }
                if (data.head().hasValue("OurCorpName_")) {
                    data.head().setValue("OurCorpName_", title);
                }
                if (data.head().hasValue("CorpName")) {
                    data.head().setValue("CorpName", title);
                }
            }
            // Meta is switched on so the client receives field definitions along with the values.
            data.buildMeta().setMeta(true);
        }
        handle.getSession().getRequest().getSession().setMaxInactiveInterval(30);
        return dataOut.setState(1);
    }

    @DataValidate(value = "RptId_", message = "报表数据序号不允许为空！")
    public DataSet buildReportData(IHandle handle, DataRow headIn) throws DataValidateException {
        long rptId = Long.parseLong(headIn.getString("RptId_").trim());
        MongoQuery query = new MongoQuery(handle);
        query.add("select * from %s where CorpNo_='%s' and UID_=%s", "t_remote_print_data", handle.getCorpNo(), rptId);
        query.open();
        DataValidateException.stopRun("无法根据报表序号获取打印数据！", query.eof());
        DataSet dataOut = new DataSet();

        boolean needUpdate = checkUpdate(headIn.getString("Version_"));
        dataOut.head().setValue("NeedUpdate_", needUpdate);

        dataOut.append();
        dataOut.setValue("RptId_", query.getInt("UID_"));
        dataOut.copyRecord(query.current(), new String[]{"CorpNo_", "RptClass_", "RptCode_", "RptTitle_", "RptNum_", "RptLineHeight_", "PrintName_", "FileName_", "IsView_", "IsPDF_", "FileMD5_", "AppDate_", "PrintData_"});
        if (!Utils.isEmpty(query.getString("OriginalName_"))) {
            dataOut.setValue("CorpNo_", handle.getCorpNo() + "-" + query.getString("OriginalName_"));
        }

        String title = query.getString("RptTitle_");
        String printData = query.getString("PrintData_");
        // For PDF jobs the stored path is prefixed with the external address and the corp-Original
        // segment, e.g. external, "100-obm" and the stored path joined by "/".
        if (query.getBoolean("IsPDF_")) {
            // Falls back to OBM when the corp is not in the OurInfoList cache, so the URL can
            // still be built.
            Original original = OurInfoList.get(handle.getCorpNo()).map(OurInfoEntity::getOriginal_).orElse(Original.OBM);
            String balance = handle.getCorpNo() + "-" + original.name().toLowerCase();
            printData = String.join("/", Original.external(), balance, printData);
            dataOut.setValue("PrintData_", printData);
        } else if (!Utils.isEmpty(title)) {
            DataSet dataSet = new DataSet();
            dataSet.setJson(printData);
            DataRow head = dataSet.head();
            if (head.hasValue("CorpName_")) {
                head.setValue("CorpName_", title);
            }
            if (head.hasValue("OurCorpName_")) {
                head.setValue("OurCorpName_", title);
            }
            if (head.hasValue("CorpName")) {
                head.setValue("CorpName", title);
            }
            dataSet.buildMeta().setMeta(true);
            dataOut.setValue("PrintData_", dataSet.json());
        }
        dataOut.buildMeta().setMeta(true);
        return dataOut.setState(1);
    }

    @DataValidate(value = "RptId_", message = "报表数据序号不允许为空！")
    public DataSet finishPrint(IHandle handle, DataRow headIn) throws DataValidateException {
        long rptId = Long.parseLong(headIn.getString("RptId_").trim());
        MongoQuery query = new MongoQuery(handle);
        query.add("select * from %s where UID_=%s", "t_remote_print_data", rptId);
        query.open();
        DataValidateException.stopRun("无法根据报表序号获取打印数据！", query.eof());
        query.edit();
        query.setValue("Status_", 1);
        query.setValue("UpdateDate_", new Datetime());
        query.post();

        String rptClass = query.getString("RptClass_");
        String corpNo = query.getString("CorpNo_");
        // The bean is looked up by the name "printer" plus the report class, the same convention
        // saveReportData uses.
        IRemotePrinter printer = Application.getBean("printer" + rptClass, IRemotePrinter.class);
        if (printer instanceof UpdateReportPrintTimes obj) {
            if (!query.getBoolean("IsView_") && !Utils.isEmpty(query.getString("TBNo_"))) {
                //统计单据的打印次数
                obj.updatePrintTimes(handle, corpNo, query.getString("TBNo_"));
                //统计报表的打印次数
                obj.updateReportPrintTimes(handle, rptClass, query.getString("FileName_"), query.getString("RptCode_"));
            }
        }

        handle.getSession().getRequest().getSession().setMaxInactiveInterval(30);
        return new DataSet().setState(1);
    }

    @DataValidates({
            @DataValidate(value = "PrintData_", message = "打印数据不允许为空！"),
            @DataValidate(value = "MachineCode_", message = "设备码不允许为空！"),
            @DataValidate(value = "RptClass_", message = "报表类型不允许为空！"),
            @DataValidate(value = "RptCode_", message = "报表编号不允许为空！"),
            @DataValidate(value = "RptTitle_", message = "报表抬头不允许为空！"),
            @DataValidate(value = "PrintName_", message = "打印机不允许为空！")
    })
    public DataSet saveReportData(IHandle handle, DataRow headIn) throws MqttException {
        String printData = headIn.getString("PrintData_");
        String machineCode = headIn.getString("MachineCode_");
        String rptClass = headIn.getString("RptClass_");
        String rptCode = headIn.getString("RptCode_");
        String rptTitle = headIn.getString("RptTitle_");
        String printName = headIn.getString("PrintName_");
        int rptNum = headIn.getInt("RptNum_");
        // Zero, which includes a missing value, means one copy; the line height likewise defaults
        // to 1.
        if (rptNum == 0) {
            rptNum = 1;
        }
        double rptLineHeight = headIn.getDouble("RptLineHeight_");
        if (rptLineHeight == 0) {
            rptLineHeight = 1;
        }

        MongoQuery query = new MongoQuery(handle);
        query.add("select * from %s", "t_remote_print_data");
        query.add("where CorpNo_='%s'", handle.getCorpNo());
        query.open();

        long id = 0;
        String key = MemoryBuffer.buildObjectKey(SvrRemotePrint.class);
        try (Jedis redis = JedisFactory.getJedis()) {
            // Redis INCR is atomic and starts from 1 when the key is absent, so every job gets a
            // distinct UID_ across calls and servers sharing this Redis.
            id = redis.incr(key);
        }
        Original original = OurInfoList.get(handle.getCorpNo()).map(OurInfoEntity::getOriginal_).orElse(Original.OBM);
        query.append();
        query.setValue("UID_", id);
        query.setValue("CorpNo_", handle.getCorpNo());
        query.setValue("MachineCode_", machineCode);
        query.setValue("RptClass_", rptClass);
        query.setValue("RptCode_", rptCode);
        query.setValue("RptTitle_", rptTitle);
        query.setValue("RptNum_", rptNum);
        query.setValue("FileName_", headIn.getString("FileName_"));
        query.setValue("RptLineHeight_", rptLineHeight);
        query.setValue("PrintName_", printName);
        query.setValue("Status_", 0);
        query.setValue("PrintData_", printData);
        query.setValue("OriginalName_", original.name().toLowerCase());
        query.setValue("IsView_", headIn.getBoolean("IsView_"));
        query.setValue("IsPDF_", headIn.getBoolean("IsPDF_"));
        query.setValue("FileMD5_", headIn.getString("FileMD5_"));
        query.setValue("AppDate_", new Datetime());
        // For PDF jobs the caller's session token is appended to the stored address as an sid
        // parameter.
        if (headIn.getBoolean("IsPDF_")) {
            query.setValue("PrintData_", printData + "&sid=" + handle.getSession().getToken());
        }
        IRemotePrinter printer = Application.getBean("printer" + rptClass, IRemotePrinter.class);
        // TBNo_ is stored only for report classes whose printer counts print times; finishPrint
        // reads it from here.
        if (printer instanceof UpdateReportPrintTimes) {
            query.setValue("TBNo_", headIn.getString("TBNo_"));
        }
        query.post();

        DataSet dataSet = new DataSet();
        dataSet.setOk();
        String balance = handle.getCorpNo() + "-" + original.name().toLowerCase();
        // The preview page address combines the external site, the corp-Original segment and
        // FrmPrintPreview, with rptId and sid as query parameters.
        String site = String.join("/", Original.external(), balance, "FrmPrintPreview");
        UrlRecord url = UrlRecord.builder(site)
                .put("rptId", String.valueOf(id))
                .put("sid", handle.getSession().getToken()).build();
        dataSet.head().setValue("print_data_", url.getUrl());
        String topic_back = MqttTopic.response(handle.getCorpNo(), handle.getUserCode(), machineCode);
        dataSet.head().setValue("topic_back_", topic_back);
        dataSet.head().setValue("time_", new Datetime());
        String topic = MqttTopic.printer(handle.getCorpNo(), handle.getUserCode(), machineCode);
        // Publishing happens after the job is posted, so a client reacting to the message can
        // already find it.
        MqttTopic.publish(topic, dataSet.json());

        return dataSet;
    }

    /**
     * Removes the AccountPrint rows for the corp, user and machine recorded on the caller's token;
     * the token row itself stays. The reply is successful even when the token is not found.
     */
    public DataSet delete(IHandle handle, DataRow headIn) {
        String token = handle.getSession().getToken();
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s where Token_='%s'", "t_authorize_token", token);
        ds.openReadonly();
        if (!ds.eof()) {
            String userCode = ds.getString("UserCode_");
            String machineCode = ds.getString("MachineCode_");
            String corpNo = ds.getString("CorpNo_");
            BatchScript bs = new BatchScript(handle);
            bs.add("delete from %s where CorpNo_='%s' and UserCode_='%s' and MachineCode_='%s'", "AccountPrint", corpNo, userCode, machineCode);
            bs.exec();
        }
        return new DataSet().setState(1);
    }

    @Permission("guest")
    @DataValidates({
            @DataValidate(value = "UserCode_", message = "用户帐号不允许为空"),
            @DataValidate(value = "Password_", message = "用户密码不允许为空"),
            @DataValidate(value = "MachineCode_", message = "设备码不允许为空"),
            @DataValidate(value = "MachineName_", message = "计算机名称不允许为空")
    })
    public DataSet checkLogin(IHandle handle, DataRow headIn) throws DataValidateException {
        String userCode = headIn.getString("UserCode_");
        String password = headIn.getString("Password_");
        String machineCode = headIn.getString("MachineCode_");
        String machineName = headIn.getString("MachineName_");

        var code = userCode;
        var sql = SqlWhere.create(UserInfoEntity.class).eq("Code_", userCode).build();
        var loadOne = EntityOne.open(handle, UserInfoEntity.class, sql).isEmptyThrow(() -> new DataValidateException(String.format("该帐号(%s)并不存在，禁止登录！", code)));

        UserInfoEntity user = loadOne.get();
        if (user.getLock_()) {
            throw new DataValidateException(String.format("您的帐号(%s)已被锁定，请点击【找回密码】或联系客服解锁", userCode));
        }
        if (user.getEnabled_() == UserInfoEntity.EnableEnum.停用) {
            throw new DataValidateException(String.format("您的帐号 %s 已被禁止登录，请您联系客服或者公司管理员重新启用", userCode));
        }
        // From here on the stored account code is used, so the password hash and the token row use
        // the stored form, not the typed one.
        userCode = user.getCode_();

        var ciphertext = password;
        if (user.getEncrypt_()) {
            // Encrypted accounts compare MD5 of code plus password, e.g. code "ABC" and password
            // "pw" hash "ABCpw"; other accounts compare the plain text.
            ciphertext = MD5.get(userCode + password);
        }
        if (!ciphertext.equals(user.getPassword_())) {
            throw new DataValidateException("您输入的登录密码错误，请重新输入！");
        }

        String corpNo = user.getCorpNo_();
        final var ourinfo = EntityOne.open(handle, OurInfoEntity.class, corpNo).isEmptyThrow(() -> new DataValidateException(String.format("%s 帐套信息不存在", corpNo))).get();
        if (ourinfo.getStatus_() == 3) {
            throw new DataValidateException(String.format("您登录的帐套 %s 处于停用状态，请联系客服处理", corpNo));
        }
        if (ourinfo.getStatus_() == 4) {
            throw new DataValidateException(String.format("您登录的帐套 %s 已过期，请联系客服续费", corpNo));
        }

        // The token row and the current-user row are committed together by tx.commit below.
        try (var tx = new Transaction(handle)) {
            String token = null;
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s", "t_authorize_token");
            ds.add("where CorpNo_='%s' and UserCode_='%s' and MachineCode_='%s'", corpNo, userCode, machineCode);
            ds.open();
            //此帐号在设备上已存在授权
            if (!ds.eof()) {
                token = ds.getString("Token_");
            } else {
                //此帐号在设备上不存在授权，则创建一条授权信息
                token = Utils.getGuid();
                ds.append();
                ds.setValue("CorpNo_", corpNo);
                ds.setValue("UserCode_", userCode);
                ds.setValue("Token_", token);
                ds.setValue("MachineCode_", machineCode);
                ds.setValue("Computer_", machineName);
                // New tokens carry the permission text "printer.out", which saveDeviceInfo returns
                // to the client.
                ds.setValue("Permissions_", "printer.out");
                ds.setValue("Remark_", "");
                ds.setValue("UpdateUser_", userCode);
                ds.setValue("UpdateDate_", new Datetime());
                ds.setValue("AppUser_", userCode);
                ds.setValue("AppDate_", new Datetime());
                ds.post();

                //登记当前在线用户
                var systemTable = Application.getSystemTable();
                // The same query object is cleared and reused to append a current-user row whose
                // LoginID_ is the new token.
                ds.clear();
                ds.add("select * from %s", systemTable.getCurrentUser());
                ds.open();
                ds.append();
                ds.setValue("UserID_", user.getID_());
                ds.setValue("CorpNo_", corpNo);
                ds.setValue("Account_", userCode);
                ds.setValue("LoginID_", token);
                ds.setValue("Computer_", "");
                ds.setValue("clientIP_", "");
                ds.setValue("LoginTime_", new Datetime());
                ds.setValue("ParamValue_", "");
                ds.setValue("KeyCardID_", "");
                ds.setValue("Viability_", 999999);
                ds.setValue("LoginServer_", "");
                ds.setValue("Screen_", "");
                ds.setValue("Language_", "cn");
                ds.post();
            }
            tx.commit();

            DataSet dataOut = new DataSet();
            dataOut.head().setValue("Token_", token);
            return dataOut.setState(1);
        }
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrRemotePrint.class);
    }
}
