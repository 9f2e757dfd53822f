/*
 * Every five seconds this scans the tradequeue table for online orders still waiting on a
 * downstream proxy (Status_ 0, ProxyType_ not 2) and moves each one forward. Each queue row is
 * first checked by checkOC against its TranOCH order header and its TradeMall rows at the current
 * area level. Rows with ProxyType_ 0 then go to areaProxy and all other rows go to cusProxy. Both
 * mark downstreams that are still waiting as refused once the header's DeadLine_ has passed, copy
 * an accept or ship onto the queue row, and pass orders that everyone refused to the assigned
 * proxy or to transfer. transfer offers the order to downstreams at later levels or returns it to
 * head office. Each dispatch writes TradeMall rows, a new waiting queue row, a fresh deadline and
 * trade log entries, and sends notices through the message queue.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.queue.TaskHandle;
import cn.cerc.ui.core.UrlRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.services.options.corp.DefaultProfitMargin;
import site.obvoro.common.admin.services.options.corp.OnlineToOfflineMaxScale;
import site.obvoro.common.admin.services.options.corp.TradeMallAssignCorpNo;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.utils.UserTool;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.message.queue.MessageQueue;
import site.obvoro.common.pdm.forms.ui.TradeZoneEnum;
import site.obvoro.common.trade.sales.TranOCLevels;
import site.obvoro.common.trade.sales.TranOCLogTool;

/*
 * 自动检查网上订单的每一家代发客户接单情况,自动重新派发/升级/转回总部
 */
@Component
public class AutoCheckTradeMall extends CustomSingleTask {
    private static final Logger log = LoggerFactory.getLogger(AutoCheckTradeMall.class);
    // Leaves out a downstream (cusinfo row) that already refused or timed out on the order
    // (TradeMall Status_ 3), so it is not sent the order again and its refused row is not set back
    // to waiting; the parameter is the order number.
    private static final String NOT_REFUSED = "and not exists (select 1 from TradeMall t where t.SupCorpNo_=cusinfo.CorpNo_"
            + " and t.CorpNo_=cusinfo.VineCorp_ and t.TBNo_=? and t.Status_=3)";

    /**
     * A queue row is picked up again on every run until one of the branches below posts a non-zero
     * Status_ to it. A row whose downstream is still waiting is left at 0 and checked again five
     * seconds later.
     */
    @Scheduled(cron = "0/5 * * * * ?")
    public void execute() throws CusNotFindException, ServiceExecuteException {
        // Returns at once when the inherited enableTaskService check is false, so nothing is read
        // or written on that run.
        if (!enableTaskService())
            return;

        // The handle supplies the database session and the user code stamped on every update
        // below. Try-with-resources closes it even when an exception is thrown. A
        // CusNotFindException or ServiceExecuteException ends the whole pass, and the remaining
        // queue rows wait for the next run.
        try (TaskHandle handle = new TaskHandle()) {
            // 打开等待接单的网上订单，默认排除归属人接单的订单
            MysqlQuery cdsQueue = new MysqlQuery(handle);
            cdsQueue.add("select * from %s where Status_=0 and ProxyType_<>2", "tradequeue");
            cdsQueue.open();

            // 主循环
            while (cdsQueue.fetch()) {
                int proxyType = cdsQueue.getInt("ProxyType_");

                // Level 0 rows are area dispatches. Any other ProxyType_ value, such as the 1 that
                // sendMessageToCus writes, goes to customer-proxy handling.
                if (proxyType == 0) {
                    // 区域级代发下游接单处理
                    areaProxy(handle, cdsQueue);
                } else {
                    // 客户代发下游接单
                    cusProxy(handle, cdsQueue);
                }
            }
        }
    }

    // 区域级代发下游接单处理
    private void areaProxy(IHandle handle, MysqlQuery cdsQueue) throws CusNotFindException, ServiceExecuteException {
        String supCorpNo = cdsQueue.getString("CorpNo_"); // 上游
        String tbNo = cdsQueue.getString("TBNo_");
        // This is the level the order was last dispatched at. It selects the TradeMall rows that
        // checkOC loads and is the point from which filterLevels resumes.
        String areaLevel = cdsQueue.getString("AreaLevel_");

        // 对网上订单先做检测
        MysqlQuery cdsTranH = new MysqlQuery(handle);
        MysqlQuery cdsTMall = new MysqlQuery(handle);
        // checkOC fills cdsTranH with the order header and cdsTMall with the TradeMall rows for
        // this level. When it returns false it has already posted a final status to the queue row,
        // so returning here is enough.
        boolean result = checkOC(cdsQueue, supCorpNo, tbNo, areaLevel, cdsTranH, cdsTMall);
        if (!result) {
            return;
        }

        Datetime deadLine = cdsTranH.getDatetime("DeadLine_"); // 单号发出时根据规则设置的死线时间
        // Once the deadline has passed, every downstream still waiting (Status_ below 1) is marked
        // refused. The queue row is closed with status 3 and the order is escalated to the levels
        // above the current one.
        if (deadLine.before(new Datetime())) {
            cdsTMall.first();
            while (cdsTMall.fetch()) {
                int tradeStatus = cdsTMall.getInt("Status_");
                if (tradeStatus < 1) {
                    // MarAmount_ is the margin amount that appendTradeMall stored for this
                    // downstream, printed as a plain double, e.g. 12.5 gives "12.5".
                    String remark = String.format("由于您错失接单时间，错失利润 %s 元，系统已自动分配上一级配送中心，下次记得及时打开App接单", cdsTMall.getDouble("MarAmount_"));
                    cdsTMall.edit();
                    cdsTMall.setValue("Status_", 3); // 拒单
                    cdsTMall.setValue("UpdateUser_", handle.getUserCode());
                    cdsTMall.setValue("UpdateDate_", new Datetime());
                    cdsTMall.setValue("Remark_", remark);
                    cdsTMall.post();

                    // This is the same value as supCorpNo, because checkOC loaded the header by
                    // CorpNo_ equal to it.
                    String supCorpNo1 = cdsTranH.getString("CorpNo_");
                    String cusCorpNo = cdsTMall.getString("CorpNo_");
                    String cusName = OurInfoList.getShortName(cusCorpNo);
                    String log = String.format("下游 %s(%s) 超时未接单 %s", cusName, cusCorpNo, tbNo);
                    appendLog(handle, supCorpNo1, cusCorpNo, tbNo, TranOCLevels.cus_timeout, log);
                }
            }
            // The queue row is closed before transfer runs. Otherwise transfer's lookup for a
            // waiting row of the same order would find this one and skip writing the new queue row
            // and deadline.
            cdsQueue.edit();
            cdsQueue.setValue("Status_", 3);
            cdsQueue.setValue("Remark_", "网单超时无人接收");
            cdsQueue.post();

            // 时间到转到上一级
            List<String> areaList = filterLevels(supCorpNo, areaLevel);
            transfer(handle, cdsTranH, supCorpNo, tbNo, areaList);
            return;
        }

        // 有人接单了，则确认单据状态，其它未接单则默认无效
        boolean isNoOneAccept = false;
        cdsTMall.first();
        while (cdsTMall.fetch()) {
            int tradeStatus = cdsTMall.getInt("Status_");
            // The flag is reset on every row, and an accept, ship or waiting row ends the scan, so
            // it ends true only when every row fetched is a refusal.
            isNoOneAccept = false;
            // Accepted (1) and shipped (2) are copied onto the queue row as the same status
            // numbers, and the queue leaves the waiting set.
            if (tradeStatus == 1) { // 下游已接单，等待发货，整个单据生效
                cdsQueue.edit();
                cdsQueue.setValue("Status_", 1);
                cdsQueue.setValue("Remark_", "下游已经接单了");
                cdsQueue.post();
                break;
            } else if (tradeStatus == 2) {
                cdsQueue.edit();
                cdsQueue.setValue("Status_", 2);
                cdsQueue.setValue("Remark_", "下游已经发货了");
                cdsQueue.post();
                break;
            } else if (tradeStatus == 3) {
                isNoOneAccept = true;
            } else { // 下游仍在等待接单
                // A row still waiting leaves the queue row at 0, so the next run checks it again
                // against the deadline.
                break;
            }
        }

        // 所有人都拒单了，则需要发给上级区域或转回总部
        if (isNoOneAccept) {
            // Status 4 marks a queue row whose downstreams all refused; the order is then offered
            // at the levels above.
            cdsQueue.edit();
            cdsQueue.setValue("Status_", 4);
            // routerList turns the level code into the area name shown in the remark and the log.
            cdsQueue.setValue("Remark_", String.format("代发区域 %s 的所有下游都拒单了", TradeZoneEnum.routerList.get(areaLevel)));
            cdsQueue.post();

            // 写入交易日志 cus_refuse 下游拒单
            String supCorpNo1 = cdsTranH.getString("CorpNo_");
            String cusCorpNo = cdsTMall.getString("CorpNo_");
            String log = String.format("代发区域 %s 已经无人可以接单了，开始派发给上级区域", TradeZoneEnum.routerList.get(areaLevel));
            appendLog(handle, supCorpNo1, cusCorpNo, tbNo, TranOCLevels.cus_refuse, log);

            List<String> areaList = filterLevels(supCorpNo, areaLevel);
            transfer(handle, cdsTranH, supCorpNo, tbNo, areaList);
        }
    }

    // 客户代发下游接单
    private void cusProxy(IHandle handle, MysqlQuery cdsQueue) throws CusNotFindException, ServiceExecuteException {
        String supCorpNo = cdsQueue.getString("CorpNo_");
        String tbNo = cdsQueue.getString("TBNo_");
        // Here the level only chooses the TradeMall rows that checkOC loads. When the order is
        // passed on, filterLevels gets an empty level so every level is tried again from "-1".
        String areaLevel = cdsQueue.getString("AreaLevel_");

        // 对网上订单先做检测
        MysqlQuery cdsTranH = new MysqlQuery(handle);
        MysqlQuery cdsTMall = new MysqlQuery(handle);
        boolean result = checkOC(cdsQueue, supCorpNo, tbNo, areaLevel, cdsTranH, cdsTMall);
        if (!result) {
            return;
        }

        Datetime deadLine = cdsTranH.getDatetime("DeadLine_"); // 单号发出时根据规则设置的死线时间
        // This branch does not return. The accept scan below still runs over the rows just marked
        // refused, so in the same pass status 3 can be replaced by 4 and the order passed on.
        if (deadLine.before(new Datetime())) {
            cdsTMall.first();
            while (cdsTMall.fetch()) {
                int tradeStatus = cdsTMall.getInt("Status_");

                if (tradeStatus < 1) {
                    String remark = String.format("由于您错失接单时间，错失利润 %s 元，系统已将订单转回总部，下次记得及时打开App接单", cdsTMall.getDouble("MarAmount_"));
                    cdsTMall.edit();
                    cdsTMall.setValue("Status_", 3); // 拒单
                    cdsTMall.setValue("UpdateUser_", handle.getUserCode());
                    cdsTMall.setValue("UpdateDate_", new Datetime());
                    cdsTMall.setValue("Remark_", remark);
                    cdsTMall.post();

                    String cusCorpNo = cdsTMall.getString("CorpNo_");
                    String cusName = OurInfoList.getShortName(cusCorpNo);
                    String log = String.format("下游 %s(%s) 超时未接单 %s", cusName, cusCorpNo, tbNo);
                    appendLog(handle, supCorpNo, cusCorpNo, tbNo, TranOCLevels.cus_timeout, log);
                }
            }
            cdsQueue.edit();
            cdsQueue.setValue("Status_", 3);
            cdsQueue.setValue("Remark_", "网单超时无人接收");
            cdsQueue.post();
        }

        // 有人接单了，则确认单据状态，其它未接单则默认无效
        boolean isNoOneAccept = false;
        cdsTMall.first();
        while (cdsTMall.fetch()) {
            int tradeStatus = cdsTMall.getInt("Status_");
            // The first accept, ship or waiting row ends the scan, so a later refused row does not
            // overwrite the queue status it set or close a queue that a downstream may still accept.
            isNoOneAccept = false;
            if (tradeStatus == 1) { // 下游已接单，等待发货，整个单据生效
                cdsQueue.edit();
                cdsQueue.setValue("Status_", 1);
                cdsQueue.setValue("Remark_", "下游已经接单了");
                cdsQueue.post();
                break;
            } else if (tradeStatus == 2) {
                cdsQueue.edit();
                cdsQueue.setValue("Status_", 2);
                cdsQueue.setValue("Remark_", "下游已经发货了");
                cdsQueue.post();
                break;
            } else if (tradeStatus == 3) {
                isNoOneAccept = true;
                // Logged once for each refused row that the scan passes.
                log.info("下游网单记录失效了");
            } else { // 下游仍在等待接单
                break;
            }
        }

        // 所有人都拒单了，则需要发给下级或转回总部
        if (isNoOneAccept) {
            // This downstream is compared with the configured assigned proxy below, so the order
            // is not handed straight back to the same company.
            String cusCorpNo = cdsTMall.getString("CorpNo_");
            cdsQueue.edit();
            cdsQueue.setValue("Status_", 4);
            cdsQueue.setValue("Remark_", "代发客户拒单");
            cdsQueue.post();

            // 检查是否指定了其它代发，指定的代发即拒单客户时不再派给它
            String assignCorpNo = this.getAssignCorpNo(handle, supCorpNo);
            // A reassignment is only made to a configured proxy other than the one that just
            // refused. Otherwise the full level list is tried from the lowest level, leaving out the
            // downstreams that refused this order.
            if (Utils.isEmpty(assignCorpNo) || assignCorpNo.equals(cusCorpNo)) { // 未指定转往给某家代发时，则需要发给下级或转回总部
                // An empty level makes filterLevels return all four levels, starting at "-1".
                List<String> areaList = filterLevels(supCorpNo, "");
                transfer(handle, cdsTranH, supCorpNo, tbNo, areaList);
            } else {
                // Looks up the assigned proxy's customer relationship with the upstream. That
                // row's AreaLevel_ becomes the level of the new TradeMall and queue rows.
                MysqlQuery ds = new MysqlQuery(handle);
                ds.add("select * from %s", "cusinfo");
                ds.add("where CorpNo_='%s' and VineCorp_='%s'", sqlText(supCorpNo), sqlText(assignCorpNo));
                ds.open();

                // 重新派给新的代发
                if (!ds.eof()) { // 与上游与客户已经建立关系时，直接通知客户接单
                    // sendMessageToCus throws CusNotFindException when the proxy company has no
                    // user, which ends the whole scheduled pass.
                    sendMessageToCus(handle, assignCorpNo, ds.getString("AreaLevel_"), cdsTranH, tbNo);
                    String subject = String.format("网单 %s 已重新派单，指定 %s 代发", tbNo, assignCorpNo);
                    AutoCheckTradeMall.this.sendToHQ(handle, cdsTranH, supCorpNo, tbNo, subject);
                } else { // 与上游与客户无关关系时，执行区域分单法则
                    List<String> areaList = filterLevels(supCorpNo, "");
                    transfer(handle, cdsTranH, supCorpNo, tbNo, areaList);
                }
            }
        }
    }

    /**
     * Offers the order to one named downstream. It notifies that company's first user, upserts its
     * TradeMall row as waiting, and inserts a waiting queue row with ProxyType_ 1 so cusProxy
     * handles it next. It then restarts the order's deadline.
     */
    private void sendMessageToCus(IHandle handle, String cusCorpNo, String areaLevel, MysqlQuery cdsTranH, String tbNo) throws CusNotFindException, ServiceExecuteException {
        String supCorpNo = cdsTranH.getString("CorpNo_");
        // 发送消息给第一个用户
        String userCode = UserTool.getFirstUserCode(handle, cusCorpNo);
        // Unlike transfer, which skips a downstream with no user, this throws, because there is no
        // other candidate to try here.
        if ("".equals(userCode)) {
            throw new CusNotFindException("代发客户为空，无法生效");
        }

        MessageQueue queue = new MessageQueue(userCode);
        queue.setCorpNo(cusCorpNo);
        // The "0.##" pattern keeps at most two decimals and drops trailing zeros, e.g. 100.0 gives
        // "100" and 12.345 gives "12.35".
        String amount = Utils.formatFloat("0.##", cdsTranH.getDouble("TOriAmount_"));
        queue.setSubject("有新的网上订单可代为发货，金额%s元", amount);
        queue.append("单据日期：%s", cdsTranH.getFastDate("TBDate_"));
        queue.append("<br />");
        queue.append("订单金额：%s ", amount);
        queue.append("<br />");

        String remark = cdsTranH.getString("Remark_");
        // The message body is HTML, so the free-text remark is escaped. An empty remark is shown
        // as "(空)".
        queue.append("订单说明：%s", "".equals(remark) ? "(空)" : htmlText(remark));
        queue.append("<br />");
        UrlRecord url = new UrlRecord();
        url.setName("点击查看");
        url.setSite("FrmTradeMall.modify");
        url.putParam("tbNo", tbNo);
        url.putParam("supCorpNo", supCorpNo);
        // The link carries both the order number and the upstream company, so the downstream opens
        // the upstream's order.
        queue.append(String.format("订单明细：<a href='%s'>%s</a> ", url.getUrl(), url.getName()));
        queue.setSound("trade_mall.wav");
        queue.send(handle);

        // 写入到TradeMall中
        appendTradeMall(handle, supCorpNo, cusCorpNo, tbNo, areaLevel);

        // 重新写入异地队列
        MysqlQuery queueCds = new MysqlQuery(handle);
        queueCds.add("select * from %s", "tradequeue");
        // A maximum of zero rows means the open reads no records and only prepares the table for
        // the append below.
        queueCds.setMaximum(0);
        queueCds.open();
        queueCds.append();
        queueCds.setValue("CorpNo_", supCorpNo);
        queueCds.setValue("TBNo_", tbNo);
        queueCds.setValue("AreaLevel_", areaLevel);
        queueCds.setValue("Status_", 0);
        // ProxyType_ 1 routes this queue row to cusProxy on a later run.
        queueCds.setValue("ProxyType_", 1);
        queueCds.post();

        // 写入死线时间
        setDeadLine(handle, cdsTranH, supCorpNo);
    }

    /**
     * Reads the assigned-proxy option for the company; an empty result means no proxy is assigned.
     */
    private String getAssignCorpNo(IHandle handle, String corpNo) {
        TradeMallAssignCorpNo bean = Application.getBean(TradeMallAssignCorpNo.class);
        return bean.getOtherValue(handle, corpNo);
    }

    // 检测代发的网单是否合格
    private boolean checkOC(MysqlQuery cdsQueue, String corpNo, String tbNo, String areaLevel, MysqlQuery cdsTranH,
                            MysqlQuery cdsTMall) {
        // 检查代发网单是否存在
        cdsTranH.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", "TranOCH", sqlText(corpNo), sqlText(tbNo));
        cdsTranH.open();
        if (cdsTranH.eof()) {
            cdsQueue.edit();
            // Status 5 drops the queue row from later scans without dispatching it anywhere.
            cdsQueue.setValue("Status_", 5);
            cdsQueue.setValue("Remark_", "代发网单不存在");
            cdsQueue.post();
            return false;
        }
        // 代发网单是否已生效
        int status = cdsTranH.getInt("Status_");
        if (status != 1) {
            cdsQueue.edit();
            cdsQueue.setValue("Status_", 5);
            cdsQueue.setValue("Remark_", "代发网单不是生效状态");
            cdsQueue.post();
            return false;
        }

        // 是否是零售线的单据
        boolean isBE = cdsTranH.getBoolean("IsBE_");
        if (!isBE) {
            cdsQueue.edit();
            cdsQueue.setValue("Status_", 5);
            cdsQueue.setValue("Remark_", "网单不是零售单据");
            cdsQueue.post();
            return false;
        }
        // 代发网单是否已经发货
        int receiving = cdsTranH.getInt("Receiving_");
        // Counts as shipped only when Receiving_ is positive and a logistics company is filled in.
        // The queue then gets status 2, the same value used when a downstream ships.
        if (receiving > 0 && !"".equals(cdsTranH.getString("Logistics_"))) {
            cdsQueue.edit();
            cdsQueue.setValue("Status_", 2);
            cdsQueue.setValue("Remark_", "网单已经发货了");
            cdsQueue.post();
            return false;
        }
        // 当前级数是否有下游记录
        cdsTMall.add("select * from %s ", "TradeMall");
        // Only TradeMall rows of the current dispatch level are loaded, so rows from earlier
        // levels do not affect the accept scan.
        cdsTMall.add("where SupCorpNo_='%s' and TBNo_='%s' and AreaLevel_=%s", sqlText(corpNo), sqlText(tbNo), areaLevel);
        cdsTMall.open();
        if (cdsTMall.eof()) {// 标识没有下游记录
            // 更新状态:当前级数无人接单
            cdsQueue.edit();
            cdsQueue.setValue("Status_", 5);
            cdsQueue.setValue("Remark_", "没有符合条件的代发下游");
            cdsQueue.post();
            return false;
        }
        return true;
    }

    // 返回上一级的代发等级
    private List<String> filterLevels(String corpNo, String areaLevel) {
        // Levels run from the narrowest area to the widest: "-1" is the order's own district and
        // "2" matches on Area1_ only.
        String[] levels = "-1,0,1,2".split(",");
        List<String> levelList = Arrays.asList(levels);
        // 此时还未向代发发单
        if (Utils.isEmpty(areaLevel)) {
            return levelList;
        }
        // indexOf gives -1 for a level not in the list, and then every index passes i > -1, so the
        // full list is returned. For example, "1" has index 2 and gives ["2"].
        int index = levelList.indexOf(areaLevel);

        List<String> resultList = new ArrayList<>();
        for (int i = 0; i < levelList.size(); i++) {
            if (i > index) {
                resultList.add(levelList.get(i));
            }
        }
        return resultList;
    }

    // 转移到下一个级别,循环依次处理
    private void transfer(IHandle handle, MysqlQuery cdsTranH, String supCorpNo, String tbNo,
                          List<String> levelList) throws CusNotFindException, ServiceExecuteException {
        // Stays null when no downstream is reached; it is only read inside the isFinish branch.
        String areaLevel = null; // 选中的代发级别
        boolean isFinish = false; // 是否找到下级给客户处理

        for (String level : levelList) {
            // Only checked between levels, so every downstream with a user at the first level that
            // has one is offered the order, not just the first of them.
            if (isFinish) {
                break;
            }
            // filterCusArea already leaves out downstreams that refused or timed out on this
            // order.
            DataSet cdsTmp = filterCusArea(handle, cdsTranH, supCorpNo, level);

            cdsTmp.first();
            while (cdsTmp.fetch()) { // 开始发送消息
                String cusCorpNo = cdsTmp.getString("VineCorp_");

                // 发送消息给第一个用户
                String userCode = UserTool.getFirstUserCode(handle, cusCorpNo);
                // A downstream company without any user cannot be notified, so it is skipped and
                // the next one is tried.
                if ("".equals(userCode)) {
                    continue;
                }

                MessageQueue queue = new MessageQueue(userCode);
                queue.setCorpNo(cusCorpNo);
                String amount = Utils.formatFloat("0.##", cdsTranH.getDouble("TOriAmount_"));
                queue.setSubject("有新的网上订单可代为发货，金额%s元", amount);
                queue.append("单据编号：%s", cdsTranH.getString("TBNo_"));
                queue.append("<br />");
                queue.append("单据日期：%s", cdsTranH.getFastDate("TBDate_"));
                queue.append("<br />");
                queue.append("订单金额：%s ", amount);
                queue.append("<br />");

                String remark = cdsTranH.getString("Remark_");
                queue.append("订单说明：%s", "".equals(remark) ? "(空)" : htmlText(remark));
                queue.append("<br />");
                UrlRecord url = new UrlRecord();
                url.setName("点击查看");
                url.setSite("FrmTradeMall.modify");
                url.putParam("tbNo", tbNo);
                url.putParam("supCorpNo", supCorpNo);
                queue.append(String.format("订单明细：<a href='%s'>%s</a> ", url.getUrl(), url.getName()));

                queue.setSound("trade_mall.wav");
                queue.send(handle);

                // This writes or resets the downstream's TradeMall row to waiting at this level
                // and logs a dispatch entry.
                appendTradeMall(handle, supCorpNo, cusCorpNo, tbNo, level);

                isFinish = true;
                areaLevel = level;
            }
        }

        if (isFinish) {
            // 重新写入异地队列
            MysqlQuery queue = new MysqlQuery(handle);
            queue.add("select * from %s", "tradequeue");
            queue.add("where CorpNo_='%s' and TBNo_='%s' and Status_=0", sqlText(supCorpNo), sqlText(tbNo));
            queue.open();
            // If a waiting queue row already exists for this order, nothing more is written. That
            // also means the deadline is not reset and no head-office notice is sent.
            if (!queue.eof()) {
                return;
            }

            queue.append();
            queue.setValue("CorpNo_", supCorpNo);
            queue.setValue("TBNo_", tbNo);
            queue.setValue("AreaLevel_", areaLevel);
            queue.setValue("Status_", 0);
            queue.post();

            // 写入死线时间
            setDeadLine(handle, cdsTranH, supCorpNo);

            // The head-office notice names the area level the order moved to.
            String subject = String.format("网单 %s 已升级到 %s 代发", tbNo, TradeZoneEnum.routerList.get(areaLevel));
            AutoCheckTradeMall.this.sendToHQ(handle, cdsTranH, supCorpNo, tbNo, subject);
        } else {
            // 找不到对应的下游,就变成总部自己发啦
            String assignCorpNo = this.getAssignCorpNo(handle, supCorpNo);
            // This subject is reused for the head-office notice and the sup_delivery log when the
            // order falls back to head office.
            String subject = "没有合适的代发网点，请总部自行发货";

            // With no assigned proxy, or one that has no customer relationship with the upstream or
            // has already refused this order, the order goes back to head office for delivery.
            if (Utils.isEmpty(assignCorpNo)) {
                // 发送消息给主账号
                sendToHQ(handle, cdsTranH, supCorpNo, tbNo, subject);
                // 写入交易日志 sup_delivery
                appendLog(handle, supCorpNo, supCorpNo, tbNo, TranOCLevels.sup_delivery, subject);
                // The header is switched to head-office delivery and every TradeMall row for the
                // order is closed as refused.
                changeOCDeliverType(handle, cdsTranH, supCorpNo);
            } else {
                MysqlQuery ds = new MysqlQuery(handle);
                ds.add("select * from %s", "cusinfo");
                ds.add("where CorpNo_='%s' and VineCorp_='%s'", sqlText(supCorpNo), sqlText(assignCorpNo));
                // The order number binds the parameter of NOT_REFUSED, so an assigned proxy that
                // already refused this order finds no row.
                ds.sql().addParams(NOT_REFUSED, List.of(tbNo));
                ds.open();
                if (ds.eof()) {
                    // 发送消息给主账号
                    sendToHQ(handle, cdsTranH, supCorpNo, tbNo, subject);
                    // 写入交易日志 sup_delivery
                    appendLog(handle, supCorpNo, supCorpNo, tbNo, TranOCLevels.sup_delivery, subject);
                    changeOCDeliverType(handle, cdsTranH, supCorpNo);
                } else {
                    // 重新派给新的代发
                    sendMessageToCus(handle, assignCorpNo, ds.getString("AreaLevel_"), cdsTranH, tbNo);
                    subject = String.format("网单 %s 已重新派单，指定 %s 代发", tbNo, assignCorpNo);
                    AutoCheckTradeMall.this.sendToHQ(handle, cdsTranH, supCorpNo, tbNo, subject);
                }
            }
        }
    }

    /**
     * Hands the order back to the upstream. It resets the delivery and proxy fields on the
     * caller's current header row, deletes any uploaded proof images from object storage, and
     * marks every TradeMall row for the order as refused.
     */
    private void changeOCDeliverType(IHandle handle, MysqlQuery cdsTranH, String supCorpNo) {
        String tbNo = cdsTranH.getString("TBNo_");

        // 将其设置为总部发货
        cdsTranH.edit(); // 重置发货相关信息
        cdsTranH.setValue("DeliverType_", 0); // 0：上游
        cdsTranH.setValue("Receiving_", 0);
        cdsTranH.setValue("Logistics_", "");
        cdsTranH.setValue("FastMail_", "");

        // 单据转回，如果原来是生效的，则要取消生效并写交易日志
        if (cdsTranH.getInt("Status_") == 1) {
            cdsTranH.setValue("Status_", 0);
            cdsTranH.setValue("Final_", false);

            // 日志
            String log = String.format("网单 %s 由于没有合适的代发客户，已进行撤单，改为总部发货", tbNo);
            appendLog(handle, supCorpNo, supCorpNo, tbNo, TranOCLevels.sup_repeal, log);
        }
        cdsTranH.setValue("ProxySupCode_", "");
        cdsTranH.setValue("ProxyCusCode_", "");
        // The proxy company becomes the handle's own company, and the proxy supplier and customer
        // codes are cleared.
        cdsTranH.setValue("ProxyCorpNo_", handle.getCorpNo());
        cdsTranH.setValue("UpdateUser_", handle.getUserCode());
        cdsTranH.setValue("UpdateDate_", new Datetime());

        // 删除已上传的凭证
        String json = cdsTranH.getString("ImageUrl_");
        DataSet dataImage = new DataSet();
        dataImage.setJson(json);
        while (dataImage.fetch()) {
            String url = dataImage.getString("Url_");
            MongoOSS.delete(url);
        }
        cdsTranH.setValue("ImageNum_", 0);
        cdsTranH.setValue("ImageUrl_", "");
        cdsTranH.post();

        // 将网上单据中未执行完成的单据设置为拒单
        MysqlQuery cdsMall = new MysqlQuery(handle);
        cdsMall.add("select * from %s ", "TradeMall");
        cdsMall.add("where SupCorpNo_='%s' and TBNo_='%s'", sqlText(supCorpNo), sqlText(tbNo));
        cdsMall.open();

        if (cdsMall.eof()) {// 一般不会存在这种问题
            return;
        }

        // Every row is set to refused, including rows that were waiting or accepted, since the
        // upstream now delivers the order itself.
        while (cdsMall.fetch()) {
            cdsMall.edit();
            cdsMall.setValue("Status_", 3); // 拒单
            cdsMall.setValue("UpdateUser_", handle.getUserCode());
            cdsMall.setValue("UpdateDate_", new Datetime());
            cdsMall.post();
        }
    }

    /**
     * Every entry records the handle's user as the acting user, under the given level and message.
     */
    private void appendLog(IHandle handle, String supCorpNo, String cusCorpNo, String tbNo, TranOCLevels level,
                           String log) {
        TranOCLogTool logTool = new TranOCLogTool(supCorpNo, cusCorpNo, tbNo, level);
        logTool.setLog(log);
        logTool.setAppUser(handle.getUserCode());
        logTool.save(handle);
    }

    // 写入死线时间
    private void setDeadLine(IHandle handle, MysqlQuery cdsTranH, String supCorpNo) {
        // The deadline is now plus the configured number of minutes. If the option is missing or
        // not a number it falls back to 240. For example, an empty option gives now + 240 minutes
        // and "30" gives now + 30 minutes.
        OnlineToOfflineMaxScale bean = Application.getBean(OnlineToOfflineMaxScale.class);
        String value = bean.getOtherValue(handle, supCorpNo);
        int maxScale = Utils.strToIntDef(value, 240);
        // This edits and posts the caller's header row directly, so the caller's cursor must still
        // be on the order.
        cdsTranH.edit();
        cdsTranH.setValue("DeadLine_", new Datetime().inc(Datetime.DateType.Minute, maxScale));
        cdsTranH.post();
    }

    /**
     * Notifies the user who entered the order (AppUser_) in the upstream company. The link opens
     * the upstream order form by order number, and no sound is set.
     */
    private void sendToHQ(IHandle handle, MysqlQuery cdsTranH, String supCorpNo, String tbNo, String subject) {
        // 通知网单录入人
        String userCode = cdsTranH.getString("AppUser_");

        MessageQueue queue = new MessageQueue();
        queue.setCorpNo(supCorpNo);
        queue.setUserCode(userCode);
        queue.setSubject(subject);
        queue.append("单据日期：%s", cdsTranH.getFastDate("TBDate_"));
        queue.append("<br />");
        String amount = Utils.formatFloat("0.##", cdsTranH.getDouble("TOriAmount_"));
        queue.append("订单金额：%s ", amount);
        queue.append("<br />");
        String remark = cdsTranH.getString("Remark_");
        queue.append("订单说明：%s", "".equals(remark) ? "(空)" : htmlText(remark));
        queue.append("<br />");
        UrlRecord url = new UrlRecord();
        url.setName("点击查看");
        url.setSite("TFrmTranOC.modify");
        url.putParam("tbNo", tbNo);
        queue.append(String.format("订单明细：<a href='%s'>%s</a> ", url.getUrl(), url.getName()));

        queue.send(handle);
    }

    // 通过areaLevel过滤 CusInfo 代发客户
    private DataSet filterCusArea(IHandle handle, MysqlQuery cdsTranH, String supCorpNo, String areaLevel) {
        String area1 = cdsTranH.getString("Area1_");
        String area2 = cdsTranH.getString("Area2_");
        String area3 = cdsTranH.getString("Area3_");
        String area4 = cdsTranH.getString("Area4_");
        MysqlQuery dsArea = new MysqlQuery(handle);
        dsArea.add("select VineCorp_ from %s", "cusinfo");
        dsArea.add("where CorpNo_='%s' and Disable_=false", sqlText(supCorpNo));
        dsArea.add("and VineCorp_ is not null and VineCorp_<>''");
        dsArea.sql().addParams(NOT_REFUSED, List.of(cdsTranH.getString("TBNo_")));
        // Integer.parseInt throws on a non-numeric level. Every level that filterLevels returns is
        // numeric. AreaLevel_ is only required for levels 1 and 2; for -1 and 0 any customer level
        // matches as long as its areas match.
        if (Integer.parseInt(areaLevel) > 0) {
            dsArea.add("and AreaLevel_=%s", areaLevel);
        }
        // A narrower level matches more area fields. "-1" matches all four, "0" matches three, "1"
        // matches two and "2" matches Area1_ only. Any other value adds no area condition.
        switch (areaLevel) {
            case "-1": // 接收本单据的行政区域的下游
                dsArea.add("and Area1_='%s'", sqlText(area1));
                dsArea.add("and Area2_='%s'", sqlText(area2));
                dsArea.add("and Area3_='%s'", sqlText(area3));
                dsArea.add("and Area4_='%s'", sqlText(area4));
                break;
            case "0": // 接收省份及省份下的市镇的下游
                dsArea.add("and Area1_='%s'", sqlText(area1));
                dsArea.add("and Area2_='%s'", sqlText(area2));
                dsArea.add("and Area3_='%s'", sqlText(area3));
                break;
            case "1": // 接收市区及市区下的经济区的下游
                dsArea.add("and Area1_='%s'", sqlText(area1));
                dsArea.add("and Area2_='%s'", sqlText(area2));
                break;
            case "2":// 接收经济区及经济区下的所有下游
                dsArea.add("and Area1_='%s'", sqlText(area1));
                break;
            default:
                break;
        }
        // Opened read-only because the caller only reads VineCorp_ from it.
        dsArea.openReadonly();
        return dsArea;
    }

    // 将下游订单写入到 TradeMall 中
    private void appendTradeMall(IHandle handle, String supCorpNo, String cusCorpNo, String tbNo,
                                 String areaLevel) throws CusNotFindException, ServiceExecuteException {
        // The upsert key is upstream company, downstream company and order number. A row the
        // downstream refused earlier is reused and reset to waiting rather than duplicated.
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s ", "TradeMall");
        cdsTmp.add("where SupCorpNo_='%s' and CorpNo_='%s'", sqlText(supCorpNo), sqlText(cusCorpNo));
        cdsTmp.add("and TBNo_='%s'", sqlText(tbNo));
        cdsTmp.open();
        // 判断是否存在，如果不存在则新增，存在则更新
        if (!cdsTmp.eof()) {
            cdsTmp.edit();
        } else {
            cdsTmp.append();
            cdsTmp.setValue("SupCorpNo_", supCorpNo);
            cdsTmp.setValue("CorpNo_", cusCorpNo);
            cdsTmp.setValue("TBNo_", tbNo);
            cdsTmp.setValue("AppUser_", handle.getUserCode());
            cdsTmp.setValue("AppDate_", new Datetime());
        }
        DefaultProfitMargin bean = Application.getBean(DefaultProfitMargin.class);
        String value = bean.getOtherValue(handle, supCorpNo);
        // The margin share falls back to 0.60 when the option is missing or not a number.
        double margin = Utils.strToDoubleDef(value, 0.60);
        // The margin amount is recomputed on every dispatch from the current order lines.
        double marAmount = getMarAmount(handle, margin, supCorpNo, tbNo);
        cdsTmp.setValue("Status_", 0);// 状态：等待接单
        cdsTmp.setValue("Margin_", margin);
        cdsTmp.setValue("MarAmount_", marAmount);
        cdsTmp.setValue("AreaLevel_", areaLevel);
        cdsTmp.setValue("UpdateUser_", handle.getUserCode());
        cdsTmp.setValue("UpdateDate_", new Datetime());
        cdsTmp.post();

        // 写入交易日志 sup_dispatch 上游派单日志
        String supName = OurInfoList.getShortName(supCorpNo);
        String cusName = OurInfoList.getShortName(cusCorpNo);
        String log = String.format("上游 %s(%s) 开始重新派单给新的下游 %s(%s)，代发等级为 %s", supName, supCorpNo, cusName,
                cusCorpNo, TradeZoneEnum.routerList.get(areaLevel));
        appendLog(handle, supCorpNo, cusCorpNo, tbNo, TranOCLevels.sup_dispatch, log);
    }

    // 计算利润
    private double getMarAmount(IHandle handle, double margin, String supCorpNo, String tbNo)
            throws CusNotFindException {
        double toriAmount = 0;
        MysqlQuery cdsTranH = new MysqlQuery(handle);
        MysqlQuery cdsTranB = new MysqlQuery(handle);
        openSupTMall(cdsTranH, cdsTranB, supCorpNo, tbNo);

        // OutUP2_ is the base price column unless the order names a proxy customer whose own price
        // level selects another column.
        String upField = "OutUP2_";
        if (cdsTranH.eof()) {
            return toriAmount;
        }
        String proxyCusCode = cdsTranH.getString("ProxyCusCode_"); // 按代发客户的价格等级取单价
        if (!"".equals(proxyCusCode)) {
            upField = getUPFieldByCusCode(handle, supCorpNo, proxyCusCode);
            // An unrecognised price level gives an empty column name, and then the margin amount
            // is 0.
            if ("".equals(upField)) {
                return toriAmount;
            }
        }

        cdsTranB.first();
        while (cdsTranB.fetch()) {
            boolean isFree = cdsTranB.getBoolean("IsFree_");
            // Free lines add nothing to the margin amount.
            if (isFree) { // 赠品无利润
                continue;
            }

            double goodUP = cdsTranB.getDouble(upField);
            double oriUP = cdsTranB.getDouble("OriUP_");
            // The downstream gets the base price plus its margin share of the markup, times
            // quantity. For example, OriUP_ 100, base 80, margin 0.6 and Num_ 2 give ((100 - 80) *
            // 0.6 + 80) * 2 = 184.
            double oriAmount = (((oriUP - goodUP) * margin) + goodUP) * cdsTranB.getDouble("Num_");
            toriAmount += oriAmount;
        }
        return toriAmount;
    }

    /**
     * Fills both queries for one order. It throws when the header is missing, and it joins each
     * line with PartInfo so that the price columns named by getMarAmount are present.
     */
    private void openSupTMall(MysqlQuery cdsTranH, MysqlQuery cdsTranB, String supCorpNo, String tbNo) {
        // 打开单据头表
        cdsTranH.add("select * from %s ", "TranOCH");
        cdsTranH.add("where CorpNo_='%s' and TBNo_='%s'", sqlText(supCorpNo), sqlText(tbNo));
        cdsTranH.open();
        if (cdsTranH.eof()) {
            throw new RuntimeException(String.format("网上订单号%s不存在，请确认", tbNo));
        }

        // 打开单据体表
        cdsTranB.add("select b.*,pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_,pi.ReadmeUrl_ from %s b ", "TranOCB");
        cdsTranB.add("inner join %s pi on b.CorpNo_=pi.CorpNo_ and b.PartCode_=pi.Code_ ", "PartInfo");
        cdsTranB.add("where b.CorpNo_='%s' and b.TBNo_='%s'", sqlText(supCorpNo), sqlText(tbNo));
        cdsTranB.open();
    }

    /**
     * Maps the proxy customer's price level to the matching PartInfo price column. The customer is
     * fetched by a remote call under the upstream company's token, and a failed call throws
     * CusNotFindException.
     */
    private String getUPFieldByCusCode(IHandle handle, String supCorpNo, String cusCode) throws CusNotFindException {
        Map<CusInfoEntity.OutUPLevelEnum, String> items = new LinkedHashMap<>();
        items.put(CusInfoEntity.OutUPLevelEnum.OutUP_, "OutUP_");
        items.put(CusInfoEntity.OutUPLevelEnum.OutUP2_, "OutUP2_");
        items.put(CusInfoEntity.OutUPLevelEnum.ListUP_, "ListUP_");
        items.put(CusInfoEntity.OutUPLevelEnum.InUP_, "InUP_");

        ServiceSign svr = CrmServices.TAppCusInfo.DownloadSingle.callRemote(new RemoteToken(handle, supCorpNo),
                DataRow.of("Code_", cusCode));
        if (svr.isFail()) {
            throw new CusNotFindException(String.format("帐套 %s 的代发客户  %s 不存在", supCorpNo, cusCode));
        }
        CusInfoEntity entity = svr.dataOut().head().asEntity(CusInfoEntity.class);

        return items.get(entity.getOutUPLevel_());
    }

    // 转义SQL字符串常量中的特殊字符
    private static String sqlText(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    // 转义HTML文本中的特殊字符
    private static String htmlText(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    /**
     * Builds the task directly and runs one pass, outside the scheduler; enableTaskService still
     * decides whether anything is read.
     */
    public static void main(String[] args) throws CusNotFindException, ServiceExecuteException {
        AutoCheckTradeMall obj = new AutoCheckTradeMall();
        obj.execute();
    }
}
