/*
 * Builds the monthly customer receivable statement rows for one corporation and month from a
 * queued CusARBillData, then can notify the user and send the statements to customers. execute
 * loads active customers with SalesMode_ 0 and branches on whether the corporation's Original_ is
 * CSM. A CSM corporation gets one row per linked network corporation, with amounts fetched through
 * a remote service. Any other corporation gets one row per customer, from local ARAPamount totals
 * and the open balance that getCRBill sums from the crbill tables. Both branches insert only rows
 * that are missing, and the same EntityMany is then walked to send the statements.
 */
package site.obvoro.common.ar.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.ui.core.UrlRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.utils.UserTool;
import site.obvoro.common.finance.entity.CRBillBEntity;
import site.obvoro.common.finance.entity.CusARBillEntity;
import site.obvoro.common.ar.queue.data.CusARBillData;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.finance.FinanceServices;

@LastModified(name = "王明", date = "2024-01-27")
@Component
public class QueueCreateCusARBill extends AbstractObjectQueue<CusARBillData> {
    /**
     * Cached corporation info; it decides the branch taken and supplies the short name used in
     * customer messages.
     */
    @Autowired
    private OurInfoList ourInfoList;

    @Override
    public Class<CusARBillData> getClazz() {
        return CusARBillData.class;
    }

    @Override
    public boolean execute(IHandle handle, CusARBillData entity, MessageProps props) {
        String corpNo = entity.getCorpNo();
        String ym = entity.getYm();
        boolean isAutoTask = entity.isAutoTask();
        boolean autoSendBill = entity.isAutoSendBill();

        // dsCus is read twice: once to build rows, and again in the sending loop to look up each
        // customer's VineCorp_.
        MysqlQuery dsCus = new MysqlQuery(handle);
        dsCus.add("select Code_,VineCorp_ from %s", "cusinfo");
        dsCus.addWhere().eq("CorpNo_", corpNo).eq("Disable_", 0).eq("SalesMode_", 0).build();
        // A maximum of -1 lets every matching customer load.
        dsCus.setMaximum(-1);
        dsCus.openReadonly();

        OurInfoEntity ourinfo = ourInfoList.get(corpNo).get();
        EntityMany<CusARBillEntity> entityMany;
        if (ourinfo.getOriginal_() == Original.CSM) {
            // The loaded rows are what the locate check below tests, so a rerun for the same month
            // skips pairs that are already stored.
            entityMany = EntityMany.open(handle, CusARBillEntity.class, ym);
            SqlQuery dataSet = entityMany.dataSet();
            List<CusARBillEntity> items = new ArrayList<>();
            while (dsCus.fetch()) {
                String cusCode = dsCus.getString("Code_");
                // Collects network corporations per customer, so one customer gets at most one row
                // for each linked corporation in this run.
                Set<String> netCorps = new HashSet<>();
                MysqlQuery dsCon = new MysqlQuery(handle);
                dsCon.add("select net_corp_no_,net_cus_code_ from %s", "contrast_cus");
                dsCon.addWhere().eq("corp_no_", corpNo).eq("cus_code_", cusCode).build();
                dsCon.openReadonly();
                while (dsCon.fetch()) {
                    String netCorp = dsCon.getString("net_corp_no_");
                    String netCusCode = dsCon.getString("net_cus_code_");

                    // Skips pairs already in the table or already taken in this run, so reruns for
                    // the same month and doubled links do not insert duplicates.
                    if (dataSet.locate("child_corp_no_;cus_code_", netCorp, cusCode) || !netCorps.add(netCorp)) {
                        continue;
                    }

                    // Asks the network corporation, through a token for that corporation, for its
                    // figures on the linked customer code in this month.
                    DataSet dataCus = FinanceServices.SvrCusARBill.getCusARAmount
                            .callRemote(new RemoteToken(handle, netCorp), DataRow.of("ObjCode_", netCusCode, "YM_", ym)).dataOut();

                    CusARBillEntity item = new CusARBillEntity();
                    item.setCorp_no_(corpNo);
                    item.setYm_(Integer.parseInt(ym));
                    item.setChild_corp_no_(netCorp);
                    item.setCus_code_(cusCode);
                    // The amounts are derived the same way as in the local branch. For example,
                    // end 1000, out 300, in 200 and a head Amount of 400 give init 900,
                    // not-expired 400 and expired 600.
                    if (!dataCus.eof()) {
                        double outAmount = dataCus.getDouble("OutAmount");
                        double inAmount = dataCus.getDouble("InAmount");
                        double endAmount = dataCus.getDouble("EndAmount_");
                        item.setOut_amount_(outAmount);
                        item.setIn_amount_(inAmount);
                        // The not-expired amount comes from the result's head, not from the
                        // current record.
                        double notExpireAmount = dataCus.head().getDouble("Amount");
                        item.setNot_expire_amount_(notExpireAmount);
                        item.setExpire_amount_(endAmount - notExpireAmount);
                        item.setInit_amount_(endAmount - outAmount + inAmount);
                    } else {
                        item.setInit_amount_(0D);
                        item.setOut_amount_(0D);
                        item.setIn_amount_(0D);
                        item.setNot_expire_amount_(0D);
                        item.setExpire_amount_(0D);
                    }
                    items.add(item);
                }

            }
            // All new rows are inserted in one call after both loops, so nothing is written if an
            // earlier step throws.
            entityMany.insert(items);
        } else {
            SqlText sql = new SqlText(SqlServerType.Mysql);
            sql.add("select * from %s", "t_cus_ar_bill");
            sql.addWhere().eq("corp_no_", corpNo).eq("ym_", ym).build();
            // Here the rows are selected explicitly by corp_no_ and ym_ from t_cus_ar_bill.
            entityMany = EntityMany.open(handle, CusARBillEntity.class, sql);
            SqlQuery dataSet = entityMany.dataSet();
            //如果已有数据，则退出
            if (dataSet.size() == dsCus.size()) {
                return true;
            }

            MysqlQuery dsAR = new MysqlQuery(handle);
            // OutAmount is AddAmount_ minus BackAmount_ plus AdjAmount_, and InAmount is
            // ActualAmount_, limited to rows whose TB_ is AR.
            dsAR.add("select ObjCode_,AddAmount_-BackAmount_+AdjAmount_ as OutAmount,ActualAmount_ as InAmount,");
            dsAR.add("EndAmount_ from %s", "ARAPamount");
            dsAR.addWhere().eq("CorpNo_", corpNo).eq("YM_", ym).eq("TB_", TBType.AR.name()).build();
            dsAR.openReadonly();
            List<CusARBillEntity> items = new ArrayList<>();
            while (dsCus.fetch()) {
                String cusCode = dsCus.getString("Code_");

                if (dataSet.locate("cus_code_", cusCode)) {
                    continue;
                }

                CusARBillEntity item = new CusARBillEntity();
                item.setCorp_no_(corpNo);
                item.setYm_(Integer.parseInt(ym));
                // In this branch the child corporation is the corporation itself, so each customer
                // has a single row.
                item.setChild_corp_no_(corpNo);
                item.setCus_code_(cusCode);
                // A customer with no ARAPamount record for the month still gets a row, with every
                // amount set to zero.
                if (dsAR.locate("ObjCode_", cusCode)) {
                    double outAmount = dsAR.getDouble("OutAmount");
                    double inAmount = dsAR.getDouble("InAmount");
                    double endAmount = dsAR.getDouble("EndAmount_");
                    item.setOut_amount_(outAmount);
                    item.setIn_amount_(inAmount);
                    // The not-expired part is the open balance of effective statements due on or
                    // after month end, and the rest of the end amount counts as expired.
                    double notExpireAmount = getCRBill(handle, corpNo, ym, cusCode);
                    item.setNot_expire_amount_(notExpireAmount);
                    item.setExpire_amount_(endAmount - notExpireAmount);
                    item.setInit_amount_(endAmount - outAmount + inAmount);
                } else {
                    item.setInit_amount_(0D);
                    item.setOut_amount_(0D);
                    item.setIn_amount_(0D);
                    item.setNot_expire_amount_(0D);
                    item.setExpire_amount_(0D);
                }
                items.add(item);
            }
            entityMany.insert(items);
        }
        // Manual runs tell the requesting user that the month's statements are finished; automatic
        // runs skip this notice.
        if (!isAutoTask) {
            new MVDefaultSender(handle.getUserCode(),
                    Lang.as("应收账款对账单生成"),
                    String.format(Lang.as("对账年月 %s 的客户应收账款对账单执行完成，请确认！"), ym))
                    .send(handle);
        }
        if (autoSendBill) {
            String corpName = ourinfo.getShortName_();
            Set<String> cusSet = new HashSet<>();
            for (CusARBillEntity item : entityMany) {
                // In the CSM branch a customer can own several rows. Only the first row sends a
                // message, and later rows for the same customer just get the send date.
                if (cusSet.contains(item.getCus_code_())) {
                    item.setSend_date_(new Datetime());
                    entityMany.post(item);
                    continue;
                }

                // Rows whose customer is not in dsCus are passed over without a send date.
                if (dsCus.locate("Code_", item.getCus_code_())) {
                    String vineCorp = dsCus.getString("VineCorp_");

                    // A customer without a linked corporation gets no message and no send date.
                    if (Utils.isEmpty(vineCorp)) {
                        continue;
                    }

                    // The message goes to the first user code of the customer's linked
                    // corporation.
                    String code = UserTool.getFirstUserCode(handle, vineCorp, true);
                    UrlRecord url = new UrlRecord();
                    url.setSite("FrmARCashApplyDetail");
                    url.putParam("corpNo", corpNo);
                    url.putParam("ym", item.getYm_() + "");
                    url.putParam("cusCode", item.getCus_code_());
                    // The link opens FrmARCashApplyDetail for this corporation, month and customer
                    // so the recipient can reply.
                    String link = String.format("<a href='%s'>%s</a>", url.getUrl(), Lang.as("点此查看并回复"));
                    String msg = String.format(Lang.as("您的上游 %s 给您发来了 %s 的对账单，请及时确认并进行回复！%s%s"), corpName, item.getYm_(), "<br/>", link);

                    new MVDefaultSender(code, Lang.as("应收账款对账单"), msg).send(handle);
                    cusSet.add(item.getCus_code_());
                    item.setSend_date_(new Datetime());
                    entityMany.post(item);
                }
            }
        }
        return true;
    }

    /**
     * Sums Amount_ minus BillAmount_ over the lines of the customer's 已生效 statements that are due
     * on or after the last day of the month, counting only lines still 待冲账.
     */
    private double getCRBill(IHandle handle, String corpNo, String ym, String cusCode) {
        // Month end is taken from ym, so that statements due later in the month still count as not
        // expired.
        String date = new Datetime(ym).toMonthEof().getDate();

        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select sum(b.Amount_-b.BillAmount_) as Amount from %s h", "crbillh");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "crbillb");
        ds.addWhere().eq("h.CorpNo_", corpNo).eq("h.CusCode_", cusCode)
                .gte("h.DueDate_", date).eq("h.Status_", TBStatusEnum.已生效).eq("b.ARStatus_", CRBillBEntity.ARStatusEnum.待冲账).build();
        ds.open();
        return ds.getDouble("Amount");
    }
}
