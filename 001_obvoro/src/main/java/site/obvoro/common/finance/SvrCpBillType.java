/*
 * Service handlers for the current corporation's payable bill types: search, append, modify and
 * delete, plus static lookups used by other code. Codes are generated as a fixed prefix followed
 * by a four-digit sequence taken from the current maximum code. Setting default_ on append or
 * modify first clears the flag on the other types, so a single default is kept. When the table is
 * empty, search without text and getCpTypeMany seed two built-in system types, which cannot be
 * renamed or deleted.
 */
package site.obvoro.common.finance;

import static cn.cerc.db.core.Utils.copy;
import static cn.cerc.db.core.Utils.intToStr;
import static cn.cerc.db.core.Utils.strToIntDef;
import static cn.cerc.mis.core.DataValidateException.stopRun;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.ap.entity.CPBillHEntity;
import site.obvoro.common.finance.entity.CpbillTypeEntity;
import site.obvoro.common.finance.entity.CpbillTypeEntity.SystemTypeCpEnum;

@Component
@LastModified(main = "李明", name = "李明", date = "2024-04-10")
public class SvrCpBillType implements IService {

    public DataSet search(IHandle handle, DataRow headIn) throws DataQueryException, DataValidateException {
        EntityMany<CpbillTypeEntity> entityMany = EntityMany.open(handle, CpbillTypeEntity.class, where -> {
            // searchText_ is matched with LIKE against either the code or the name.
            if (headIn.hasValue("searchText_")) {
                where.AND().like("type_code_", headIn.getString("searchText_")).or()
                        .like("type_name_", headIn.getString("searchText_"));
            }
        });
        // An empty unfiltered result triggers seeding the two built-in types. The returned set is
        // still the one opened before seeding.
        if (!headIn.hasValue("searchText_") && entityMany.isEmpty()) {
            init(handle, entityMany);
        }
        return entityMany.dataSet().setOk();
    }

    public DataSet append(IHandle handle, DataRow headIn) throws DataQueryException, DataValidateException {

        String type_name = headIn.getString("type_name_");// 应付类型中文名称
        boolean default_ = headIn.getBoolean("default_");// 应付类型是否默认类型
        boolean enable_init = headIn.getBoolean("enable_init_");// 应付类型是否启用期初
        String remark = headIn.getString("Remark_"); // 备注
        boolean system_ = headIn.getBoolean("system_"); // 是否系统内置

        stopRun("类型名称不允许为空！", Utils.isEmpty(type_name));

        // The code is derived from the current maximum, so the existence check that follows guards
        // only against a code already taken.
        String type_code_ = createCode(handle);
        EntityOne<CpbillTypeEntity> entityCode = EntityOne.open(handle, CpbillTypeEntity.class, type_code_)
                .isPresentThrow(() -> new DataQueryException("类型代码 %s 已存在！", type_code_));
        // Names must be unique among types, just as codes are.
        EntityOne.open(handle, CpbillTypeEntity.class,
                where -> where.eq("type_name_", type_name))
                .isPresentThrow(() -> new DataQueryException("类型名称 %s 已存在！", type_name));
        // Clearing every current default before the insert leaves the new type as the only
        // default.
        if (default_) {
            EntityMany.open(handle, CpbillTypeEntity.class, where -> where.eq("default_", true))
                    .updateAll(item -> item.setDefault_(false));
        }
        entityCode.orElseInsert(item -> {
            item.setType_code_(type_code_);
            item.setType_name_(type_name);
            item.setDefault_(default_);
            item.setEnable_init_(enable_init);
            item.setSystem_(system_);
            item.setRemark_(remark);
        });
        return new DataSet().setOk();
    }

    /**
     * Reads the highest existing code, takes its last four characters as a number, adds one and
     * pads the result to four digits behind the fixed prefix. From 10040002 the tail 0002 gives 2,
     * 000 followed by 3 is 0003, and the result is 10040003. A non-numeric tail counts as 0, and
     * for 10 the padded text 00010 keeps its last four characters, 0010.
     */
    private static String createCode(IHandle handle) throws DataValidateException {
        String pCode = "1004";
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select max(type_code_) as MaxCode_ from %s where corp_no_=N'%s'", "t_cpbill_type",
                handle.getCorpNo());
        query.open();
        String maxCode = query.getString("MaxCode_");
        int acode = strToIntDef(copy(maxCode, maxCode.length() - 3, 4), 0);
        // A tail of 9999 leaves no four-digit successor, so generation stops with an error.
        if (acode >= 9999) {
            throw new DataValidateException("同一个分类下，最多只允许9999个子分类！");
        }
        String newcode = "000" + intToStr(acode + 1);
        newcode = pCode + copy(newcode, newcode.length() - 3, 4);
        return newcode;
    }

    public DataSet modify(IHandle handle, DataRow headIn) throws DataQueryException, DataValidateException {
        String type_code_ = headIn.getString("type_code_");
        String type_name = headIn.getString("type_name_");
        boolean default_ = headIn.getBoolean("default_");
        boolean enable_init = headIn.getBoolean("enable_init_");
        String remark = headIn.getString("Remark_");
        stopRun("类型代码不允许为空！", Utils.isEmpty(type_code_));
        stopRun("类型名称不允许为空！", Utils.isEmpty(type_name));
        EntityOne<CpbillTypeEntity> entityCode = EntityOne.open(handle, CpbillTypeEntity.class, type_code_)
                .isEmptyThrow(() -> new DataQueryException("类型代码 %s 不存在！", type_code_));
        CpbillTypeEntity entity = entityCode.get();
        // Name checks run only when the name changes, so saving a type under its own name skips
        // the uniqueness test.
        if (!entity.getType_name_().equals(type_name)) {
            stopRun("系统内置类型不允许修改名称！", entity.getSystem_());
            EntityOne.open(handle, CpbillTypeEntity.class,
                    where -> where.eq("type_name_", type_name))
                    .isPresentThrow(() -> new DataQueryException("类型名称 %s 已存在！", type_name));
        }
        if (default_) {
            // Excludes the type being edited, so its own default flag is not cleared before the
            // update sets it.
            EntityMany.open(handle, CpbillTypeEntity.class,
                    where -> where.eq("default_", true).neq("type_code_", type_code_))
                    .updateAll(item -> item.setDefault_(false));
        }
        // system_ is not among the updated fields, so modify cannot change whether a type is built
        // in.
        entityCode.update(item -> {
            item.setType_name_(type_name);
            item.setDefault_(default_);
            item.setEnable_init_(enable_init);
            item.setRemark_(remark);
        });
        return new DataSet().setOk();
    }

    public DataSet delete(IHandle handle, DataRow headIn) throws DataQueryException, DataValidateException {
        String type_code_ = headIn.getString("type_code_");
        stopRun("类型代码不允许为空！", Utils.isEmpty(type_code_));
        // Any payable bill header that uses this type and is not voided blocks deletion; one row
        // is enough, so the query is capped at one.
        EntityMany.open(handle, CPBillHEntity.class,
                where -> where.eq("CpBillType_", type_code_)
                        .neq("Status_", TBStatusEnum.已作废).sqlText().setMaximum(1))
                .isPresentThrow(() -> new DataQueryException("该应付类型已被使用，不允许删除!"));
        EntityOne<CpbillTypeEntity> entityCode = EntityOne.open(handle, CpbillTypeEntity.class, type_code_)
                .isEmptyThrow(() -> new DataQueryException("类型代码 %s 不存在！", type_code_));
        // Built-in types are kept even when no bill uses them.
        stopRun("系统内置类型不允许删除！", entityCode.get().getSystem_());
        entityCode.delete();
        return new DataSet().setOk();
    }

    // 返回缺省的应付类型
    public static CpbillTypeEntity getDefaultCpType(IHandle handle) throws DataValidateException {
        // Seeds the built-in types first if none exist, so on an empty table 本期应付 becomes the
        // default.
        EntityMany<CpbillTypeEntity> cpTypeMany = getCpTypeMany(handle);
        CpbillTypeEntity cpBillType = null;
        // The loop keeps the last default it finds, so if several rows carry the flag the later
        // one wins.
        for (CpbillTypeEntity item : cpTypeMany) {
            if (item.getDefault_()) {
                cpBillType = item;
            }
        }
        stopRun("默认类型不存在！", cpBillType == null);
        return cpBillType;
    }

    // 按类型代码返回应付类型
    public static CpbillTypeEntity getCpType(IHandle handle, String code) throws DataValidateException {
        EntityMany<CpbillTypeEntity> cpTypeMany = getCpTypeMany(handle);
        CpbillTypeEntity cpBillType = null;
        for (CpbillTypeEntity item : cpTypeMany) {
            // Codes are compared exactly with equals; when nothing matches, the stop error below
            // is raised.
            if (item.getType_code_().equals(code)) {
                cpBillType = item;
            }
        }
        stopRun(String.format("类型代码 %s 不存在！", code), cpBillType == null);
        return cpBillType;
    }

    // 应付类型及信息(EntityMany对象)
    public static EntityMany<CpbillTypeEntity> getCpTypeMany(IHandle handle) {
        // Loads the types without a filter; an empty result seeds the built-in types into the same
        // set before it is returned.
        EntityMany<CpbillTypeEntity> cpTypeMany = EntityMany.open(handle, CpbillTypeEntity.class);
        if (cpTypeMany.isEmpty()) {
            init(handle, cpTypeMany);
        }
        return cpTypeMany;
    }

    private static void init(IHandle handle, EntityMany<CpbillTypeEntity> cpTypeMany) {
        List<CpbillTypeEntity> items = new ArrayList<>();
        // Only the two enum values handled below produce rows; any other value is skipped.
        for (SystemTypeCpEnum itemType : SystemTypeCpEnum.values()) {
            CpbillTypeEntity item = new CpbillTypeEntity();
            item.setCorp_no_(handle.getCorpNo());
            if (itemType == SystemTypeCpEnum.期初应付) {
                // The fixed codes share the prefix that createCode uses, so generated codes
                // continue after them, starting at 10040003.
                item.setType_code_("10040001");
                item.setType_name_(itemType.name());
                item.setDefault_(false);
                item.setEnable_init_(true);
                item.setSystem_(true);
                items.add(item);
            } else if (itemType == SystemTypeCpEnum.本期应付) {
                item.setType_code_("10040002");
                item.setType_name_(itemType.name());
                item.setDefault_(true);
                item.setEnable_init_(false);
                item.setSystem_(true);
                items.add(item);
            }
        }
        cpTypeMany.insert(items);
    }

    // 返回启用应付期初的应付类型
    public static DataSet getInitCpType(IHandle handle) {
        // Unlike getCpTypeMany, this does not seed, so an empty table returns an empty set.
        EntityMany<CpbillTypeEntity> entityType = EntityMany.open(handle, CpbillTypeEntity.class,
                w -> w.eq("enable_init_", true));
        return entityType.dataSet();
    }
}
