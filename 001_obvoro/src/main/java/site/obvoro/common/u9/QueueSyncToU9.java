/*
 * Base queue for pushing one ERP document, identified by its number, to U9. appendQueue resets the
 * document's sync record to the in-progress state and queues the message locally. Later, execute
 * takes a lock per corp, queue class and document, calls the subclass's sendSync, and writes the
 * outcome back into that record: success with the result JSON, or failure with the exception
 * message. Subclasses supply head and body loading, the sync type and the request building. They
 * use the shared helpers here to pull U9 codes out of remarks, look up units and total lot
 * quantities by part and reject grade.
 */
package site.obvoro.common.u9;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.AbstractObjectQueue;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.core.entity.ProdayDetailEntity;
import site.obvoro.common.papi.PApiServices;
import site.obvoro.common.papi.PApiToken;
import site.obvoro.common.pdm.entity.UnitDictionaryEntity;
import site.obvoro.common.stock.entity.LotNoDetailEntity;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.common.u9.data.SyncRecordEntity;
import site.obvoro.common.u9.data.SyncToU9Data;
import site.obvoro.common.u9.data.TStockToU9DTO;

/**
 * @resultType site.obvoro.common.u9.data.SyncToU9Data
 */
@LastModified(main = "李华", name = "李华", date = "2024-04-28")
public abstract class QueueSyncToU9 extends AbstractObjectQueue<SyncToU9Data> {
    /**
     * Organisation code that subclasses send to U9 through insertEntry.
     */
    public static final String org = "01";//组织
    public static final String syncClassDB = "syncDBCreate";
    public static final String PM = "PM";
    public static final String DI = "DI";

    @Override
    public Class<SyncToU9Data> getClazz() {
        return SyncToU9Data.class;
    }

    public boolean isPushMode() {
        return true;
    }

    public abstract DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException;

    public abstract DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException;

    public abstract String getSyncType();

    public abstract DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException;

    @Override
    public boolean execute(IHandle handle, SyncToU9Data entity) {
        String syncClass = this.getClass().getSimpleName();
        String syncNumber = entity.getTbNo();
        // The key looks like corpNo.QueueSyncToU9AddAD.tbNo, so one document of one queue class
        // cannot be sent twice at once, while other documents still proceed.
        String key = String.join(".", handle.getCorpNo(), syncClass, syncNumber);
        try (Locker locker = new Locker(this.getClass().getSimpleName(), key)) {
            // If the lock is not obtained within the 5000 wait, nothing is sent and execute
            // returns false.
            if (locker.requestLock(String.format("单据%s-%s同步U9", syncClass, syncNumber), 5000)) {
                try {
                    // Any exception from sendSync, including a failed remote call, lands in the
                    // catch below.
                    DataSet SyncResult = this.sendSync(handle, entity.getTbNo());
                    EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, new String[]{syncClass, syncNumber});
                    syncOne.update(item -> {
                        item.setSync_state_(SyncRecordEntity.SyncStateEnum.同步成功.ordinal());
                        item.setSync_result_(SyncResult.json());
                    });
                    return true;
                } catch (Exception e) {
                    EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, new String[]{syncClass, syncNumber});
                    syncOne.update(item -> {
                        item.setSync_state_(SyncRecordEntity.SyncStateEnum.同步失败.ordinal());
                        item.setRemark_(e.getMessage());
                    });
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 发送U9同步接口
     */
    public DataSet sendRequest(IHandle handle, String dto, String type) throws DataValidateException {
        // type names the U9 web API path and dto is the JSON body. A failed call becomes a
        // DataValidateException that carries the service's message.
        ServiceSign svr = PApiServices.SvrSyncToU9.execute.callRemote(new PApiToken(handle),
                DataRow.of("u9_api_type_", type, "json_", dto));
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        return svr.dataOut();
    }

    /**
     * Looks up the department's remark through a batch cache and extracts the U9 code embedded in
     * it. The result is empty when the remark holds no code.
     */
    public String getDeptCode(IHandle handle, String deptCode) {
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        String deptReamrk = deptBatch.getOrDefault(DeptEntity::getRemark_, deptCode);
        return getRemark(deptReamrk);
    }

    public String getCwCode(BatchCache<StockCWListEntity> cwBatch, String cwCode) {
        String cwReamrk = cwBatch.getOrDefault(StockCWListEntity::getRemark_, cwCode);
        return getRemark(cwReamrk);
    }

    /**
     * Throws DataQueryException when the unit has no dictionary entry, since callers need its
     * decimal precision.
     */
    public UnitDictionaryEntity getUnit(BatchCache<UnitDictionaryEntity> unitBatch, String unit) throws DataQueryException {
        Optional<UnitDictionaryEntity> unitOptional = unitBatch.get(unit);
        if (unitOptional.isEmpty()) {
            throw new DataQueryException("单位 %s 精确度维护明细不存在！", unit);
        }
        return unitOptional.get();
    }

    public String getRDCode(BatchCache<ReceiveDispatchEntity> rdCodeBatch, String rdCode) {
        String rdCodeReamrk = rdCodeBatch.getOrDefault(ReceiveDispatchEntity::getRemark_, rdCode);
        return getRemark(rdCodeReamrk);
    }

    /**
     * Takes the text that starts three characters after the first "U9" and runs up to the first
     * "}"; for example, "U9:D01}" yields "D01". A null remark, a missing marker, or a "}" that
     * comes before "U9" yields an empty string.
     */
    private String getRemark(String remark) {
        if (remark == null) {
            return "";
        }
        int start = remark.indexOf("U9");
        int end = remark.indexOf("}");
        return (start == -1 || end == -1 || start >= end) ? "" : remark.substring(start + 3, end);
    }

    public static TStockToU9DTO.ContentEntry insertEntry(String code) {
        TStockToU9DTO.ContentEntry entry = new TStockToU9DTO.ContentEntry();
        entry.setCode(code);
        return entry;
    }

    /**
     * Puts the maker into PrivateDescSeg1 and the ERP document number into PrivateDescSeg2.
     */
    public static TStockToU9DTO.DescFlexFields fields(String appUser, String TBNo_) {
        TStockToU9DTO.DescFlexFields entry = new TStockToU9DTO.DescFlexFields();
        entry.setPrivateDescSeg1(appUser);
        entry.setPrivateDescSeg2(TBNo_);
        return entry;
    }

    /**
     * Deletes any earlier sync record for this class and document, then inserts a fresh one in the
     * 同步中 state, so a resend starts from a clean record.
     */
    public void appendQueue(IHandle handle, SyncToU9Data entity) {
        String syncClass = this.getClass().getSimpleName();
        String syncNumber = entity.getTbNo();
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class, new String[]{syncClass, syncNumber});
        if (!syncOne.isEmpty()) {
            syncOne.delete();
        }
        syncOne.orElseInsert(item -> {
            // Stores the class name with its first letter lowered; for example, QueueSyncToU9AddAD
            // becomes queueSyncToU9AddAD.
            item.setSync_class_(syncClass.substring(0, 1).toLowerCase() + syncClass.substring(1, syncClass.length()));
            item.setSync_type_(getSyncType());
            item.setSync_number_(syncNumber);
            item.setSync_state_(SyncRecordEntity.SyncStateEnum.同步中.ordinal());
        });
        // Clears the token before the message is queued locally.
        entity.setToken(null);
        this.appendToLocal(handle, entity);
    }

    /**
     * Queries U9 work orders through /webapi/MODoc/Query. It sends one DTO per number, with only
     * DocNo set, and throws DataValidateException on a failed call.
     */
    public DataSet searchMOPickList(IHandle handle, Collection<String> mkNos) throws DataValidateException {
        List<TStockToU9DTO> dtoList = new ArrayList<>();
        for (String u9MKNo : mkNos) {
            TStockToU9DTO head = new TStockToU9DTO();
            head.setDocNo(u9MKNo);
            dtoList.add(head);
        }
        ServiceSign svr = PApiServices.SvrU9Search.execute.callRemote(new PApiToken(handle),
                DataRow.of("u9_api_type_", "/webapi/MODoc/Query",
                        "json_", new Gson().toJson(dtoList)));
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        return svr.dataOut();
    }

    /**
     * 判断是否为杂项材料
     *
     * @param class1   一级分类
     * @param class2   二级分类
     * @param class3   三级分类
     * @param MKNo_TBNo 生产工单号
     * @return 是否为杂项材料
     */
    public static boolean isMiscellaneous(String class1, String class2, String class3, String MKNo_TBNo) {
        // && binds tighter than ||, so 树脂材料 counts only when class3 is 复配材料. 离型纸 and 离型膜 count
        // under 原材料 whatever class3 is.
        boolean result = (
                "原材料".equals(class1) &&
                        ("离型纸".equals(class2) ||
                                "离型膜".equals(class2) ||
                                "树脂材料".equals(class2) && "复配材料".equals(class3))
        );
        // An empty work order number on its own also makes the part miscellaneous.
        boolean spacePart = Utils.isEmpty(MKNo_TBNo);
        return result || spacePart;
    }

    /**
     * Returns a map of part code to reject ordinal (as text) to quantity. First, the final lot
     * rows of tbNo are summed per part and lot; when isAH is set, only rows with Type_ 1 are used.
     * Each production-detail row that uses one of those lots then adds that part-and-lot total
     * under its reject ordinal, so two such rows for the same lot count the total twice.
     */
    public Map<String, Map<String, Double>> getLotNoNum(IHandle handle, String tbNo, boolean isAH) {
        EntityMany<LotNoDetailEntity> lotNoDetail = EntityMany.open(handle, LotNoDetailEntity.class, where -> {
            where.eq("TBNo_", tbNo).eq("Final_", true);
            if (isAH) {
                where.eq("Type_", 1);
            }
        });
        List<String> lotNos = lotNoDetail.stream().map(LotNoDetailEntity::getLotNo_).distinct().toList();
        // With no lot numbers the method returns an empty map at once and skips the
        // production-detail query.
        if (Utils.isEmpty(lotNos)) {
            return new HashMap<>();
        }
        // Example: rows A/L1 with 3 and A/L1 with 2 give A`L1 = 5. A production row for part A,
        // lot L1, reject ordinal 1 then yields {A={1=5.0}}.
        Map<String, Double> lotNoNumMap = lotNoDetail.stream().collect(Collectors.groupingBy(k -> String.join("`", k.getPartCode_(), k.getLotNo_()), Collectors.summingDouble(v -> v.getNum_())));
        EntityMany<ProdayDetailEntity> prodayDetail = EntityMany.open(handle, ProdayDetailEntity.class, where -> {
            where.in("LotNo_", lotNos);
        });
        // A production row whose part and lot have no entry in lotNoNumMap adds 0.
        return prodayDetail.stream()
                .collect(Collectors.groupingBy(ProdayDetailEntity::getPartCode_,
                        Collectors.groupingBy(v -> String.valueOf(v.getReject_().ordinal()), Collectors.summingDouble(v -> lotNoNumMap.getOrDefault(String.join("`", v.getPartCode_(), v.getLotNo_()), 0d)))));
    }

    /**
     * Gives the same totals as getLotNoNum without the Type_ filter, flattened to keys such as A`1
     * for part A and reject ordinal 1.
     */
    public Map<String, Double> getLotNoNumOut(IHandle handle, String tbNo) {
        EntityMany<LotNoDetailEntity> lotNoDetail = EntityMany.open(handle, LotNoDetailEntity.class, where -> {
            where.eq("TBNo_", tbNo).eq("Final_", true);
        });
        List<String> lotNos = lotNoDetail.stream().map(LotNoDetailEntity::getLotNo_).distinct().toList();
        if (Utils.isEmpty(lotNos)) {
            return new HashMap<>();
        }
        Map<String, Double> lotNoNumMap = lotNoDetail.stream().collect(Collectors.groupingBy(k -> String.join("`", k.getPartCode_(), k.getLotNo_()), Collectors.summingDouble(v -> v.getNum_())));
        EntityMany<ProdayDetailEntity> prodayDetail = EntityMany.open(handle, ProdayDetailEntity.class, where -> {
            where.in("LotNo_", lotNos);
        });
        return prodayDetail.stream()
                .collect(Collectors.groupingBy(k -> k.getPartCode_() + "`" + k.getReject_().ordinal(), Collectors.summingDouble(s -> lotNoNumMap.getOrDefault(String.join("`", s.getPartCode_(), s.getLotNo_()), 0d))));
    }
}
