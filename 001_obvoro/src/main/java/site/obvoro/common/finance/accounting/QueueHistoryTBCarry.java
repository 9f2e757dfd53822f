/*
 * Posts effective receipt and payment documents, and their cash entries, from a date range to the
 * accounting transfer, one queued HistoryTBCarryEntity at a time. execute sets a per-corporation
 * Redis flag so only one run proceeds for a corporation at once. For CR it runs the receipt pass
 * and then the AR pass; for CP it runs the payment pass and then the AP pass. Each pass loads rows
 * through tbData and finds an ITransferAcc bean for the document type. It calls sendToAcc only
 * when the bean reports that the number has not been transferred yet.
 */
package site.obvoro.common.finance.accounting;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Apcashh;
import site.obvoro.common.core.entity.Arcashh;
import site.obvoro.common.finance.SvrCpBillType;
import site.obvoro.common.finance.SvrCrBillType;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.finance.accounting.entity.HistoryTBCarryEntity;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.finance.entity.CpbillTypeEntity;
import site.obvoro.common.finance.entity.CrbillTypeEntity;
import site.obvoro.common.queue.QueueChangeOrd;

@Description("历史单据生成待抛转业务凭证")
@Component
@LastModified(main = "周海川", name = "周海川", date = "2024-03-21")
public class QueueHistoryTBCarry extends AbstractObjectQueue<HistoryTBCarryEntity> {
    private static final Logger log = LoggerFactory.getLogger(HistoryTBCarryEntity.class);

    @Override
    public Class<HistoryTBCarryEntity> getClazz() {
        return HistoryTBCarryEntity.class;
    }

    /**
     * Both shown return paths give true, including the one where another run holds the flag, so a
     * skipped message is reported the same as a finished one. Exceptions raised outside the
     * per-row catches, for example from tbData or from building a type map, propagate out.
     */
    @Override
    public boolean execute(IHandle handle, HistoryTBCarryEntity entity) {
        //抛转进度防重
        try (Jedis redis = JedisFactory.getJedis()) {
            // The key combines the QueueChangeOrd class, the corporation number and the value 10.
            // Runs for different corporations use different keys, while runs for the same
            // corporation share one flag.
            String key = MemoryBuffer.buildObjectKey(QueueChangeOrd.class, handle.getCorpNo(), 10);
            // setnx returns 1 only when the key was absent and has now been set; any other result
            // means the flag is already held, and this call returns without posting anything.
            if (redis.setnx(key, "true") != 1) {
                return true;
            }
            redis.expire(key, 600);
            try {
                //实际抛转逻辑
                if (TBType.CR == entity.getTbType()) {
                    historyCR(handle, entity);
                    historyAR(handle, entity);
                } else if (TBType.CP == entity.getTbType()) {
                    historyCP(handle, entity);
                    historyAP(handle, entity);
                } else {
                    log.info(String.format("不支持的单别：%s", entity.getTbType().name()));
                }
            } finally {
                // This runs even if a posting step throws, so the key is always released.
                redis.del(key);
            }
        }

        return true;
    }

    /**
     * Walks every effective CR header/body row in range. Each body row's source document
     * (SrcTB_/SrcNo_) goes to the transfer bean registered for that source type under CR, with the
     * header's TBDate_ as the posting date.
     */
    private void historyCR(IHandle handle, HistoryTBCarryEntity entity) {
        //CR收款单
        DataSet query = tbData(handle, entity, TBType.CR);
        //获取状态为期初的类型不进行初始化抛帐
        EntityMany<CrbillTypeEntity> crTypeMany = SvrCrBillType.getCrTypeMany(handle);
        // Maps each receipt type code to its enable_init_ flag. Collectors.toMap throws if two
        // types share a code or if a flag is null.
        Map<String, Boolean> crBillMap = crTypeMany.stream().collect(Collectors.toMap(CrbillTypeEntity::getType_code_, CrbillTypeEntity::getEnable_init_));

        while (query.fetch()) {
            // Rows whose receipt type is flagged enable_init_ are skipped; a type code missing
            // from the map gives null, and such a row is processed.
            Boolean enableInit = crBillMap.get(query.getString("CrBillType_"));
            if (enableInit != null && enableInit) {
                continue;
            }
            try {
                //财务单别抛帐
                TBType tbType = TBType.of(query.getString("SrcTB_"));
                ITransferAcc bean = ITransferAcc.getBean(tbType, TBType.CR);
                if (bean != null) {
                    // sendToAcc runs only when isToAccAR reports false for the source number, so
                    // rerunning a range sends only numbers not already reported. Rows for which
                    // getBean returns null are passed over.
                    if (!bean.isToAccAR(handle, query.getString("SrcNo_")))
                        bean.sendToAcc(handle, query.getString("SrcNo_"), query.getFastDate("TBDate_"), tbType, AcSourceDataEntity.TbStateEnum.生效);
                }
            } catch (Exception e) {
                // Only the exception message is logged, without the stack trace, and the loop
                // continues with the next row, so one failing document does not stop the rest.
                log.error(e.getMessage());
            }
        }
    }

    //AR单
    private void historyAR(IHandle handle, HistoryTBCarryEntity entity) {
        DataSet query = tbData(handle, entity, TBType.AR);
        query.setReadonly(false);
        while (query.fetch()) {
            try {
                //财务单别抛帐
                ITransferAcc bean = ITransferAcc.getBean(TBType.AR);
                if (bean != null) {
                    if (!bean.isToAccAR(handle, query.getString("TBNo_")))
                        bean.sendToAcc(handle, query.getString("TBNo_"), query.getFastDate("TBDate_"), TBType.AR, AcSourceDataEntity.TbStateEnum.生效);
                }
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }
    }

    //CP付款单
    private void historyCP(IHandle handle, HistoryTBCarryEntity entity) {
        //CP付款单
        DataSet query = tbData(handle, entity, TBType.CP);
        //获取状态为期初的类型不进行初始化抛账
        EntityMany<CpbillTypeEntity> cpTypeMany = SvrCpBillType.getCpTypeMany(handle);
        // The payment pass mirrors the receipt pass, with CpBillType_ as the type column and
        // isToAccAP as the check. The same toMap rules apply: duplicate codes or a null
        // enable_init_ make it throw.
        Map<String, Boolean> cpBillMap = cpTypeMany.stream().collect(Collectors.toMap(CpbillTypeEntity::getType_code_, CpbillTypeEntity::getEnable_init_));

        while (query.fetch()) {
            Boolean enableInit = cpBillMap.get(query.getString("CpBillType_"));
            if (enableInit != null && enableInit) {
                continue;
            }
            try {
                //若付款单分摊至采购单的情况下，需要判断源单据是否是此单号的前道单据，非同号单据才可以进行预付抛账
                if (query.getString("SrcTB_").equals(TBType.TC.name())) {
                    if (query.getString("SrcNo_").equals(query.getString("ManageNo_"))) {
                        continue;
                    }
                }
                //支出单抛账
                TBType tbType = TBType.of(query.getString("SrcTB_"));
                ITransferAcc bean = ITransferAcc.getBean(tbType, TBType.CP);
                if (bean != null) {
                    if (!bean.isToAccAP(handle, query.getString("SrcNo_")))
                        bean.sendToAcc(handle, query.getString("SrcNo_"), query.getFastDate("TBDate_"), tbType, AcSourceDataEntity.TbStateEnum.生效);
                }
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }
    }

    //AP单
    private void historyAP(IHandle handle, HistoryTBCarryEntity entity) {
        // Mirrors the AR pass for AP cash entries, checking isToAccAP before sending.
        DataSet query = tbData(handle, entity, TBType.AP);
        query.setReadonly(false);
        while (query.fetch()) {
            try {
                //财务单别抛帐
                ITransferAcc bean = ITransferAcc.getBean(TBType.AP);
                if (bean != null) {
                    if (!bean.isToAccAP(handle, query.getString("TBNo_")))
                        bean.sendToAcc(handle, query.getString("TBNo_"), query.getFastDate("TBDate_"), TBType.AP, AcSourceDataEntity.TbStateEnum.生效);
                }
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }
    }

    //待抛转单据
    private DataSet tbData(IHandle handle, HistoryTBCarryEntity entity, TBType tbType) {
        // For CR and CP it opens a read-only join of header and body, filtered by corporation,
        // header date range, effective status and the source types in entity.getTbs(). For AR and
        // AP it loads effective, non-offset cash entries in range whose ToAccNo_ is null or empty.
        // Any other type gets the query back with nothing added.
        MysqlQuery query = new MysqlQuery(handle);
        if (TBType.CR == tbType) {
            // The %s placeholders take the table names. Selecting the header's TBDate_ and type
            // column next to b.* gives each body row the posting date and the type code the passes
            // read.
            query.add("select h.TBDate_,h.CrBillType_,b.* from %s h", "crbillh");
            query.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "crbillb");
            SqlWhere where = query.addWhere();
            where.eq("h.CorpNo_", handle.getCorpNo());
            where.between("h.TBDate_", entity.getTb_date_from(), entity.getTb_date_to());
            where.eq("h.Status_", TBStatusEnum.已生效);
            where.in("b.SrcTB_", Arrays.asList(entity.getTbs()));
            where.build();
            query.openReadonly();
        } else if (TBType.CP == tbType) {
            query.add("select h.TBDate_,h.CpBillType_,b.* from %s h", "cpbillh");
            query.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "cpbillb");
            SqlWhere where = query.addWhere();
            where.eq("h.CorpNo_", handle.getCorpNo());
            where.between("h.TBDate_", entity.getTb_date_from(), entity.getTb_date_to());
            where.eq("h.Status_", TBStatusEnum.已生效);
            where.in("b.SrcTB_", Arrays.asList(entity.getTbs()));
            where.build();
            query.openReadonly();
        } else if (TBType.AR == tbType) {
            EntityMany<Arcashh> arMany = EntityMany.open(handle, Arcashh.class, where -> {
                where.between("TBDate_", entity.getTb_date_from(), entity.getTb_date_to());
                where.eq("Offset_", false);
                where.eq("Status_", TBStatusEnum.已生效);
                where.AND().isNull("ToAccNo_", true).or().eq("ToAccNo_", "");
            });
            return arMany.dataSet();
        } else if (TBType.AP == tbType) {
            EntityMany<Apcashh> arMany = EntityMany.open(handle, Apcashh.class, where -> {
                where.between("TBDate_", entity.getTb_date_from(), entity.getTb_date_to());
                where.eq("Offset_", false);
                where.eq("Status_", TBStatusEnum.已生效);
                where.AND().isNull("ToAccNo_", true).or().eq("ToAccNo_", "");
            });
            return arMany.dataSet();
        }
        return query;
    }
}
