/*
 * Maintains a company's receivable bill types (the t_crbill_type table): searching, adding,
 * editing and deleting them, plus static lookups for other code. Each read path that finds the
 * table empty (search without filter text, getCrTypeMany, getDefaultCrType, getCrType) first seeds
 * two built-in types through init, so a new company starts with a default type. New codes come
 * from createCode, which extends the highest existing code under the fixed prefix 1004. The seeded
 * codes 10040001 and 10040002 sit under that same prefix. At most one row is meant to carry
 * default_, and append and modify keep this by clearing the flag on other rows before saving.
 */
package site.obvoro.common.finance;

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
import site.obvoro.common.finance.entity.CRBillHEntity;
import site.obvoro.common.finance.entity.CrbillTypeEntity;
import site.obvoro.common.finance.entity.CrbillTypeEntity.SystemTypeCrEnum;

@Component
@LastModified(main = "王明", name = "王明", date = "2024-04-10")
public class SvrCrBillType implements IService {

    /**
     * 查询全部
     * 
     * @param handle  IHandle
     * @param headIn dataIn.head={searchText_:查询文本}
     * @return 类型编码、名称
     * @throws DataQueryException     查询错误
     * @throws DataValidateException  数据验证错误
     */
    public DataSet search(IHandle handle, DataRow headIn) throws DataQueryException, DataValidateException {
        EntityMany<CrbillTypeEntity> entityMany = EntityMany.open(handle, CrbillTypeEntity.class, where -> {
            // The text is matched against either the code or the name; without it every type is
            // returned.
            if(headIn.hasValue("searchText_")) {
                where.AND()
                        .like("type_code_", headIn.getString("searchText_")).or()
                        .like("type_name_", headIn.getString("searchText_"));
            }
        });
        // An empty unfiltered result seeds the built-in types. The returned set is still the one
        // opened before seeding.
        if (entityMany.isEmpty() && !headIn.hasValue("searchText_")) {
            init(handle, entityMany);
        }
        return entityMany.dataSet().setOk();
    }

    /**
     * 新增
     * 
     * @param handle  IHandle
     * @param headIn dataIn.head={type_name_:类型名称}
     * @return None
     * @throws DataQueryException     查询错误
     * @throws DataValidateException  数据验证错误
     */
    public DataSet append(IHandle handle, DataRow headIn) throws DataQueryException, DataValidateException {
        String typeName = headIn.getString("type_name_");
        boolean isDefault = headIn.getBoolean("default_");
        boolean enableInit = headIn.getBoolean("enable_init_");
        String remark = headIn.getString("Remark_");
        boolean isSystem = headIn.getBoolean("system_");

        DataValidateException.stopRun("类型名称不允许为空！", Utils.isEmpty(typeName));

        // The code is generated before either uniqueness check, so a rejected request still costs
        // one max query.
        String typeCode = createCode(handle);

        // A hit means a row with the generated code already exists. The open entity is kept so
        // that orElseInsert below inserts into it.
        EntityOne<CrbillTypeEntity> entityCode = EntityOne.open(handle, CrbillTypeEntity.class, typeCode)
                    .isPresentThrow(() -> new DataQueryException("类型代码 %s 已存在！", typeCode));

        EntityOne.open(handle, CrbillTypeEntity.class, where -> {
            where.eq("type_name_", typeName);
        })
                .isPresentThrow(() -> new DataQueryException("类型名称 %s 已存在！", typeName));

        // Both uniqueness checks have already passed here, so a rejected request never clears the
        // existing default.
        if (isDefault) {
            EntityMany<CrbillTypeEntity> entityDefault = EntityMany.open(handle, CrbillTypeEntity.class, where -> {
                where.eq("default_", true);
            });
            entityDefault.updateAll(item -> item.setDefault_(false));
        }

        // The code lookup was empty, or it would have thrown, so this always inserts. system_ is
        // taken from the request here, while modify never changes it.
        entityCode.orElseInsert(item -> {
            item.setType_code_(typeCode);
            item.setType_name_(typeName);
            item.setDefault_(isDefault);
            item.setEnable_init_(enableInit);
            item.setSystem_(isSystem);
            item.setRemark_(remark);
        });

        return new DataSet().setOk();
    }

    // 生成分类编码
    private static String createCode(IHandle handle) throws DataValidateException {
        // 在固定编码 1004 下自动生成子编码，如 10040001
        String pCode = "1004";
        // Raw SQL reads the highest code among all of this company's types, whatever their prefix.
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select max(type_code_) as MaxCode_ from %s where corp_no_=N'%s'", "t_crbill_type",
                handle.getCorpNo());
        query.open();
        String maxCode = query.getString("MaxCode_");
        // Utils.copy takes four characters from position length-3, the last four; non-numeric text
        // gives 0. Example: max 10040002 gives 2.
        int acode = Utils.strToIntDef(Utils.copy(maxCode, maxCode.length() - 3, 4), 0);
        // Four digits cap the sequence, so 9999 is the last suffix that can be issued.
        if (acode >= 9999)
            throw new DataValidateException("同一个分类下，最多只允许9999个子分类！");
        // Prefixing 000 and keeping the last four characters pads to four digits: 3 gives 0003, so
        // the code is 10040003; 12 gives 00012, then 0012.
        String newcode = "000" + Utils.intToStr(acode + 1);
        return pCode + Utils.copy(newcode, newcode.length() - 3, 4);
    }

    /**
     * 修改
     * 
     * @param handle  IHandle
     * @param headIn dataIn.head={type_code_:类型代码,type_name_:类型名称}
     * @return None
     * @throws DataQueryException     查询错误
     * @throws DataValidateException  数据验证错误
     */
    public DataSet modify(IHandle handle, DataRow headIn) throws DataQueryException, DataValidateException {
        String typeCode = headIn.getString("type_code_");
        String typeName = headIn.getString("type_name_");
        boolean isDefault = headIn.getBoolean("default_");
        boolean enableInit = headIn.getBoolean("enable_init_");
        String remark = headIn.getString("Remark_");

        DataValidateException.stopRun("类型代码不允许为空！", Utils.isEmpty(typeCode));
        DataValidateException.stopRun("类型名称不允许为空！", Utils.isEmpty(typeName));

        EntityOne<CrbillTypeEntity> entityCode = EntityOne.open(handle, CrbillTypeEntity.class, typeCode)
                .isEmptyThrow(() -> new DataQueryException("类型代码 %s 不存在！", typeCode));

        CrbillTypeEntity entity = entityCode.get();
        // Renaming is checked only when the name actually changes: built-in types keep their name,
        // and the new name must not be taken.
        if(!entity.getType_name_().equals(typeName)) {
            DataValidateException.stopRun("系统内置类型不允许修改名称！", entity.getSystem_());
            EntityOne.open(handle, CrbillTypeEntity.class, where -> {
                where.eq("type_name_", typeName);
            })
                    .isPresentThrow(() -> new DataQueryException("类型名称 %s 已存在！", typeName));
        }
    
        // As in append, the other defaults are cleared before the update; this row, read above, is
        // left to the update below.
        if (isDefault) {
            EntityMany<CrbillTypeEntity> entityDefault = EntityMany.open(handle, CrbillTypeEntity.class, where -> {
                where.eq("default_", true).neq("type_code_", typeCode);
            });
            entityDefault.updateAll(item -> item.setDefault_(false));
        }

        // default_ is written as given, so sending false for the current default leaves no default
        // row, and getDefaultCrType then stops with an error. system_ is not touched here.
        entityCode.update(item -> {
            item.setType_name_(typeName);
            item.setDefault_(isDefault);
            item.setEnable_init_(enableInit);
            item.setRemark_(remark);
        });
    
        return new DataSet().setOk();
    }

    /**
     * 删除
     * 
     * @param handle  IHandle
     * @param headIn  dataIn={type_code_:类型代码}
     * @return None
     * @throws DataQueryException     查询错误
     * @throws DataValidateException  数据验证错误
     */
    public DataSet delete(IHandle handle, DataRow headIn) throws DataQueryException, DataValidateException {
        String typeCode = headIn.getString("type_code_");

        DataValidateException.stopRun("类型代码不允许为空！", Utils.isEmpty(typeCode));

        // Any bill header of this type that is not voided blocks deletion. setMaximum(1) limits
        // the read to one row, since only existence matters.
        EntityMany.open(handle, CRBillHEntity.class, where -> {
            where.eq("CrBillType_", typeCode)
                    .neq("Status_", TBStatusEnum.已作废)
                    .sqlText().setMaximum(1);
        }).isPresentThrow(() -> new DataQueryException("该应收类型已被使用，不允许删除!"));

        EntityOne<CrbillTypeEntity> entityCode = EntityOne.open(handle, CrbillTypeEntity.class, typeCode)
                .isEmptyThrow(() -> new DataQueryException("类型代码 %s 不存在！", typeCode));

        // Built-in types cannot be deleted even when no bill uses them.
        DataValidateException.stopRun("系统内置类型不允许删除！", entityCode.get().getSystem_());
        entityCode.delete();

        return new DataSet().setOk();
    }

    /**
     * 查询默认类型
     * 
     * @param handle  IHandle
     * @return 类型
     * @throws DataValidateException  数据验证错误
     */
    public static CrbillTypeEntity getDefaultCrType(IHandle handle) throws DataValidateException {
        EntityMany<CrbillTypeEntity> crTypeMany = getCrTypeMany(handle);
        CrbillTypeEntity crBillType = null;
        // The loop does not stop at the first match, so if several rows carry default_, the last
        // one read wins.
        for (CrbillTypeEntity item : crTypeMany) {
            if (item.getDefault_()) {
                crBillType = item;
            }
        }
        DataValidateException.stopRun("默认类型不存在！", crBillType == null);

        return crBillType;
    }

    /**
     * 查询类型
     * 
     * @param handle  IHandle
     * @param code  类型代码
     * @return 类型
     * @throws DataValidateException  数据验证错误
     */
    public static CrbillTypeEntity getCrType(IHandle handle, String code) throws DataValidateException {
        // Seeds the same way as getCrTypeMany, then scans every row. The last row whose code
        // equals code is returned; a null code matches nothing and ends in the error.
        EntityMany<CrbillTypeEntity> crTypeMany = EntityMany.open(handle, CrbillTypeEntity.class);
        CrbillTypeEntity crBillType = null;

        if (crTypeMany.isEmpty()) {
            init(handle, crTypeMany);
        }

        for (CrbillTypeEntity item : crTypeMany) {
            if (item.getType_code_().equals(code)) {
                crBillType = item;
            }
        }
        DataValidateException.stopRun(String.format("类型代码 %s 不存在！", code), crBillType == null);

        return crBillType;
    }

    /**
     * 查询类型
     * 
     * @param handle  IHandle
     * @return 类型MANY
     */
    public static EntityMany<CrbillTypeEntity> getCrTypeMany(IHandle handle) {
        EntityMany<CrbillTypeEntity> crTypeMany = EntityMany.open(handle, CrbillTypeEntity.class);
        if (crTypeMany.isEmpty()) {
            init(handle, crTypeMany);
        }
        return crTypeMany;
    }

    // 初始化系统内置类型
    private static void init(IHandle handle, EntityMany<CrbillTypeEntity> crTypeMany) {
        // Only the two named enum values produce rows; any other value is skipped. Each row takes
        // the company from handle and its name from the constant's name. 期初应收 is the type allowed
        // for opening entries, and 本期应收 is the default.
        List<CrbillTypeEntity> items = new ArrayList<>();
        for (SystemTypeCrEnum itemType : SystemTypeCrEnum.values()) {
            CrbillTypeEntity item = new CrbillTypeEntity();
            item.setCorp_no_(handle.getCorpNo());
            if (itemType == SystemTypeCrEnum.期初应收) {
                item.setType_code_("10040001");
                item.setType_name_(itemType.name());
                item.setDefault_(false);
                item.setEnable_init_(true);
                item.setSystem_(true);
                items.add(item);
            }else if (itemType == SystemTypeCrEnum.本期应收) {
                item.setType_code_("10040002");
                item.setType_name_(itemType.name());
                item.setDefault_(true);
                item.setEnable_init_(false);
                item.setSystem_(true);
                items.add(item);
            }
        }
        crTypeMany.insert(items);
    }

    /**
     * 查询允许初始化类型
     * 
     * @param handle  IHandle
     * @return 分类
     */
    public static DataSet getInitCrType(IHandle handle) {
        // Unlike the other lookups, this does not seed, so on an empty table it returns an empty
        // set.
        EntityMany<CrbillTypeEntity> entityType = EntityMany.open(handle, CrbillTypeEntity.class,
                w -> w.eq("enable_init_", true));
        return entityType.dataSet();
    }

}
