/*
 * Base for queue consumers that push one document per message to U9 and track the outcome in a
 * SyncRecordEntity row keyed by consumer class name and document number. appendQueue resets that
 * row to pending and enqueues the message. Later, execute takes a per-company, per-class,
 * per-document lock and calls the subclass's sendSync. It then marks the row as succeeded or
 * failed, storing the result or error and any payload that sendSync saved through setSyncData. The
 * helpers pull U9 codes out of marker text in master-data Remark_ fields, send requests through a
 * remote service or directly with per-company config, and total lot-number quantities.
 */
package site.obvoro.common.api.u9;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.UnitDictionaryEntity;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.api.u9.data.SyncRecordEntity;
import site.obvoro.common.api.u9.data.SyncToU9Data;
import site.obvoro.common.make.entity.ProdayDetailEntity;
import site.obvoro.common.sign.PApiServices;
import site.obvoro.common.sign.PApiToken;
import site.obvoro.common.stock.entity.LotNoDetailEntity;
import site.obvoro.common.stock.entity.ReceiveDispatchEntity;
import site.obvoro.common.stock.entity.StockCWListEntity;
import site.obvoro.u9.config.U9ConfigImpl;
import site.obvoro.u9.entity.dto.U9DTO;
import site.obvoro.u9.other.U9Api;

/**
 *
 * 同步数据到U9队列基类
 *
 */
@LastModified(main = "开发者乙", name = "开发者乙", date = "2024-04-28")
public abstract class QueueSyncToU9 extends AbstractObjectQueue<SyncToU9Data> {

    public static final String syncClassDB = "syncDBCreate";
    public static final String PM = "PM";
    public static final String DI = "DI";

    @Autowired
    private U9Api u9Api;

    @Autowired
    protected UserList userList;

    /**
     * Payload snapshot shared between sendSync and execute. It lives on the instance and is reset
     * to null at the start of each execute, so only a payload that the current sendSync sets is
     * archived.
     */
    private DataSet syncData;

    @Override
    public Class<SyncToU9Data> getClazz() {
        // Type token for the queued message body, matching the generic parameter SyncToU9Data.
        return SyncToU9Data.class;
    }

    /**
     *
     * 返回单据头数据
     *
     * @param handle 业务数据处理者
     * @param tbNo   单据编码
     * @return 单据头数据
     */
    public abstract DataSet getHeadData(IHandle handle, String tbNo) throws DataQueryException;

    /**
     *
     * 返回单据表身数据
     *
     * @param handle 业务数据处理者
     * @param tbNo   单据编码
     * @return 单据表身数据
     */
    public abstract DataSet getBodyData(IHandle handle, String tbNo) throws DataQueryException;

    /**
     *
     * 返回当前任务类型
     *
     * @return 当前任务类型
     */
    public abstract String getSyncType();

    /**
     *
     * 发送同步数据
     *
     * @param handle 业务数据处理者
     * @param tbNo   单据编码
     * @return 同步结果
     * @throws DataQueryException,DataValidateException 校验错误异常信息
     */
    public abstract DataSet sendSync(IHandle handle, String tbNo) throws DataQueryException, DataValidateException;

    @Override
    public boolean execute(IHandle handle, SyncToU9Data entity, MessageProps props) {
        // The simple class name is both part of the lock key and the first half of the
        // SyncRecordEntity key, so each subclass keeps separate records and locks.
        String syncClass = this.getClass().getSimpleName();
        String syncNumber = entity.getTbNo();
        // The key joins corp, class and document number with dots; for example corp C1, class
        // QueueSyncX and document AB001 give "C1.QueueSyncX.AB001". This stops the same document
        // from syncing twice at once in one company.
        String key = String.join(".", handle.getCorpNo(), syncClass, syncNumber);
        try (Locker locker = new Locker(this.getClass().getSimpleName(), key)) {
            // Waits with a timeout argument of 5000. If the lock is not obtained, nothing is sent
            // or recorded and execute returns false; try-with-resources closes the Locker on every
            // path.
            if (locker.requestLock(String.format("单据%s-%s同步U9", syncClass, syncNumber), 5000)) {
                try {
                    this.setSyncData(null);
                    DataSet syncResult = sendSync(handle, entity.getTbNo());

                    // 修改同步结果
                    EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class,
                            new String[]{syncClass, syncNumber});
                    syncOne.update(item -> {
                        item.setSync_state_(SyncRecordEntity.SyncStateEnum.同步成功);
                        // The U9 reply is stored as JSON, so a success record shows what U9
                        // returned.
                        item.setSync_result_(syncResult.json());
                        // syncData is cleared before sendSync, and it is stored with the result
                        // only when sendSync set it.
                        if (this.getSyncData() != null) {
                            // 同步数据备案
                            item.setSync_data_(this.getSyncData().json());
                        }
                    });
                } catch (Exception e) {
                    // 记录错误信息
                    EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class,
                            new String[]{syncClass, syncNumber});
                    syncOne.update(item -> {
                        item.setSync_state_(SyncRecordEntity.SyncStateEnum.同步失败);
                        item.setRemark_(e.getMessage());
                        if (this.getSyncData() != null) {
                            // 同步数据备案
                            item.setSync_data_(this.getSyncData().json());
                        }
                    });
                }
                // Returns true whether the sync succeeded or failed; only a lock timeout returns
                // false.
                return true;
            }
        }
        return false;
    }

    /**
     *
     * 使用后端同步服务发送请求同步到u9
     *
     * @param handle 业务数据
     * @param dto    需要传递到U9的数据
     * @param type   接口类型
     * @return 返回请求结果
     * @throws DataValidateException 错误信息
     */
    public DataSet sendRequest(IHandle handle, String dto, String type) throws DataValidateException {
        // Remote path: calls the SvrSyncToU9 service with the API type and a prebuilt JSON string.
        // A failed call becomes a DataValidateException carrying the service message; otherwise
        // the service output DataSet is returned.
        ServiceSign svr = PApiServices.SvrSyncToU9.execute.callRemote(new PApiToken(handle),
                DataRow.of("u9_api_type_", type, "json_", dto));
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        return svr.dataOut();
    }

    /**
     *
     * 发送请求
     *
     * @param <T>    返回类型
     * @param handle 业务数据
     * @param clazz  需要返回的实体类类型
     * @return 返回请求结果
     * @throws DataValidateException 错误信息
     */
    public <T> T sendRequest(IHandle handle, Class<T> clazz) throws DataValidateException {
        // Direct path: looks up this company's U9 config and lets U9Api send the request and map
        // the reply to clazz.
        U9ConfigImpl u9Config = getU9Config(handle);
        return u9Api.sendRequest(u9Config, clazz);
    }

    private U9ConfigImpl getU9Config(IHandle handle) throws DataValidateException {
        // 检查是否已配置u9参数
        String beanId = "u9Config_" + handle.getCorpNo();
        U9ConfigImpl u9Config = SpringBean.get(beanId, U9ConfigImpl.class);
        if (u9Config == null) {
            throw new DataValidateException(Lang.as("当前公司别还未配置u9参数，无法进行u9同步"));
        }
        return u9Config;
    }

    public String getOrgCode(IHandle handle) throws DataValidateException {
        // 获取OrgCode
        U9ConfigImpl u9Config = this.getU9Config(handle);
        return u9Config.getOrgCode();
    }

    /**
     *
     * 获取部门U9编码
     *
     * @param handle   业务数据
     * @param deptCode 部门编码
     * @return 返回U9的部门编码
     */
    public String getDeptCode(IHandle handle, String deptCode) {
        // Reads the department's Remark_ by deptCode from a batch cache and returns the U9 code
        // embedded in it, or "" when no marker is found.
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        String deptReamrk = deptBatch.getOrDefault(DeptEntity::getRemark_, deptCode);
        return this.getRemark(deptReamrk);
    }

    /**
     * Same extraction for a warehouse location; the caller supplies the cache so that many lookups
     * share one batch.
     */
    public String getCwCode(BatchCache<StockCWListEntity> cwBatch, String cwCode) {
        String cwReamrk = cwBatch.getOrDefault(StockCWListEntity::getRemark_, cwCode);
        return this.getRemark(cwReamrk);
    }

    /**
     *
     * 获取单位明细
     *
     * @param unitBatch 单位缓存
     * @param unit      单位Code
     * @return 单位{@link UnitDictionaryEntity}
     * @throws DataQueryException 错误信息
     */
    public UnitDictionaryEntity getUnit(BatchCache<UnitDictionaryEntity> unitBatch, String unit)
            throws DataQueryException {
        Optional<UnitDictionaryEntity> unitOptional = unitBatch.get(unit);
        // A missing unit fails the whole sync with a DataQueryException, not with a default unit.
        if (unitOptional.isEmpty()) {
            throw new DataQueryException("单位 %s 精确度维护明细不存在！", unit);
        }
        return unitOptional.get();
    }

    public String getRDCode(BatchCache<ReceiveDispatchEntity> rdCodeBatch, String rdCode) {
        String rdCodeReamrk = rdCodeBatch.getOrDefault(ReceiveDispatchEntity::getRemark_, rdCode);
        return this.getRemark(rdCodeReamrk);
    }

    /**
     * Extracts text from after "U9" and one separator character up to the first "}" in the string.
     * For "{U9:D01}", start=1 and end=7, so substring(4,7) gives "D01". If either marker is absent
     * or "}" comes before "U9", it returns "".
     */
    private String getRemark(String remark) {
        if (remark == null) {
            return "";
        }
        int start = remark.indexOf("U9");
        int end = remark.indexOf("}");
        return start != -1 && end != -1 && start < end ? remark.substring(start + 3, end) : "";
    }

    /**
     *
     * 返回添加基础信息对象
     *
     * @param code 值
     * @return {@link U9DTO.ContentEntry}
     */
    public static U9DTO.ContentEntry insertEntry(String code) {
        // Builds a U9 reference entry with only its code set.
        U9DTO.ContentEntry entry = new U9DTO.ContentEntry();
        entry.setCode(code);
        return entry;
    }

    public String getUserCode(String remark) {
        if (remark == null) {
            return "";
        }
        // "U9用户" is four characters, so +5 skips the marker and one separator. For "{U9用户:U001}",
        // start=1 and end=10, giving "U001".
        int start = remark.indexOf("U9用户");
        int end = remark.indexOf("}");
        return start != -1 && end != -1 && start < end ? remark.substring(start + 5, end) : "";
    }

    public String getSalesCode(String remark) {
        if (remark == null) {
            return "";
        }
        int start = remark.indexOf("U9业务");
        // Uses the "U9业务" marker and ends at the first ")". For "(U9业务:S01)", start=1 and end=9,
        // giving "S01".
        int end = remark.indexOf(")");
        return start != -1 && end != -1 && start < end ? remark.substring(start + 5, end) : "";
    }

    public String getUserID(String remark) {
        if (remark == null) {
            return "";
        }
        int start = remark.indexOf("U9ID");
        // Uses the "U9ID" marker and ends at the first "]". For "[U9ID:42]", start=1 and end=8,
        // giving "42".
        int end = remark.indexOf("]");
        return start != -1 && end != -1 && start < end ? remark.substring(start + 5, end) : "";
    }

    public void appendQueue(IHandle handle, SyncToU9Data entity) {
        String syncClass = this.getClass().getSimpleName();
        String syncNumber = entity.getTbNo();
        EntityOne<SyncRecordEntity> syncOne = EntityOne.open(handle, SyncRecordEntity.class,
                new String[]{syncClass, syncNumber});
        // Re-queuing the same document deletes the old record, so an earlier success or failure
        // result is discarded and the row is recreated as pending.
        if (!syncOne.isEmpty()) {
            // 同一单号重复同步，先删除同步记录重新同步
            syncOne.delete();
        }
        syncOne.orElseInsert(item -> {
            // Stores the class name with its first letter lowercased, for example QueueSyncX
            // becomes queueSyncX.
            item.setSync_class_(syncClass.substring(0, 1).toLowerCase()
                    + syncClass.substring(1, syncClass.length()));
            item.setSync_type_(this.getSyncType());
            item.setSync_number_(syncNumber);
            item.setSync_state_(SyncRecordEntity.SyncStateEnum.待同步);
        });

        // 添加队列
        entity.setToken(null);
        appendToLocal(handle, entity);
    }

    public static boolean isMiscellaneous(String class1, String class2, String class3, String ordNo) {
        // && binds tighter than ||, so class3 is checked only for 树脂材料: raw materials (原材料) of
        // type 离型纸 or 离型膜 match, and 树脂材料 matches only when class3 is 复配材料.
        boolean bool1 = "原材料".equals(class1) && ("离型纸".equals(class2) || "离型膜".equals(class2)
                || "树脂材料".equals(class2) && "复配材料".equals(class3));
        // A document with no order number always counts as miscellaneous, whatever its classes.
        boolean bool2 = Utils.isEmpty(ordNo);
        return bool1 || bool2;
    }

    /**
     *
     * 获取批号对应量
     *
     * @param handle 业务数据
     * @param tbNo   表单号
     * @param isAH   为真时只取类型为1的批号明细
     * @return 按料号及Reject_分组的批号数量
     */
    public Map<String, Map<String, Double>> getLotNoNum(IHandle handle, String tbNo, boolean isAH) {
        // Loads final lot-detail rows for the document; when isAH is true, only rows with Type_ 1
        // are kept.
        EntityMany<LotNoDetailEntity> lotNoDetail = EntityMany.open(handle, LotNoDetailEntity.class,
                where -> {
                    where.eq("TBNo_", tbNo).eq("Final_", true);
                    if (isAH) {
                        where.eq("Type_", 1);
                    }
                });
        List<String> lotNos = lotNoDetail.stream().map(LotNoDetailEntity::getLotNo_).distinct().toList();
        // With no lot numbers, it returns an empty map and skips the production-detail query.
        if (Utils.isEmpty(lotNos)) {
            return new HashMap<>();
        }

        // Totals Num_ per "partCode`lotNo"; for example, rows P1/L1 with 3 and 2 give "P1`L1"=5.0.
        Map<String, Double> lotNoNumMap = lotNoDetail.stream().collect(Collectors.groupingBy(k -> String.join("`", k.getPartCode_(), k.getLotNo_()), Collectors.summingDouble(v -> v.getNum_())));
        EntityMany<ProdayDetailEntity> prodayDetail = EntityMany.open(handle, ProdayDetailEntity.class, where -> {
            where.in("LotNo_", lotNos);
        });

        // Maps each lot number to the part code of its first detail row, and that part code
        // becomes the outer grouping key.
        Map<String, String> map = new HashMap<>();
        // 批号已存在数据集
        DataSet dataOut = prodayDetail.dataSet().disableStorage();
        for (LotNoDetailEntity detail : lotNoDetail) {
            String lotNo = detail.getLotNo_();
            String partCode = detail.getPartCode_();
            if (!map.containsKey(lotNo)) {
                map.put(lotNo, partCode);
            }

            // 检查是否存在
            if (Utils.isEmpty(detail.getSrcNo_()) || detail.getSrcNo_().startsWith(TBType.AL.name())) {
                continue;
            }
            if (dataOut.locate("LotNo_;PartCode_", lotNo, partCode)) {
                continue;
            }
            // A production row whose real part code matches is relabelled with the detail's part
            // code, so that it groups under that part.
            if (dataOut.locate("LotNo_;RealityPartCode_", lotNo, partCode)) {
                dataOut.setValue("PartCode_", partCode);
                continue;
            }

            // 添加到数据集
            dataOut.append();
            dataOut.setValue("LotNo_", lotNo);
            dataOut.setValue("PartCode_", partCode);
            dataOut.setValue("Reject_", 1);
        }

        // Groups by lot owner part, then by Reject_ as a string, adding the lot's full total for
        // each row. For example, a row with L1 and Reject_ 0, where L1 maps to P1 and "P1`L1"=5.0,
        // gives {"P1":{"0":5.0}}.
        return dataOut.records().stream()
                .collect(Collectors.groupingBy(k -> map.get(k.getString("LotNo_")),
                        Collectors.groupingBy(v -> String.valueOf(v.getInt("Reject_")), Collectors.summingDouble(v1 -> lotNoNumMap.getOrDefault(String.join("`", map.get(v1.getString("LotNo_")), v1.getString("LotNo_")), 0.0)))));
    }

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
        // Groups production rows by "partCode`rejectOrdinal" and adds the lot total for each row;
        // for example, P1 with Reject_ ordinal 0 and lot total 5.0 gives "P1`0"=5.0.
        return prodayDetail.stream()
                .collect(Collectors.groupingBy(k -> k.getPartCode_() + "`" + k.getReject_().ordinal(), Collectors.summingDouble(s -> lotNoNumMap.getOrDefault(String.join("`", s.getPartCode_(), s.getLotNo_()), 0d))));
    }

    public DataSet getSyncData() {
        return syncData;
    }

    /**
     * Subclasses call this during sendSync to save the payload they sent, and execute archives it
     * with the record.
     */
    public void setSyncData(DataSet syncData) {
        this.syncData = syncData;
    }

}
