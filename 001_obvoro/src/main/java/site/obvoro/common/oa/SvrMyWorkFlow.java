/*
 * Backs a "my workflow" service over sign-off flows stored as heads in wf_flowh and body rows in
 * wf_flowb, where each body row points to its head through HUID_ = UID_. search lists the flow
 * rows that belong to the current user. download, detailERP and getAuditRecord load a head
 * together with its audit trail. check passes or fails rows through a workflow bean chosen per
 * document type, and getLastFlowRecord shows the trail of the previous approved document.
 * getCheckRecord is the shared renderer: it turns body rows into HTML status blocks, with pictures
 * picked by getImage. Electronic signatures are kept per corp and user in the MongoDB collection
 * s_workFlowSign. check writes to it through updateSign before any row is passed, and
 * searchWorkFlowSign reads back the user's unexpired signature.
 */
package site.obvoro.common.oa;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Filters.gte;
import static com.mongodb.client.model.Updates.combine;
import static com.mongodb.client.model.Updates.set;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Datetime.DateType;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.mongo.MongoDataSetConver;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.local.tool.JsonTool;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UISpan;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Aggregates;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.bo.ReportOptions;
import site.obvoro.common.admin.entity.TUserUPControl;
import site.obvoro.common.admin.options.corp.EnableWorkFlowSign;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.entity.WorkFlowSignEntity;
import site.obvoro.common.core.entity.WorkflowBodyEntity;
import site.obvoro.common.core.entity.WorkflowHeadEntity;
import site.obvoro.common.core.other.TBNoNotFindException;
import site.obvoro.common.core.other.TBNotSupportException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.oa.workflow.WorkflowImpl;
import site.obvoro.common.ui.other.UIStringBlock;

/**
 * Prototype scope makes Spring build a new instance for each lookup of this bean.
 */
@Component
@Scope("prototype")
@LastModified(name = "张伟", date = "2024-04-16")
public class SvrMyWorkFlow extends CustomService {

    /**
     * Lists body rows joined to their heads for the current corp, where the current user is the
     * flow user or one of the proxy users. Each returned row is then enriched with user names, a
     * rendered audit trail and, for PN documents, a subject trimmed by permission.
     */
    public DataSet search(IHandle handle, DataRow headIn) throws DataValidateException {
        BuildQuery query = new BuildQuery(handle);
        query.byField("b.CorpNo_", this.getCorpNo());
        if (headIn.hasValue("TBNo_"))
            query.byField("b.TBNo_", headIn.getString("TBNo_"));
        if (headIn.hasValue("TB_"))
            query.byField("h.TB_", headIn.getString("TB_"));
        if (headIn.hasValue("Status_"))
            query.byField("b.Status_", headIn.getInt("Status_"));
        // The range may span at most 365 days: a range from day D to day D+365 passes, and D+366
        // stops the call. The upper bound handed to byBetween is the day after "to", so rows
        // checked at any time on the last day still match.
        if (headIn.hasValue("FromCheckTime_")) {
            FastDate from = headIn.getFastDate("FromCheckTime_");
            FastDate to = headIn.getFastDate("ToCheckTime_");
            DataValidateException.stopRun("时间查询范围不允许超过1年", to.subtract(DateType.Day, from) > 365);
            query.byBetween("b.CheckTime_", from, to.inc(DateType.Day, 1));
        }
        // Uses the same day-range rule as the check-time filter, but applies it to the head's
        // UpdateDate_.
        if (headIn.hasValue("FromNotifyTime_")) {
            FastDate from = headIn.getFastDate("FromNotifyTime_");
            FastDate to = headIn.getFastDate("ToNotifyTime_");
            DataValidateException.stopRun("时间查询范围不允许超过1年", to.subtract(DateType.Day, from) > 365);
            query.byBetween("h.UpdateDate_", from, to.inc(DateType.Day, 1));
        }
        // ProxyUser_ holds a comma-separated list of codes, so the like pattern matches the user
        // anywhere in that list. For example, ProxyUser_ "A01,A02" matches user A02.
        query.byParam(String.format("b.FlowUser_='%s' or b.ProxyUser_ like '%%%s%%'", this.getUserCode(), this.getUserCode()));
        // Without SkipSubCheck only rows flagged IsSubCheck_ are listed. With SkipSubCheck the
        // filter moves to heads that are still in Status_ 0.
        if (!headIn.getBoolean("SkipSubCheck"))
            query.byField("b.IsSubCheck_", true);
        else
            query.byField("h.Status_", 0);

        // An explicit WorkFlowType_ always wins. With no type given, the default is the sign-off
        // type only when SkipSubCheck is off. With SkipSubCheck on, rows of both types come back.
        if (headIn.hasValue("WorkFlowType_")) {
            query.byField("b.Type_", headIn.getInt("WorkFlowType_"));
        } else if (!headIn.getBoolean("SkipSubCheck")) {
            query.byField("b.Type_", WorkflowBodyEntity.WorkFlowTypeEnum.签核型.ordinal());
        }
        if (headIn.hasValue("SearchText_"))
            query.byLink(new String[]{"h.Subject_", "b.TBNo_"}, headIn.getString("SearchText_"));
        // SearchCus_ switches the result to heads whose TB_ is exactly six characters long.
        // Without it, only heads with TB_ shorter than six characters are listed.
        if (headIn.hasValue("SearchCus_"))
            query.byParam("length(h.TB_)=6");
        else
            query.byParam("length(h.TB_)<6");
        // 根据记录数量来判断
        if (headIn.hasValue("MaxRecord_"))
            query.setMaximum(headIn.getInt("MaxRecord_"));

        query.add("select h.UID_,h.Subject_,h.TB_,h.Remark_,h.Data_,h.AppDate_,h.IsERP_,b.TBNo_,b.It_,");
        query.add("b.FlowUser_,b.ProxyUser_,b.CheckUser_,b.Status_,b.CheckRemark_,b.Type_");
        query.add("from %s b", "wf_flowb");
        query.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.UID_=b.HUID_", "wf_flowh");
        query.setOrderText("order by h.TBNo_");
        query.openReadonly();
        DataSet dataOut = query.dataSet();
        // Notify-type rows put the user's name in CopyName, and sign-off rows put it in FlowName_.
        // Each row therefore carries only one of the two fields.
        while (dataOut.fetch()) {
            String flowUser = dataOut.getString("FlowUser_");
            if (dataOut.getEnum("Type_", WorkflowBodyEntity.WorkFlowTypeEnum.class) == WorkflowBodyEntity.WorkFlowTypeEnum.通知型) {
                dataOut.setValue("CopyName", UserList.getName(flowUser));
            } else {
                dataOut.setValue("FlowName_", UserList.getName(flowUser));
            }

            // Maps each proxy code to a name and joins the names with commas. The substring drops
            // the trailing comma, so "A01,A02" becomes "name1,name2".
            if (!"".equals(dataOut.getString("ProxyUser_"))) {
                StringBuilder str = new StringBuilder();
                for (String code : dataOut.getString("ProxyUser_").split(",")) {
                    str.append(UserList.getName(code)).append(",");
                }
                dataOut.setValue("ProxyName_", str.substring(0, str.length() - 1));
            }
            String checkUser = dataOut.getString("CheckUser_");
            dataOut.setValue("CheckName_", UserList.getName(checkUser));

            // Passing this row's head UID_ keeps the trail limited to one head, even when several
            // heads share the same TBNo_.
            dataOut.setValue("Remark", getCheckRecord(dataOut.getString("TBNo_"), dataOut.getString("Data_"), dataOut.getInt("UID_")));

            // A PN subject holds at least four backquote-separated parts. Parts 1 and 2 are kept
            // only when the user's logistics order or arrangement permission is not hidden. For
            // "a`b`c`d": both visible gives "abcd", order only gives "abd", arrangement only gives
            // "acd", and neither gives "ad".
            if (dataOut.getString("TB_").equals(TBType.PN.name())) {
                String oldSubject = dataOut.getString("Subject_");
                ReportOptions app = new ReportOptions(this);
                var orderUP = app.getShowLogisticsOrderUP();
                var arrangeUP = app.getShowLogisticsArrangeUP();
                boolean isCargo = orderUP != TUserUPControl.upHide;
                boolean isArrangecar = arrangeUP != TUserUPControl.upHide;
                // The limit -1 keeps trailing empty parts, so "a`b`c`" still splits into four
                // parts. Subjects with fewer than four parts are left unchanged.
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

        // Rewinds the cursor so the caller reads the result from the first row.
        dataOut.first();
        return dataOut.setState(1);
    }

    /**
     * Loads pending heads (Status_ 0) for one document number. For OS and BC types, every matching
     * head becomes its own output row. For other types, only the first head is copied into the
     * output head. Remark comes from getCheckRecord without a UID, so it covers all heads of that
     * number that have the same Data_ emptiness.
     */
    public boolean download() {
        DataRow headIn = this.dataIn().head();
        String tbNo = headIn.getString("TBNo_");
        String tb = Utils.copy(tbNo, 1, 2);
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select * from %s", "wf_flowh");
        ds.addWhere().eq("CorpNo_", this.getCorpNo()).eq("TBNo_", tbNo).eq("Status_", 0).build();
        ds.open();
        if (tb.equals(TBType.OS.name()) || tb.equals(TBType.BC.name())) {
            while (ds.fetch()) {
                dataOut().append().copyRecord(ds.current());
                dataOut().setValue("Remark", getCheckRecord(tbNo, ds.getString("Data_")));
            }
        } else {
            // For non-OS/BC types, a missing head leaves the output head empty, but the method
            // still returns true.
            if (!ds.eof()) {
                dataOut().head().copyValues(ds.current());
                dataOut().head().setValue("Remark", getCheckRecord(tbNo, ds.getString("Data_")));
            }
        }
        return true;
    }

    // 签核
    public boolean check() throws ServiceException, TBNotSupportException, DataException {
        // 是否同意
        DataRow headIn = this.dataIn().head();
        // Each input row names one body row (TBNo_ and It_) to sign. The head carries the shared
        // decision, the remark and the document type.
        DataSet dataIn = this.dataIn();
        DataValidateException.stopRun("需签核单据为空，无法处理！", dataIn.eof());
        boolean isAgree = headIn.getBoolean("IsAgree_");
        String checkRemark = headIn.getString("CheckRemark_");
        boolean isERP = headIn.getBoolean("IsERP_");
        // A refusal must carry a remark; an approval may leave it empty.
        DataValidateException.stopRun("请输入拒签备注！", !isAgree && "".equals(checkRemark));

        // TBType.of maps both an empty and an unknown type to NULL. The message tells the two
        // cases apart.
        String tbName = headIn.getString("TB_");
        TBType tb = TBType.of(tbName);
        if (tb == TBType.NULL)
            throw new DataValidateException(Utils.isEmpty(tbName) ? "单别不允许为空！" : "不支持的作业单别：" + tbName);

        // 若同意时则签名
        if (isAgree && EnableWorkFlowSign.isOn(this))
            updateSign(headIn);

        // The workflow class depends on the document type and on the ERP flag, and it is resolved
        // as a bean from the application.
        String flowClass = WorkflowConfig.getFlowClass(this, tb.name(), isERP);
        WorkflowImpl obj = (WorkflowImpl) Application.getBean(this, flowClass);

        // Rewinds before the loop so every input row is visited.
        dataIn.first();
        while (dataIn.fetch()) {
            String tbNo = dataIn.getString("TBNo_");
            // Each row is passed or failed in its own transaction. If pass or fail throws, commit
            // is skipped and the exception leaves the loop, while rows committed earlier stay
            // committed.
            try (Transaction tx = new Transaction(this)) {
                int it = dataIn.getInt("It_");
                if (isAgree)
                    obj.pass(tbNo, it, checkRemark);
                else
                    obj.fail(tbNo, it, checkRemark);

                tx.commit();
            }

            // sendQueue runs only for approvals and only after that row's commit.
            if (isAgree) {
                obj.sendQueue(tbNo);
            }
        }
        return true;
    }

    // 取上次核准记录
    public boolean getLastFlowRecord() throws DataValidateException {
        // Finds the newest other document of the same kind that shares this document's linking
        // value (customer, supplier, department or object code) and is final. It then shows that
        // document's approved flow trail in Result_.
        String tbNo = dataIn().head().getString("TBNo_");
        DataValidateException.stopRun("单号不允许为空！", "".equals(tbNo));

        // The first two characters are the document type. They choose the table and the linking
        // column through getTableName and getTableField.
        String tb = tbNo.substring(0, 2);
        String tableName = getTableName(tb);
        String field = getTableField(tb);
        // tbNo is placed inside quoted SQL text, so backslashes and single quotes are doubled
        // first. For example, AB'1 becomes AB''1.
        String tbNoText = escapeSqlText(tbNo);
        MysqlQuery ds = new MysqlQuery(this);
        ds.setMaximum(1);
        // These two tables use snake-case columns and their own final status values: 1 for the
        // transport quote and 2 for the price-adjust notice. All other tables are checked through
        // Final_=1.
        if ("p_transport_quote_h".equals(tableName) || "p_price_adjust_notice".equals(tableName)) {
            ds.add("select h.tb_no_ as TBNo_ from %s h", tableName);
            ds.add("where h.corp_no_='%s' and h.tb_no_<>'%s' and h.status_=%s", this.getCorpNo(), tbNoText, "p_transport_quote_h".equals(tableName) ? 1 : 2);
            ds.add("and h.%s=(select %s from %s where corp_no_='%s' and tb_no_='%s')", field, field, tableName, this.getCorpNo(), tbNoText);
        } else {
            ds.add("select h.TBNo_ from %s h", tableName);
            ds.add("where h.CorpNo_='%s' and h.TBNo_<>'%s' and h.Final_=1", this.getCorpNo(), tbNoText);
            ds.add("and h.%s=(select %s from %s where CorpNo_='%s' and TBNo_='%s')", field, field, tableName, this.getCorpNo(), tbNoText);
        }
        ds.add("order by h.UID_ desc");
        ds.open();
        // When no earlier document exists, Result_ is set to empty and the method returns false.
        if (ds.eof()) {
            dataOut().head().setValue("Result_", "");
            return false;
        }

        String lastNo = ds.getString("TBNo_");
        // Lifts the one-row cap set above, because the same query object is reused later to read
        // every body row.
        ds.setMaximum(-1);
        ds.clear();
        ds.add("select * from %s", "wf_flowh");
        // Only an approved head (Status_ 1) of the earlier document counts. Without one, the
        // method returns false with an empty Result_.
        ds.addWhere().eq("CorpNo_", this.getCorpNo()).eq("TBNo_", lastNo).eq("Status_", 1).build();
        ds.open();
        if (ds.eof()) {
            dataOut().head().setValue("Result_", "");
            return false;
        }
        String subject = ds.getString("Subject_");
        int uid = ds.getInt("UID_");

        subject = "单号：" + lastNo + "，" + subject;
        ds.clear();
        ds.add("select * from %s", "wf_flowb");
        // Filtering by HUID_ keeps the body rows limited to the approved head found above.
        ds.addWhere().eq("CorpNo_", this.getCorpNo()).eq("TBNo_", lastNo).eq("HUID_", uid).build();
        ds.add("order by It_");
        ds.open();

        // Each line is numbered by recNo. A row whose CheckUser_ appears in ProxyUser_ is written
        // as a proxy review on behalf of FlowUser_.
        StringBuilder str = new StringBuilder();
        while (ds.fetch()) {
            String checkUser = ds.getString("CheckUser_");
            if (ds.getString("ProxyUser_").contains(checkUser)) {
                String flowUser = ds.getString("FlowUser_");
                str.append(String.format("%s. 由 <strong style='color:black'>%s</strong> 代理 <strong style='color:black'>%s</strong> 进行了审核，%s，%s ",
                        ds.recNo(), UserList.getName(checkUser), UserList.getName(flowUser), ds.getDatetime("CheckTime_"), ds.getString("CheckRemark_")));
            } else
                str.append(String.format("%s. 由 <strong style='color:black'>%s</strong> 进行了审核，%s，%s ",
                        ds.recNo(), UserList.getName(checkUser), ds.getDatetime("CheckTime_"), ds.getString("CheckRemark_")));
        }
        dataOut().head().setValue("Result_", subject + "<br/>" + str);
        return true;
    }

    //更新单据标题
    public boolean updateSubject() throws DataValidateException, WorkingException {
        // Rebuilds the subject of the pending flow head for a TranB1H document from the customer's
        // credit figures. It throws WorkingException when the document or the customer is missing.
        DataRow headIn = dataIn().head();
        String tbNo = headIn.getString("TBNo_");
        DataValidateException.stopRun("单号不允许为空！", "".equals(tbNo));
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select CusCode_,TOriAmount_ from %s", "TranB1H");
        ds.addWhere().eq("CorpNo_", this.getCorpNo()).eq("TBNo_", tbNo).build();
        ds.open();
        if (ds.eof())
            throw new WorkingException("单号不存在：" + tbNo);

        String cusCode = ds.getString("CusCode_");
        double tOriAmount = ds.getDouble("TOriAmount_");

        ds.clear();
        ds.add("select AllowAmount_,ARAmount_ from %s ", "cusinfo");
        ds.addWhere().eq("CorpNo_", this.getCorpNo()).eq("Code_", cusCode).build();
        ds.open();
        if (ds.eof())
            throw new WorkingException(String.format("客户代码 %s 不存在", cusCode));
        double allowAmount = ds.getDouble("AllowAmount_");
        double arAmount = ds.getDouble("ARAmount_");
        // Available credit including this document. For example, an allowance of 10000, an
        // outstanding 3000 and this document's 2000 give 5000.
        double amount = allowAmount - arAmount - tOriAmount;

        // Covers January of the current year through the current year-month, in the same text form
        // as YM_.
        String beginYearMonth = new Datetime().getYear() + "01";
        String endYearMonth = new Datetime().getYearMonth();

        ds.clear();
        // Net amount for the customer in that range: additions minus returns, summed.
        ds.add("select sum(AddAmount_-BackAmount_) as Amount from %s", "ARAPamount");
        ds.addWhere().eq("CorpNo_", this.getCorpNo()).eq("ObjCode_", cusCode).build();
        ds.add("and YM_ between '%s' and '%s'", beginYearMonth, endYearMonth);
        ds.open();
        double saleAmount = ds.getDouble("Amount");

        ds.clear();
        ds.add("select EndAmount_ from %s", "ARAPamount");
        // The closing balance of the current month only.
        ds.addWhere().eq("CorpNo_", this.getCorpNo()).eq("ObjCode_", cusCode).eq("YM_", endYearMonth).build();
        ds.open();
        double endAmount = ds.getDouble("EndAmount_");

        // Both ratios are rounded to four decimals by formatting and then parsed back, falling
        // back to 0 when the text does not parse. With a closing balance of 3000, this document
        // 2000 and sales of 8000, overScale is 5000/10000 = 0.5, shown as "50%". With an allowance
        // of 10000, overAllowScale is (3000-10000+2000)/10000 = -0.5, shown as "-50%".
        double overScale = Utils.strToDoubleDef(Utils.formatFloat("0.####", (endAmount + tOriAmount) / (saleAmount + tOriAmount)), 0);
        double overAllowScale = Utils.strToDoubleDef(Utils.formatFloat("0.####", (endAmount - allowAmount + tOriAmount) / allowAmount), 0);

        // The cached customer short name is used, falling back to the customer code.
        BatchCache<CusInfoEntity> cl = EntityQuery.findBatch(this, CusInfoEntity.class);
        String subject = String.format("客户简称：%s，授信额度：%s元，不含本单欠款：%s元，本单金额：%s元，可用授信额度（含本单）：%s元，欠款占比：%s，超信占比：%s", cl.getOrDefault(CusInfoEntity::getShortName_, cusCode)
                , Utils.formatFloat("0.##", allowAmount), Utils.formatFloat("0.##", arAmount), Utils.formatFloat("0.##", tOriAmount), Utils.formatFloat("0.##", amount), Utils.formatFloat("0.##", overScale * 100) + "%", Utils.formatFloat("0.##", overAllowScale * 100) + "%");
        ds.clear();
        ds.add("select * from %s", "wf_flowh");
        // Only a pending head (Status_ 0) is rewritten. When there is none, nothing is saved and
        // the method still returns true.
        ds.addWhere().eq("CorpNo_", this.getCorpNo()).eq("TBNo_", tbNo).eq("Status_", 0).build();
        ds.open();
        if (!ds.eof()) {
            ds.edit();
            ds.setValue("Subject_", subject);
            ds.post();
        }

        return true;
    }

    /**
     * Doubles backslashes and single quotes so a value can sit inside a single-quoted SQL literal.
     */
    private static String escapeSqlText(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Names the column that links documents of one kind to the same party. TQ and PN use
     * snake-case, matching the naming of their tables.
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

    /**
     * Any type not listed falls back to TranB1H.
     */
    private String getTableName(String tb) {
        switch (TBType.of(tb)) {
            case OD:
                return "OrdH";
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
            default:
                return "TranB1H";
        }
    }

    /**
     * "data" decides which heads qualify: those with an empty Data_ or those with a non-empty one.
     * An optional UID narrows the trail to one head. The rendered HTML goes into the output head
     * as result.
     */
    @Description("获取审核记录")
    @DataValidate(value = "TBNo_", message = "%s 不允许为空")
    public DataSet getAuditRecord(IHandle handle, DataSet dataIn) {
        DataRow head = dataIn.head();

        String tbNo = head.getString("TBNo_");
        String data = head.getString("data");
        String result = "";
        if (head.hasValue("UID")) {
            int UID = head.getInt("UID");
            result = getCheckRecord(tbNo, data, UID);
        } else {
            result = getCheckRecord(tbNo, data);
        }

        dataOut().head().setValue("result", result);
        dataOut().setState(1);

        return this.dataOut();
    }

    /**
     * A null UID adds no HUID_ filter, so every qualifying head of the number is included.
     */
    private String getCheckRecord(String tbNo, String data) {
        return this.getCheckRecord(tbNo, data, null);
    }

    /**
     * Renders one HTML block per body row, in It_ order. The join keeps only heads that are
     * pending (Status_ 0) or ERP heads.
     */
    private String getCheckRecord(String tbNo, String data, Integer UID) {

        StringBuilder str = new StringBuilder();
        MysqlQuery ds = new MysqlQuery(this);
        ds.setMaximum(-1);
        ds.add("select b.*,h.IsERP_,h.Status_ as HStatus from %s b", "wf_flowb");
        ds.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.UID_=b.HUID_ and (h.Status_=0 or h.IsERP_=1)", "wf_flowh");
        ds.addWhere().eq("b.CorpNo_", this.getCorpNo()).eq("b.TBNo_", tbNo).build();
        if (UID != null) {
            ds.add("and b.HUID_=%s", UID);
        }
        // ifnull treats a null Data_ the same as an empty one, so heads split cleanly into those
        // with data and those without.
        if (Utils.isEmpty(data)) {
            ds.add("and ifnull(h.Data_,'')=''");
        } else {
            ds.add("and ifnull(h.Data_,'')<>''");
        }
        ds.add("order by b.It_");
        ds.open();

        // collect uses the same skip rule as the loop below, so size counts the rows that can be
        // drawn. When only one is drawn, it gets the onlyOne style. refuse counts rows with
        // Status_ 2 across the whole set.
        var records = ds.records();
        var collect = records.stream().filter(item -> !item.getBoolean("IsERP_") || item.getInt("Type_") != 0).collect(Collectors.toList());
        var refuse = records.stream().filter(item -> item.getInt("Status_") == 2).collect(Collectors.toList());
        var size = collect.size();

        while (ds.fetch()) {
            // ERP rows of type 0 are never drawn.
            if (ds.getBoolean("IsERP_") && ds.getInt("Type_") == 0) {
                continue;
            }
            // A pending row shows the pending picture with either a "waiting" or a "copied to"
            // text, chosen by type. It is dropped when its head has Status_ 2.
            if (ds.getInt("Status_") == 0) {
                if (ds.getInt("HStatus") == 2) {
                    continue;
                }
                UIStringBlock stringBlock = new UIStringBlock();
                if (size == 1) {
                    stringBlock.getStringBlock().setCssClass("stringBlock onlyOne");
                }
                stringBlock.getImage().setSrc(getImage("2"));
                String flowUser = ds.getString("FlowUser_");
                if (ds.getEnum("Type_", WorkflowBodyEntity.WorkFlowTypeEnum.class) == WorkflowBodyEntity.WorkFlowTypeEnum.签核型) {
                    stringBlock.initText(String.format("等待  <strong style='color:black'>%s</strong> 的审核", UserList.getName(flowUser)));
                }
                if (ds.getEnum("Type_", WorkflowBodyEntity.WorkFlowTypeEnum.class) == WorkflowBodyEntity.WorkFlowTypeEnum.通知型) {
                    stringBlock.initText(String.format("抄送给 <strong style='color:black'>%s</strong>", UserList.getName(flowUser)));
                }
                str.append(stringBlock.toString());
                continue;
            }
            // Rows with Status_ 3 produce no block.
            if (ds.getInt("Status_") == 3) {
                continue;
            }
            String checkUser = ds.getString("CheckUser_");
            String flowUser = ds.getString("FlowUser_");

            // A row whose CheckUser_ appears in ProxyUser_ is written as a review done on behalf
            // of FlowUser_.
            if (ds.getString("ProxyUser_").contains(checkUser)) {
                if (ds.getInt("Status_") == 1) {
                    UIStringBlock stringBlock = new UIStringBlock();
                    if (size == 1) {
                        stringBlock.getStringBlock().setCssClass("stringBlock onlyOne");
                    }
                    stringBlock.getImage().setSrc(getImage("1"));
                    stringBlock.initText(String.format("由 <strong style='color:black'>%s</strong> 代理 <strong style='color:black'>%s</strong> 进行了审核", UserList.getName(checkUser), UserList.getName(flowUser)), ds.getString("CheckTime_"), ds.getString("CheckRemark_"));
                    str.append(stringBlock.toString());
                } else {
                    UIStringBlock stringBlock = new UIStringBlock();
                    if (size == 1 || refuse.size() == 1) {
                        stringBlock.getStringBlock().setCssClass("stringBlock onlyOne");
                    }
                    stringBlock.getImage().setSrc(getImage("0"));
                    stringBlock.initText(String.format("由 <strong style='color:black'>%s</strong> 代理 <strong style='color:black'>%s</strong> 拒绝了审核", UserList.getName(checkUser), UserList.getName(flowUser)), ds.getString("CheckTime_"), ds.getString("CheckRemark_"));
                    str.append(stringBlock.toString());
                }
            } else {
                if (ds.getInt("Status_") == 1) {
                    UIStringBlock stringBlock = new UIStringBlock();
                    if (size == 1) {
                        stringBlock.getStringBlock().setCssClass("stringBlock onlyOne");
                    }
                    stringBlock.getImage().setSrc(getImage("1"));
                    stringBlock.initText(String.format("由 <strong style='color:black'>%s</strong> 进行了审核", UserList.getName(checkUser)), ds.getString("CheckTime_"), ds.getString("CheckRemark_"));
                    str.append(stringBlock.toString());
                } else {
                    UIStringBlock stringBlock = new UIStringBlock();
                    if (size == 1 || refuse.size() == 1) {
                        stringBlock.getStringBlock().setCssClass("stringBlock onlyOne");
                    }
                    stringBlock.getImage().setSrc(getImage("0"));
                    stringBlock.initText(String.format("由 <strong style='color:black'>%s</strong> 拒绝了审核", UserList.getName(checkUser)), ds.getString("CheckTime_"), ds.getString("CheckRemark_"));
                    str.append(stringBlock.toString());
                }
            }
        }
        return str.toString();
    }

    /**
     * Maps a status code to a picture: "1" audited, "2" pending, "3" the second pending picture,
     * and "0" refused. Any other code gives an empty source.
     */
    public String getImage(String type) {
        String image = switch (type) {
            case "1" -> ImageConfig.signStatus_audited();
            case "2" -> ImageConfig.signStatus_pending();
            case "3" -> ImageConfig.signStatus_pending2();
            case "0" -> ImageConfig.signStatus_refuse();
            default -> "";
        };
        return image;
    }

    /**
     * Looks up an ERP head that has a body row at the given It_ and Status_. It fails with a
     * message when there is no such row or the head's Data_ is empty, and otherwise returns Data_
     * plus the trail for that head's UID_.
     */
    public boolean detailERP() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("单据编号不允许为空", !headIn.hasValue("tbNo"));
        String tbNo = headIn.getString("tbNo");
        int status = headIn.getInt("status");
        int it = headIn.getInt("it");
        MysqlQuery query = new MysqlQuery(this);
        query.add("select h.Data_,h.UID_ from %s h", "wf_flowh");
        query.add("inner join %s b on b.CorpNo_=h.CorpNo_ and b.HUID_=h.UID_", "wf_flowb");
        query.addWhere().eq("h.CorpNo_", this.getCorpNo()).eq("h.TBNo_", tbNo).build();
        query.add("and h.IsERP_=1");
        query.add("and b.It_=%s", it);
        query.add("and b.Status_=%s", status);
        query.open();

        if (query.eof())
            return this.fail("签核记录不存在");
        if (Utils.isEmpty(query.getString("Data_")))
            return this.fail("单据详请为空");
        this.dataOut().head().setValue("Data_", query.getString("Data_"));
        this.dataOut().head().setValue("Remark", getCheckRecord(tbNo, query.getString("Data_"), query.getInt("UID_")));
        return true;
    }

    /**
     * Builds three HTML fragments for the newest flow of a document: who applied, each approver's
     * block, and the notify recipients. They are returned as one output row.
     */
    public boolean getSendList() throws DataValidateException, TBNoNotFindException {
        var headIn = dataIn().head();
        DataValidateException.stopRun("单据编号不允许为空", !headIn.hasValue("TBNo_"));
        String tbNo = headIn.getString("TBNo_");
        String tb = tbNo.substring(0, 2);

        // 查询签核流程（wf_flowH）
        var sort = EntityMany.open(this, WorkflowHeadEntity.class, where -> {
            where.eq("TBNo_", tbNo);
        }).dataSet().setSort("UID_ desc");
        // Sorting by UID_ descending puts the newest head first, so the values read next come from
        // that head.
        DataValidateException.stopRun("单据的签核记录不存在!", sort.eof());
        var uid = sort.getLong("UID_");
        // All active department positions are loaded once, then filtered per approver inside the
        // stream.
        MysqlQuery query = new MysqlQuery(this);
        query.add("select p.user_code_,d.Name_,p.position_ from %s p", "p_dept_positions");
        query.add("inner join dept d on p.corp_no_=d.CorpNo_ and p.dept_code_=d.Code_");
        query.addWhere().eq("p.corp_no_", this.getCorpNo()).eq("p.status_", true).build();
        query.openReadonly();

        // 审批信息
        var check = EntityMany.open(this, WorkflowBodyEntity.class, where -> {
            where.eq("TBNo_", tbNo).eq("HUID_", uid).eq("Type_", WorkflowBodyEntity.WorkFlowTypeEnum.签核型);
        }).stream().map(item -> {
            var defString = "暂无兼任部门";
            // Joins every "department:position" entry of the approver with a full-width comma. An
            // empty result falls back to defString.
            var positionString = query.records().stream().filter(rec -> rec.getString("user_code_").equals(item.getFlowUser_())).map(rec -> rec.getString("Name_") + ":" + rec.getString("position_")).collect(Collectors.joining("，"));
            var msgContext = new UIDiv();
            var auditbox = new UIDiv(msgContext);
            auditbox.setCssStyle("display: flex;");
            String imgSrc = "";
            // The picture follows the body status: pending "2", approved "1", and "0" for a
            // refusal or any other value.
            if (item.getStatus_() == WorkflowHeadEntity.WorkFlowStatusEnum.待签核) {
                imgSrc = getImage("2");
            } else if (item.getStatus_() == WorkflowHeadEntity.WorkFlowStatusEnum.核准) {
                imgSrc = getImage("1");
            } else if (item.getStatus_() == WorkflowHeadEntity.WorkFlowStatusEnum.拒签) {
                imgSrc = getImage("0");
            } else {
                imgSrc = getImage("0");
            }
            new UIImage(auditbox).setSrc(imgSrc).setCssStyle("height: 1.75em;margin-top: 0.2em;");
            var titleBox2 = new UIDiv(auditbox);
            titleBox2.setCssStyle("display: flex; flex: 1;flex-direction: column;");
            var titlecontent = new UIDiv(titleBox2);
            titlecontent.setCssStyle("display: flex; flex: 1;justify-content: space-between;align-items: center;");
            new UISpan(titlecontent).setText("审批人");
            new UISpan(titlecontent).setText(item.getCheckTime_() == null ? "未审批" : item.getCheckTime_().toString()).setCssStyle("color: #999999");
            new UISpan(titleBox2).setText(UserList.getName(item.getFlowUser_()) + "(" + (positionString.isEmpty() ? defString : positionString) + ")").setCssStyle("color: #999999");
            new UISpan(msgContext).setText(item.getCheckRemark_() == null || item.getCheckRemark_().isEmpty() ? "" : "审批意见：" + item.getCheckRemark_());
            return msgContext.toString();
        }).collect(Collectors.joining(new UIDiv().setText("|").setCssStyle("margin-left: 2rem").toString()));

        MysqlQuery ds = new MysqlQuery(this);
        // For BX documents, the reimbursement object code is loaded as a fallback applicant name.
        if (TBType.BX.name().equals(tb)) {
            ds.add("select obj_code_ as obj from %s", "p_reimburse_h");
            ds.addWhere().eq("corp_no_", getCorpNo()).eq("tb_no_", tbNo).build();
            ds.openReadonly();
        }

        // 发起申请
        var launchContext = new UIDiv();
        var auditbox = new UIDiv(launchContext);
        auditbox.setCssStyle("display: flex;");
        var titleBox2 = new UIDiv(auditbox);
        titleBox2.setCssStyle("display: flex; flex: 1;flex-direction: column;");
        var titlecontent = new UIDiv(titleBox2);
        titlecontent.setCssStyle("display: flex; flex: 1;justify-content: space-between;align-items: center;");
        new UISpan(titlecontent).setText("发起申请：");
        new UISpan(titlecontent).setText(sort.getString("AppDate_")).setCssStyle("color: #999999");
        var name = UserList.getName(sort.getString("AppUser_"));
        // When the applicant code has no user name, the BX object code is shown if one was found,
        // and otherwise "未知".
        new UISpan(titleBox2).setText(Utils.isEmpty(name) ? ds.eof() ? "未知" : ds.getString("obj") : name).setCssStyle("color: #999999");

        // 传阅信息
        var notice = EntityMany.open(this, WorkflowBodyEntity.class, where -> {
            where.eq("TBNo_", tbNo).eq("HUID_", uid).eq("Type_", WorkflowBodyEntity.WorkFlowTypeEnum.通知型);
        }).stream().map(item -> {
            // Notify recipients are joined with em spaces. When there are none, the placeholder
            // "未设置" is used.
            return UserList.getName(item.getFlowUser_());
        }).collect(Collectors.joining("&emsp;"));
        if (notice.isBlank())
            notice = "未设置";
        // 返回数据
        this.dataOut().append()
                .setValue("launch", launchContext)
                .setValue("check", check)
                .setValue("notice", notice);
        return true;
    }

    // 判断单据是否存在工作流
    public boolean existWorkFlow() throws DataValidateException {
        // Reports true when the number has any head that is pending (Status_ 0) or approved
        // (Status_ 1).
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("单据编号不允许为空", !headIn.hasValue("TBNo_"));
        String tbNo = headIn.getString("TBNo_");
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select TBNo_ from %s", "wf_flowh");
        ds.addWhere().eq("CorpNo_", this.getCorpNo()).eq("TBNo_", tbNo).build();
        ds.add("and (Status_=0 or Status_=1)");
        ds.setMaximum(1);
        ds.openReadonly();
        this.dataOut().head().setValue("ExistWorkFlow_", !ds.eof());
        return true;
    }

    // 搜索电子签名，有效期内才可使用
    public DataSet searchWorkFlowSign(IHandle handle, DataRow headIn) throws DataValidateException {
        // Returns the current user's signatures whose expiration_time_ is at or after the current
        // timestamp. A document whose expiration_time_ is missing or null does not meet the
        // numeric gte condition, so it is not returned.
        MongoCollection<Document> collection = MongoConfig.getDatabase().getCollection("s_workFlowSign");
        List<Bson> list = new ArrayList<>();
        list.add(eq("corp_no_", handle.getCorpNo()));
        list.add(eq("user_code_", handle.getUserCode()));
        list.add(gte("expiration_time_", new Datetime().getTimestamp()));
        Bson where = Aggregates.match(and(list));
        ArrayList<Document> list2 = collection.aggregate(List.of(where)).allowDiskUse(true).into(new ArrayList<>());
        // expiration_time_ is registered as a time field for the conversion into a DataSet.
        DataSet dataSet = new MongoDataSetConver(list2).addTimeFields("expiration_time_").dataSet();
        return dataSet.setState(1);
    }

    // 调用者：签核
    // 存在，则更新该签名给保存签名时间（将签名有效期加上）
    // 不存在，则保存签名
    private void updateSign(DataRow headIn) throws DataValidateException {
        // Keeps one signature document per corp and user. When isReuse is set, a day count must be
        // given. The signature text is always required.
        boolean isReuse = headIn.getBoolean("isReuse");
        DataValidateException.stopRun("勾选重复使用签名，使用天数不能为空！", isReuse == true && !headIn.hasValue("expiration_time_"));
        DataValidateException.stopRun("签名不允许为空！", !headIn.hasValue("sign_"));

        String sign = headIn.getString("sign_");
        int expirationTime = headIn.getInt("expiration_time_");
        boolean choose = headIn.getBoolean("choose");

        MongoCollection<Document> collection = MongoConfig.getDatabase().getCollection("s_workFlowSign");
        List<Bson> list = new ArrayList<>();
        list.add(eq("corp_no_", this.getCorpNo()));
        list.add(eq("user_code_", this.getUserCode()));
        Bson where = Aggregates.match(and(list));
        // The aggregate serves only to check whether a document for this user already exists.
        ArrayList<Document> into = collection.aggregate(List.of(where)).allowDiskUse(true).into(new ArrayList<>());
        if (!Utils.isEmpty(into)) {
            Bson where1 = and(list);
            List<Bson> updateList = new ArrayList<>();
            updateList.add(set("sign_", sign));
            // An update always replaces sign_. With isReuse, expiry becomes now plus the given
            // days, so 30 days gives a timestamp 30 days ahead. With choose, expiry is cleared to
            // null. Otherwise the existing expiry is left unchanged.
            if (isReuse) {
                updateList.add(set("expiration_time_", new Datetime().inc(DateType.Day, expirationTime).getTimestamp()));
            } else if (choose) {
                updateList.add(set("expiration_time_", null));
            }
            Bson update = combine(updateList);
            // updateOne changes only the first document that matches corp and user.
            collection.updateOne(where1, update);
        } else {
            WorkFlowSignEntity entity = new WorkFlowSignEntity();
            entity.setCorp_no_(this.getCorpNo());
            entity.setUser_code_(this.getUserCode());
            entity.setSign_(sign);
            // A new document gets an expiry only when isReuse is set.
            if (isReuse) {
                entity.setExpiration_time_(new Datetime().inc(DateType.Day, expirationTime));
            }
            Document document = JsonTool.toDocument(entity);
            collection.insertOne(document);
        }
    }

    /**
     * Entry point that hands this class to ServiceSign.buildSourceCode.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrMyWorkFlow.class);
    }

}
