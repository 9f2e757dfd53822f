/*
 * Forwards row-level changes of mall tables to a sync queue aimed at the Diaoyou side. Every
 * public method is a one-line wrapper that fixes a table code and a SyncOpera (Append, Update,
 * Delete or Reset) and calls push. push is the single gate: it drops the change when the session
 * has no corp code or the corp is not in ShopPlatformDiaoyou.getCorpList(). Otherwise it hands the
 * change to one SyncDatabase shared by the whole class. Callers just call the wrapper after
 * changing the row, and the class keeps no per-call state.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.sync.SyncDatabase;
import cn.cerc.mis.sync.SyncOpera;
import cn.cerc.mis.sync.SyncServerQueue;

import site.obvoro.common.admin.other.mall.bo.ShopPlatformDiaoyou;

public class PushMallB2C {
    /**
     * Shared by all callers in the JVM; it is created at class load and configured in the static
     * block below before anything can push.
     */
    private static final SyncServerQueue diaoyouSyncServer = new SyncServerQueue();
    /**
     * Built only once, over the already configured queue, so every wrapper pushes through the same
     * instance.
     */
    private static final SyncDatabase diaoyouSyncDatabase;
    static {
        // Runs once when the class loads: the queue is initialised with the SyncServer.Obvoro and
        // SyncServer.Diaoyou values first, and only then is the SyncDatabase constructed over it.
        diaoyouSyncServer.initPushQueue(SystemBuffer.SyncServer.Obvoro, SystemBuffer.SyncServer.Diaoyou);
        diaoyouSyncDatabase = new SyncDatabase(diaoyouSyncServer);
    }

    /**
     * For example, appendPartInfo from a session of a listed corp reaches
     * diaoyouSyncDatabase.push(session, "PartInfo", record, Append). The same call from an
     * unlisted corp, or with an empty corp code, returns with no effect and no error.
     */
    private static void push(ISession session, String tableCode, DataRow record, SyncOpera opera) {
        // 没有帐套代码时不推送
        var corpNo = session.getCorpNo();
        // A null or empty corp code means there is nothing to route the change to, so it is
        // silently ignored.
        if(Utils.isEmpty(corpNo))
            return;

        // The corp list is fetched again on every call; corps outside it are dropped silently, so
        // a skipped push leaves no trace and raises no exception here.
        if (ShopPlatformDiaoyou.getCorpList().contains(session.getCorpNo()))
            diaoyouSyncDatabase.push(session, tableCode, record, opera);
    }

    // 业绩表
    public static void appendTranB2H(ISession session, DataRow record) {
        // TranB2H accepts only append, update and reset through this class.
        push(session, "TranB2H", record, SyncOpera.Append);
    }

    public static void updateTranB2H(ISession session, DataRow record) {
        push(session, "TranB2H", record, SyncOpera.Update);
    }

    public static void resetTranB2H(ISession session, DataRow record) {
        push(session, "TranB2H", record, SyncOpera.Reset);
    }

    // 品牌表
    public static void appendBrandInfo(ISession session, DataRow record) {
        // Brand rows go out under SCMSupBrand with all four operations.
        push(session, "SCMSupBrand", record, SyncOpera.Append);
    }

    public static void updateBrandInfo(ISession session, DataRow record) {
        push(session, "SCMSupBrand", record, SyncOpera.Update);
    }

    public static void deleteBrandInfo(ISession session, DataRow record) {
        push(session, "SCMSupBrand", record, SyncOpera.Delete);
    }

    public static void reseteBrandInfo(ISession session, DataRow record) {
        push(session, "SCMSupBrand", record, SyncOpera.Reset);
    }

    // 商品表
    public static void appendPartInfo(ISession session, DataRow record) {
        // Item rows use PartInfo and all four operations.
        push(session, "PartInfo", record, SyncOpera.Append);
    }

    public static void updatePartInfo(ISession session, DataRow record) {
        push(session, "PartInfo", record, SyncOpera.Update);
    }

    public static void deletePartInfo(ISession session, DataRow record) {
        push(session, "PartInfo", record, SyncOpera.Delete);
    }

    public static void resetPartInfo(ISession session, DataRow record) {
        push(session, "PartInfo", record, SyncOpera.Reset);
    }

    // 库存总表
    public static void appendStockTotal(ISession session, DataRow record) {
        // Stock totals use PartStock with all four operations.
        push(session, "PartStock", record, SyncOpera.Append);
    }

    public static void updateStockTotal(ISession session, DataRow record) {
        push(session, "PartStock", record, SyncOpera.Update);
    }

    public static void deleteStockTotal(ISession session, DataRow record) {
        push(session, "PartStock", record, SyncOpera.Delete);
    }

    public static void resetStockTotal(ISession session, DataRow record) {
        push(session, "PartStock", record, SyncOpera.Reset);
    }

    // 商品编码信息表
    public static void appendPartAttr(ISession session, DataRow record) {
        // part_attr offers append, update and reset only.
        push(session, "part_attr", record, SyncOpera.Append);
    }

    public static void updatePartAttr(ISession session, DataRow record) {
        push(session, "part_attr", record, SyncOpera.Update);
    }

    public static void resetPartAttr(ISession session, DataRow record) {
        push(session, "part_attr", record, SyncOpera.Reset);
    }

    // 4，商城中心商品分类表
    public static void appendPartSalesSort(ISession session, DataRow record) {
        // partsalessort offers append, update and delete, with no reset.
        push(session, "partsalessort", record, SyncOpera.Append);
    }

    public static void updatePartSalesSort(ISession session, DataRow record) {
        push(session, "partsalessort", record, SyncOpera.Update);
    }

    public static void deletePartSalesSort(ISession session, DataRow record) {
        push(session, "partsalessort", record, SyncOpera.Delete);
    }

    // 5，商城中心活动表头表
    public static void appendSalesPromotionH(ISession session, DataRow record) {
        // Promotion headers offer append, update and reset.
        push(session, "SalesPromotionH", record, SyncOpera.Append);
    }

    public static void updateSalesPromotionH(ISession session, DataRow record) {
        push(session, "SalesPromotionH", record, SyncOpera.Update);
    }

    public static void resetSalesPromotionH(ISession session, DataRow record) {
        push(session, "SalesPromotionH", record, SyncOpera.Reset);
    }

    // 6，商城中心活动表身表
    public static void appendSalesPromotionB(ISession session, DataRow record) {
        // Promotion lines take all four operations, unlike their header.
        push(session, "SalesPromotionB", record, SyncOpera.Append);
    }

    public static void updateSalesPromotionB(ISession session, DataRow record) {
        push(session, "SalesPromotionB", record, SyncOpera.Update);
    }

    public static void deleteSalesPromotionB(ISession session, DataRow record) {
        push(session, "SalesPromotionB", record, SyncOpera.Delete);
    }
    public static void resetSalesPromotionB(ISession session, DataRow record) {
        push(session, "SalesPromotionB", record, SyncOpera.Reset);
    }

    // 7，客户资料
    public static void appendCusInfo(ISession session, DataRow record) {
        // Customer rows offer append, update and reset.
        push(session, "cusinfo", record, SyncOpera.Append);
    }

    public static void updateCusInfo(ISession session, DataRow record) {
        push(session, "cusinfo", record, SyncOpera.Update);
    }

    public static void resetCusInfo(ISession session, DataRow record) {
        push(session, "cusinfo", record, SyncOpera.Reset);
    }

    // 8，客户分享品牌资料表
    public static void appendBrandShare(ISession session, DataRow record) {
        // CusShareBrand offers append, update and delete, with no reset.
        push(session, "CusShareBrand", record, SyncOpera.Append);
    }

    public static void updateBrandShare(ISession session, DataRow record) {
        push(session, "CusShareBrand", record, SyncOpera.Update);
    }

    public static void deleteBrandShare(ISession session, DataRow record) {
        push(session, "CusShareBrand", record, SyncOpera.Delete);
    }

    // 9，商品关联表
    public static void appendPartBind(ISession session, DataRow record) {
        // partbind offers append, delete and reset, with no update.
        push(session, "partbind", record, SyncOpera.Append);
    }

    public static void deletePartBind(ISession session, DataRow record) {
        push(session, "partbind", record, SyncOpera.Delete);
    }

    public static void resetPartBind(ISession session, DataRow record) {
        push(session, "partbind", record, SyncOpera.Reset);
    }

    // 10，物流表头表
    public static void appendLogisticsT(ISession session, DataRow record) {
        // The logistics header offers append, update and reset.
        push(session, "logisticstemplatet", record, SyncOpera.Append);
    }

    public static void updateLogisticsT(ISession session, DataRow record) {
        push(session, "logisticstemplatet", record, SyncOpera.Update);
    }

    public static void resetLogisticsT(ISession session, DataRow record) {
        push(session, "logisticstemplatet", record, SyncOpera.Reset);
    }

    // 11，物流表身表
    public static void appendLogisticsD(ISession session, DataRow record) {
        // Logistics lines take all four operations.
        push(session, "logisticstemplated", record, SyncOpera.Append);
    }

    public static void updateLogisticsD(ISession session, DataRow record) {
        push(session, "logisticstemplated", record, SyncOpera.Update);
    }

    public static void deleteLogisticsD(ISession session, DataRow record) {
        push(session, "logisticstemplated", record, SyncOpera.Delete);
    }

    public static void resetLogisticsD(ISession session, DataRow record) {
        push(session, "logisticstemplated", record, SyncOpera.Reset);
    }

    // 12，公告表
    public static void appendAnnouncement(ISession session, DataRow record) {
        // t_announcement offers append, update and reset.
        push(session, "t_announcement", record, SyncOpera.Append);
    }

    public static void updateAnnouncement(ISession session, DataRow record) {
        push(session, "t_announcement", record, SyncOpera.Update);
    }

    public static void resetAnnouncement(ISession session, DataRow record) {
        push(session, "t_announcement", record, SyncOpera.Reset);
    }

    // 13,t_part_point 商品积分
    public static void appendTPartPoint(ISession session, DataRow record) {
        // t_part_point takes all four operations.
        push(session, "t_part_point", record, SyncOpera.Append);
    }

    public static void updateTPartPoint(ISession session, DataRow record) {
        push(session, "t_part_point", record, SyncOpera.Update);
    }
    public static void deleteTPartPoint(ISession session, DataRow record) {
        push(session, "t_part_point", record, SyncOpera.Delete);
    }
    public static void resetTPartPoint(ISession session, DataRow record) {
        push(session, "t_part_point", record, SyncOpera.Reset);
    }

}
