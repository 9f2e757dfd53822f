/*
 * Static helpers for per-company document-type settings in the TBOptions table, plus a few related
 * lookups. addTBAccCode makes sure one document type has a row, created with all flags off.
 * getCorpAutoAC uses addTB to fill in a fixed list of types with AutoAc_ on, then reports whether
 * any row has auto-accounting set. ValidityDate relies on that result to reject dates before the
 * start of the previous month. getTBOriUPPoint reads a per-type value through a Redis cache,
 * getBookImage reads a company icon from MongoDB, and getDeptCodeByName resolves a department code
 * through a local PDM service call.
 */
package site.obvoro.common.admin;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.other.MemoryBuffer;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.other.Original;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.utils.TStringList;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.pdm.PdmServices;

@LastModified(main = "陈晨", name = "陈晨", date = "2024-03-02")
public class AdminTools {

    /**
     * Appends an object with PCode_ 1005 and the given name through the local PDM service and
     * returns Code_ from its head-out; a failed call throws from getHeadOutElseThrow.
     */
    public static String getDeptCodeByName(CustomService owner, String deptName) throws ServiceExecuteException {
        return PdmServices.TAppObjType.Append.callLocal(owner, DataRow.of(
                "PCode_", "1005",
                "Name_", deptName,
                "Remark_", "(由部门资料自动建立)",
                "IgnoreError", true
        )).getHeadOutElseThrow().getString("Code_");
    }

    public static void addTBAccCode(CustomService AOwner, TBType tb) throws ServiceExecuteException {
        // The buffer is keyed by company and document type; when it already holds data, no query
        // runs.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getTBOptions, AOwner.getCorpNo(), tb.name())) {
            if (!buff.isNull()) {
                // 是否自动记账
                buff.getBoolean("AutoAc_");
            } else {
                BuildQuery f = new BuildQuery(AOwner);
                f.byField("CorpNo_", AOwner.getCorpNo());
                f.byField("TB_", tb.name());
                // Only the first matching row is read.
                f.setMaximum(1);
                f.add("select * ");
                f.add("from %s ", "TBOptions");
                MysqlQuery ds = f.open();
                // When no row exists, a new one is posted with tb.title() as its name and every
                // flag set to false.
                if (ds.eof()) {
                    ds.append();
                    ds.setValue("CorpNo_", AOwner.getCorpNo());
                    ds.setValue("TB_", tb.name());
                    ds.setValue("Name_", tb.title());
                    ds.setValue("AutoFinal_", false);
                    ds.setValue("AutoPrint_", false);
                    ds.setValue("AutoAc_", false);
                    ds.setValue("WorkFlowEnabled_", false);
                    // Sales-side types (OD, BC, BE, AG, MK) get the sales department code and
                    // purchase-side types (DA, AB, BG) get the purchasing department code, each
                    // resolved through getDeptCodeByName. Every other type leaves DeptCode_ unset.
                    if (tb == TBType.OD || tb == TBType.BC
                            || tb == TBType.BE || tb == TBType.AG || tb == TBType.MK)
                        ds.setValue("DeptCode_", getDeptCodeByName(AOwner, "销售部"));
                    if (tb == TBType.DA || tb == TBType.AB || tb == TBType.BG)
                        ds.setValue("DeptCode_", getDeptCodeByName(AOwner, "采购部"));
                    ds.setValue("AppUser_", AOwner.getUserCode());
                    ds.setValue("AppDate_", new Datetime());
                    ds.setValue("UpdateUser_", AOwner.getUserCode());
                    ds.setValue("UpdateDate_", new Datetime());
                    ds.post();
                }
                // AutoAc_ is cached whether the row was just created or already existed, so later
                // calls take the buffered branch.
                buff.setValue("AutoAc_", ds.getString("AutoAc_"));
                // 是否自动记帐
                ds.getBoolean("AutoAc_");
            }
        }
    }

    //获取帐套appIcon，无则返回默认图片
    public static String getBookImage(IHandle handle, String corpNo, String defaultImg) {
        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s", MongoTable.getBookInfo());
        mongo.add("where corpNo_='%s'", corpNo);
        mongo.open();
        if (!mongo.eof()) {
            String iconImage = mongo.getString("iconImage_");
            // An empty iconImage is treated like a missing record, and the default is returned.
            if (!"".equals(iconImage)) {
                if (iconImage.startsWith("http://")) {
                    iconImage = "https" + "://" + iconImage.substring(7);
                }
                return iconImage;
            }
        }
        return defaultImg;
    }

    public static void ValidityDate(CustomService bean, Datetime Value, boolean vipUser) throws WorkingException, ServiceExecuteException, DataValidateException {
        // cal is the first day of the month before the current one. A Value dated earlier is
        // rejected, but only when the company has some document type with auto-accounting on. For
        // example, the last day of the month two months back fails, while the first day of last
        // month passes.
        Datetime cal = new Datetime().inc(Datetime.DateType.Month, -1).toMonthBof();
        if (Value.asBaseDate().before(cal.asBaseDate()) && getCorpAutoAC(bean)) {
            throw new DataValidateException(String.format("不在允许时间范围内"));
        }
    }

    /**
     * Loads every TBOptions row for the company, lets addTB insert the missing document types,
     * then reloads so the inserted rows are visible to locate.
     */
    public static boolean getCorpAutoAC(CustomService owner) throws WorkingException, ServiceExecuteException {
        boolean result = false;
        MysqlQuery cdsTmp = new MysqlQuery(owner);
        cdsTmp.add("select * from %s where CorpNo_=N'%s'", "TBOptions", owner.getCorpNo());
        cdsTmp.open();
        addTB(cdsTmp, owner);
        // A fresh query is needed because addTB writes through a BatchScript and does not add rows
        // to the dataset it was given.
        cdsTmp = new MysqlQuery(owner);
        cdsTmp.add("select * from %s where CorpNo_=N'%s'", "TBOptions", owner.getCorpNo());
        cdsTmp.open();
        // The result is true as soon as any row has AutoAc_ set. Rows inserted by addTB carry
        // AutoAc_ true, so a company that lacked any listed type ends up returning true.
        if (cdsTmp.locate("AutoAc_", true)) {
            result = true;
        }
        return result;
    }


    /**
     * Builds the document-type list as "code:name" entries and adds the ones missing from dateSet
     * in a single multi-row insert. It returns true whether or not anything was inserted.
     */
    private static boolean addTB(MysqlQuery dateSet, CustomService owner) {
        // A company not found in OurInfoList is treated as Original.OBM, which adds neither the
        // FPL nor the CSM extra types.
        Original original = OurInfoList.get(owner.getCorpNo())
                .map(OurInfoEntity::getOriginal_)
                .orElse(Original.OBM);
        TStringList sl = new TStringList();
        sl.add("DA:采购订单");
        sl.add("DB:委外采购订单");
        sl.add("AB:进货单");
        sl.add("BG:进货退回单");

        sl.add("OD:销售订单");
        sl.add("BC:销售单");
        sl.add("UO:销售变更单");
        sl.add("AG:销售退货单");
        sl.add("BE:零售单");
        sl.add("AI:零售退货单");

        sl.add("AH:调拨单");
        sl.add("AL:拆装单");
        sl.add("AE:盘点单");
        sl.add("BR:报损单");

        sl.add("CR:应收对账单");
        sl.add("CP:应付对账单");
        sl.add("AP:付款单");
        sl.add("AR:收款单");
        sl.add("RA:应收增加");
        sl.add("RB:应收减少");
        sl.add("PA:应付增加");
        sl.add("PB:应付减少");
        sl.add("FY:营业费用单");
        sl.add("BM:转账单");

        sl.add("VR:销项发票");
        sl.add("VP:进项发票");

        sl.add("CA:信用额度申请单");
        sl.add("ER:费用报销单");
        sl.add("PF:付款申请单");
        sl.add("BU:物品领用单");
        sl.add("AC:会计凭证");
        // FPL companies get four extra transport document types.
        if (original == Original.FPL) {
            sl.add("PN:线路报价变更单");
            sl.add("TQ:运输报价单");
            sl.add("BX:司机费用报销单");
            sl.add("TZ:运单变更单");
        }
        sl.add("BA:生产领料单");
        sl.add("AM:生产领料退回单");
        sl.add("AD:完工入库单");
        sl.add("MK:生产订单");
        sl.add("CN:ECN变更单");
        sl.add("OP:报工单");
        sl.add("AO:其它入库单");
        sl.add("BO:其它出库单");
        sl.add("BI:杂项领料单");
        sl.add("ML:杂项需求单");
        sl.add("EO:超领申请单");
        // CSM companies get eight extra cloud-warehouse and group-transfer types.
        if (original == Original.CSM) {
            sl.add("IW:云仓采购申请单");
            sl.add("IS:云仓进货单");
            sl.add("IG:云仓进货退回单");
            sl.add("OW:云仓销售订单");
            sl.add("OS:云仓销售单");
            sl.add("LG:云仓销售退货单");
            sl.add("EH:云仓库别调拨单");
            sl.add("IH:集团库别调拨单");
        }

        sl.add("KS:客诉登记单");
        sl.add("BH:不合格品处理单");
        sl.add("RN:采购暂收单");

        sl.add("OM:产品BOM表");
        sl.add("FA:料品请购单");
        sl.add("CO:成本估价单");
        // Only companies in CustomerWeiPaiList get PWO and PIR. These are the list's three-letter
        // codes, and the split at the colon handles them the same way as the two-letter ones.
        if (CustomerList.CustomerWeiPaiList().contains(owner.getCorpNo())) {
            sl.add("PWO:生产评估单");
            sl.add("PIR:样机检测单");
        }
        sl.add("UP:料品组件变更单");
        sl.add("UB:销售单变更单");
        sl.add("UA:进货单变更单");

        BatchScript bs = new BatchScript(owner);
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("insert into %s (CorpNo_,TB_,Name_,AutoFinal_,AutoPrint_,AutoAc_,", "TBOptions"));
        sb.append("AllowDraftPrint_,WorkFlowEnabled_,LotNoSource_,AppUser_,AppDate_,UpdateUser_,UpdateDate_)");
        sb.append("values ");
        int total = 0;
        for (int i = 0; i <= sl.count() - 1; i++) {
            String str = sl.Strings(i);
            // Each entry is split at its colon: for "DA:采购订单", tb is the code before the colon and
            // name is the text after it.
            String tb = Utils.copy(str, 1, Utils.pos(":", str) - 1);
            String name = Utils.copy(str, Utils.pos(":", str) + 1, str.length() - Utils.pos(":", str));
            // Only types absent from the company's loaded rows are added; existing rows are left
            // untouched.
            if (!dateSet.locate("TB_", tb)) {
                sb.append(String.format("('%s','%s','%s',%s,%s,%s,%s,%s,%s,'%s','%s','%s','%s'),",
                        owner.getCorpNo(), tb, name, false, false, true, false, false, 1, owner.getUserCode(),
                        new Datetime(), owner.getUserCode(), new Datetime()));
                total++;
            }
        }

        // With nothing to add, no statement runs, since the text would end at "values " with no
        // rows after it.
        if (total > 0) {
            // Drops the trailing comma left after the last value tuple.
            String str = sb.substring(0, sb.length() - 1);
            bs.add(str);
            bs.exec();
        }
        return true;
    }

    /**
     * Returns OriUPPoint_ for the company and document type, checking Redis first and falling back
     * to TBOptions.
     */
    public static int getTBOriUPPoint(IHandle handle, TBType tbType) {
        String key = MemoryBuffer.buildKey(BufferType.getTBOriUPPoint,
                handle.getCorpNo(), tbType.name());
        String result = "";
        try (Jedis jedis = JedisFactory.getJedis()) {
            result = jedis.get(key);
        }
        if (!Utils.isEmpty(result)) {
            // A cached value that is not a number yields 4.
            return Utils.strToIntDef(result, 4);
        }

        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select OriUPPoint_ from %s", "TBOptions");
        ds.add("where CorpNo_='%s' and TB_='%s'", handle.getCorpNo(), tbType.name());
        ds.openReadonly();

        // When no TBOptions row exists, the value is 4. The chosen value is written back to Redis
        // so the next call skips the query.
        int point = (ds.eof()) ? 4 : ds.getInt("OriUPPoint_");

        try (Jedis jedis = JedisFactory.getJedis()) {
            // The key is stored with no expiry, so the cached value stays until it is overwritten
            // or deleted.
            jedis.set(key, String.valueOf(point));
        }
        return point;
    }
}
