/*
 * Serves a remote print terminal through a token-based workflow. The terminal first calls
 * checkLogin, which creates or reuses a row in t_authorize_token keyed by corp, user and machine;
 * later calls find that row by the session token. A client submits a job through saveReportData,
 * which stores it in the Mongo collection t_remote_print_data under a Redis-generated UID_ and
 * publishes an MQTT message to the terminal. The terminal then calls buildReportData to fetch the
 * payload and finishPrint to mark the job done and update print counts. checkUpdate is shared by
 * saveDeviceInfo and buildReportData to tell the terminal whether its version is behind the
 * configured one.
 */
package site.obvoro.common.admin.services;

import cn.cerc.db.core.ConfigReader;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.MD5;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlText;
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
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.ISystemTable;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.Permission;
import cn.cerc.ui.core.UrlRecord;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.admin.reports.UpdateReportPrintTimes;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.utils.mqtt.MqttReportTopic;
import site.obvoro.csp.api.ApiSendPrint;
import site.obvoro.csp.api.ApiUserTerminal;
import site.obvoro.csp.api.CspServer;

@Component
public class SvrRemotePrint implements IService {

    private static final Logger log = LoggerFactory.getLogger(SvrRemotePrint.class);

    /**
     * Maps a corp number to its account entity; used to read the account's Original, which becomes
     * the lowercase suffix in "corp-original" strings.
     */
    @Autowired
    private OurInfoList ourInfoList;
    @Autowired
    private ISystemTable systemTable;

    /**
     * Sentinel for an unset remote.printer.version property; while the property is unset,
     * checkUpdate never reports that an update is needed.
     */
    private static final String DefaultVersion = "0.0.0";
    private static final String versionKey = "remote.printer.version";

    // 保存Windows服务的信息
    public DataSet saveDeviceInfo(IHandle handle, DataSet dataIn) throws DataValidateException {
        // Only the head row is read; a missing or empty MachineCode_ or MachineName_ skips the
        // device update but still returns permissions.
        DataRow headIn = dataIn.head();
        String machineCode = headIn.getString("MachineCode_");
        String machineName = headIn.getString("MachineName_");

        DataSet dataOut = new DataSet();
        String token = handle.getSession().getToken();
        // 判断授权码是否有效
        MysqlQuery auth = new MysqlQuery(handle);
        // The token comes from the current session, so this succeeds only for sessions opened with
        // a token that checkLogin stored.
        auth.add("select * from %s where Token_='%s'", "t_authorize_token", Utils.safeString(token));
        auth.open();
        if (auth.eof()) {
            log.error("{} 用户授权Token不存在", token);
            // Returns a message without setOk, so the caller gets no Permissions_ or NeedUpdate_
            // fields.
            return dataOut.setMessage(Lang.as("用户授权Token不存在，请检查Token是否正确"));
        }

        // Both columns are written when either input is non-empty, so sending only a name stores
        // an empty machine code.
        if (!Utils.isEmpty(machineName) || !Utils.isEmpty(machineCode)) {
            auth.edit();
            auth.setValue("MachineCode_", machineCode);
            auth.setValue("Computer_", machineName);
            auth.post();
        }
        // Permissions_ comes from the same authorize row; checkLogin sets it to "printer.out" for
        // new tokens.
        dataOut.head().setValue("Permissions_", auth.getString("Permissions_"));
        dataOut.head().setValue("CorpNo_", handle.getCorpNo());
        boolean needUpdate = checkUpdate(headIn.getString("Version_"));
        dataOut.head().setValue("NeedUpdate_", needUpdate);
        // Uses Optional.get without a default, unlike buildReportData and saveReportData, which
        // fall back to OBM; an unknown corp makes this throw NoSuchElementException.
        Original original = ourInfoList.get(handle.getCorpNo()).get().getOriginal_();
        dataOut.head().setValue("Original_", original.name().toLowerCase());
        return dataOut.setOk();
    }

    /**
     * Compares only the major and minor parts. With a configured 2.3.0 and a client 2.1.9, the
     * majors are equal and 3 > 1, so the result is true; a client 3.0 gives false. An empty client
     * version gives false.
     */
    private boolean checkUpdate(String version) {
        boolean needUpdate = false;
        String nowVersion = ConfigReader.instance().getProperty(versionKey, DefaultVersion);
        // 比较版本号
        if (!Utils.isEmpty(version) && !nowVersion.equals(DefaultVersion)) {
            // 分割版本号
            String[] vers = version.split("\\.");
            // When the majors match, both strings need at least two numeric dot-separated parts;
            // otherwise parseInt or the index into [1] throws.
            String[] nowVers = nowVersion.split("\\.");

            // 判断是否需要更新 只取前两位
            int nowMajor = Integer.parseInt(nowVers[0]);
            int major = Integer.parseInt(vers[0]);
            if (nowMajor > major ||
                    (nowMajor == major && Integer.parseInt(nowVers[1]) > Integer.parseInt(vers[1]))) {
                needUpdate = true;
            }
        }
        return needUpdate;
    }

    // 保存原模板信息
    @DataValidates({
            @DataValidate("FileMD5_"),
            @DataValidate(value = "FileName_", message = "文件名称不允许为空！"),
            @DataValidate(value = "RptClass_", message = "报表类型不允许为空！"),
    })
    public DataSet saveReportTemplates(IHandle handle, DataSet dataIn) throws DataValidateException, WorkingException {
        // Records the MD5 of a template file the terminal already holds, so both sides can tell
        // whether the file changed.
        DataRow headIn = dataIn.head();
        String rptClass = headIn.getString("RptClass_");
        String fileName = headIn.getString("FileName_");
        String fileMD5 = headIn.getString("FileMD5_");
        // 更新已登记报表模板的MD5
        MysqlQuery dsList = new MysqlQuery(handle);
        // Only already registered rows with FileType_=2 and a matching class and file name are
        // updated; no row is ever inserted here.
        dsList.add("select * from %s where Class_='%s' and FileName_='%s' and FileType_=2", "ReportList",
                Utils.safeString(rptClass), Utils.safeString(fileName));
        dsList.open();
        if (!dsList.eof()) {
            dsList.edit();
            dsList.setValue("FileMD5_", fileMD5);
            dsList.setValue("UpdateUser_", handle.getUserCode());
            dsList.setValue("UpdateDate_", new Datetime());
            dsList.post();
        }
        // State 1 is returned whether or not a row matched.
        return new DataSet().setState(1);
    }

    // 获取当前服务器支持的报表打印类型
    public DataSet getReportType(IHandle handle, DataRow headIn) {
        // Builds one row per Spring bean implementing IRemotePrinter, in the order the context
        // returns the bean names.
        DataSet dataOut = new DataSet();
        // 获取所有实现IRemotePrinter接口的类的名称
        String[] reportTypes = SpringBean.context().getBeanNamesForType(IRemotePrinter.class);

        for (String reportType : reportTypes) {
            IRemotePrinter obj = Application.getBean(reportType, IRemotePrinter.class);
            dataOut.append();
            dataOut.setValue("RptClass_", obj.getRptClass());
            dataOut.setValue("RptName_", obj.getRptName());
        }
        // Limits the underlying servlet session of this call to 30 seconds of inactivity;
        // finishPrint does the same.
        handle.getSession().getRequest().getSession().setMaxInactiveInterval(30);
        return dataOut.setState(1);
    }

    // 旧版接口，仅提示打印服务版本过低
    @DataValidate(value = "MachineCode_", message = "%s 不允许为空！")
    public DataSet getReportList(IHandle handle, DataRow headIn) {
        // Kept for older terminals; it returns only a message and never reads MachineCode_ beyond
        // validation.
        DataSet dataOut = new DataSet();
        dataOut.setMessage("您当前使用的打印服务版本过低，请您安装最新的终端服务进行打印，若有疑问，请联系客服，谢谢！");
        return dataOut;
    }

    @DataValidate(value = "RptId_", message = "报表数据序号不允许为空！")
    public DataSet getReportData(IHandle handle, DataRow headIn) throws DataValidateException {
        DataSet dataOut = new DataSet();
        // Same notice as getReportList; the stored job is not read.
        dataOut.setMessage("您当前使用的打印服务版本过低，请您安装最新的终端服务进行打印，若有疑问，请联系客服，谢谢！");
        return dataOut;
    }

    @DataValidate(value = "RptId_", message = "报表数据序号不允许为空！")
    public DataSet buildReportData(IHandle handle, DataRow headIn) {
        // Filtering by the caller's CorpNo_ as well as UID_ means a job ID from another corp finds
        // nothing.
        long rptId = headIn.getLong("RptId_");
        MongoQuery query = new MongoQuery(handle);
        query.add("select * from %s where CorpNo_='%s' and UID_=%d", "t_remote_print_data",
                Utils.safeString(handle.getCorpNo()), rptId);
        query.open();
        if (query.eof()) {
            return new DataSet().setMessage(Lang.as("无法根据报表序号获取打印数据！"));
        }
        DataSet dataOut = new DataSet();
        // Lets the terminal learn about updates on every job fetch, not only at device
        // registration.
        boolean needUpdate = checkUpdate(headIn.getString("Version_"));
        dataOut.head().setValue("NeedUpdate_", needUpdate);

        dataOut.append();
        dataOut.setValue("RptId_", query.getInt("UID_"));
        // Copies the stored columns as they are; CorpNo_ and PrintData_ may be replaced below.
        dataOut.copyRecord(query.current(),
                new String[]{"CorpNo_", "RptClass_", "RptCode_", "RptTitle_", "RptNum_", "RptLineHeight_",
                        "PrintName_", "FileName_", "IsView_", "IsPDF_", "FileMD5_", "AppDate_", "PrintData_"});
        /*
         * 将CorpNo_调整为：帐套编号-帐套归属
         */
        if (!Utils.isEmpty(query.getString("OriginalName_"))) {
            // For corp 100001 with a stored OriginalName_ of "obm", the terminal receives
            // "100001-obm".
            dataOut.setValue("CorpNo_", handle.getCorpNo() + "-" + query.getString("OriginalName_"));
        }

        String title = query.getString("RptTitle_");
        String printData = query.getString("PrintData_");
        // For PDF jobs PrintData_ holds a path, which is turned into a full address: external
        // base, then "corp-original", then the stored path, joined by "/".
        if (query.getBoolean("IsPDF_")) {
            MyConfig myConfig = SpringBean.get(MyConfig.class);
            Original original = ourInfoList.get(handle.getCorpNo()).map(OurInfoEntity::getOriginal_)
                    .orElse(Original.OBM);
            String balance = handle.getCorpNo() + "-" + original.name().toLowerCase();
            printData = String.join("/", myConfig.external(), balance, printData);
            dataOut.setValue("PrintData_", printData);
        } else if (!Utils.isEmpty(title)) {
            DataSet dataSet = new DataSet();
            dataSet.setJson(printData);
            // 修改抬头的命名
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
            // Rebuilds metadata so the reserialized JSON keeps field types for the terminal.
            dataSet.buildMeta().setMeta(true);
            dataOut.setValue("PrintData_", dataSet.json());
        }
        // Same metadata switch for the outer result, so the terminal can read typed fields such as
        // IsPDF_ and AppDate_.
        dataOut.buildMeta().setMeta(true);
        return dataOut.setState(1);
    }

    // 完成打印任务
    @DataValidate(value = "RptId_", message = "报表数据序号不允许为空！")
    public DataSet finishPrint(IHandle handle, DataRow headIn) throws DataValidateException {
        // Called by the terminal after printing; a missing job stops with a validation exception
        // instead of a message.
        long rptId = headIn.getLong("RptId_");

        MongoQuery query = new MongoQuery(handle);
        query.add("select * from %s where CorpNo_='%s' and UID_=%d", "t_remote_print_data",
                Utils.safeString(handle.getCorpNo()), rptId);
        query.open();
        DataValidateException.stopRun(Lang.as("无法根据报表序号获取打印数据！"), query.eof());
        // 将单据状态改为已打印
        query.edit();
        // Status 1 marks the job printed; saveReportData creates jobs with status 0.
        query.setValue("Status_", 1);
        query.setValue("UpdateDate_", new Datetime());
        query.post();

        // 判断互斥，更新打印单据印刷次数
        String rptClass = query.getString("RptClass_");
        // Equals the caller's corp, since the query filtered on it.
        String corpNo = query.getString("CorpNo_");
        // Printer beans are looked up by the convention "printer" + RptClass_, the same name
        // saveReportData uses.
        IRemotePrinter printer = Application.getBean("printer" + rptClass, IRemotePrinter.class);
        if (printer instanceof UpdateReportPrintTimes obj) {
            // Preview jobs do not count as prints, and counts are updated only when a document
            // number was stored, which saveReportData does only for UpdateReportPrintTimes
            // printers.
            if (!query.getBoolean("IsView_")) {
                if (!Utils.isEmpty(query.getString("TBNo_"))) {
                    obj.updatePrintTimes(handle, corpNo, query.getString("TBNo_"));
                    obj.updateReportPrintTimes(handle, rptClass, query.getString("FileName_"),
                            query.getString("RptCode_"));
                }
            }
        }

        // 设置会话超时时间
        handle.getSession().getRequest().getSession().setMaxInactiveInterval(30);
        return new DataSet().setState(1);
    }

    @DataValidates({
            @DataValidate(value = "PrintData_", message = "打印数据不允许为空！"),
            @DataValidate(value = "MachineCode_", message = "设备码不允许为空，请开启打印服务！"),
            @DataValidate(value = "RptClass_", message = "报表类型不允许为空！"),
            @DataValidate(value = "RptCode_", message = "报表编号不允许为空！"),
            @DataValidate(value = "RptTitle_", message = "报表抬头不允许为空！"),
            @DataValidate(value = "PrintName_", message = "打印机不允许为空！")
    })
    public DataSet saveReportData(IHandle handle, DataRow headIn) {
        // Every field read here except FileName_, TBNo_, FileMD5_ and the flags has passed the
        // validation annotations, so these are non-empty.
        String printData = headIn.getString("PrintData_");
        String machineCode = headIn.getString("MachineCode_");
        String rptClass = headIn.getString("RptClass_");
        String rptCode = headIn.getString("RptCode_");
        String rptTitle = headIn.getString("RptTitle_");
        String printName = headIn.getString("PrintName_");
        String action = headIn.getString("action_");
        int rptNum = headIn.getInt("RptNum_");
        // 防止打印机提交空份数的情况
        if (rptNum == 0) {
            rptNum = 1;
        }
        double rptLineHeight = headIn.getDouble("RptLineHeight_");
        // 防止打印机提交空行高的情况
        if (rptLineHeight == 0) {
            // Likewise, a zero line height is stored as 1.
            rptLineHeight = 1;
        }

        // Opens the corp's records only to have a Mongo query to append the new job to.
        MongoQuery query = new MongoQuery(handle);
        query.add("select * from %s", "t_remote_print_data");
        query.add("where CorpNo_='%s'", handle.getCorpNo());
        query.open();
        // 自行增长出一个报表编号，以用于打印数据的主关键字及标识
        long id;
        // Redis INCR is atomic, so servers sharing this Redis never hand out the same UID_; the
        // key derives from this class, so all corps share one counter.
        String key = MemoryBuffer.buildObjectKey(SvrRemotePrint.class);
        try (Jedis redis = JedisFactory.getJedis()) {
            id = redis.incr(key);
        }

        // 获取帐套归属，默认为OBM
        Original original = ourInfoList.get(handle.getCorpNo()).map(OurInfoEntity::getOriginal_).orElse(Original.OBM);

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
        // 同步记录打印时间
        query.setValue("AppDate_", new Datetime());
        if (headIn.getBoolean("IsPDF_")) {
            // PDF paths get the session token appended as sid, replacing the PrintData_ set above.
            query.setValue("PrintData_", printData + "&sid=" + handle.getSession().getToken());
        }

        // 如果需要判断单据互斥则保存单据编号
        IRemotePrinter printer = Application.getBean("printer" + rptClass, IRemotePrinter.class);
        // The document number is kept only for printer types that track print counts; finishPrint
        // relies on this to decide whether to count.
        if (printer instanceof UpdateReportPrintTimes) {
            query.setValue("TBNo_", headIn.getString("TBNo_"));
        }
        query.post();

        DataSet dataSet = new DataSet();
        dataSet.setOk();
        MyConfig myConfig = SpringBean.get(MyConfig.class);
        // 返回打印访问地址
        // 检查当前用户是否为终端共享用户
        // 获取终端服务共享人可打印的单据
        DataSet dataShare = CspServer.target(ApiSendPrint.class)
                .getSharePrintUser(handle, DataRow.of("MachineCode_", machineCode, "PrintName_", printName));
        String printUser = handle.getUserCode();
        if (!Utils.isEmpty(dataShare.head().getString("PrintUser_"))) {
            printUser = dataShare.head().getString("PrintUser_");
        }
        String balance = handle.getCorpNo() + "-" + original.name().toLowerCase();
        // With corp 100001 and origin OBM, this is the external base followed by
        // "/100001-obm/FrmPrintPreview", and the builder adds rptId and sid.
        String previewSite = String.join("/", myConfig.external(), balance, "FrmPrintPreview");
        String dataUrl = UrlRecord.builder(previewSite).put("rptId", String.valueOf(id))
                .put("sid", handle.getSession().getToken()).build().getUrl();

        dataSet.head().setValue("print_data", dataUrl);
        // 传递返回的主题
        String topic_back = MqttReportTopic.response(handle.getCorpNo(), printUser, machineCode);
        dataSet.head().setValue("topic_back_", topic_back);
        dataSet.head().setValue("time_", new Datetime());
        // 发送MQTT消息，通知Windows终端打印
        String topic = MqttReportTopic.printer(handle.getCorpNo(), printUser, machineCode);
        // 自动获取终端编号
        DataSet dataTer = CspServer.target(ApiUserTerminal.class).getUserTerminal(handle,
                DataRow.of("machine_code_", machineCode).toDataSet());
        if (dataTer.isOk()) {
            String terminalId = dataTer.getString("terminal_id_");
            if (Utils.isNotEmpty(terminalId)) {
                // Terminals with a registered ID listen on "device/<terminal id>/printer" instead
                // of the user-based topic.
                topic = String.join("/", "device", terminalId, "printer");
            }
        }
        // With action "design" the job is stored and its preview URL returned, but no terminal is
        // notified.
        if (!"design".equals(action)) {
            MqttReportTopic.publish(topic, dataSet.json());
        }
        log.debug("打印队列 {}", topic);
        return dataSet;
    }

    public DataSet delete(IHandle handle, DataRow headIn) {
        // Resolves corp, user and machine from the caller's token row and deletes the matching
        // AccountPrint rows; the token row itself is kept.
        String token = handle.getSession().getToken();
        // 查询当前Token的授权信息
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s where Token_='%s'", "t_authorize_token", Utils.safeString(token));
        ds.openReadonly();
        if (!ds.eof()) {
            String userCode = ds.getString("UserCode_");
            String machineCode = ds.getString("MachineCode_");
            String corpNo = ds.getString("CorpNo_");

            // 删除保存在AccountPrint中的数据
            BatchScript bs = new BatchScript(handle);
            bs.add("delete from %s where CorpNo_='%s' and UserCode_='%s' and MachineCode_='%s'", "AccountPrint",
                    Utils.safeString(corpNo), Utils.safeString(userCode), Utils.safeString(machineCode));
            bs.exec();
        }
        // State 1 is returned even when the token has no row and nothing was deleted.
        return new DataSet().setState(1);
    }

    @DataValidates({
            @DataValidate(value = "UserCode_", message = "用户帐号不允许为空"),
            @DataValidate(value = "Password_", message = "用户密码不允许为空"),
            @DataValidate(value = "MachineCode_", message = "设备码不允许为空"),
            @DataValidate(value = "MachineName_", message = "计算机名称不允许为空") })
    @Permission("guest")
    public DataSet checkLogin(IHandle handle, DataRow headIn) throws DataValidateException {
        // Marked guest because it runs before the terminal has a token.
        String userCode = headIn.getString("UserCode_");
        String password = headIn.getString("Password_");
        String machineCode = headIn.getString("MachineCode_");
        String machineName = headIn.getString("MachineName_");

        // 检查账号是否存在
        String code = userCode;
        SqlText sql = SqlWhere.create(UserInfoEntity.class).eq("Code_", userCode).build();

        EntityOne<UserInfoEntity> loadOne = EntityOne.open(handle, UserInfoEntity.class, sql).isEmptyThrow(
                () -> new DataValidateException(String.format(Lang.as("该帐号(%s)并不存在，禁止登录！"), code)));

        UserInfoEntity user = loadOne.get();

        // 检查账号是否锁定
        if (user.getLock_()) {
            throw new DataValidateException(
                    String.format(Lang.as("您的帐号(%s)已被锁定，请点击【找回密码】或联系客服解锁"), userCode));
        }

        // 检查账号是否已停用！
        if (user.getEnabled_() == UserInfoEntity.EnableEnum.停用) {
            throw new DataValidateException(
                    String.format(Lang.as("您的帐号 %s 已被禁止登录，请您联系客服或者公司管理员重新启用"), userCode));
        }

        // 将 userCode 改为准确的用户帐号
        userCode = user.getCode_();

        // 检查登录密码是否正确！
        String ciphertext = password;
        if (user.getEncrypt_()) {
            // For encrypted accounts the stored hash is MD5 of code followed by password; user
            // "a01" with password "x" is checked against MD5("a01x"). Other accounts compare
            // plaintext.
            ciphertext = MD5.get(userCode + password);
        }
        if (!ciphertext.equals(user.getPassword_())) {
            throw new DataValidateException(Lang.as("您输入的登录密码错误，请重新输入！"));
        }

        String corpNo = user.getCorpNo_();

        // 工作状态检查
        OurInfoEntity ourinfo = EntityOne.open(handle, OurInfoEntity.class, corpNo).isEmptyThrow(
                () -> new DataValidateException(String.format(Lang.as("%s 帐套信息不存在"), corpNo))).get();

        // 停用状态， 不允许登录
        if (ourinfo.getStatus_() == 3) {
            throw new DataValidateException(
                    String.format(Lang.as("您登录的帐套 %s 处于停用状态，请联系客服处理"), corpNo));
        }
        // 过期状态，不允许登录
        if (ourinfo.getStatus_() == 4) {
            throw new DataValidateException(
                    String.format(Lang.as("您登录的帐套 %s 已过期，请联系客服续费"), corpNo));
        }

        // The token row and the login-log row are written in one transaction, so neither is kept
        // without a commit.
        try (Transaction tx = new Transaction(handle)) {
            // 生成Token和登录日志
            MysqlQuery ds = new MysqlQuery(handle);
            ds.add("select * from %s", "t_authorize_token");
            ds.add("where CorpNo_='%s' and UserCode_='%s' and MachineCode_='%s'", Utils.safeString(corpNo),
                    Utils.safeString(userCode), Utils.safeString(machineCode));
            ds.open();
            String token;
            // 如果之前有相同 token，则直接使用之前的 token，否则需要生成新的 token
            if (!ds.eof()) {
                token = ds.getString("Token_");
            } else {
                token = Utils.getGuid();
                ds.append();
                ds.setValue("CorpNo_", corpNo);
                ds.setValue("UserCode_", userCode);
                ds.setValue("Token_", token);
                ds.setValue("MachineCode_", machineCode);
                ds.setValue("Computer_", machineName);
                // The default permission given to new terminal tokens, later returned by
                // saveDeviceInfo.
                ds.setValue("Permissions_", "printer.out");
                ds.setValue("Remark_", "");
                ds.setValue("UpdateUser_", userCode);
                ds.setValue("UpdateDate_", new Datetime());
                ds.setValue("AppUser_", userCode);
                ds.setValue("AppDate_", new Datetime());
                ds.post();
                // 插入登录日志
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
            // Commits before building the reply, so the returned token is already stored.
            tx.commit();
            // 登录成功，建立token
            DataSet dataOut = new DataSet();
            dataOut.head().setValue("Token_", token);
            return dataOut.setState(1);
        }
    }

    /**
     * Runs ServiceSign.buildSourceCode on this class; it is a standalone entry point and no
     * service method calls it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrRemotePrint.class);
    }

}
