/*
 * Manages the per-company document-type settings in the TBOptions table, where each row is keyed
 * by CorpNo_ and TB_. addTBAccCode creates a missing row for one type, and addTB creates missing
 * rows in bulk from a fixed list of "code:name" entries. getCorpAutoAC fills in missing rows and
 * then reports whether any type has AutoAc_ set. ValidityDate uses that answer to reject dates
 * older than the previous month. getFlowClass resolves the bean name of a type's workflow object,
 * and getTBOriUPPoint reads OriUPPoint_ through a Redis cache.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.other.MemoryBuffer;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.config.CustomerList;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.admin.utils.TStringList;
import site.obvoro.common.admin.AdminTools;

public class TbUtils {
    /**
     * The string "WorkFlow" plus a TB code gives the default flow class name, such as WorkFlowAB.
     * ERP_CLASS replaces the stored name when isERP is set, and NORMAL_CLASS is used when no bean
     * matches.
     */
    private static final String COMMON_CLASS = "WorkFlow";
    private static final String ERP_CLASS = "WorkFlowERP";
    public static final String NORMAL_CLASS = "WorkFlowNormal";

    /**
     * Ensures that one company has a TBOptions row for one document type, and keeps its AutoAc_
     * value in a MemoryBuffer keyed by company and type.
     */
    public static void addTBAccCode(CustomService AOwner, TBType tb) throws ServiceExecuteException {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getTBOptions, AOwner.getCorpNo(), tb.name())) {
            // A cache hit means the row was already read or created, so the method returns without
            // any query.
            if (!buff.isNull()) {
                buff.getBoolean("AutoAc_");
                return;
            }

            BuildQuery f = new BuildQuery(AOwner);
            f.byField("CorpNo_", AOwner.getCorpNo());
            f.byField("TB_", tb.name());
            f.setMaximum(1);
            f.add("select * ");
            f.add("from %s ", "TBOptions");
            MysqlQuery ds = f.open();
            // At most one row is read. When none exists, a default row is posted with all four
            // flags false and the current user as creator and updater.
            if (ds.eof()) {
                ds.append();
                ds.setValue("CorpNo_", AOwner.getCorpNo());
                ds.setValue("TB_", tb.name());
                ds.setValue("Name_", tb.title());
                ds.setValue("AutoFinal_", false);
                ds.setValue("AutoPrint_", false);
                ds.setValue("AutoAc_", false);
                ds.setValue("WorkFlowEnabled_", false);
                // 销售相关单据自动填写销售部门
                if (tb == TBType.OD || tb == TBType.BC || tb == TBType.BE || tb == TBType.AG || tb == TBType.MK)
                    ds.setValue("DeptCode_", AdminTools.getDeptCodeByName(AOwner, Lang.as("销售部")));
                // 采购相关单据自动填写采购部门
                if (tb == TBType.DA || tb == TBType.AB || tb == TBType.BG)
                    ds.setValue("DeptCode_", AdminTools.getDeptCodeByName(AOwner, Lang.as("采购部")));
                ds.setValue("AppUser_", AOwner.getUserCode());
                ds.setValue("AppDate_", new Datetime());
                ds.setValue("UpdateUser_", AOwner.getUserCode());
                ds.setValue("UpdateDate_", new Datetime());
                ds.post();
            }
            // The cache is filled on both paths, for a new row or an existing one, so later calls
            // for the same company and type skip the database.
            buff.setValue("AutoAc_", ds.getString("AutoAc_"));
            ds.getBoolean("AutoAc_");
        }
    }

    /**
     * 获取每一张表对应的业务对象的类名
     * 
     * @param handle 会话
     * @param tb     表类型
     * @return 对应的业务对象类
     */
    public static String getFlowClass(IHandle handle, TBType tb) {
        return getFlowClass(handle, tb.name(), false);
    }

    /**
     * The row's FlowClass_ is used unless isERP is true, which forces WorkFlowERP. An empty or
     * missing value falls back to WorkFlow plus the code, and VR and VP both map to WorkFlowIV.
     */
    public static String getFlowClass(IHandle handle, String tb_name, boolean isERP) {
        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select FlowClass_ from %s where CorpNo_='%s' and TB_='%s'", "TBOptions",
                handle.getCorpNo(), tb_name);
        ds.open();
        String flowClass = ds.eof() ? "" : ds.getString("FlowClass_");
        if (isERP) {
            flowClass = ERP_CLASS;
        }
        if (Utils.isEmpty(flowClass)) {
            if (TBType.VP.name().equals(tb_name) || TBType.VR.name().equals(tb_name)) {
                // 销项发票与进项发票共用发票的业务对象
                flowClass = COMMON_CLASS + TBType.IV.name();
            } else {
                flowClass = COMMON_CLASS + tb_name;
            }
        }
        // 按 bean 命名规则：前两个字母都大写时保持原样，否则首字母小写
        String beanId = flowClass;
        // For example, WorkFlowAB starts with "Wo", which differs from "WO", so beanId becomes
        // workFlowAB. A stored name must have at least two characters, or substring throws.
        if (!beanId.substring(0, 2).toUpperCase().equals(beanId.substring(0, 2))) {
            beanId = beanId.substring(0, 1).toLowerCase() + beanId.substring(1);
        }
        // When no bean is registered under that id, the generic WorkFlowNormal name is used
        // instead.
        if (Application.getBean(beanId, Object.class) == null) {
            flowClass = NORMAL_CLASS;
        }
        // The first letter is always lowered here, even when beanId kept it, so ABFlow is looked
        // up as ABFlow but returned as aBFlow.
        flowClass = flowClass.substring(0, 1).toLowerCase() + flowClass.substring(1);
        return flowClass;
    }

    /**
     * Returns true when at least one TBOptions row of the company has AutoAc_ set.
     */
    public static boolean getCorpAutoAC(CustomService owner) throws DataException {
        boolean result = false;
        MysqlQuery cdsTmp = new MysqlQuery(owner);
        cdsTmp.add("select * from %s where CorpNo_='%s'", "TBOptions", owner.getCorpNo());
        cdsTmp.open();
        // Missing default rows are inserted before the check. They are written with AutoAc_=true,
        // which makes this method return true.
        TbUtils.addTB(cdsTmp, owner);
        // The query is run again because addTB inserts through a BatchScript, so the first dataset
        // does not hold the new rows.
        cdsTmp = new MysqlQuery(owner);
        cdsTmp.add("select * from %s where CorpNo_='%s'", "TBOptions", owner.getCorpNo());
        cdsTmp.open();
        if (cdsTmp.locate("AutoAc_", true)) {
            result = true;
        }
        return result;
    }

    public static void ValidityDate(CustomService bean, Datetime value, boolean flag) throws DataException {
        // The cutoff goes back one month and takes that month's first day. On any day of month M,
        // the earliest accepted date is day 1 of month M-1.
        Datetime cal = new Datetime().inc(Datetime.DateType.Month, -1).toMonthBof();

        // Because of the && order, getCorpAutoAC, which may insert default rows, runs only for
        // dates before the cutoff.
        if (value.asBaseDate().before(cal.asBaseDate()) && TbUtils.getCorpAutoAC(bean))
            throw new DataValidateException(Lang.as("不在允许时间范围内"));
    }

    /**
     * 读取单据选项中的 OriUPPoint_，优先从 redis 缓存读取，未命中时查询数据库并写回缓存
     * 
     * @param handle 会话
     * @param tbType 单据类型
     * @return OriUPPoint_ 的值，无记录时为 4
     */
    public static int getTBOriUPPoint(IHandle handle, TBType tbType) {
        // 记录redis的key
        String key = MemoryBuffer.buildKey(BufferType.getTBOriUPPoint, handle.getCorpNo(), tbType.name());
        String result = "";
        // Redis is read first, and a null or empty value counts as a miss.
        try (Jedis jedis = JedisFactory.getJedis()) {
            result = jedis.get(key);
        }
        if (!Utils.isEmpty(result)) {
            // A cached value that is not numeric gives 4.
            return Utils.strToIntDef(result, 4);
        }

        MysqlQuery ds = new MysqlQuery(handle);
        ds.add("select OriUPPoint_ from %s", "TBOptions");
        ds.add("where CorpNo_='%s' and TB_='%s'", handle.getCorpNo(), tbType.name());
        ds.openReadonly();
        // With no row the default 4 is used, and it is cached like a real value, so the database
        // lookup is not repeated.
        int point = ds.eof() ? 4 : ds.getInt("OriUPPoint_");
        // The key is set here without an expiry.
        try (Jedis jedis = JedisFactory.getJedis()) {
            jedis.set(key, String.valueOf(point));
        }
        return point;
    }

    /**
     * 检查单据选项是否存在，不存在的单据类型就补齐默认数据
     * 
     * @param dateSet 已有的单据选项
     * @param owner   服务
     * @return 总是返回true
     */
    private static boolean addTB(MysqlQuery dateSet, CustomService owner) {
        // The company's Original_ decides which optional groups are added. A company that
        // OurInfoList does not return counts as OBM.
        OurInfoList outInfoList = SpringBean.get(OurInfoList.class);
        Original original = outInfoList.get(owner.getCorpNo()).map(OurInfoEntity::getOriginal_).orElse(Original.OBM);

        // Each entry is "code:name", passed through Lang.as and later split at the first colon.
        TStringList sl = new TStringList();
        // 进货
        sl.add(Lang.as("DA:采购订单"));
        sl.add(Lang.as("DB:委外采购订单"));
        sl.add(Lang.as("AB:进货单"));
        sl.add(Lang.as("AA:委外入库单"));
        sl.add(Lang.as("BG:进货退回单"));

        // 销售
        sl.add(Lang.as("OD:销售订单"));
        sl.add(Lang.as("BC:销售单"));
        sl.add(Lang.as("UO:销售订单变更单"));
        sl.add(Lang.as("AG:销售退货单"));
        sl.add(Lang.as("BE:零售单"));
        sl.add(Lang.as("AI:零售退货单"));

        // 库存
        sl.add(Lang.as("AH:调拨单"));
        sl.add(Lang.as("AL:拆装单"));
        sl.add(Lang.as("AE:盘点单"));
        sl.add(Lang.as("BR:报损单"));

        // 财务
        sl.add(Lang.as("CR:应收对账单"));
        sl.add(Lang.as("CP:应付对账单"));
        sl.add(Lang.as("AP:付款单"));
        sl.add(Lang.as("AR:收款单"));
        sl.add(Lang.as("RA:应收增加"));
        sl.add(Lang.as("RB:应收减少"));
        sl.add(Lang.as("PA:应付增加"));
        sl.add(Lang.as("PB:应付减少"));
        sl.add(Lang.as("FY:营业费用单"));
        sl.add(Lang.as("BM:转账单"));
        sl.add(Lang.as("VR:销项发票"));
        sl.add(Lang.as("VP:进项发票"));
        sl.add(Lang.as("CA:信用额度申请单"));

        // 行政
        sl.add(Lang.as("ER:费用报销单"));
        sl.add(Lang.as("PF:付款申请单"));
        sl.add(Lang.as("BU:物品领用单"));
        sl.add(Lang.as("AC:会计凭证"));

        // FPL companies also get four transport types, and CSM companies get eight cloud-warehouse
        // types further down.
        if (original == Original.FPL) {
            sl.add(Lang.as("PN:线路报价变更单"));
            sl.add(Lang.as("TQ:运输报价单"));
            sl.add(Lang.as("BX:司机费用报销单"));
            sl.add(Lang.as("TZ:运单变更单"));
        }

        // 生产
        sl.add(Lang.as("BA:生产领料单"));
        sl.add(Lang.as("AM:生产领料退回单"));
        sl.add(Lang.as("AD:完工入库单"));
        sl.add(Lang.as("MK:生产订单"));
        // 生产
        sl.add(Lang.as("CN:ECN变更单"));
        sl.add(Lang.as("OP:报工单"));

        // 进销存
        sl.add(Lang.as("AO:其它入库单"));
        sl.add(Lang.as("BO:其它出库单"));

        sl.add(Lang.as("BI:杂项领料单"));
        sl.add(Lang.as("ML:杂项需求单"));
        sl.add(Lang.as("EO:超领申请单"));

        if (original == Original.CSM) {
            // 云仓进销存
            sl.add(Lang.as("IW:云仓采购申请单"));
            sl.add(Lang.as("IS:云仓进货单"));
            sl.add(Lang.as("IG:云仓进货退回单"));
            sl.add(Lang.as("OW:云仓销售订单"));
            sl.add(Lang.as("OS:云仓销售单"));
            sl.add(Lang.as("LG:云仓销售退货单"));
            sl.add(Lang.as("EH:云仓库别调拨单"));
            sl.add(Lang.as("IH:集团库别调拨单"));
        }

        // 售后
        sl.add(Lang.as("KS:客诉登记单"));
        sl.add(Lang.as("BH:不合格品处理单"));

        // 进货暂收单
        sl.add(Lang.as("RN:采购暂收单"));

        // 产品BOM
        sl.add(Lang.as("OM:产品BOM表"));

        // 料品请购单
        sl.add(Lang.as("FA:料品请购单"));

        // 成本估价单
        sl.add(Lang.as("CO:成本估价单"));

        // Two more types are added only for companies in CustomerList.CustomerWeiPaiList. Their
        // codes have three letters, which the colon split handles.
        if (CustomerList.CustomerWeiPaiList().contains(owner.getCorpNo())) {
            // 生产评估单
            sl.add(Lang.as("PWO:生产评估单"));
            sl.add(Lang.as("PIR:样机检测单"));
        }

        sl.add(Lang.as("UP:料品组件变更单"));
        sl.add(Lang.as("UB:销售单变更单"));
        sl.add(Lang.as("UA:进货单变更单"));
        sl.add(Lang.as("UD:采购订单变更单"));
        // 客户询价单
        sl.add(Lang.as("CX:客户询价单"));
        // 文件变更申请单
        sl.add(Lang.as("UG:文件变更申请单"));
        // 通知单
        sl.add(Lang.as("IF:部门通知单"));

        // All missing types go into one multi-row insert that runs as a single batch.
        BatchScript bs = new BatchScript(owner);
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("insert into %s (CorpNo_,TB_,Name_,AutoFinal_,AutoPrint_,AutoAc_,",
                "TBOptions"));
        sb.append("AllowDraftPrint_,WorkFlowEnabled_,LotNoSource_,AppUser_,AppDate_,UpdateUser_,UpdateDate_)");
        sb.append("values ");
        int total = 0;
        for (int i = 0; i <= sl.count() - 1; i++) {
            String str = sl.Strings(i);
            // Utils.pos and Utils.copy count from 1. For "DA:采购订单" the colon is at position 3, so
            // tb is the two characters before it and name is everything after it.
            String tb = Utils.copy(str, 1, Utils.pos(":", str) - 1);
            String name = Utils.copy(str, Utils.pos(":", str) + 1, str.length() - Utils.pos(":", str));
            // Types already present in dateSet by TB_ are skipped, so a repeated call inserts
            // nothing new.
            if (dateSet.locate("TB_", tb)) {
                continue;
            }
            // New rows get AutoAc_ true and LotNoSource_ 1, while AutoFinal_, AutoPrint_,
            // AllowDraftPrint_ and WorkFlowEnabled_ are false. The booleans are formatted into the
            // SQL as the words true and false.
            sb.append(String.format("('%s','%s','%s',%s,%s,%s,%s,%s,%s,'%s','%s','%s','%s'),", owner.getCorpNo(), tb,
                    name, false, false, true, false, false, 1, owner.getUserCode(), new Datetime(), owner.getUserCode(),
                    new Datetime()));
            total++;
        }
        // When nothing is missing, no statement runs, since the text would end at "values ".
        if (total > 0) {
            // This drops the comma left after the last value tuple.
            String str = sb.substring(0, sb.length() - 1);
            bs.add(str);
            bs.exec();
        }
        // Every path that returns gives true.
        return true;
    }
}
