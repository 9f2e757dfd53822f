/*
 * Queues a stock recalculation for every part on one document. execute takes the document number
 * from the incoming row and maps its two-letter prefix to a body and header table pair. It then
 * reads each distinct part and head date from those tables and starts one message group per part,
 * carrying a request for that part's month. Empty numbers, unknown prefixes and known types
 * without a table pair are all skipped, and the result is always ok.
 */
package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.MessageGroup;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.tool.SimpleMessage;
import cn.cerc.mis.queue.AbstractDataRowQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.TBNotSupportException;
import site.obvoro.common.admin.task.CallStockData;
import site.obvoro.common.admin.task.QueueCallPartStock;

@Component
@Description("单据跨月撤销、生效回算库存")
public class QueueAutoTBCalStock extends AbstractDataRowQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueAutoTBCalStock.class);

    @Override
    public SimpleMessage execute(IHandle handle, DataRow headIn, MessageProps props) {
        String tbNo = headIn.getString("TBNo_");
        if (Utils.isEmpty(tbNo)) {
            return SimpleMessage.ok();
        }
        // The prefix is the first two characters; for example, AB0001 gives AB and the
        // TranA2B/TranA2H pair. TBNo_ needs at least two characters here.
        String tb = tbNo.substring(0, 2);
        try {
            String tableBName;
            String tableHName;
            // ofElseThrow throws TBNotSupportException for a prefix with no TBType, and the catch
            // below logs it before returning ok.
            switch (TBType.ofElseThrow(tb)) {
            case AB, BG -> {// 采购入库、采购委外加工入库
                tableBName = "TranA2B";
                tableHName = "TranA2H";
            }
            case BC -> {// 采购退货
                tableBName = "TranB1B";
                tableHName = "TranB1H";
            }
            case AG, AI, BE -> {
                tableBName = "TranB2B";
                tableHName = "TranB2H";
            }
            case AD, AE, AO, BA, BR, BO, BI, AM -> {
                tableBName = "TranC2B";
                tableHName = "TranC2H";
            }
            case AH -> {// 盘点领料
                tableBName = "TranB3B";
                tableHName = "TranB3H";
            }
            case AL -> {// 调拨单
                tableBName = "TranD2B";
                tableHName = "TranD2H";
            }
            case ON -> {// 跨公司调拨
                tableBName = "t_oc_notice_b";
                tableHName = "t_oc_notice_h";
            }
            // 其它单据类型不回算库存
            default -> {
                return SimpleMessage.ok();
            }
            }
            MysqlQuery ds = new MysqlQuery(handle);
            // distinct yields one row per part and head date, so a part listed on several lines of
            // the document is queued once.
            ds.add("select distinct b.PartCode_,h.TBDate_ from %s b", tableBName);
            ds.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", tableHName);
            ds.add("where b.CorpNo_='%s' and b.TBNo_='%s'", escapeText(handle.getCorpNo()), escapeText(tbNo));
            ds.open();
            while (ds.fetch()) {
                String partCode = ds.getString("PartCode_");
                // Part codes starting with { are skipped and get no recalculation.
                if (partCode.startsWith("{")) {
                    continue;
                }
                // Each part gets its own group, named from the localized label and the part code.
                // The group holds one item from QueueCallPartStock for the company, user, document
                // month and part, and gets a new GUID serial number before start.
                MessageGroup group = new MessageGroup(handle, Lang.as("库存数量回算") + partCode);
                QueueCallPartStock queue = SpringBean.get(QueueCallPartStock.class);
                group.addItem(queue.getToLocal(handle, new CallStockData(handle.getCorpNo(), handle.getUserCode(),
                        ds.getFastDate("TBDate_").getYearMonth(), partCode)));
                group.setSerialNumber(Utils.getGuid());
                group.start();
            }
        } catch (TBNotSupportException e) {
            log.error(e.getMessage(),e);
        }
        return SimpleMessage.ok();
    }

    /**
     * Doubles backslashes and single quotes so the value stays inside a quoted SQL literal; null
     * is returned unchanged.
     */
    private static String escapeText(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
