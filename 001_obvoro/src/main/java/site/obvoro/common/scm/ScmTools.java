/*
 * Helpers for supplier lookups and for new supplier codes, each taking the caller's IHandle. The
 * account-code and object-code getters call a service sign locally and read one field from the
 * head of its output. The other two methods read the supinfo table directly, scoped to the
 * handle's company number, and pass string input through escapeSql before placing it in the SQL
 * text.
 */
package site.obvoro.common.scm;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;

import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.sign.ScmServices;

public class ScmTools {

    /**
     * 获取供应商的会计科目
     */
    public static String getAccCode(IHandle handle, String supCode) throws SupNotFindException, ServiceExecuteException {
        // getDataOutElseThrow raises ServiceExecuteException when the call fails; otherwise
        // accCode is read from the head row of the output.
        DataSet dataOut = ScmServices.TAppSupInfo.getAccCode.callLocal(handle, DataRow.of("supCode", supCode)).getDataOutElseThrow();
        return dataOut.head().getString("accCode");
    }

    /**
     * 获取供应商会计类型
     */
    public static String getObjCode(IHandle handle, String supCode) throws ServiceExecuteException {
        DataSet dataOut = ScmServices.TAppSupInfo.getObjCode.callLocal(handle, DataRow.of("supCode", supCode)).getDataOutElseThrow();
        return dataOut.head().getString("objCode");
    }

    /**
     * 根据内部单号获取供应商简称名称
     *
     * @param vineCorp 内部单号
     */
    public static String getSupNameByVineCorp(IHandle handle, String vineCorp) {
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select ShortName_ from %s where CorpNo_='%s' and VineCorp_='%s'", "supinfo", handle.getCorpNo(), escapeSql(vineCorp));
        cdsTmp.open();
        // When no row matches, the input number is returned unchanged, so the caller shows that
        // number instead of an empty name.
        return cdsTmp.eof() ? vineCorp : cdsTmp.getString("ShortName_");
    }

    /**
     * 生成供应商编码
     *
     * @return 供应商编码
     */
    public static String createCustomerNo(IHandle handle, String flag) {
        BuildQuery f = new BuildQuery(handle);
        f.setMaximum(1);
        f.byField("CorpNo_", handle.getCorpNo());
        f.byParam(String.format("Code_ like '%s'", escapeSql(flag) + "%")); // 按编码前缀模糊查询
        f.byParam("len(Code_)=6");  // 仅统计6位长度的编码
        f.add("select Code_ from %s", "supinfo");
        // Descending order on fixed-length codes with the same prefix puts the highest number
        // first, which is why a single row is enough.
        f.setOrderText("order by Code_ desc");
        f.open();
        int i = 1;
        if (!f.dataSet().eof()) {
            // The numeric part is parsed with a default of 0, so when nothing matches, or the part
            // is not a number, the next value is 1.
            i = Utils.strToIntDef(Utils.copy(f.dataSet().getString("Code_"), 2, 5), 0) + 1;
        }
        // Values above 99999 would not fit the five digits kept below, so the method stops with an
        // error instead of producing a wrong code.
        if (i > 99999)
            throw new RuntimeException("编码总数大于 99999，系统暂不支持！");
        String str = "00000" + Utils.intToStr(i);
        return flag + Utils.copy(str, str.length() - 4, 5);
    }

    // 转义拼入SQL字符串字面量的值
    private static String escapeSql(String value) {
        // A null value returns null, which String.format then renders as the text null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }
}
