/*
 * Checks, for each queued message, whether the four pending quantities stored on a part's stock
 * record (the log texts call them pending receipt, pending shipment, pending production and
 * pending material issue) match totals rebuilt from open document detail rows, and logs an error
 * for each mismatch. execute filters by corporation and a short Redis key, loads the
 * PartstockEntity, and for each nonzero stored total calls the matching getPartDetail*Num helper.
 * Each helper runs several MySQL queries limited to documents dated from the start of the month
 * six months back to the end of the current month, then adds or subtracts per row and rounds.
 * Nothing is written back; the Redis key is the only state shared between messages.
 */
package site.obvoro.common.stock.queue;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.menus.utils.CusMenus;
import site.obvoro.common.pdm.entity.PartstockEntity;
import site.obvoro.common.stock.queue.data.CheckPartMRPData;

/**
 * Queue consumer whose payload type is CheckPartMRPData; getClazz supplies that class to
 * AbstractObjectQueue.
 */
@Component
public class QueueCheckPartMRPNum extends AbstractObjectQueue<CheckPartMRPData> {
    private static final Logger log = LoggerFactory.getLogger(QueueCheckPartMRPNum.class);

    @Override
    public Class<CheckPartMRPData> getClazz() {
        return CheckPartMRPData.class;
    }

    /**
     * Returns true on every path, whether the check ran, was skipped or found no part, so a
     * mismatch only shows up in the error log.
     */
    @Override
    public boolean execute(IHandle handle, CheckPartMRPData data, MessageProps mp) {
        // Corporations not in CustomerList.CustomerWeiPaiList are skipped without any query.
        if (!CustomerList.CustomerWeiPaiList().contains(handle.getCorpNo()))
            return true;

        String partCode = data.getPartCode();
		String tbNo = data.getTbNo();
		// The key joins class name, corporation and part code with dots, so repeats for the same
		// part in the same corporation collapse while other parts and corporations are checked
		// independently.
		String key = String.join(".", QueueCheckPartMRPNum.class.getSimpleName(), handle.getCorpNo(), partCode);
		// If the key already holds a value, another message for this part ran within the timeout
		// of 10 passed to setValue, and this one is dropped; otherwise the key is set before any
		// query runs.
		if (!Utils.isEmpty(Redis.getValue(key)))
			return true;
		else
			Redis.setValue(key, "true", 10L);
        // Loads the stock record by part code alone; the corporation comes from the handle.
        EntityOne<PartstockEntity> entityOne = EntityOne.open(handle, PartstockEntity.class, partCode);
        if (entityOne.isEmpty()) {
            log.error("corpNo {} 料号 {} 不存在！", handle.getCorpNo(), partCode);
            return true;
        }
        PartstockEntity entity = entityOne.get();
		// These four stored totals are the values under audit; each is compared against its own
		// detail helper.
		double totalPurNum = entity.getPurNum_();
		double totalOrdNum = entity.getOrdNum_();
		double totalMakeNum = entity.getMakeNum_();
		double totalPlanNum = entity.getPlanNum_();
        // A stored total of zero skips its detail query entirely, so only nonzero totals are ever
        // compared, and the comparison is exact on doubles after the helper's rounding.
        if (totalPurNum != 0) {
            double detailPurNum = getPartDetailPurNum(handle, partCode);
            if (totalPurNum != detailPurNum)
                log.error("corpNo {} 料号 {} 单号 {} 待进货量 {} 与明细汇总 {} 不一致！",
                        handle.getCorpNo(), partCode, tbNo, totalPurNum, detailPurNum);
        }
        if (totalOrdNum != 0) {
            double detailOrdNum = getPartDetailOrdNum(handle, partCode);
            if (totalOrdNum != detailOrdNum)
                log.error("corpNo {} 料号 {} 单号 {} 待出货量 {} 与明细汇总 {} 不一致！",
                        handle.getCorpNo(), partCode, tbNo, totalOrdNum, detailOrdNum);
        }
        if (totalMakeNum != 0) {
            double detailMakeNum = getPartDetailMakeNum(handle, partCode);
            if (totalMakeNum != detailMakeNum)
                log.error("corpNo {} 料号 {} 单号 {} 待生产量 {} 与明细汇总 {} 不一致！",
                        handle.getCorpNo(), partCode, tbNo, totalMakeNum, detailMakeNum);
        }
        if (totalPlanNum != 0) {
            double detailPlanNum = getPartDetailPlanNum(handle, partCode);
            if (totalPlanNum != detailPlanNum)
                log.error("corpNo {} 料号 {} 单号 {} 待领料量 {} 与明细汇总 {} 不一致！",
                        handle.getCorpNo(), partCode, tbNo, totalPlanNum, detailPlanNum);
        }
        return true;
    }

    /**
     * Rebuilds the purchase-side total from three queries: open DA/DB purchase lines, AB/AA lines
     * with no purchase number that add their Num_, and BG lines that subtract theirs.
     */
    private double getPartDetailPurNum(IHandle handle, String partCode) {
        double detailNum = 0;
        MysqlQuery dsDA = new MysqlQuery(handle);
        dsDA.add("select h.TB_,h.UpdateUser_,h.UpdateDate_,h.Final_,h.Status_,b.Finish_,b.Num_,b.InNum_,b.TBNo_,");
        dsDA.add("h.ManageNo_ from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "PurB", "PurH");
        // The inner join on stockcwlist keeps only rows whose warehouse code has RepairedCW_=0;
        // lines in any other warehouse are not counted.
        dsDA.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsDA.add("where b.CorpNo_='%s' and b.PartCode_='%s'", handle.getCorpNo(), partCode);
        // DB headers count only when MakeToDA_=1, and Status_ > -1 excludes negative statuses.
        dsDA.add("and b.Finish_=0 and h.Status_ > -1 and (h.TB_='DA' or (h.TB_='DB' and h.MakeToDA_=1))");
        // The window runs from the first day of the month six months back to the last day of the
        // current month; in the seventh month of a year it covers the first through the seventh
        // month.
        dsDA.add("and h.TBDate_ between '%s' and '%s' ", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().toString(), new Datetime().toMonthEof().toString());
        dsDA.open();
        while (dsDA.fetch()) {
            // The two checks below are independent, so one row can contribute twice: Final_ true
            // with Num_ 10 and InNum_ 3 adds 7, and if its Status_ is also 2 it adds another 10.
            if (dsDA.getBoolean("Final_") && dsDA.getInt("Finish_") == 0)
                detailNum += (dsDA.getDouble("Num_") - dsDA.getDouble("InNum_"));
            int status = dsDA.getInt("Status_");
            if (status == 0 || status == 2)
                detailNum += dsDA.getDouble("Num_");
        }
        MysqlQuery dsAB = new MysqlQuery(handle);
        dsAB.add("select h.TB_,h.UpdateUser_,h.UpdateDate_,b.Num_,b.TBNo_,h.ManageNo_");
        dsAB.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranA2B", "TranA2H");
        dsAB.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsAB.add("where b.CorpNo_='%s' and h.Status_ in (0,2) and h.Final_=0 and b.PartCode_='%s'", handle.getCorpNo(), partCode);
        // Only lines without a purchase number (empty or null PurNo_) are counted, in statuses 0
        // or 2 and not final.
        dsAB.add("and (b.PurNo_='' or b.PurNo_ is null) and (h.TB_='AB' or h.TB_='AA')");
        dsAB.add("and h.TBDate_ between '%s' and '%s' ", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().toString(), new Datetime().toMonthEof().toString());
        dsAB.open();
        while (dsAB.fetch()) {
            detailNum += dsAB.getDouble("Num_");
        }
        MysqlQuery dsBG = new MysqlQuery(handle);
        dsBG.add("select h.TB_,h.UpdateUser_,h.UpdateDate_,b.Num_,b.TBNo_,h.ManageNo_");
        dsBG.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranA2B", "TranA2H");
        dsBG.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsBG.add("where b.CorpNo_='%s' and h.Status_ in (0,2) and h.Final_=0", handle.getCorpNo());
        dsBG.add("and h.TB_='BG' and b.PartCode_='%s'", partCode);
        dsBG.add("and h.TBDate_ between '%s' and '%s' ", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().toString(), new Datetime().toMonthEof().toString());
        dsBG.open();
        // BG rows are counted as negative, lowering the purchase-side total by their Num_.
        while (dsBG.fetch()) {
            detailNum += -dsBG.getDouble("Num_");
        }
        // Rounded with Utils.roundTo at scale -4 so the exact comparison in execute is made on the
        // rounded sum.
        return Utils.roundTo(detailNum, -4);
    }

    /**
     * Rebuilds the production total from final OD order lines with outstanding MakeNum_, MK lines,
     * and AD lines that have no order number.
     */
    private double getPartDetailMakeNum(IHandle handle, String partCode) {
        double detailNum = 0;
        MysqlQuery dsOD = new MysqlQuery(handle);
        dsOD.add("select h.TB_,h.UpdateUser_,h.UpdateDate_,h.Final_,b.MKFinish_,b.MakeNum_,b.InNum_,b.TBNo_,");
        dsOD.add("h.ManageNo_ from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB", "OrdH");
        dsOD.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsOD.add("where b.CorpNo_='%s' and h.TB_='OD'", handle.getCorpNo());
        dsOD.add("and h.Final_=1 and b.MakeNum_>0 and b.MKFinish_=0 and b.PartCode_='%s'", partCode);
        dsOD.add("and h.TBDate_ between '%s' and '%s' ", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().toString(), new Datetime().toMonthEof().toString());
        dsOD.open();
        // Each OD line adds MakeNum_ minus InNum_; MakeNum_ 8 with InNum_ 5 adds 3.
        while (dsOD.fetch()) {
            detailNum += (dsOD.getDouble("MakeNum_") - dsOD.getDouble("InNum_"));
        }
        MysqlQuery dsMK = new MysqlQuery(handle);
        dsMK.add("select h.TB_,h.UpdateUser_,h.UpdateDate_,h.Final_,h.Status_,b.MKFinish_,b.MakeNum_,b.InNum_,b.TBNo_,");
        dsMK.add("h.ManageNo_ from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB", "OrdH");
        dsMK.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsMK.add("where b.CorpNo_='%s' and h.TB_='MK'", handle.getCorpNo());
        dsMK.add("and b.MKFinish_=0 and h.Status_ > -1 and b.PartCode_='%s'", partCode);
        dsMK.add("and h.TBDate_ between '%s' and '%s' ", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().toString(), new Datetime().toMonthEof().toString());
        dsMK.open();
        while (dsMK.fetch()) {
            // Same independent pair of checks as for DA rows: a final MK line adds MakeNum_ minus
            // InNum_, and a Status_ of 0 or 2 adds the full MakeNum_ again.
            if (dsMK.getBoolean("Final_") && dsMK.getInt("MKFinish_") == 0)
                detailNum += (dsMK.getDouble("MakeNum_") - dsMK.getDouble("InNum_"));
            int status = dsMK.getInt("Status_");
            if (status == 0 || status == 2)
                detailNum += dsMK.getDouble("MakeNum_");
        }
        MysqlQuery dsAD = new MysqlQuery(handle);
        dsAD.add("select h.TB_,h.UpdateUser_,h.UpdateDate_,b.Num_,b.TBNo_,h.ManageNo_");
        dsAD.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B", "TranC2H");
        dsAD.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0 ", "stockcwlist");
        dsAD.add("where b.CorpNo_='%s' and h.Status_ in (0,2) and h.Final_=0", handle.getCorpNo());
        // Only AD lines whose OrdNo_ is empty or null are counted, in statuses 0 or 2 and not
        // final.
        dsAD.add("and h.TB_='AD' and (b.OrdNo_='' or b.OrdNo_ is null) and b.PartCode_='%s'", partCode);
        dsAD.add("and h.TBDate_ between '%s' and '%s' ", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().toString(), new Datetime().toMonthEof().toString());
        dsAD.open();
        while (dsAD.fetch()) {
            detailNum += dsAD.getDouble("Num_");
        }
        return Utils.roundTo(detailNum, -4);
    }

    /**
     * Rebuilds the material-issue total from unfinished make-list lines, BA/AM lines with no order
     * number, and, when enabled, final ML lines.
     */
    private double getPartDetailPlanNum(IHandle handle, String partCode) {
        double detailNum = 0;
        MysqlQuery dsListB = new MysqlQuery(handle);
        dsListB.add("select mb.OrdNo_,substring(mb.OrdNo_,1,2) as TB_,mb.AppUser_,mb.AppDate_,mb.NeedNum_,mb.TakeNum_");
        dsListB.add(",h.ManageNo_");
        // For corporation 214007 the query also selects description, spec and part code and
        // reaches OrdH through BOML1, BOMB and OrdB instead of joining it directly.
        if ("214007".equals(handle.getCorpNo()))
            dsListB.add(",b.Desc_,b.Spec_,b.PartCode_");
        dsListB.add("from %s mb", "MakeListB");
        if ("214007".equals(handle.getCorpNo())) {
            // Because these are inner joins, a make-list line counts only when a final BOM chain
            // links it to an order line of the same order, and it counts once for each matching
            // chain.
            dsListB.add("inner join %s l1 on mb.CorpNo_=l1.CorpNo_ and l1.PartCode_=mb.PartCode_ and l1.Final_=1", "BOML1");
            dsListB.add("and (l1.BomType_='' or l1.BomType_='%s')", "MBOM");
            dsListB.add("inner join %s bb on bb.CorpNo_=l1.CorpNo_ and bb.TBNo_=l1.TBNo_ and bb.Final_=1", "BOMB");
            dsListB.add("inner join %s b on b.CorpNo_=bb.CorpNo_ and b.PartCode_=bb.PartCode_ and b.Final_=1", "OrdB");
            dsListB.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=mb.OrdNo_ and h.TBNo_=b.TBNo_", "OrdH");
        } else
            dsListB.add("inner join %s h on h.CorpNo_=mb.CorpNo_ and h.TBNo_=mb.OrdNo_", "OrdH");
        // Here the date filter applies to the make-list row's own TBDate_, not the order header's.
        dsListB.add("where mb.CorpNo_='%s' and mb.Finish_=0 and mb.PartCode_='%s'", handle.getCorpNo(), partCode);
        dsListB.add("and mb.TBDate_ between '%s' and '%s' ", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().toString(), new Datetime().toMonthEof().toString());
        dsListB.open();
        // Each make-list line adds NeedNum_ minus TakeNum_; NeedNum_ 12 with TakeNum_ 4 adds 8.
        while (dsListB.fetch()) {
            detailNum += (dsListB.getDouble("NeedNum_") - dsListB.getDouble("TakeNum_"));
        }
        MysqlQuery dsBA = new MysqlQuery(handle);
        dsBA.add("select h.TB_,h.UpdateUser_,h.UpdateDate_,b.Num_,b.TBNo_,h.ManageNo_");
        dsBA.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B", "TranC2H");
        // Unlike the other queries, this one has no stockcwlist join, so lines in every warehouse
        // count.
        dsBA.add("where b.CorpNo_='%s' and h.Status_ in (0,2) and h.Final_=0", handle.getCorpNo());
        dsBA.add("and h.TB_ in ('%s','%s') and (b.OrdNo_='' or b.OrdNo_ is null) and b.PartCode_='%s'"
                , TBType.BA.name(), TBType.AM.name(), partCode);
        dsBA.add("and h.TBDate_ between '%s' and '%s' ", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().toString(), new Datetime().toMonthEof().toString());
        dsBA.open();
        while (dsBA.fetch()) {
            // AM rows are negated in the dataset before being added, so BA Num_ 5 and AM Num_ 2
            // net to 3.
            if (dsBA.getString("TB_").equals(TBType.AM.name()))
                dsBA.setValue("Num_", dsBA.getDouble("Num_") * -1);
            detailNum += dsBA.getDouble("Num_");
        }
        // The ML query only runs when CusMenus.isOrderMenu reports the FrmTranML menu for this
        // handle.
        if (CusMenus.isOrderMenu(handle, "FrmTranML")) {
            MysqlQuery dsML = new MysqlQuery(handle);
            dsML.add("select h.TB_,h.UpdateUser_,h.UpdateDate_,b.Num_,b.TBNo_,b.TakeNum_");
            dsML.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranC2B", "TranC2H");
            dsML.add("where b.CorpNo_='%s' and h.Status_=1 and h.Final_=1", handle.getCorpNo());
            dsML.add("and h.TB_='ML'and b.PartCode_='%s' and b.MLFinish_=0", partCode);
            dsML.add("and h.TBDate_ between '%s' and '%s' ", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().toString(), new Datetime().toMonthEof().toString());
            dsML.open();
            while (dsML.fetch()) {
                // Each ML line adds what remains to be taken, Num_ minus TakeNum_.
                detailNum += (dsML.getDouble("Num_") - dsML.getDouble("TakeNum_"));
            }
        }
        return Utils.roundTo(detailNum, -4);
    }

    /**
     * Rebuilds the shipment total from final OD order lines, TranB1 lines with no order number,
     * and AG lines with no BC number, which subtract.
     */
    private double getPartDetailOrdNum(IHandle handle, String partCode) {
        double detailNum = 0;
        MysqlQuery dsOD = new MysqlQuery(handle);
        dsOD.add("select h.TB_,h.UpdateUser_,h.UpdateDate_,b.Num_,b.OutNum_,b.TBNo_,h.ManageNo_");
        dsOD.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "OrdB", "OrdH");
        dsOD.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsOD.add("where b.CorpNo_='%s' and h.Final_=1", handle.getCorpNo());
        dsOD.add("and b.Finish_=0 and h.TB_='OD' and b.PartCode_='%s'", partCode);
        // Order lines flagged MRPDisable_ are left out of the sum.
        dsOD.add("and b.MRPDisable_=0");
        dsOD.add("and h.TBDate_ between '%s' and '%s' ", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().toString(), new Datetime().toMonthEof().toString());
        dsOD.open();
        while (dsOD.fetch()) {
            // Each OD line adds its unshipped part: Num_ 20 with OutNum_ 15 adds 5.
            detailNum += (dsOD.getDouble("Num_") - dsOD.getDouble("OutNum_"));
        }
        MysqlQuery dsBC = new MysqlQuery(handle);
        dsBC.add("select h.TB_,h.UpdateUser_,h.UpdateDate_,b.Num_,b.TBNo_,h.ManageNo_");
        dsBC.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB1B", "TranB1H");
        dsBC.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        // Headers of any TB_ in this table count, provided they are in status 0 or 2 and not
        // final.
        dsBC.add("where b.CorpNo_='%s' and h.Status_ in (0,2) and h.Final_=0", handle.getCorpNo());
        dsBC.add("and (b.OrdNo_='' or b.OrdNo_ is null) and b.PartCode_='%s'", partCode);
        dsBC.add("and h.TBDate_ between '%s' and '%s' ", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().toString(), new Datetime().toMonthEof().toString());
        dsBC.open();
        while (dsBC.fetch()) {
            detailNum += dsBC.getDouble("Num_");
        }
        MysqlQuery dsAG = new MysqlQuery(handle);
        dsAG.add("select h.TB_,h.UpdateUser_,h.UpdateDate_,b.Num_,b.TBNo_,h.ManageNo_");
        dsAG.add("from %s b inner join %s h on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranB2B", "TranB2H");
        dsAG.add("inner join %s sl on b.CorpNo_=sl.CorpNo_ and b.CWCode_=sl.CWCode_ and sl.RepairedCW_=0", "stockcwlist");
        dsAG.add("where b.CorpNo_='%s' and h.Status_ in (0,2) and h.Final_=0", handle.getCorpNo());
        dsAG.add("and h.TB_='AG' and (b.BCNo_='' or b.BCNo_ is null) and b.PartCode_='%s'", partCode);
        dsAG.add("and h.TBDate_ between '%s' and '%s' ", new Datetime().inc(Datetime.DateType.Month, -6).toMonthBof().toString(), new Datetime().toMonthEof().toString());
        dsAG.open();
        // AG rows reduce the shipment total by their Num_.
        while (dsAG.fetch()) {
            detailNum += -dsAG.getDouble("Num_");
        }
        return Utils.roundTo(detailNum, -4);
    }
}
