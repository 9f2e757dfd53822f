/*
 * Static helpers for part data management that run SQL and entity queries through the caller's
 * IHandle, scoped to its corporation and user: per-user object-access checks, the next OEM model
 * part code, on-demand brand creation, listing child object types and bank account-code lookups.
 * Values inserted into hand-built SQL strings pass through escapeString first. No state is kept
 * between calls.
 */
package site.obvoro.common.pdm.utils;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import site.obvoro.common.accounting.utils.FinanceTools;
import site.obvoro.common.admin.entity.UserAccreditVirautl;
import site.obvoro.common.admin.other.PushMallB2C;
import site.obvoro.common.admin.utils.PyIme;
import site.obvoro.common.crm.entity.ObjectTypeEntity;
import site.obvoro.common.pdm.other.BuildPartCode;

public class PdmTools {
    public static final String OBJTYPE_ALL = "0000";
    public static final String OBJTYPE_CUS = "1001";// 客户
    public static final String OBJTYPE_SUP = "1002";// 供应商
    public static final String OBJTYPE_PART = "1003";// 物料
    public static final String OBJTYPE_BANK = "1004";// 银行
    public static final String OBJTYPE_DEPT = "1005";// 部门

    /**
     * Returns true only when the current user has an access entity whose object list is non-empty
     * and lacks "0000"; no entity, an empty list or a list holding "0000" all give false.
     */
    public static boolean enableUserAccredit(IHandle handle) {
        boolean result = false;
        Optional<UserAccreditVirautl> entity = EntityQuery.findOne(handle, UserAccreditVirautl.class, handle.getUserCode());
        List<String> list = entity.map(UserAccreditVirautl::getObjects).orElse(null);
        if (list != null && list.size() > 0) {
            result = !list.contains("0000");
        }
        return result;
    }

    /* 判断当前操作员是否允许创建子项 */
    public static boolean allowCreateChildObject(IHandle AOwner, String AParentCode) {
        // Unrestricted users may always create children; restricted ones need at least one granted
        // ObjCode_ that is a prefix of the parent code.
        if (!enableUserAccredit(AOwner))
            return true;
        BuildQuery f = new BuildQuery(AOwner);
        f.byField("CorpNo_", AOwner.getCorpNo());
        f.byField("UserCode_", AOwner.getUserCode());
        // Left(parent, len(ObjCode_))=ObjCode_ is a prefix test: a grant of 1003 matches parent
        // 100305 but not 100405, and setMaximum(1) suffices since only existence matters.
        f.byParam(String.format("Left(N'%s',len(ObjCode_))=ObjCode_", escapeString(AParentCode)));
        f.setMaximum(1);
        f.add("select ObjCode_ ");
        f.add("from %s", "UserAccredit");
        f.open();
        return !f.dataSet().eof();
    }

    public static String createOEMModelPartCode(IHandle handle) {
        String corpNo = handle.getCorpNo();
        int i = 1;
        // 读取当前编号：自动编号 = 帐套代码+4位编码
        BuildQuery f1 = new BuildQuery(handle);
        f1.setMaximum(1);
        f1.byField("CorpNo_", corpNo);
        f1.byParam(String.format("Code_ like '%s'", corpNo + "%"));
        f1.byParam("len(Code_)=10");// 10位长度的
        f1.add("select Code_ from %s", "PartInfo");
        f1.setOrderText("order by Code_ desc");
        f1.open();
        if (!f1.dataSet().eof()) {
            String tmp = f1.dataSet().getString("Code_");
            // Copying starts one past corpNo, so only the suffix is parsed: a suffix of 0041 gives
            // i = 42, while a non-numeric suffix parses to 0 and leaves i at 1.
            i = Utils.strToIntDef(Utils.copy(tmp, corpNo.length() + 1, tmp.length() - corpNo.length()), 0) + 1;
        }
        // i still at 1, from no 10-character match or a suffix parsing to 0, triggers a second
        // pass over codes of any length with the same prefix.
        if (i == 1) {
            BuildQuery f2 = new BuildQuery(handle);
            f2.setMaximum(1);
            f2.byField("CorpNo_", corpNo);
            f2.byParam(String.format("Code_ like '%s'", corpNo + "%"));
            f2.add("select Code_ from %s", "PartInfo");
            f2.setOrderText("order by Code_ desc");
            f2.open();
            if (!f2.dataSet().eof()) {
                String tmp = f2.dataSet().getString("Code_");
                i = Utils.strToIntDef(Utils.copy(tmp, corpNo.length() + 1, tmp.length() - corpNo.length()), 0) + 1;
            }
        }
        // Only four digits follow the corporation code, so 10000 and above are refused.
        if (i > 9999)
            throw new RuntimeException(Lang.as("编码总数大于 9999，系统暂不支持！"));
        // 生成新编号
        String str = "0000" + Utils.intToStr(i);
        // Left-pads by taking the last four characters of "0000"+i: for i = 42, "000042" gives
        // "0042".
        return corpNo + Utils.copy(str, str.length() - 3, 4);
    }

    /* 自动生成商品编码 */
    public static String createPartCode(IHandle handle) {
        return BuildPartCode.build(handle);
    }

    /* 创建商品品牌（不存在时自动建立） */
    public static void autoCreateBrand(IHandle handle, String Value) {
        String Brand = Value;
        if ("".equals(Brand))
            throw new RuntimeException(Lang.as("商品品牌栏位不允许为空！"));
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s where CorpNo_=N'%s' and Brand_=N'%s'", "SCMSupBrand", handle.getCorpNo(),
                escapeString(Brand));
        cdsTmp.open();
        // A row is inserted only when none exists for this corporation and brand name, so repeated
        // calls with one name create a single record.
        if (cdsTmp.eof()) {
            cdsTmp.append();
            cdsTmp.setValue("CorpNo_", handle.getCorpNo());
            cdsTmp.setValue("BrandCorpNo_", handle.getCorpNo());
            cdsTmp.setValue("Brand_", Brand);
            cdsTmp.setValue("Public_", 0);
            cdsTmp.setValue("Disable_", false);
            cdsTmp.setValue("ShareMode_", 0);
            cdsTmp.setValue("Remark_", Lang.as("(导入料号时自动建立)"));
            cdsTmp.setValue("PYCode_", PyIme.GetShortCode(Brand));
            cdsTmp.setValue("UpdateUser_", handle.getUserCode());
            cdsTmp.setValue("UpdateDate_", new Datetime());
            cdsTmp.setValue("AppDate_", new Datetime());
            cdsTmp.setValue("AppUser_", handle.getUserCode());
            cdsTmp.setValue("UpdateKey_", Utils.newGuid());
            // The mall push follows post and reads cdsTmp.current(), so it sends the newly saved
            // row with every field set above.
            cdsTmp.post();
            // 信息发送到商城
            PushMallB2C.appendBrandInfo(handle.getSession(), cdsTmp.current());
        }
    }

    /**
     * Appends to dataOut one row per object type whose PCode_ equals parentCode, flagged IsType_,
     * with the code in both ObjType_ and Code_ and the name in the caller-chosen nameField;
     * existing rows stay, and nothing is added when no type matches.
     */
    public static void getObjTypeList(IHandle handle, DataSet dataOut, String parentCode, String nameField) {
        // 返回数据集
        Set<ObjectTypeEntity> entity = EntityQuery.findMany(handle, ObjectTypeEntity.class,
                (Consumer<SqlWhere>) where -> where.eq("PCode_", parentCode));
        entity.forEach(item -> {
            dataOut.append();
            dataOut.setValue("IsType_", true);
            dataOut.setValue("ObjType_", item.getCode_());
            dataOut.setValue("Code_", item.getCode_());
            dataOut.setValue(nameField, item.getName_());
        });
    }

    /* 根据code_获得AccCode_会计科目 */
    public static String getAccCodeByCode(IHandle owner, String code) throws DataValidateException {
        // Returns the input code itself when no scmbank row matches; a row with empty AccCode_
        // gets one derived by FinanceTools from the bank's Name_.
        String result = code;
        MysqlQuery cdsTmp = new MysqlQuery(owner);
        cdsTmp.add("select AccCode_,Name_ from %s where CorpNo_='%s' and Code_='%s'", "scmbank", owner.getCorpNo(),
                escapeString(code));
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            if ("".equals(cdsTmp.getString("AccCode_")))
                result = FinanceTools.getBankAccCode(owner, cdsTmp.getString("Name_"));
            else
                result = cdsTmp.getString("AccCode_");
        }
        return result;
    }

    /* 根据code_获得ObjCode_科目代码 */
    public static String getObjCodeByCode(IHandle owner, String code) throws DataValidateException {
        // Same lookup as getAccCodeByCode but for ObjCode_, derived from Name_ by FinanceTools
        // when stored empty.
        String result = code;
        MysqlQuery cdsTmp = new MysqlQuery(owner);
        cdsTmp.add("select ObjCode_,Name_ from %s where CorpNo_='%s' and Code_='%s'", "scmbank", owner.getCorpNo(),
                escapeString(code));
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            if ("".equals(cdsTmp.getString("ObjCode_")))
                result = FinanceTools.getBankObjCode(owner, cdsTmp.getString("Name_"));
            else
                result = cdsTmp.getString("ObjCode_");
        }
        return result;
    }

    /**
     * Doubles backslashes first and then single quotes, so a value can sit inside the quoted SQL
     * literals built above, e.g. it's becomes it''s; null is returned as is.
     */
    private static String escapeString(String value) {
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
