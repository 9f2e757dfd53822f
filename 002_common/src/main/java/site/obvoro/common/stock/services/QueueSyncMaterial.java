/*
 * Lets a supplier push its default storage location (DefaultCW_) for one part onto the matching
 * parts of every downstream customer linked to it by red card. append puts a row holding the
 * supplier corp and part code on the queue, and execute later consumes that row. For each linked
 * customer, syncCWCode looks up the one-to-one part mapping in part_sup and calls the customer's
 * remote updateDefaultCW service. It then sends that customer's first user a success or failure
 * notice through sendSuccess or sendFail. All customers of one message are handled inside one
 * Transaction, committed after the loop.
 */
package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.StateMessage;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageData;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.queue.rabbitmq.SimpleGroup;
import cn.cerc.db.tool.SimpleMessage;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.queue.AbstractDataRowQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.utils.UserTool;
import site.obvoro.common.message.queue.MessageQueue;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.csp.api.ApiLinkCard;
import site.obvoro.csp.api.CspServer;

@Component
public class QueueSyncMaterial extends AbstractDataRowQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueSyncMaterial.class);

    /**
     * Resolves the supplier corp code to its short name, which goes into the subject line of both
     * notices.
     */
    @Autowired
    private OurInfoList ourInfoList;

    /**
     * Enqueues one sync request; the keys SupCorpNo_ and SupPartCode_ must match what execute
     * reads back. The item is added to a SimpleGroup that is started right away, and the returned
     * message id identifies the queued item.
     */
    public String append(IHandle handle, String corpNo, String partCode) {
        DataRow data = DataRow.of("SupCorpNo_", corpNo, "SupPartCode_", partCode);
        SimpleGroup group = new SimpleGroup(handle);
        MessageData result = group.addItem(super.getToLocal(handle, data));
        group.start();
        return result.getMsgId();
    }

    @Override
    public StateMessage execute(IHandle handle, DataRow dataRow, MessageProps props) {
        String supCorpNo = dataRow.getString("SupCorpNo_");
        String supPartCode = dataRow.getString("SupPartCode_");
        // 找到此上游的全部红卡互联下游客户
        DataSet cdsCard = CspServer.target(ApiLinkCard.class)
                .getRedLinkCard(handle, DataRow.of("SupCode_", supCorpNo));
        // With no linked customers there is nothing to update, so the message counts as done and
        // no transaction is opened.
        if (cdsCard.eof()) {
            log.info("{} 没有建立红卡互联的下游客户", supCorpNo);
            return SimpleMessage.ok();
        }

        // The transaction covers every customer in the loop. A mapping or remote-update problem
        // for one customer only sends a notice and the loop goes on. A ServiceExecuteException
        // from a notice skips the commit and turns the whole message into a fail.
        try (Transaction tx = new Transaction(handle)) {
            while (cdsCard.fetch()) {
                String cusCorpNo = cdsCard.getString("CusCode_");
                // Blank customer codes are skipped rather than queried.
                if ("".equals(cusCorpNo))
                    continue;
                //对每个下游客户同步保存库位到本地的商品资料
                this.syncCWCode(handle, cusCorpNo, supCorpNo, supPartCode);
            }
            tx.commit();
        } catch (ServiceExecuteException e) {
            return SimpleMessage.fail(e.getMessage());
        }
        return SimpleMessage.ok();
    }

    //遍历当前下游客户, 从上游商品料号对照找自已本地的商品档中的对应料号
    private void syncCWCode(IHandle handle, String cusCorpNo, String supCorpNo, String supPartCode) throws ServiceExecuteException {
        // 使用下游客户资料，找到与上游客户是对照关系的商品
        MysqlQuery cdsLink = new MysqlQuery(handle);
        // Joins the customer's part_sup rows to the supplier's own PartInfo row. The joined row
        // carries the supplier's DefaultCW_ and, through pu.*, the customer's PartCode_.
        cdsLink.add("select pi.Brand_,pi.DefaultCW_,pu.* from %s pu", "part_sup");
        cdsLink.add("inner join %s pi", "PartInfo");
        cdsLink.add("on pu.SupCorpNo_=pi.CorpNo_ and pu.SupPart_=pi.Code_ and pi.CorpNo_='%s'", escapeSql(supCorpNo));
        cdsLink.add("where pu.CorpNo_='%s'", escapeSql(cusCorpNo));
        cdsLink.add("and pu.SupCorpNo_='%s' and pu.SupPart_='%s'", escapeSql(supCorpNo), escapeSql(supPartCode));
        cdsLink.open();
        // With no mapping row the customer gets a failure notice and is left unchanged.
        if (cdsLink.eof()) {
            String errorMsg = Lang.as("与上游商品不存在料号对照关系");
            this.sendFail(handle, cusCorpNo, supCorpNo, supPartCode, errorMsg);
            return;
        }
        // Exactly one mapping row is required; two or more would make the target part ambiguous,
        // so no update is attempted.
        if (cdsLink.size() > 1) {
            String errorMsg = Lang.as("上下游商品对照不是一对一的关系");
            this.sendFail(handle, cusCorpNo, supCorpNo, supPartCode, errorMsg);
            return;
        }
        String defaultCW = cdsLink.getString("DefaultCW_");  // 从上游取得的默认库位
        String partCode = cdsLink.getString("PartCode_"); // 找到的下游商品料号
        // 向下游更新对应的默认库位
        var svr = PdmServices.TAppPartInfo.updateDefaultCW.callRemote(new RemoteToken(handle, cusCorpNo),
                DataRow.of("Code_", partCode, "DefaultCW_", defaultCW));
        // A failed remote call is reported with the reason it gives, and no success notice
        // follows.
        if (svr.isFail()) {
            // 如果不存在这个商品料号
            String errorMsg = String.format(Lang.as("下游商品编号 %s 更新失败：%s"), partCode, svr.message());
            this.sendFail(handle, cusCorpNo, supCorpNo, supPartCode, errorMsg);
            return;
        }
        this.sendSuccess(handle, cusCorpNo, supCorpNo, partCode, defaultCW);
    }

    // 发送一条同步上游库位失败的日志
    private void sendFail(IHandle handle, String cusCorpNo, String supCorpNo, String supPartCode, String errorMsg) throws ServiceExecuteException {
        // Notices are addressed to the customer corp and to the first user code UserTool returns
        // for it.
        MessageQueue queue = new MessageQueue();
        queue.setCorpNo(cusCorpNo);
        String userCode = UserTool.getFirstUserCode(handle, cusCorpNo);
        queue.setUserCode(userCode);
        String supName = ourInfoList.getShortName(supCorpNo);
        queue.setSubject(Lang.as("同步上游 %s 商品储位失败"), supName);
        //item1.找出此上游商品的相关信息
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        // The supplier part is read again only to fill the notice body. If it is gone, a
        // RuntimeException is thrown, and execute's catch, which only handles
        // ServiceExecuteException, does not catch it.
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartInfo", escapeSql(supCorpNo),
                escapeSql(supPartCode));
        cdsTmp.open();
        if (cdsTmp.eof()) {
            String message = String.format(Lang.as("上游 %s 商品编号 %s 不存在"), supCorpNo, supPartCode);
            log.info(message);
            throw new RuntimeException(message);
        }
        //构建本条消息的内容
        String descSpec = cdsTmp.getString("Desc_");
        String spec = cdsTmp.getString("Spec_");
        // The spec is joined with a full-width comma only when it is non-empty. For example, Desc_
        // "Bolt" with Spec_ "M6" gives "Bolt，M6", and an empty spec leaves "Bolt".
        if (!"".equals(spec))
            descSpec = descSpec + "，" + spec;
        queue.append(Lang.as("上游编号：%s"), supPartCode);
        queue.append("<br />");
        queue.append(Lang.as("品名规格：%s"), descSpec);
        queue.append("<br />");
        queue.append(Lang.as("失败原因：%s"), errorMsg);
        queue.append("<br />");
        // The contact link markup is passed in as format arguments, so the translated text around
        // it can change without touching the HTML.
        String measures = String.format(Lang.as("请 %s联系客服%s 进行相关处理"), "<a href=\"TFrmContact\">", "</a>");
        queue.append(Lang.as("处理建议：%s"), measures);
        queue.append("<br />");
        queue.send(handle);
    }

    //发送一条同步上游库位成功的日志
    private void sendSuccess(IHandle handle, String cusCorpNo, String supCorpNo, String partCode, String defaultCW) throws ServiceExecuteException {
        MessageQueue queue = new MessageQueue();
        queue.setCorpNo(cusCorpNo);
        String userCode = UserTool.getFirstUserCode(handle, cusCorpNo);
        queue.setUserCode(userCode);
        String supName = ourInfoList.getShortName(supCorpNo);
        queue.setSubject(Lang.as("上游 %s 商品储位有更新"), supName);
        //item1.找出此下游商品的相关信息
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        // Unlike sendFail, this reads the customer's own part, so the notice shows the customer's
        // code and description next to the new location.
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartInfo", escapeSql(cusCorpNo),
                escapeSql(partCode));
        cdsTmp.open();
        if (cdsTmp.eof()) {
            String message = String.format(Lang.as("下游 %s 商品编号 %s 不存在"), cusCorpNo, partCode);
            log.info(message);
            throw new RuntimeException(message);
        }
        //构建本条消息的内容
        String descSpec = cdsTmp.getString("Desc_");
        String spec = cdsTmp.getString("Spec_");
        if (!"".equals(spec))
            descSpec = descSpec + "，" + spec;
        queue.append(Lang.as("商品编号：%s"), partCode);
        queue.append("<br />");
        queue.append(Lang.as("品名规格：%s"), descSpec);
        queue.append("<br />");
        queue.append(Lang.as("新的储位：%s"), defaultCW);
        queue.append("<br />");
        queue.send(handle);
    }

    /**
     * Doubles backslashes and single quotes so a value can sit inside a quoted SQL literal; for
     * example, O'Re\x becomes O''Re\\x. A null value passes through as null.
     */
    private static String escapeSql(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
