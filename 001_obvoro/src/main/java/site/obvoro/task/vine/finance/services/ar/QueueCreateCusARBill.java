/*
 * Queue consumer that builds one month's customer receivables statement rows for an account set
 * and can notify users afterwards. execute reads the set's active formal customers. It then takes
 * one of two paths, chosen by the company's Original_. For CSM it asks each linked downstream corp
 * remotely for the figures. Otherwise it uses local ARAPamount rows plus getCRBill. New rows are
 * inserted in one call. After that come a completion message to the caller for manual runs and one
 * statement message per customer when automatic sending is requested.
 */
package site.obvoro.task.vine.finance.services.ar;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.SqlText;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.ui.core.UrlRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.TBStatusEnum;
import site.obvoro.common.admin.Original;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.cache.UserTool;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.finance.entity.CRBillBEntity;
import site.obvoro.common.finance.entity.CusARBillEntity;
import site.obvoro.common.message.sender.MVDefaultSender;

@LastModified(name = "王明", date = "2024-01-27")
@Component
public class QueueCreateCusARBill extends AbstractObjectQueue<CusARBillData> {
    private static final Logger log = LoggerFactory.getLogger(QueueCreateCusARBill.class);

    @Override
    public Class<CusARBillData> getClazz() {
        return CusARBillData.class;
    }

    @Override
    public boolean execute(IHandle iHandle, CusARBillData entity) {
        String corpNo = entity.getCorpNo();
        String ym = entity.getYm();
        // 是否自动计划生成
        boolean isAutoTask = entity.isAutoTask();
        // 是否自动发消息
        boolean autoSendBill = entity.isAutoSendBill();

        // 读取所有正式客户
        MysqlQuery dsCus = new MysqlQuery(iHandle);
        dsCus.add("select Code_,VineCorp_ from %s", "cusinfo");
        dsCus.addWhere().eq("CorpNo_", corpNo)
                .eq("Disable_", 0)
                .eq("SalesMode_", 0) // 仅限于正式客户
                .build();
        dsCus.setMaximum(-1);
        dsCus.openReadonly();

        // The company record serves two purposes: its Original_ picks the path, and its short name
        // appears in the statement messages.
        OurInfoEntity ourinfo = OurInfoList.get(corpNo).get();
        EntityMany<CusARBillEntity> entityMany;
        if (ourinfo.getOriginal_() == Original.CSM) {
            // The rows opened here feed the locate below, which skips customer and child-corp
            // pairs that are already stored, so a rerun adds only the missing pairs.
            entityMany = EntityMany.open(iHandle, CusARBillEntity.class, ym);
            SqlQuery dataSet = entityMany.dataSet();
            List<CusARBillEntity> items = new ArrayList<>();
            while (dsCus.fetch()) {
                String cusCode = dsCus.getString("Code_");
                // Holds the downstream corps already handled for this customer, so two
                // contrast_cus rows pointing at the same corp still produce one statement row.
                Set<String> netCorps = new HashSet<String>();
                MysqlQuery dsCon = new MysqlQuery(iHandle);
                dsCon.add("select net_corp_no_,net_cus_code_ from %s", "contrast_cus");
                dsCon.addWhere().eq("corp_no_", corpNo).eq("cus_code_", cusCode).build();
                dsCon.openReadonly();

                while (dsCon.fetch()) {
                    String netCorp = dsCon.getString("net_corp_no_");
                    String netCusCode = dsCon.getString("net_cus_code_");
                    // Skips a pair that is already stored or a corp already seen for this
                    // customer. Because of the ||, netCorps.add runs only when the pair is not yet
                    // stored.
                    if (dataSet.locate("child_corp_no_;cus_code_", netCorp, cusCode) || !netCorps.add(netCorp)) {
                        continue;
                    }

                    // The downstream corp computes the figures under its own customer code
                    // netCusCode. The row still stores our cusCode, with the downstream corp as
                    // child_corp_no_.
                    DataSet dataCus = FinanceServices.SvrCusARBill.getCusARAmount
                            .callRemote(new RemoteToken(iHandle, netCorp), DataRow.of("ObjCode_", netCusCode, "YM_", ym)).dataOut();
                    CusARBillEntity item = new CusARBillEntity();
                    item.setCorp_no_(corpNo);
                    // ym must be numeric text, e.g. "202401" becomes 202401; any other text throws
                    // NumberFormatException.
                    item.setYm_(Integer.parseInt(ym));
                    item.setChild_corp_no_(netCorp);
                    item.setCus_code_(cusCode);
                    // An empty body from the remote call means there is no movement data, so every
                    // amount is set to zero.
                    if (!dataCus.eof()) {
                        double outAmount = dataCus.getDouble("OutAmount");
                        double inAmount = dataCus.getDouble("InAmount");
                        double endAmount = dataCus.getDouble("EndAmount_");
                        item.setOut_amount_(outAmount);
                        item.setIn_amount_(inAmount);
                        // The not-yet-due amount comes from the result's head, while the other
                        // figures come from its current body row.
                        double notExpireAmount = dataCus.head().getDouble("Amount");
                        item.setNot_expire_amount_(notExpireAmount);
                        item.setExpire_amount_(endAmount - notExpireAmount);
                        // The opening balance is worked back from the closing one. End 1000, out
                        // 300 and in 200 give 1000 - 300 + 200 = 900. With 400 not yet due, the
                        // expired part is 1000 - 400 = 600.
                        item.setInit_amount_(endAmount - outAmount + inAmount);
                    } else {
                        item.setInit_amount_(0);
                        item.setOut_amount_(0);
                        item.setIn_amount_(0);
                        item.setNot_expire_amount_(0);
                        item.setExpire_amount_(0);
                    }
                    items.add(item);
                }
            }
            entityMany.insert(items);
        } else {
            SqlText sql = new SqlText(SqlServerType.Mysql);
            sql.add("select * from %s", "t_cus_ar_bill");
            sql.addWhere().eq("corp_no_", corpNo).eq("ym_", ym).build();
            entityMany = EntityMany.open(iHandle, CusARBillEntity.class, sql);
            SqlQuery dataSet = entityMany.dataSet();
            // Only the counts are compared. If the month already holds as many rows as there are
            // active formal customers, execute returns at once, and neither the completion message
            // nor any statement message is sent.
            if (dataSet.size() == dsCus.size()) {
                return true;
            }

            MysqlQuery dsAR = new MysqlQuery(iHandle);
            // OutAmount is the month's net receivable added (added minus returned plus adjusted),
            // and InAmount is the amount actually received.
            dsAR.add("select ObjCode_,AddAmount_-BackAmount_+AdjAmount_ as OutAmount,ActualAmount_ as InAmount,");
            dsAR.add("EndAmount_ from %s", "ARAPamount");
            dsAR.addWhere().eq("CorpNo_", corpNo)
                    .eq("YM_", ym)
                    .eq("TB_", TBType.AR.name())
                    .build();
            dsAR.openReadonly();

            List<CusARBillEntity> items = new ArrayList<>();
            while (dsCus.fetch()) {
                String cusCode = dsCus.getString("Code_");
                // A customer that already has a row for this month is skipped, so a rerun only
                // fills the gaps.
                if (dataSet.locate("cus_code_", cusCode)) {
                    continue;
                }

                CusARBillEntity item = new CusARBillEntity();
                item.setCorp_no_(corpNo);
                item.setYm_(Integer.parseInt(ym));
                // On this path the child corp is the account set itself.
                item.setChild_corp_no_(corpNo);
                item.setCus_code_(cusCode);
                if (dsAR.locate("ObjCode_", cusCode)) {
                    double outAmount = dsAR.getDouble("OutAmount");
                    double inAmount = dsAR.getDouble("InAmount");
                    double endAmount = dsAR.getDouble("EndAmount_");
                    item.setOut_amount_(outAmount);
                    item.setIn_amount_(inAmount);
                    // getCRBill runs one extra query for each customer that has an ARAPamount row.
                    double notExpireAmount = getCRBill(iHandle, corpNo, ym, cusCode);
                    item.setNot_expire_amount_(notExpireAmount);
                    item.setExpire_amount_(endAmount - notExpireAmount);
                    item.setInit_amount_(endAmount - outAmount + inAmount);
                } else {
                    item.setInit_amount_(0);
                    item.setOut_amount_(0);
                    item.setIn_amount_(0);
                    item.setNot_expire_amount_(0);
                    item.setExpire_amount_(0);
                }
                items.add(item);
            }
            entityMany.insert(items);
        }

        // 如果为计划生成则不用发消息内容
        if (!isAutoTask) {
            try {
                new MVDefaultSender(iHandle.getUserCode(), "应收账款对账单生成", String
                        .format("对账年月 %s 的客户应收账款对账单执行完成，请确认！", ym)).send(iHandle);
            } catch (UserNotFindException e) {
                log.error(e.getMessage(), e);
            }
        }

        // 自动发送对账单
        if (autoSendBill) {
            String corpName = ourinfo.getShortName_();
            Set<String> cusSet = new HashSet<String>();
            // cusSet makes sure each customer gets one message. Later rows of a customer already
            // messaged, such as one row per child corp, are only stamped with a send date.
            for (CusARBillEntity item : entityMany) {
                if (cusSet.contains(item.getCus_code_())) {
                    item.setSend_date_(new Datetime());
                    entityMany.post(item);
                    continue;
                }

                // A row whose customer is not among the active formal customers read at the start
                // gets neither a message nor a send date.
                if (dsCus.locate("Code_", item.getCus_code_())) {
                    String vineCorp = dsCus.getString("VineCorp_");
                    // Customers with no VineCorp_ get neither a message nor a send date.
                    if (Utils.isEmpty(vineCorp)) {
                        continue;
                    }

                    // The message goes to the managing user of the customer's linked corp
                    // VineCorp_.
                    String code = UserTool.getManageUserCode(iHandle, vineCorp);
                    // 发送链接地址
                    UrlRecord url = new UrlRecord();
                    // 要跳转的服务代码
                    url.setSite("FrmARCashApplyDetail");
                    url.putParam("corpNo", corpNo);
                    url.putParam("ym", String.valueOf(item.getYm_()));
                    url.putParam("cusCode", item.getCus_code_());
                    // 生成超链接
                    String link = String.format("<a href='%s'>点此查看并回复</a>", url.getUrl());
                    String msg = String.format("您的上游 %s 给您发来了 %s 的对账单，请及时确认并进行回复！<br/>%s", corpName, item.getYm_(), link);
                    try {
                        new MVDefaultSender(code, "应收账款对账单", msg).send(iHandle);
                        // The customer is marked as sent and the row is stamped only after send
                        // succeeds. On UserNotFindException the row keeps no send date, and the
                        // customer's next row tries again.
                        cusSet.add(item.getCus_code_());
                        item.setSend_date_(new Datetime());
                        entityMany.post(item);
                    } catch (UserNotFindException e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sums Amount_ minus BillAmount_ over crbillb lines still waiting to be written off, where the
     * crbillh header is effective, belongs to this customer and falls due on or after the last day
     * of ym. The result is the part of the balance that is not yet due.
     */
    private double getCRBill(IHandle iHandle, String corpNo, String ym, String cusCode) {
        String date = new Datetime(ym).toMonthEof().getDate();
        MysqlQuery ds = new MysqlQuery(iHandle);
        ds.add("select sum(b.Amount_-b.BillAmount_) as Amount from %s h", "crbillh");
        ds.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "crbillb");
        ds.addWhere().eq("h.CorpNo_", corpNo)
                .eq("h.CusCode_", cusCode)
                .gte("h.DueDate_", date)
                .eq("h.Status_", TBStatusEnum.已生效)
                .eq("b.ARStatus_", CRBillBEntity.ARStatusEnum.待冲账)
                .build();
        ds.open();
        return ds.getDouble("Amount");
    }
}
