/*
 * Keeps process routes per part: ordered work-step rows stored as TechnologicalProcessEntity and
 * looked up by part code. search lists parts at BOM levels 1 to 9, adds stock and brand sequence,
 * and can filter by stock and by whether a route exists. download and searchTechnologicalProcess
 * return one part's route rows, with step and process names resolved through batch caches.
 * appendBody, modify, copy, importData and deleteBody write route rows. appendBody, modify and
 * copy commit their Transaction only after every row is handled, so an exception leaves it
 * uncommitted. queryPartByWKNo goes from a dispatch order through its order line to the part.
 */
package site.obvoro.common.manufacture.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import site.obvoro.common.core.entity.Ordb;
import site.obvoro.common.core.entity.Partstock;
import site.obvoro.common.core.entity.Scmsupbrand;
import site.obvoro.common.core.entity.Workplan;
import site.obvoro.common.make.entity.TechnologicalProcessEntity;
import site.obvoro.common.pdm.entity.BomProcessEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.entity.WorkStepEntity;

/**
 * 工艺路线服务
 */
@Component
@LastModified(name = "张三", date = "2023-12-11")
public class SvrTechnologicalProcess implements IService {

    /**
     * Selects parts whose BomLevel_ is between 1 and 9, then applies each optional head filter
     * that has a value. SearchText_ is tested with LIKE against Code_, Desc_ and Spec_ together,
     * so a match in any one of them keeps the part. The result is sorted by BrandIt_.
     */
    public DataSet search(IHandle handle, DataRow headIn) {
        // 查询商品档案
        DataSet ds = EntityQuery.findDataSet(handle, PartinfoEntity.class, (SqlWhere where) -> {
            where.between("BomLevel_", 1, 9);
            if (headIn.hasValue("Brand_"))
                where.eq("Brand_", headIn.getString("Brand_"));
            if (headIn.hasValue("Class1_"))
                where.eq("Class1_", headIn.getString("Class1_"));
            if (headIn.hasValue("Class2_"))
                where.eq("Class2_", headIn.getString("Class2_"));
            if (headIn.hasValue("Class3_"))
                where.eq("Class3_", headIn.getString("Class3_"));
            if (headIn.hasValue("SearchText_")) {
                where.AND().or().like("Code_", headIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All)
                        .like("Desc_", headIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All)
                        .like("Spec_", headIn.getString("SearchText_"), SqlWhere.LinkOptionEnum.All);
            }
        });
        ds.disableStorage();
        // 获取商品库存
        Set<String> partCodes = ds.records().stream().map(item -> item.getString("Code_")).collect(Collectors.toSet());
        // With no matching parts the empty set is returned at once, so the stock and route queries
        // below never get an empty IN list.
        if (Utils.isEmpty(partCodes))
            return ds.setOk();
        // Maps each part code to its MakeNum_ as text; parts with no Partstock row get "0" in the
        // loop below.
        LinkedHashMap<String, String> stockList = EntityQuery
                .findDataSet(handle, Partstock.class, where -> where.in("Code_", partCodes)).toMap("Code_", "MakeNum_");
        // 查询供应商品牌
        BatchCache<Scmsupbrand> brandList = EntityQuery.findBatch(handle, Scmsupbrand.class);
        // Rewinds the cursor so that fetch starts again at the first record.
        ds.first();
        while (ds.fetch()) {
            // 添加商品库存
            ds.setValue("MakeNum_", stockList.getOrDefault(ds.getString("Code_"), "0"));
            // 根据库存过滤
            if (headIn.hasValue("FilterMakeNum_") && headIn.getBoolean("FilterMakeNum_") && ds.getDouble("MakeNum_") <= 0) {
                // A row deleted here skips the rest of this loop body, so the brand lookup below
                // does not run for it.
                ds.delete();
                continue;
            }
            // 添加品牌代码
            String brand = ds.getString("Brand_");
            // BrandIt_ takes the It_ of the brand row found by the part's Brand_ value, turned
            // into text; this column is the final sort key.
            ds.setValue("BrandIt_", brandList.getOrDefault(item -> String.valueOf(item.getIt_()), brand));
        }
        // 按是否已录入工艺流程过滤
        if (headIn.hasValue("show_status_")) {
            // Groups the part's route rows by part code; only whether a key is present is used
            // below.
            Map<String, List<TechnologicalProcessEntity>> map = EntityQuery
                    .findMany(handle, TechnologicalProcessEntity.class, (SqlWhere where) -> where.in("part_code_", partCodes))
                    .stream()
                    .collect(Collectors.groupingBy(TechnologicalProcessEntity::getPart_code_));
            // A second pass is needed because the route check uses partCodes from before the stock
            // filter; rows already deleted are no longer fetched.
            ds.first();
            while (ds.fetch()) {
                // With show_status_ true only parts that have route rows stay; with false only
                // parts without any stay.
                String partCode = ds.getString("Code_");
                // 过滤未录入商品
                if (headIn.getBoolean("show_status_") && !map.containsKey(partCode)) {
                    ds.delete();
                    continue;
                }
                // 过滤已录入商品
                if (!headIn.getBoolean("show_status_") && map.containsKey(partCode)) {
                    ds.delete();
                }
            }
        }
        ds.setSort(new String[]{"BrandIt_"});
        return ds.setOk();
    }

    /**
     * Returns the part as head and its route rows as body, each row carrying step_name_, sorted by
     * it_.
     */
    @DataValidate(value = "part_code_", name = "商品编号")
    public DataSet download(IHandle handle, DataRow headIn) throws DataException {
        String partCode = headIn.getString("part_code_");
        //获取商品基础信息
        Optional<PartinfoEntity> partOption = EntityQuery.findOne(handle, PartinfoEntity.class, partCode);
        // An unknown part code stops the call with an error before any route rows are read.
        if (partOption.isEmpty())
            throw new DataQueryException("找不到商品编号：" + partCode);
        //拼接商品和规格
        DataSet dataOut = new DataSet();
        PartinfoEntity head = partOption.get();
        dataOut.head().loadFromEntity(head);
        String desc_ = head.getDesc_();
        String spec_ = head.getSpec_();
        // For example, desc "Bolt" with spec "M6" gives descSpec "Bolt,M6"; an empty spec leaves
        // just "Bolt".
        if (!Utils.isEmpty(spec_))
            dataOut.head().setValue("descSpec", String.join(",", desc_, spec_));
        else dataOut.head().setValue("descSpec", desc_);
        Set<TechnologicalProcessEntity> body_ = EntityQuery.findMany(handle, TechnologicalProcessEntity.class, partCode);
        BatchCache<WorkStepEntity> stepList = EntityQuery.findBatch(handle, WorkStepEntity.class);
        for (TechnologicalProcessEntity entity : body_) {
            // Appending makes the new row current, so the setValue below writes step_name_ onto
            // this route row.
            dataOut.append();
            dataOut.current().loadFromEntity(entity);
            //获取工序名称
            String stepCode = entity.getStep_code_();
            dataOut.setValue("step_name_", stepList.getOrDefault(WorkStepEntity::getStepName_,stepCode));
        }
        dataOut.setSort(new String[]{"it_"});
        return dataOut.setOk();
    }

    /**
     * Appends one route row for each body row of dataIn, using that row's step_code_ and copying
     * desc and spec from the part.
     */
    @DataValidate(name = "商品编号", value = "part_code_")
    public boolean appendBody(IHandle handle, DataSet dataIn) throws DataException {
        DataRow headIn = dataIn.head();
        String partCode = headIn.getString("part_code_");
        //获取商品基础信息
        BatchCache<PartinfoEntity> partList = EntityQuery.findBatch(handle, PartinfoEntity.class);
        // The part must exist in the part cache, or the call fails before the transaction opens.
        if (partList.get(partCode).isEmpty())
            throw new DataQueryException("找不到商品编号：%s", partCode);
        EntityMany<TechnologicalProcessEntity> many = EntityMany.open(handle, TechnologicalProcessEntity.class, partCode);
        try (Transaction tx = new Transaction(handle)) {
            while (dataIn.fetch()) {
                String stepCode = dataIn.getString("step_code_");
                // Recomputed for each input row. With no existing rows, orElse(-10) makes the
                // first It_ 0; with rows at 0 and 10, the new one gets 20.
                int maxIt = many.stream().mapToInt(TechnologicalProcessEntity::getIt_).max().orElse(-10);
                many.insert(
                        item -> {
                            // The part code is checked against the part cache before the loop,
                            // so an unknown part raises an error and no row is inserted.
                            Optional<PartinfoEntity> partOption = partList.get(partCode);
                            if (partOption.isPresent()) {
                                PartinfoEntity entity = partOption.get();
                                item.setPart_code_(partCode);
                                item.setDesc_(entity.getDesc_());
                                item.setSpec_(entity.getSpec_());
                                item.setKey_(false);
                                item.setStep_code_(stepCode);
                                item.setIt_(maxIt + 10);
                            }
                        }
                );
            }
            // Committed only after every input row is inserted, so an error partway leaves the
            // transaction uncommitted.
            tx.commit();
        }
        return true;
    }

    /**
     * Updates existing route rows of the part. Each body row names its target by UID_ and
     * overwrites step, key flag, remark, description and sequence.
     */
    @DataValidate(value = "part_code_", name = "料号")
    public boolean modify(IHandle handle, DataSet dataIn) throws DataException {
        String partCode = dataIn.head().getString("part_code_");
        EntityMany<TechnologicalProcessEntity> many = EntityMany.open(handle, TechnologicalProcessEntity.class, partCode);
        // Keyed by the UID as text so it can be matched against dataIn.getString("UID_").
        LinkedHashMap<String, TechnologicalProcessEntity> map = many.map(item -> String.valueOf(item.getUID_()));
        try (Transaction tx = new Transaction(handle)) {
            while (dataIn.fetch()) {
                String uid = dataIn.getString("UID_");
                // A UID not in this part's route throws, and the rows posted before it are not
                // committed.
                if (!map.containsKey(uid)) {
                    throw new DataQueryException("该数据不存在");
                }
                TechnologicalProcessEntity entity = map.get(uid);
                entity.setStep_code_(dataIn.getString("step_code_"));
                entity.setKey_(dataIn.getBoolean("key_"));
                entity.setRemark_(dataIn.getString("remark_"));
                entity.setDescription_(dataIn.getString("description_"));
                // it_ is taken as given, so reordering steps is done by the caller sending new
                // sequence numbers.
                entity.setIt_(dataIn.getInt("it_"));
                many.post(entity);
            }
            tx.commit();
        }
        return true;
    }

    /**
     * Deletes one route row chosen by UID_ alone; the part it belongs to is not checked.
     */
    @DataValidate(value = "UID_", name = "UID")
    public boolean deleteBody(IHandle handle, DataRow headIn) {
        EntityOne.open(handle, TechnologicalProcessEntity.class, (SqlWhere where) ->
                where.eq("UID_", headIn.getInt("UID_"))).delete();
        return true;
    }

    /**
     * Replaces the whole route of part_code_ with copies of the rows of copy_part_code_.
     */
    @DataValidates(value = {
            @DataValidate(value = "part_code_", name = "当前料号"),
            @DataValidate(value = "copy_part_code_", name = "复制的料号")}
    )
    public boolean copy(IHandle handle, DataRow headIn) throws DataException {
        String copyPartCode = headIn.getString("copy_part_code_");
        String partCode = headIn.getString("part_code_");
        // 查询当前料号的工艺流程
        EntityMany<TechnologicalProcessEntity> currentMany = EntityMany.open(handle, TechnologicalProcessEntity.class, partCode);
        // 复制工艺流程关联表
        EntityMany<TechnologicalProcessEntity> copyMany = EntityMany.open(handle, TechnologicalProcessEntity.class, copyPartCode);
        // 新增
        ArrayList<TechnologicalProcessEntity> list = new ArrayList<>();
        // 获取商品信息
        BatchCache<PartinfoEntity> partList = EntityQuery.findBatch(handle, PartinfoEntity.class);
        // Only the target part is checked here; if the source has no route rows, the target ends
        // up with none after deleteAll.
        Optional<PartinfoEntity> partOption = partList.get(partCode);
        if (partOption.isEmpty())
            throw new DataQueryException("找不到商品编号：%s", partCode);
        PartinfoEntity partInfo = partOption.get();
        String desc = partInfo.getDesc_();
        String spec = partInfo.getSpec_();
        for (TechnologicalProcessEntity entity : copyMany) {
            // Clearing UID_ makes the rows insert as new records for the target. Part code, desc
            // and spec are rewritten, while step, it_, key and remarks are kept from the source.
            entity.setUID_(null);
            entity.setPart_code_(partCode);
            entity.setDesc_(desc);
            entity.setSpec_(spec);
            list.add(entity);
        }
        try (Transaction tx = new Transaction(handle)) {
            // 全部删除
            currentMany.deleteAll();
            currentMany.insert(list);
            tx.commit();
        }
        return true;
    }

    /**
     * Returns the part's route rows with step_name_ and proc_name_. The process name is found in
     * two lookups: step code to ProcCode_, then ProcCode_ to the process name.
     */
    @DataValidate(value = "part_code_", name = "料号")
    public DataSet searchTechnologicalProcess(IHandle handle, DataRow headIn) throws DataException {
        Set<TechnologicalProcessEntity> set = EntityQuery.findMany(handle, TechnologicalProcessEntity.class, headIn.getString("part_code_"));
        //获取工序名称
        BatchCache<WorkStepEntity> stepList = EntityQuery.findBatch(handle, WorkStepEntity.class);
        //获取工艺名称
        BatchCache<BomProcessEntity> processList = EntityQuery.findBatch(handle, BomProcessEntity.class);
        DataSet dataOut = new DataSet();
        for (TechnologicalProcessEntity entity : set) {
            // createDataRow makes the new row current, so the setValue and delete calls below act
            // on it.
            dataOut.createDataRow().loadFromEntity(entity);
            String stepCode = entity.getStep_code_();
            String procCode = stepList.getOrDefault(WorkStepEntity::getProcCode_, stepCode);
            dataOut.setValue("proc_name_", processList.getOrDefault(BomProcessEntity::getName_, procCode));
            dataOut.setValue("step_name_", stepList.getOrDefault(WorkStepEntity::getStepName_, stepCode));
            // When ProcCode_ is given, the row just added is removed if its step belongs to a
            // different process.
            if (headIn.hasValue("ProcCode_") && !headIn.getString("ProcCode_").equals(procCode))
                dataOut.delete();
        }
        dataOut.setSort(new String[]{"it_"});
        return dataOut.setOk();
    }

    /**
     * Finds the part made by a dispatch order: the Workplan gives OrdNo_ and OrdIt_, and that
     * order line gives the part code.
     */
    @DataValidate(value = "WKNo_", name = "派工单号")
    public DataSet queryPartByWKNo(IHandle handle, DataRow headIn) throws DataException {
        //获取订单编号
        String wkNo = headIn.getString("WKNo_");
        Optional<Workplan> option = EntityQuery.findOne(handle, Workplan.class, wkNo);
        if (option.isEmpty())
            throw new DataQueryException("找不到单据编号：%s", wkNo);
        Workplan workPlan = option.get();
        // The order line key is the order number plus the line number as text.
        Optional<Ordb> ordbOption = EntityQuery.findOne(handle, Ordb.class, workPlan.getOrdNo_(), String.valueOf(workPlan.getOrdIt_()));
        if (ordbOption.isEmpty()) {
            throw new DataQueryException("找不到订单编号：%s-%s", workPlan.getOrdNo_(), String.valueOf(workPlan.getOrdIt_()));
        }
        //获知料号
        String partCode = ordbOption.get().getPartCode_();
        BatchCache<PartinfoEntity> partList = EntityQuery.findBatch(handle, PartinfoEntity.class);
        String partName;
        Optional<PartinfoEntity> partInfo = partList.get(partCode);
        // part_name_ is built like descSpec in download; a part missing from the cache falls back
        // to its code.
        if (partInfo.isPresent()) {
            String desc = partInfo.get().getDesc_();
            String spec = partInfo.get().getSpec_();
            if (Utils.isEmpty(spec))
                partName = desc;
            else partName = String.join(",",desc,spec);
        }else partName = partCode;
        // Only head fields are returned; the body is empty.
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("part_name_",partName);
        dataOut.head().setValue("part_code_",partCode);
        return dataOut.setOk();
    }

    /**
     * Inserts one route row from head fields, finding the step code by its step name.
     */
    @DataValidate(value = "part_code_", name = "商品编号")
    public boolean importData(IHandle handle,DataRow headIn) throws DataException {
        //获取料号和工序名称
        String partCode = headIn.getString("part_code_");
        String stepName = headIn.getString("step_name_");
        // 获取工序编号
        Set<WorkStepEntity> stepSet = EntityQuery.findMany(handle,WorkStepEntity.class, (Consumer<SqlWhere>) where -> where.eq("StepName_", stepName));
        // stopRun throws when its condition is true, so the name must match exactly one work step.
        DataValidateException.stopRun(String.format("%s 工序不存在",stepName),stepSet.isEmpty());
        DataValidateException.stopRun(String.format("%s 工序名称不唯一",stepName),stepSet.size() > 1);
        //获取商品基础信息
        BatchCache<PartinfoEntity> partList = EntityQuery.findBatch(handle, PartinfoEntity.class);
        Optional<PartinfoEntity> partInfo = partList.get(partCode);
        // If the part is not in the cache, nothing is inserted and true is still returned.
        if (partInfo.isPresent()) {
            //插入工艺步骤表
            EntityMany.open(handle, TechnologicalProcessEntity.class, partCode)
                    .insert(
                    item -> {
                        PartinfoEntity entity = partInfo.get();
                        item.setPart_code_(partCode);
                        item.setDesc_(entity.getDesc_());
                        item.setSpec_(entity.getSpec_());
                        // The set holds exactly one step at this point because of the two checks
                        // above.
                        item.setStep_code_(stepSet.stream().findFirst().get().getStepCode_());
                        item.setIt_(headIn.getInt("it_"));
                        item.setDescription_(headIn.getString("description_"));
                        item.setKey_(headIn.getBoolean("key_"));
                        item.setRemark_(headIn.getString("remark_"));
                    }
            );
        }
        return true;
    }

    /**
     * Runs ServiceSign.buildSourceCode on this service class.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrTechnologicalProcess.class);
    }
}
