/*
 * Forwards changes to a set of tables on to three sync targets, Tieke, Diaoyou and Heritage. A
 * static initializer builds one SyncServerQueue and one SyncDatabase per target when the class
 * loads. Every public method is a one-line wrapper that fixes a table code and a SyncOpera and
 * calls push. push sends the record to each target whose corporation list contains the session's
 * corporation number. A corporation on several lists gets the same record pushed to each, in the
 * order Tieke, Diaoyou, Heritage; one on none of them gets nothing.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.sync.SyncDatabase;
import cn.cerc.mis.sync.SyncOpera;
import cn.cerc.mis.sync.SyncServerQueue;

import site.obvoro.common.mall.bo.ShopPlatformDiaoyou;
import site.obvoro.common.mall.bo.ShopPlatformHeritage;
import site.obvoro.common.mall.bo.ShopPlatformTieke;

/**
 * Holds only static final state, built once by the static block, and exposes only static methods,
 * so there is nothing to instantiate or configure per call.
 */
public class PushMallB2C {
    /**
     * Outside the static block the queues are never touched; every push goes through the
     * SyncDatabase built on the matching queue.
     */
    private static final SyncServerQueue diaoyouSyncServer;
    private static final SyncDatabase diaoyouSyncDatabase;
    private static final SyncServerQueue tiekeSyncServer;
    private static final SyncDatabase tiekeSyncDatabase;
    private static final SyncServerQueue heritageSyncServer;
    private static final SyncDatabase heritageSyncDatabase;

    static {
        // Each queue is set up in the direction from Obvoro to the named platform before its
        // SyncDatabase is built on it. The three platforms are set up the same way and do not
        // depend on each other.
        diaoyouSyncServer = new SyncServerQueue();
        // An exception thrown anywhere in this block stops the class from initialising. The first
        // call into PushMallB2C then fails with ExceptionInInitializerError and later calls fail
        // with NoClassDefFoundError, so no table can be pushed to any target.
        diaoyouSyncServer.initPushQueue(SystemBuffer.SyncServer.Obvoro, SystemBuffer.SyncServer.Diaoyou);
        diaoyouSyncDatabase = new SyncDatabase(diaoyouSyncServer);

        tiekeSyncServer = new SyncServerQueue();
        tiekeSyncServer.initPushQueue(SystemBuffer.SyncServer.Obvoro, SystemBuffer.SyncServer.Tieke);
        tiekeSyncDatabase = new SyncDatabase(tiekeSyncServer);

        heritageSyncServer = new SyncServerQueue();
        heritageSyncServer.initPushQueue(SystemBuffer.SyncServer.Obvoro, SystemBuffer.SyncServer.Heritage);
        heritageSyncDatabase = new SyncDatabase(heritageSyncServer);
    }

    /**
     * The session must not be null, since getCorpNo is called on it before anything else. The
     * three corporation lists are fetched from the session on every call, and membership is tested
     * with contains against the session's corporation number.
     */
    private static void push(ISession session, String tableCode, DataRow record, SyncOpera opera) {
        String corpNo = session.getCorpNo();
        // An empty corporation number ends the call before any list is consulted, so such a
        // session pushes nothing to any target.
        if (Utils.isEmpty(corpNo)) {
            return;
        }
        // The three checks are separate ifs, not else-ifs, so each matching target receives the
        // record. For example, updatePartInfo for a corporation on the Tieke and Heritage lists
        // calls push with "PartInfo" and Update. Tieke receives it, Diaoyou is skipped, and
        // Heritage receives it.
        if (ShopPlatformTieke.getCorpList(session).contains(session.getCorpNo())) {
            // The same session, table code, record and operation are passed to each target; push
            // itself neither alters the record nor chooses the operation.
            tiekeSyncDatabase.push(session, tableCode, record, opera);
        }
        if (ShopPlatformDiaoyou.getCorpList(session).contains(session.getCorpNo())) {
            diaoyouSyncDatabase.push(session, tableCode, record, opera);
        }
        if (ShopPlatformHeritage.getCorpList(session).contains(session.getCorpNo())) {
            heritageSyncDatabase.push(session, tableCode, record, opera);
        }
    }

    /**
     * The wrappers below differ only in the table code and SyncOpera they pass. The table code
     * string is handed to push exactly as written: the codes mix cases, as TranB2H and cusinfo
     * show, and this class never normalises them.
     */
    public static void appendTranB2H(ISession session, DataRow record) {
        push(session, "TranB2H", record, SyncOpera.Append);
    }

    public static void updateTranB2H(ISession session, DataRow record) {
        push(session, "TranB2H", record, SyncOpera.Update);
    }

    /**
     * TranB2H offers append, update and reset wrappers only; there is no delete here.
     */
    public static void resetTranB2H(ISession session, DataRow record) {
        push(session, "TranB2H", record, SyncOpera.Reset);
    }

    public static void appendBrandInfo(ISession session, DataRow record) {
        push(session, "SCMSupBrand", record, SyncOpera.Append);
    }

    public static void updateBrandInfo(ISession session, DataRow record) {
        push(session, "SCMSupBrand", record, SyncOpera.Update);
    }

    public static void deleteBrandInfo(ISession session, DataRow record) {
        push(session, "SCMSupBrand", record, SyncOpera.Delete);
    }

    /**
     * Used as named; it sends a Reset for SCMSupBrand, the same operation resetPartInfo sends for
     * PartInfo.
     */
    public static void reseteBrandInfo(ISession session, DataRow record) {
        push(session, "SCMSupBrand", record, SyncOpera.Reset);
    }

    public static void appendPartInfo(ISession session, DataRow record) {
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

    /**
     * These wrappers are named StockTotal but send the PartStock table code, so search for the
     * code string when tracing what reaches the targets.
     */
    public static void appendStockTotal(ISession session, DataRow record) {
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

    public static void appendPartAttr(ISession session, DataRow record) {
        push(session, "part_attr", record, SyncOpera.Append);
    }

    public static void updatePartAttr(ISession session, DataRow record) {
        push(session, "part_attr", record, SyncOpera.Update);
    }

    public static void resetPartAttr(ISession session, DataRow record) {
        push(session, "part_attr", record, SyncOpera.Reset);
    }

    public static void appendPartSalesSort(ISession session, DataRow record) {
        push(session, "partsalessort", record, SyncOpera.Append);
    }

    public static void updatePartSalesSort(ISession session, DataRow record) {
        push(session, "partsalessort", record, SyncOpera.Update);
    }

    public static void deletePartSalesSort(ISession session, DataRow record) {
        push(session, "partsalessort", record, SyncOpera.Delete);
    }

    public static void appendSalesPromotionH(ISession session, DataRow record) {
        push(session, "SalesPromotionH", record, SyncOpera.Append);
    }

    public static void updateSalesPromotionH(ISession session, DataRow record) {
        push(session, "SalesPromotionH", record, SyncOpera.Update);
    }

    public static void resetSalesPromotionH(ISession session, DataRow record) {
        push(session, "SalesPromotionH", record, SyncOpera.Reset);
    }

    public static void appendSalesPromotionB(ISession session, DataRow record) {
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

    public static void appendCusInfo(ISession session, DataRow record) {
        push(session, "cusinfo", record, SyncOpera.Append);
    }

    public static void updateCusInfo(ISession session, DataRow record) {
        push(session, "cusinfo", record, SyncOpera.Update);
    }

    public static void resetCusInfo(ISession session, DataRow record) {
        push(session, "cusinfo", record, SyncOpera.Reset);
    }

    public static void appendBrandShare(ISession session, DataRow record) {
        push(session, "CusShareBrand", record, SyncOpera.Append);
    }

    public static void updateBrandShare(ISession session, DataRow record) {
        push(session, "CusShareBrand", record, SyncOpera.Update);
    }

    public static void deleteBrandShare(ISession session, DataRow record) {
        push(session, "CusShareBrand", record, SyncOpera.Delete);
    }

    /**
     * partbind has append, delete and reset wrappers but no update one.
     */
    public static void appendPartBind(ISession session, DataRow record) {
        push(session, "partbind", record, SyncOpera.Append);
    }

    public static void deletePartBind(ISession session, DataRow record) {
        push(session, "partbind", record, SyncOpera.Delete);
    }

    public static void resetPartBind(ISession session, DataRow record) {
        push(session, "partbind", record, SyncOpera.Reset);
    }

    public static void appendLogisticsT(ISession session, DataRow record) {
        push(session, "logisticstemplatet", record, SyncOpera.Append);
    }

    public static void updateLogisticsT(ISession session, DataRow record) {
        push(session, "logisticstemplatet", record, SyncOpera.Update);
    }

    public static void resetLogisticsT(ISession session, DataRow record) {
        push(session, "logisticstemplatet", record, SyncOpera.Reset);
    }

    public static void appendLogisticsD(ISession session, DataRow record) {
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

    public static void appendAnnouncement(ISession session, DataRow record) {
        push(session, "t_announcement", record, SyncOpera.Append);
    }

    public static void updateAnnouncement(ISession session, DataRow record) {
        push(session, "t_announcement", record, SyncOpera.Update);
    }

    public static void resetAnnouncement(ISession session, DataRow record) {
        push(session, "t_announcement", record, SyncOpera.Reset);
    }

    /**
     * t_part_point is one of the table codes with all four operations: append, update, delete and
     * reset.
     */
    public static void appendTPartPoint(ISession session, DataRow record) {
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
