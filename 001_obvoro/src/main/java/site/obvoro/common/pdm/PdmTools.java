/*
 * Helpers for product and master-data upkeep: user archive permissions, auto-creation of
 * departments and brands, part code generation, object-type tree rows and bank account lookups.
 * Every public method is static and receives the caller's handle or service, whose corp and user
 * codes scope the queries. Caller-supplied text that goes into hand-built SQL passes through
 * safeSql first. The methods share no state apart from the constants.
 */
package site.obvoro.common.pdm;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.UserAccreditVirautl;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.crm.entity.ObjectTypeEntity;
import site.obvoro.common.core.other.PushMallB2C;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.pdm.other.BuildPartCode;

public class PdmTools {
    /**
     * Object type codes. OBJTYPE_ALL has the same value that enableUserAccredit treats as
     * unrestricted access.
     */
    public static final String OBJTYPE_ALL = "0000";   //所有的档案类型
    public static final String OBJTYPE_CUS = "1001";   //客户档案
    public static final String OBJTYPE_SUP = "1002";   //供应商档案
    public static final String OBJTYPE_PART = "1003";   //商品/原材料档案
    public static final String OBJTYPE_BANK = "1004";
    public static final String OBJTYPE_DEPT = "1005";   //部门

    // 转义拼入 SQL 字符串常量的值
    private static String safeSql(String value) {
        if (value == null) {
            return null;
        }
        // Doubles backslashes and single quotes, so O'Neil becomes O''Neil inside the SQL literal.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * True only when the user's accredit record lists at least one object and the list lacks 0000.
     * No record, an empty list or a list holding 0000 all mean the user is unrestricted.
     */
    public static boolean enableUserAccredit(IHandle handle) {
        Optional<UserAccreditVirautl> entity = EntityQuery.findOne(handle, UserAccreditVirautl.class, handle.getUserCode());
        List<String> list = entity.map(UserAccreditVirautl::getObjects).orElse(null);
        return list != null && list.size() > 0 && !list.contains("0000");
    }

    /**
     * 判断员工用户是否允许新建明细档案的上层档案
     *
     * @return true,说明允许新建
     */
    public static boolean allowCreateChildObject(CustomService AOwner, String AParentCode) {
        //如果这个业务员没有档案权限限制，则返回true，可以新建
        if (!enableUserAccredit(AOwner)) {
            return true;
        }
        BuildQuery f = new BuildQuery(AOwner);
        f.byField("CorpNo_", AOwner.getCorpNo());
        f.byField("UserCode_", AOwner.getUserCode());
        // Matches any granted ObjCode_ that is a prefix of the parent code. With parent 100201, a
        // grant of 1002 passes because the first four characters of the parent are 1002.
        f.byParam(String.format("Left(N'%s',len(ObjCode_))=ObjCode_", safeSql(AParentCode)));
        f.setMaximum(1);
        f.add("select ObjCode_ ");
        f.add("from %s", "UserAccredit");
        f.open();
        // 有数据代表拥有上层档案权限，允许新建
        return !f.dataSet().eof();
    }

    /**
     * Renames the department if the code already exists. Otherwise it inserts the department as
     * active and deputed, with a zero amount.
     */
    public static void saveDept(IHandle handle, String deptCode, String deptName) {
        EntityOne.open(handle, DeptEntity.class, deptCode).update(item -> item.setName_(deptName))
                .orElseInsert(item -> {
                    item.setCorpNo_(handle.getCorpNo());
                    item.setCode_(deptCode);
                    item.setName_(deptName);
                    item.setAmount_(0D);
                    item.setDisable_(false);
                    item.setDepute_(true);
                    item.setRemark_("供应商资料自动加入");
                });
    }

    /**
     * Builds the next four-digit serial code for the corp from the highest PartInfo code. It reads
     * the database on each call and keeps no counter between calls.
     */
    public static String createOEMModelPartCode(IHandle handle) {
        int i = 1;
        String corpNo = handle.getCorpNo();
        //优先获取老板编号最大值
        BuildQuery query = new BuildQuery(handle);
        query.setMaximum(1);
        query.byField("CorpNo_", corpNo);
        query.byParam(String.format("Code_ like '%s'", corpNo + "%"));
        //老板编号中包含普通编号的可能，通过补零去区分
        query.byParam("len(Code_)=10");
        query.add("select Code_ from %s", "PartInfo");
        query.setOrderText("order by Code_ desc");
        query.open();
        if (!query.dataSet().eof()) {
            String tmp = query.dataSet().getString("Code_");
            // Takes the suffix after the corp number and adds one, so corp 911001 with 9110010042
            // gives 43. A non-numeric suffix gives 0 + 1 = 1, which also triggers the fallback.
            i = Utils.strToIntDef(Utils.copy(tmp, corpNo.length() + 1, tmp.length() - corpNo.length()), 0) + 1;
        }
        //如果老板编号中找不到，则获取普通编号最大值
        if (i == 1) {
            // The fallback ignores length, so a longer code's suffix parsed here can exceed 9999
            // and reach the exception below.
            query = new BuildQuery(handle);
            query.setMaximum(1);
            query.byField("CorpNo_", corpNo);
            query.byParam(String.format("Code_ like '%s'", corpNo + "%"));
            query.add("select Code_ from %s", "PartInfo");
            query.setOrderText("order by Code_ desc");
            query.open();
            if (!query.dataSet().eof()) {
                String tmp = query.dataSet().getString("Code_");
                i = Utils.strToIntDef(Utils.copy(tmp, corpNo.length() + 1, tmp.length() - corpNo.length()), 0) + 1;
            }
        }
        if (i > 9999) {
            throw new RuntimeException("编码总数大于 9999，系统暂不支持！");
        }
        String paddedNo = "0000" + Utils.intToStr(i);
        // Keeps the last four characters of the padded number: 43 becomes 000043, then 0043,
        // giving 9110010043. With no codes at all the result is the corp number plus 0001.
        return corpNo + Utils.copy(paddedNo, paddedNo.length() - 3, 4);
    }

    public static String createPartCode(IHandle handle) {
        // Delegates to BuildPartCode.build for the standard part code.
        return BuildPartCode.build(handle);
    }

    // 品牌不存在时自动建立
    public static void autoCreateBrand(IHandle handle, String Value) {
        String Brand = Value;
        // Rejects an empty brand before any query runs.
        if ("".equals(Brand)) {
            throw new RuntimeException("商品品牌栏位不允许为空！");
        }
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s where CorpNo_=N'%s' and Brand_=N'%s'", "SCMSupBrand",
                handle.getCorpNo(), safeSql(Brand));
        cdsTmp.open();
        // Inserts only when the brand is not yet recorded for the corp. An existing brand leaves
        // both the table and the mall push untouched.
        if (cdsTmp.eof()) {
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", handle.getCorpNo());
            cdsTmp.setValue("BrandCorpNo_", handle.getCorpNo());
            cdsTmp.setValue("Brand_", Brand);
            cdsTmp.setValue("Public_", 0);
            cdsTmp.setValue("Disable_", false);
            cdsTmp.setValue("ShareMode_", 0);
            cdsTmp.setValue("Remark_", "(导入料号时自动建立)");
            cdsTmp.setValue("PYCode_", PyIme.GetShortCode(Brand));
            cdsTmp.setValue("UpdateUser_", handle.getUserCode());
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.setValue("AppDate_", new Datetime());
            cdsTmp.setValue("AppUser_", handle.getUserCode());
            cdsTmp.setValue("UpdateKey_", Utils.newGuid());
            cdsTmp.post();
            // Runs after post, so the record pushed to the mall is the row just saved.
            PushMallB2C.appendBrandInfo(handle.getSession(), cdsTmp.current());
        }
    }

    // 取得某层次的树节点数据
    public static void getObjTypeList(IHandle handle, DataSet dataOut, String parentCode, String nameField) {
        // Finds the object types whose parent code is parentCode, so only one tree level is
        // returned and deeper descendants are left out.
        Set<ObjectTypeEntity> entity = EntityQuery.findMany(handle, ObjectTypeEntity.class, (Consumer<SqlWhere>) where -> where.eq("PCode_", parentCode));
        entity.forEach(item -> {
            // Rows are appended after whatever dataOut already holds, one per type. ObjType_ and
            // Code_ both get the type code, and the name goes to the field the caller chose.
            dataOut.append();
            dataOut.setValue("IsType_", true);
            dataOut.setValue("ObjType_", item.getCode_());
            dataOut.setValue("Code_", item.getCode_());
            dataOut.setValue(nameField, item.getName_());
        });
    }

    // 根据银行代码取得其会计科目代码，未设置时按银行名称取得
    public static String getAccCodeByCode(IHandle owner, String code) throws DataValidateException {
        // An unknown bank code is returned unchanged as the result.
        String result = code;
        MysqlQuery cdsTmp = new MysqlQuery(owner);
        cdsTmp.add("select AccCode_,Name_ from %s where CorpNo_='%s' and Code_='%s'",
                "scmbank", owner.getCorpNo(), safeSql(code));
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            // An empty AccCode_ means no account was set on the bank, so FinanceTools resolves the
            // account from the bank name.
            if ("".equals(cdsTmp.getString("AccCode_"))) {
                result = FinanceTools.getBankAccCode(owner, cdsTmp.getString("Name_"));
            } else {
                result = cdsTmp.getString("AccCode_");
            }
        }
        return result;
    }

    // 根据银行代码取得其对象代码，未设置时按银行名称取得
    public static String getObjCodeByCode(IHandle owner, String code) throws DataValidateException {
        // Mirrors getAccCodeByCode for ObjCode_. An unknown bank returns the input code, an empty
        // ObjCode_ is resolved from the bank name, and otherwise the stored value is returned.
        String result = code;
        MysqlQuery cdsTmp = new MysqlQuery(owner);
        cdsTmp.add("select ObjCode_,Name_ from %s where CorpNo_='%s' and Code_='%s'",
                "scmbank", owner.getCorpNo(), safeSql(code));
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            if ("".equals(cdsTmp.getString("ObjCode_"))) {
                result = FinanceTools.getBankObjCode(owner, cdsTmp.getString("Name_"));
            } else {
                result = cdsTmp.getString("ObjCode_");
            }
        }
        return result;
    }
}
