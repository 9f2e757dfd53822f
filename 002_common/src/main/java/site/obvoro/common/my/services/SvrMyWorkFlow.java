package site.obvoro.common.my.services;

import static cn.cerc.db.core.Lang.as;
import static cn.cerc.db.core.Utils.copy;
import static cn.cerc.mis.core.DataValidateException.stopRun;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Datetime.DateType;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.mongo.MongoDataSetConver;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Aggregates;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserPriceControlEnum;
import site.obvoro.common.admin.other.ReportOptions;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.TbUtils;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.options.corp.EnableWorkFlowSign;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.core.entity.WorkFlowSignEntity;
import site.obvoro.common.core.entity.WorkflowBodyEntity;
import site.obvoro.common.core.entity.WorkflowBodyEntity.WorkFlowTypeEnum;
import site.obvoro.common.core.entity.WorkflowHeadEntity;
import site.obvoro.common.core.entity.WorkflowHeadEntity.WorkFlowStatusEnum;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.my.forms.ui.other.UIStringBlock;
import site.obvoro.common.my.other.workflow.WorkflowImpl;

@Component
@Scope("prototype")
@LastModified(name = "李明", date = "2024-04-16")
public class SvrMyWorkFlow implements IService {

    @Autowired
    private UserList userList;

    /**
     * Lists the workflow rows the current user must handle or is copied on. Rows match when the
     * user is the FlowUser_ or appears anywhere in ProxyUser_. The result is decorated with user
     * names, record history and a trimmed subject for PN rows.
     */
    public DataSet search(IHandle handle, DataRow headIn) throws DataValidateException {
        BuildQuery query = new BuildQuery(handle);
        // b代表 workflowbody 表
        query.byField("b.CorpNo_", handle.getCorpNo());
        if (headIn.hasValue("TBNo_")) query.byField("b.TBNo_", headIn.getString("TBNo_"));
        if (headIn.hasValue("TB_")) query.byField("h.TB_", headIn.getString("TB_"));
        if (headIn.hasValue("Status_")) query.byField("b.Status_", headIn.getInt("Status_"));
        // The upper bound is passed as to + 1 day so the whole last day is included. For example,
        // from 2024-01-01 to 2024-01-31 queries up to 2024-02-01. When only the From field is set,
        // To is read from an empty value.
        if (headIn.hasValue("FromCheckTime_")) {
            // 判断查询的天数是否超过365天，超过则提示不允许超过1年的查询
            FastDate from = headIn.getFastDate("FromCheckTime_");
            FastDate to = headIn.getFastDate("ToCheckTime_");
            stopRun(as("时间查询范围不允许超过1年"), to.subtract(DateType.Day, from) > 365);
            query.byBetween("b.CheckTime_", from, to.inc(DateType.Day, 1));
        }
        if (headIn.hasValue("FromNotifyTime_")) {
            // 判断查询的天数是否超过365天，超过则提示不允许超过1年的查询
            FastDate from = headIn.getFastDate("FromNotifyTime_");
            FastDate to = headIn.getFastDate("ToNotifyTime_");
            stopRun(as("时间查询范围不允许超过1年"), to.subtract(DateType.Day, from) > 365);
            query.byBetween("h.UpdateDate_", from, to.inc(DateType.Day, 1));
        }
        // The user code is inserted into the SQL text directly. The like '%code%' test also
        // matches any proxy list that merely contains the code as a substring.
        query.byParam(String.format("b.FlowUser_='%s' or b.ProxyUser_ like '%%%s%%'", handle.getUserCode(), handle.getUserCode()));
        // SkipSubCheck off: only sub-check rows are returned, and Type_ defaults to sign-off.
        // SkipSubCheck on: only heads with Status_ 0 are returned, and the type is left open
        // unless WorkFlowType_ is given.
        if (!headIn.getBoolean("SkipSubCheck"))
            query.byField("b.IsSubCheck_", true);
        else// 当查询非通知型的时候  查出来的通知型的单据状态需要是0
            query.byField("h.Status_", 0);
        //判断客户端传入的需要查询的工作流类型
        if (headIn.hasValue("WorkFlowType_"))
            query.byField("b.Type_", headIn.getInt("WorkFlowType_"));
        else if (!headIn.getBoolean("SkipSubCheck"))
            query.byField("b.Type_", WorkFlowTypeEnum.签核型.ordinal());
        //判断客户端传入的查询内容
        if (headIn.hasValue("SearchText_"))
            query.byLink(new String[]{"h.Subject_", "b.TBNo_"}, headIn.getString("SearchText_"));
        //客户客诉
        if (headIn.hasValue("SearchCus_"))
            query.byParam("length(h.TB_)=6");
        else
            query.byParam("length(h.TB_)<6");
        if (headIn.hasValue("MaxRecord_"))
            query.setMaximum(headIn.getInt("MaxRecord_"));
        query.add("select h.UID_,h.Subject_,h.TB_,h.Remark_,h.Data_,h.AppDate_,h.IsERP_,b.TBNo_,b.It_,");
        query.add("b.FlowUser_,b.ProxyUser_,b.CheckUser_,b.Status_,b.CheckRemark_,b.Type_");
        query.add("from %s b", "wf_flowb");
        query.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.UID_=b.HUID_", "wf_flowh");
        query.setOrderText("order by h.TBNo_");
        query.openReadonly();
        DataSet dataOut = query.dataSet();
        while (dataOut.fetch()) {
            String flowUser = dataOut.getString("FlowUser_");
            if (dataOut.getEnum("Type_", WorkFlowTypeEnum.class) == WorkFlowTypeEnum.通知型)
                dataOut.setValue("CopyName", userList.getName(flowUser));
            else
                dataOut.setValue("FlowName_", userList.getName(flowUser));
            // ProxyUser_ is a comma-separated list of codes. The trailing comma is cut off. For
            // example, "a,b" becomes "NameA,NameB".
            if (!"".equals(dataOut.getString("ProxyUser_"))) {
                StringBuilder str = new StringBuilder();
                for (String code : dataOut.getString("ProxyUser_").split(",")) {
                    str.append(userList.getName(code)).append(",");
                }
                dataOut.setValue("ProxyName_", str.substring(0, str.length() - 1));
            }
            String checkUser = dataOut.getString("CheckUser_");
            dataOut.setValue("CheckName_", userList.getName(checkUser));
            dataOut.setValue("Remark", getCheckRecord(handle, dataOut.getString("TBNo_"), dataOut.getString("Data_"), dataOut.getInt("UID_")));
            // PN subjects are split on backticks into segments 0 to 3. Segment 1 is shown only
            // with cargo price rights, and segment 2 only with arrange-car price rights. Segments
            // 0 and 3 are always kept. Every branch needs all four segments, so a subject with
            // three or fewer is shown as stored.
            if (dataOut.getString("TB_").equals(TBType.PN.name())) {
                String oldSubject = dataOut.getString("Subject_");
                ReportOptions app = new ReportOptions(handle);
                UserPriceControlEnum orderUP = app.getShowLogisticsOrderUP();
                UserPriceControlEnum arrangeUP = app.getShowLogisticsArrangeUP();
                boolean isCargo = orderUP != UserPriceControlEnum.upHide;
                boolean isArrangecar = arrangeUP != UserPriceControlEnum.upHide;
                String[] subjects = oldSubject.split("`", -1);
                if (isCargo && isArrangecar && subjects.length > 3)
                    dataOut.setValue("Subject_", subjects[0] + subjects[1] + subjects[2] + subjects[3]);
                else if (isCargo && subjects.length > 3)
                    dataOut.setValue("Subject_", subjects[0] + subjects[1] + subjects[3]);
                else if (isArrangecar && subjects.length > 3)
                    dataOut.setValue("Subject_", subjects[0] + subjects[2] + subjects[3]);
                else if (subjects.length > 3)
                    dataOut.setValue("Subject_", subjects[0] + subjects[3]);
            }
        }
        // The cursor is rewound after decoration so callers read from the first row.
        dataOut.first();
        return dataOut.setState(1);
    }

    /**
     * Returns the pending (Status_ 0) head for a TBNo_. OS and BC produce one row per head, each
     * with its own record history. Every other type copies only the first head into
     * dataOut.head().
     */
    public DataSet download(IHandle handle, DataRow headIn) {
        // 当前单据编号
        String tbNo = headIn.getString("TBNo_");
        // 当前单据别
        String tb = copy(tbNo, 1, 2);
        DataSet dataOut = new DataSet();
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select * from %s", "wf_flowh");
        ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", tbNo).eq("Status_", 0).build();
        ds.open();
        if (tb.equals(TBType.OS.name()) || tb.equals(TBType.BC.name())) {
            while (ds.fetch()) {
                // 赋值row
                dataOut.append().copyRecord(ds.current());
                dataOut.setValue("Remark", getCheckRecord(handle, tbNo, ds.getString("Data_")));
            }
        } else {
            if (!ds.eof()) {
                dataOut.head().copyValues(ds.current());
                dataOut.head().setValue("Remark", getCheckRecord(handle, tbNo, ds.getString("Data_")));
            }
        }
        return dataOut.setOk();
    }

    /**
     * Signs or refuses every body row in dataIn with one shared decision. A refusal needs a
     * remark. When signatures are enabled, the signature is saved before any row is processed.
     */
    public DataSet check(IHandle handle, DataSet dataIn) {
        // 将dataIn分离成为两种数据类型，一种是head，另外一种是数组类型
        DataRow headIn = dataIn.head();
        DataSet data = new DataSet();
        if (dataIn.eof())
            return data.setMessage(Lang.as("需签核单据为空，无法处理！"));
        boolean isAgree = headIn.getBoolean("IsAgree_");
        String checkRemark = headIn.getString("CheckRemark_");
        boolean isERP = headIn.getBoolean("IsERP_");
        if (!isAgree && Utils.isEmpty(checkRemark))
            return data.setMessage(Lang.as("请输入拒签备注！"));
        // 工作流主类型
        String tbName = headIn.getString("TB_");
        TBType tb = TBType.of(tbName);
        if (tb == TBType.NULL) {
            return data.setMessage(Utils.isEmpty(tbName) ? Lang.as("单别不允许为空！")
                    : Lang.as("不支持的作业单别：") + tbName);
        }
        if (isAgree && EnableWorkFlowSign.isOn(handle)) {
            if (headIn.getBoolean("isReuse") == true && headIn.hasValue("expiration_time_") == false) {
                return data.setMessage(Lang.as("勾选重复使用签名，使用天数不能为空！"));
            }
            if (headIn.hasValue("sign_") == false) {
                return data.setMessage(Lang.as("签名不允许为空！"));
            }
            updateSign(handle, headIn);
        }

        String flowClass = TbUtils.getFlowClass(handle, tb.name(), isERP);
        WorkflowImpl obj = (WorkflowImpl) Application.getBean(handle, flowClass);
        // Each row is passed or failed in its own transaction. The first DataException returns at
        // once, so earlier rows stay committed and later rows are never touched.
        dataIn.first();
        // 签核
        while (dataIn.fetch()) {
            String tbNo = dataIn.getString("TBNo_");
            try (Transaction tx = new Transaction(handle)) {
                int it = dataIn.getInt("It_");
                if (isAgree)
                    obj.pass(tbNo, it, checkRemark);
                else
                    obj.fail(tbNo, it, checkRemark);
                tx.commit();
            } catch (DataException me) {
                return data.setMessage(me.getMessage());
            }
            // The queue message is sent only after the commit, and only for approvals.
            if (isAgree)
                obj.sendQueue(tbNo);
        }
        return data.setOk();
    }

    /**
     * Finds the most recent other document with the same key value (customer, supplier, department
     * and so on, chosen by type). It then renders that document's finished approval steps as HTML.
     * Result_ is "" whenever a step finds nothing.
     */
    public DataSet getLastFlowRecord(IHandle handle, DataSet dataIn) throws DataValidateException {
        String tbNo = dataIn.head().getString("TBNo_");
        stopRun(as("单号不允许为空！"), "".equals(tbNo));
        DataSet dataOut = new DataSet();
        String tb = tbNo.substring(0, 2);
        String tableName = getTableName(tb);
        String field = getTableField(tb);
        //查找上一个单号
        MysqlQuery ds = new MysqlQuery(handle);
        ds.setMaximum(1);
        ds.add("select %s from %s", field, tableName);
        if ("p_transport_quote_h".equals(tableName) || "p_price_adjust_notice".equals(tableName))
            ds.addWhere().eq("corp_no_", handle.getCorpNo()).eq("tb_no_", tbNo).build();
        else
            ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", tbNo).build();
        ds.open();
        // A missing document, or a null key value, ends the lookup early.
        if (ds.eof() || ds.getValue(field) == null) {
            dataOut.head().setValue("Result_", "");
            return dataOut;
        }
        Object fieldValue = ds.getValue(field);
        ds.clear();
        ds.setMaximum(1);
        // The transport-quote and price-notice tables use snake_case columns and their effective
        // status (1 and 2) instead of Final_.
        if ("p_transport_quote_h".equals(tableName) || "p_price_adjust_notice".equals(tableName)) {
            ds.add("select h.tb_no_ as TBNo_ from %s h", tableName);
            ds.addWhere()
                    .eq("h.corp_no_", handle.getCorpNo())
                    .neq("h.tb_no_", tbNo)
                    .eq("h.status_", "p_transport_quote_h".equals(tableName) ? 1 : 2)
                    .eq("h." + field, fieldValue)
                    .build();
        } else {
            ds.add("select h.TBNo_ from %s h", tableName);
            ds.addWhere()
                    .eq("h.CorpNo_", handle.getCorpNo())
                    .neq("h.TBNo_", tbNo)
                    .eq("h.Final_", 1)
                    .eq("h." + field, fieldValue)
                    .build();
        }
        // The highest UID_ wins, so "last" means most recently inserted.
        ds.add("order by h.UID_ desc");
        ds.open();
        if (ds.eof()) {
            dataOut.head().setValue("Result_", "");
            return dataOut;
        }
        String lastNo = ds.getString("TBNo_");
        // The limit of one row used for the lookups is lifted before the detail query.
        ds.setMaximum(-1);
        ds.clear();
        // 取得主档
        ds.add("select * from %s", "wf_flowh");
        ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", lastNo).eq("Status_", 1).build();
        ds.open();
        if (ds.eof()) {
            dataOut.head().setValue("Result_", "");
            return dataOut;
        }
        String subject = ds.getString("Subject_");
        int uid = ds.getInt("UID_");
        subject = as("单号：") + lastNo + "，" + subject;
        // 取得明细
        ds.clear();
        ds.add("select * from %s", "wf_flowb");
        ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", lastNo).eq("HUID_", uid).build();
        ds.add("order by It_");
        ds.open();
        StringBuilder str = new StringBuilder();
        while (ds.fetch()) {
            String checkUser = ds.getString("CheckUser_");
            if (ds.getString("ProxyUser_").contains(checkUser)) {
                String flowUser = ds.getString("FlowUser_");
                str.append(String.format(Lang.as("%s. 由 %s 代理 %s 进行了审核，%s，%s "), ds.recNo(),
                        String.format("<strong style='color:black'>%s</strong>", userList.getName(checkUser)),
                        String.format("<strong style='color:black'>%s</strong>", userList.getName(flowUser)),
                        ds.getDatetime("CheckTime_"), ds.getString("CheckRemark_")));
            } else
                str.append(String.format(Lang.as("%s. 由 %s 进行了审核，%s，%s "), ds.recNo(),
                        String.format("<strong style='color:black'>%s</strong>", userList.getName(checkUser)),
                        ds.getDatetime("CheckTime_"), ds.getString("CheckRemark_")));
        }
        // 需要返回的数据
        dataOut.head().setValue("Result_", subject + "<br/>" + str);
        return dataOut.setOk();
    }

    /**
     * Rebuilds the credit summary shown as the subject of a pending TranB1H workflow. It fails
     * when the document or the customer is missing. It returns true even when no pending head
     * exists to update.
     */
    public boolean updateSubject(IHandle handle, DataSet dataIn) throws DataValidateException, WorkingException {
        DataRow headIn = dataIn.head();
        // 当前单据编号
        String tbNo = headIn.getString("TBNo_");
        stopRun(as("单号不允许为空！"), "".equals(tbNo));
        MysqlQuery ds = new MysqlQuery(handle);
        // 取得单头资料
        ds.add("select CusCode_,TOriAmount_ from %s", "TranB1H");
        ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", tbNo).build();
        ds.open();
        if (ds.eof())
            throw new WorkingException(as("单号不存在：") + tbNo);
        String cusCode = ds.getString("CusCode_");
        double tOriAmount = ds.getDouble("TOriAmount_");
        // 取得客户资料
        ds.clear();
        ds.add("select AllowAmount_,ARAmount_ from %s ", "cusinfo");
        ds.add("where CorpNo_=N'%s' and Code_=N'%s'", handle.getCorpNo(), cusCode);
        ds.open();
        if (ds.eof()) {
            throw new WorkingException(String.format(as("客户代码 %s 不存在"), cusCode));
        }
        double allowAmount = ds.getDouble("AllowAmount_");
        double arAmount = ds.getDouble("ARAmount_");
        // Available credit includes this document. For example, allowance 1000, balance 300 and
        // document 200 give 500.
        double amount = allowAmount - arAmount - tOriAmount;
        // The year-to-date range runs from January of the current year to the current month in
        // yyyyMM form, compared as strings.
        String beginYearMonth = new Datetime().getYear() + "01";
        String endYearMonth = new Datetime().getYearMonth();
        // 取今年累销售金额
        ds.clear();
        ds.add("select sum(AddAmount_-BackAmount_) as Amount from %s", "ARAPamount");
        ds.add("where CorpNo_='%s' and ObjCode_='%s' and YM_ between '%s' and '%s'", handle.getCorpNo(), cusCode,
                beginYearMonth, endYearMonth);
        ds.open();
        double saleAmount = ds.getDouble("Amount");
        // 取本月期末欠款
        ds.clear();
        ds.add("select EndAmount_ from %s", "ARAPamount");
        ds.add("where CorpNo_='%s' and ObjCode_='%s' and YM_='%s'", handle.getCorpNo(), cusCode, endYearMonth);
        ds.open();
        double endAmount = ds.getDouble("EndAmount_");
        // 计算欠款占比
        double overScale = Utils.strToDoubleDef(Utils
                .formatFloat("0.####", (endAmount + tOriAmount) / (saleAmount + tOriAmount)), 0);
        // 计算超信占比
        double overAllowScale = Utils.strToDoubleDef(
                Utils.formatFloat("0.####", (endAmount - allowAmount + tOriAmount) / allowAmount), 0);
        // 取得供货客户简称
        BatchCache<CusInfoEntity> cl = EntityQuery.findBatch(handle, CusInfoEntity.class);
        String subject = String.format(
                as("客户简称：%s，授信额度：%s元，不含本单欠款：%s元，本单金额：%s元，可用授信额度（含本单）：%s元，欠款占比：%s，超信占比：%s"),
                cl.getOrDefault(CusInfoEntity::getShortName_, cusCode), Utils.formatFloat("0.##", allowAmount),
                Utils.formatFloat("0.##", arAmount), Utils.formatFloat("0.##", tOriAmount),
                Utils.formatFloat("0.##", amount), Utils.formatFloat("0.##", overScale * 100) + "%",
                Utils.formatFloat("0.##", overAllowScale * 100) + "%");
        // 更新 WF_FlowH.Subject_
        ds.clear();
        ds.add("select * from %s", "wf_flowh");
        ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", tbNo).eq("Status_", 0).build();
        ds.open();
        if (!ds.eof()) {
            ds.edit();
            ds.setValue("Subject_", subject);
            ds.post();
        }
        return true;
    }

    /**
     * The key column must exist in the table that getTableName picks for the same type. Unmapped
     * types fall back to CusCode_ in TranB1H.
     */
    private String getTableField(String tb) {
        switch (TBType.of(tb)) {
            case AR:
                return "ObjCode_";
            case DA:
                return "SupCode_";
            case BA:
                return "DeptCode_";
            case TQ:
            case PN:
                return "cus_code_";
            default:
                return "CusCode_";
        }
    }

    private String getTableName(String tb) {
        switch (TBType.of(tb)) {
            case AR:
                return "ARCashH";
            case DA:
                return "PurH";
            case BA:
                return "TranC2H";
            case TQ:
                return "p_transport_quote_h";
            case PN:
                return "p_price_adjust_notice";
            case OD:
                return "OrdH";
            default:
                return "TranB1H";
        }
    }

    @Description(value = "获取审核记录")
    @DataValidate(value = "TBNo_", message = "%s 不允许为空")
    public DataSet getAuditRecord(IHandle handle, DataSet dataIn) {
        DataRow head = dataIn.head();
        String tbNo = head.getString("TBNo_");
        String data = head.getString("data");
        String result = "";
        if (head.hasValue("UID")) {
            int uid = head.getInt("UID");
            result = getCheckRecord(handle, tbNo, data, uid);
        } else
            result = getCheckRecord(handle, tbNo, data);
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("result", result);
        return dataOut.setOk();
    }

    /**
     * @param tbNo 单号or作业编号
     * @param data 作业JSON资料
     */
    private String getCheckRecord(IHandle handle, String tbNo, String data) {
        return getCheckRecord(handle, tbNo, data, null);
    }

    /**
     * @param tbNo 单号or作业编号
     * @param data 作业JSON资料
     */
    private String getCheckRecord(IHandle handle, String tbNo, String data, Integer UID) {
        StringBuilder str = new StringBuilder();
        MysqlQuery ds = new MysqlQuery(handle);
        ds.setMaximum(-1);
        ds.add("select b.*,h.IsERP_,h.Status_ as HStatus from %s b", "wf_flowb");
        // Only pending heads (Status_=0) or ERP heads join in, so finished non-ERP flows yield no
        // record text.
        ds.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.UID_=b.HUID_ and (h.Status_=0 or h.IsERP_=1)", "wf_flowh");
        ds.addWhere().eq("b.CorpNo_", handle.getCorpNo()).eq("b.TBNo_", tbNo).build();
        if (UID != null) {
            ds.add("and b.HUID_=%s", UID);
        }
        // Records are split by whether the head carries Data_: an empty data argument matches only
        // heads whose Data_ is null or empty, and any non-empty value matches only heads that have
        // Data_. The same TBNo_ can therefore give two different histories.
        if (Utils.isEmpty(data))
            ds.add("and ifnull(h.Data_,'')=''");
        else
            ds.add("and ifnull(h.Data_,'')<>''");
        ds.add("order by b.It_");
        ds.open();

        List<DataRow> records = ds.records();
        // collect holds the rows that count toward the "only one" style: every non-ERP row, plus
        // ERP rows whose Type_ is not 0. Its size is fixed before the loop and is not changed by
        // the rows the loop skips.
        List<DataRow> collect = records
                .stream()
                .filter(item -> {
                    return !item.getBoolean("IsERP_") || item.getInt("Type_") != 0;
                })
                .collect(Collectors.toList());
        // refuse counts rows with Status_ 2. A single refusal also gets the onlyOne style even
        // when there are several steps.
        List<DataRow> refuse = records
                .stream()
                .filter(item -> item.getInt("Status_") == 2)
                .collect(Collectors.toList());
        final int size = collect.size();
        // This walks the same open cursor whose records were read above. ERP rows with Type_ 0
        // are skipped here, as they are left out of the count.
        while (ds.fetch()) {
            if (ds.getBoolean("IsERP_") && ds.getInt("Type_") == 0) {
                continue;
            }
            if (ds.getInt("Status_") == 0) {
                //状态为0，表示待签核
                String flowUser = null;
                // A pending step under a head with status 2 is never drawn as waiting.
                if (ds.getInt("HStatus") == 2)
                    continue;
                //等待
                UIStringBlock stringBlock = new UIStringBlock();
                // With exactly one counted row the block is styled "stringBlock onlyOne".
                if (size == 1)
                    stringBlock.getStringBlock().setCssClass("stringBlock onlyOne");
                stringBlock.getImage().setSrc(getImage("2"));
                flowUser = ds.getString("FlowUser_");
                if (ds.getEnum("Type_", WorkFlowTypeEnum.class) == WorkFlowTypeEnum.签核型)
                    stringBlock.initText(String.format(Lang.as("等待  %s 的审核"), String.format("<strong style='color:black'>%s</strong>", userList.getName(flowUser))));
                if (ds.getEnum("Type_", WorkFlowTypeEnum.class) == WorkFlowTypeEnum.通知型)
                    stringBlock.initText(String.format("%s <strong style='color:black'>%s</strong>", Lang.as("抄送给"), userList.getName(flowUser)));
                str.append(stringBlock.toString());
            } else if (ds.getInt("Status_") == 3) {
                //状态为3的记录不显示
                continue;
            } else {
                String checkUser = ds.getString("CheckUser_");
                String flowUser = ds.getString("FlowUser_");
                // Proxy detection is a substring test on the comma-joined ProxyUser_ list, so a
                // check user whose code is contained in another code also counts as a proxy.
                if (ds.getString("ProxyUser_").contains(checkUser)) {//代理审核
                    if (ds.getInt("Status_") == 1) {
                        UIStringBlock stringBlock = new UIStringBlock();
                        if (size == 1)
                            stringBlock.getStringBlock().setCssClass("stringBlock onlyOne");
                        stringBlock.getImage().setSrc(getImage("1"));
                        stringBlock.initText(String.format(Lang.as("由 %s 代理 %s 进行了审核"), String.format("<strong style='color:black'>%s</strong>", userList.getName(checkUser)), String.format("<strong style='color:black'>%s</strong>", userList.getName(flowUser))), ds.getString("CheckTime_"), ds.getString("CheckRemark_"));
                        str.append(stringBlock.toString());
                    } else {
                        //已拒绝
                        UIStringBlock stringBlock = new UIStringBlock();
                        if (size == 1 || refuse.size() == 1)
                            stringBlock.getStringBlock().setCssClass("stringBlock onlyOne");
                        stringBlock.getImage().setSrc(getImage("0"));
                        stringBlock.initText(String.format(Lang.as("由 %s 代理 %s 拒绝了审核"), String.format("<strong style='color:black'>%s</strong>", userList.getName(checkUser)), String.format("<strong style='color:black'>%s</strong>", userList.getName(flowUser))), ds.getString("CheckTime_"), ds.getString("CheckRemark_"));
                        str.append(stringBlock.toString());
                    }
                } else {//原审核人案例
                    if (ds.getInt("Status_") == 1) {
                        UIStringBlock stringBlock = new UIStringBlock();
                        if (size == 1)
                            stringBlock.getStringBlock().setCssClass("stringBlock onlyOne");
                        stringBlock.getImage().setSrc(getImage("1"));
                        stringBlock.initText(String.format(Lang.as("由 %s 进行了审核"), String.format("<strong style='color:black'>%s</strong>", userList.getName(checkUser))), ds.getString("CheckTime_"), ds.getString("CheckRemark_"));
                        str.append(stringBlock.toString());
                    } else {
                        UIStringBlock stringBlock = new UIStringBlock();
                        if (size == 1 || refuse.size() == 1)
                            stringBlock.getStringBlock().setCssClass("stringBlock onlyOne");
                        stringBlock.getImage().setSrc(getImage("0"));
                        stringBlock.initText(String.format(Lang.as("由 %s 拒绝了审核"), String.format("<strong style='color:black'>%s</strong>", userList.getName(checkUser))), ds.getString("CheckTime_"), ds.getString("CheckRemark_"));
                        str.append(stringBlock.toString());
                    }
                }
            }
        }
        return str.toString();
    }

    /**
     * Maps 1 to audited, 2 to pending, 3 to the second pending image and 0 to refused. Any other
     * code gives an empty src.
     */
    public String getImage(String type) {
        ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
        String image;
        switch (type) {
            case "1" ->
                    image = imageConfig.signStatus_audited();
            case "2" ->
                    image = imageConfig.signStatus_pending();
            case "3" ->
                    image = imageConfig.signStatus_pending2();
            case "0" ->
                    image = imageConfig.signStatus_refuse();
            default -> image = "";
        }
        return image;
    }

    /**
     * Returns the stored Data_ and the history of one ERP step. The step must match the given It_
     * and Status_.
     */
    public DataSet detailERP(IHandle handle, DataSet dataIn) throws DataValidateException {
        DataRow headIn = dataIn.head();
        stopRun(as("单据编号不允许为空"), !headIn.hasValue("tbNo"));
        String tbNo = headIn.getString("tbNo");
        int status = headIn.getInt("status");
        int it = headIn.getInt("it");
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select h.Data_,h.UID_ from %s h", "wf_flowh");
        query.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.HUID_=h.UID_", "wf_flowb");
        query.addWhere()
                .eq("h.CorpNo_", handle.getCorpNo())
                .eq("h.TBNo_", tbNo)
                .eq("h.IsERP_", 1)
                .eq("b.It_", it)
                .eq("b.Status_", status)
                .build();
        query.open();
        DataSet dataOut = new DataSet();
        if (query.eof())
            return dataOut.setMessage(as("签核记录不存在"));
        if (Utils.isEmpty(query.getString("Data_")))
            return dataOut.setMessage(as("单据详请为空"));
        dataOut.head().setValue("Data_", query.getString("Data_"));
        dataOut.head().setValue("Remark", getCheckRecord(handle, tbNo, query.getString("Data_"), query.getInt("UID_")));
        return dataOut.setOk();
    }

    /**
     * Builds three HTML parts for the newest head of a document: the applicant, the sign-off steps
     * with each approver's department positions, and the notified users.
     */
    public DataSet getSendList(IHandle handle, DataSet dataIn) throws DataValidateException, TBNoNotFindException {
        DataRow headIn = dataIn.head();
        stopRun(as("单据编号不允许为空"), !headIn.hasValue("TBNo_"));
        String tbNo = headIn.getString("TBNo_");
        String tb = tbNo.substring(0, 2);

        var sort = EntityMany.open(handle, WorkflowHeadEntity.class, where -> {
                    where.eq("TBNo_", tbNo);
                }).dataSet()
                .setSort(new String[]{"UID_ desc"});
        // Only the first row after sorting by UID_ descending, the newest head, is used.
        stopRun(Lang.as("单据的签核记录不存在!"), sort.eof());

        long uid = sort.getLong("UID_");

        MysqlQuery query = new MysqlQuery(handle);
        query.add("select p.user_code_,d.Name_,p.position_ from %s p", "p_dept_positions");
        query.add("inner join dept d on p.corp_no_=d.CorpNo_ and p.dept_code_=d.Code_");
        query.addWhere().eq("p.corp_no_", handle.getCorpNo()).eq("p.status_", true).build();
        query.openReadonly();

        String check = EntityMany.open(handle, WorkflowBodyEntity.class, where -> where.eq("TBNo_", tbNo)
                .eq("HUID_", uid)
                .eq("Type_", WorkFlowTypeEnum.签核型)
        ).stream()
                .map(item -> {
                    String defString = Lang.as("暂无兼任部门");
                    String positionString = query.records()
                            .stream()
                            .filter(rec -> rec.getString("user_code_").equals(item.getFlowUser_()))
                            .map(rec -> rec.getString("Name_") + ":" + rec.getString("position_"))
                            .collect(Collectors.joining("，"));
                    UIDiv msgContext = new UIDiv();
                    // 内容框
                    UIDiv auditbox = new UIDiv(msgContext);
                    auditbox.setCssStyle("display: flex;");
                    // 图片
                    String imgSrc = "";
                    if (item.getStatus_() == WorkFlowStatusEnum.待签核)
                        imgSrc = getImage("2");
                    else if (item.getStatus_() == WorkFlowStatusEnum.核准)
                        imgSrc = getImage("1");
                    else if (item.getStatus_() == WorkFlowStatusEnum.拒签)
                        imgSrc = getImage("0");
                    else        // 默认其他状态显示为拒绝，有需要可继续增加
                        imgSrc = getImage("0");
                    new UIImage(auditbox).setSrc(imgSrc)
                            .setCssStyle("height: 1.75em;margin-top: 0.2em;");
                    // 文字框
                    UIDiv titleBox2 = new UIDiv(auditbox);
                    titleBox2.setCssStyle("display: flex; flex: 1;flex-direction: column;");
                    // 时间和审批状态栏
                    UIDiv titlecontent = new UIDiv(titleBox2);
                    titlecontent.setCssStyle("display: flex; flex: 1;justify-content: space-between;align-items: center;");
                    new UISpan(titlecontent).setText(Lang.as("审批人"));
                    new UISpan(titlecontent).setText(item.getCheckTime_() == null ? Lang.as("未审批") : item.getCheckTime_().toString())
                            .setCssStyle("color: #999999");
                    // 时间和人员信息下居框
                    new UISpan(titleBox2).setText(userList.getName(item.getFlowUser_()) + "(" + (positionString.isEmpty() ? defString : positionString) + ")")
                            .setCssStyle("color: #999999");
                    // 审批意见信息
                    new UISpan(msgContext).setText(item.getCheckRemark_() != null && !item.getCheckRemark_().isEmpty() ? Lang.as("审批意见：") + item.getCheckRemark_() : "");
                    return msgContext.toString();
                })
                .collect(Collectors.joining(new UIDiv().setText("|").setCssStyle("margin-left: 2rem").toString()));
        MysqlQuery ds = new MysqlQuery(handle);
        // ds is opened only for BX. For other types it is never opened, so the applicant fallback
        // relies on eof() of an unopened query.
        if (TBType.BX.name().equals(tb)) {
            ds.add("select obj_code_ as obj from %s", "p_reimburse_h");
            ds.addWhere().eq("corp_no_", handle.getCorpNo()).eq("tb_no_", tbNo).build();
            ds.openReadonly();
        }

        UIDiv launchContext = new UIDiv();
        // 内容框
        UIDiv auditbox = new UIDiv(launchContext);
        auditbox.setCssStyle("display: flex;");
        // 文字框
        UIDiv titleBox2 = new UIDiv(auditbox);
        titleBox2.setCssStyle("display: flex; flex: 1;flex-direction: column;");
        // 时间和审批状态栏
        UIDiv titlecontent = new UIDiv(titleBox2);
        titlecontent.setCssStyle("display: flex; flex: 1;justify-content: space-between;align-items: center;");
        new UISpan(titlecontent).setText(Lang.as("发起申请："));
        new UISpan(titlecontent).setText(sort.getString("AppDate_")).setCssStyle("color: #999999");
        String name = userList.getName(sort.getString("AppUser_"));
        new UISpan(titleBox2).setText(Utils.isEmpty(name) ? (ds.eof() ? Lang.as("未知") : ds.getString("obj")) : name)
                .setCssStyle("color: #999999");

        // 通知人
        String notice = EntityMany.open(handle, WorkflowBodyEntity.class, where -> where.eq("TBNo_", tbNo)
                .eq("HUID_", uid)
                .eq("Type_", WorkFlowTypeEnum.通知型)
        ).stream()
                .map(item -> {
                    return userList.getName(item.getFlowUser_());
                })
                .collect(Collectors.joining("&emsp;"));
        if (notice.isBlank())
            notice = Lang.as("未设置");


        DataSet dataOut = new DataSet();
        dataOut.append()
                .setValue("launch", launchContext)
                .setValue("check", check)
                .setValue("notice", notice);
        return dataOut.setOk();
    }

    /**
     * Reports whether a pending (0) or approved (1) head exists for the document.
     */
    public DataSet existWorkFlow(IHandle handle, DataSet dataIn) throws DataValidateException {
        DataRow headIn = dataIn.head();
        stopRun(as("单据编号不允许为空"), !headIn.hasValue("TBNo_"));
        String tbNo = headIn.getString("TBNo_");

        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select TBNo_ from %s", "wf_flowh");
        ds.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("TBNo_", tbNo).build();
        ds.add("and (Status_=0 or Status_=1)");
        ds.setMaximum(1);
        ds.openReadonly();

        DataSet dataOut = new DataSet();
        dataOut.head().setValue("ExistWorkFlow_", !ds.eof());
        return dataOut.setOk();
    }

    public DataSet searchWorkFlowSign(IHandle handle, DataRow headIn) throws DataValidateException {
        MongoCollection<Document> collection = MongoConfig.getDatabase().getCollection("s_workFlowSign");
        List<Bson> list = new ArrayList<>();
        // 条件字段
        list.add(Filters.eq("corp_no_", handle.getCorpNo()));
        list.add(Filters.eq("user_code_", handle.getUserCode()));
        // Only signatures whose expiry is not yet past are returned. A null expiry does not pass
        // the gte filter.
        list.add(Filters.gte("expiration_time_", new Datetime().getTimestamp()));

        // 条件
        Bson where = Aggregates.match(Filters.and(list));
        // 执行
        ArrayList<Document> list2 = collection.aggregate(List.of(where))
                .allowDiskUse(true)
                .into(new ArrayList<>());
        DataSet dataSet = new MongoDataSetConver(list2).addTimeFields(new String[]{"expiration_time_"}).dataSet();
        return dataSet.setState(1);
    }

    /**
     * Keeps one signature per user in each corp. An existing one is overwritten, otherwise a new
     * one is inserted. Reuse sets the expiry to now plus the given number of days. choose without
     * reuse clears the expiry. With neither flag, the existing expiry is kept.
     */
    private void updateSign(IHandle handle, DataRow headIn) {
        boolean isReuse = headIn.getBoolean("isReuse");
        String sign = headIn.getString("sign_");
        int expirationTime = headIn.getInt("expiration_time_");
        boolean choose = headIn.getBoolean("choose");
        MongoCollection<Document> collection = MongoConfig.getDatabase().getCollection("s_workFlowSign");

        // 查询当前人员是否有数据了，如果有数据则进行数据覆盖
        List<Bson> list = new ArrayList<>();
        list.add(Filters.eq("corp_no_", handle.getCorpNo()));
        list.add(Filters.eq("user_code_", handle.getUserCode()));
        Bson where = Aggregates.match(Filters.and(list));
        ArrayList<Document> into = collection.aggregate(List.of(where))
                .allowDiskUse(true)
                .into(new ArrayList<>());
        if (!Utils.isEmpty(into)) {// 有签名数据
            Bson where1 = Filters.and(list);
            List<Bson> updateList = new ArrayList<>();
            updateList.add(Updates.set("sign_", sign));
            if (isReuse) {
                // 当前的时间+ 天数
                updateList.add(Updates.set("expiration_time_", new Datetime().inc(DateType.Day, expirationTime).getTimestamp()));
            } else if (choose) {// 如果只选择，不重复使用，则清空过期时间
                updateList.add(Updates.set("expiration_time_", null));
            }
            Bson update = Updates.combine(updateList);
            collection.updateOne(where1, update);
        } else {
            // 没有签名数据， 进行新数据插入
            WorkFlowSignEntity entity = new WorkFlowSignEntity();
            entity.setCorp_no_(handle.getCorpNo());
            entity.setUser_code_(handle.getUserCode());
            entity.setSign_(sign);
            if (isReuse) {
                // 当前的时间+ 天数
                entity.setExpiration_time_(new Datetime().inc(DateType.Day, expirationTime));
            }
            //数据插入
            Document document = JsonTool.toDocument(entity);
            collection.insertOne(document);
        }
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrMyWorkFlow.class);
    }
}
