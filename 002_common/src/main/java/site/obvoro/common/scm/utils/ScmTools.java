/*
 * Static helpers for supplier data. Two of them fetch a supplier's account code and external
 * object code through local service calls. One maps a linked corp number to the supplier's short
 * name, and one generates the next supplier code for a prefix.
 */
package site.obvoro.common.scm.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;

import site.obvoro.common.scm.other.SupNotFindException;
import site.obvoro.common.sign.ScmServices;

public class ScmTools {

    /**
     * 得到供应商的帐套号
     *
     * @param handle  上下文信息
     * @param supCode 供应商代码
     * @return 供应商的帐套号
     */
    public static String getAccCode(IHandle handle, String supCode)
            throws SupNotFindException, ServiceExecuteException {
        // elseThrow turns a failed service result into an exception; the value is then read from
        // the head of the returned data.
        var dataOut = ScmServices.TAppSupInfo.getAccCode.callLocal(handle, DataRow.of("supCode", supCode))
                                                        .elseThrow();
        return dataOut.head().getString("accCode");
    }

    /**
     * 得到供应商的用友客户号
     * 
     * @param handle  上下文信息
     * @param supCode 供应商代码
     * @return 供应商代号指定的用友客户号
     * @throws ServiceExecuteException
     */
    public static String getObjCode(IHandle handle, String supCode) throws ServiceExecuteException {
        // Same pattern as getAccCode, reading objCode from the returned head.
        var dataOut = ScmServices.TAppSupInfo.getObjCode.callLocal(handle, DataRow.of("supCode", supCode))
                                                        .elseThrow();
        return dataOut.head().getString("objCode");
    }

    /**
     * @param handle  上下文信息
     * @param vineCorp 供应商对应门店的帐套编号
     * @return 供应商名称
     */
    public static String getSupNameByVineCorp(IHandle handle, String vineCorp) {
        var cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select ShortName_ from %s", "supinfo");
        cdsTmp.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("VineCorp_", vineCorp).build();
        cdsTmp.open();
        // With no linked supplier, the vineCorp value itself is returned as the name; with
        // several, the first row's name is used.
        return cdsTmp.eof() ? vineCorp : cdsTmp.getString("ShortName_");
    }

    /**
     * 机制新增的代码
     * 
     * @param handle 上下文对象
     * @param flag   编码标识
     */
    public static String createCustomerNo(IHandle handle, String flag) {
        var f = new BuildQuery(handle);
        // Only the highest existing six-character code with the prefix is read, taken in
        // descending text order.
        f.setMaximum(1);
        f.byField("CorpNo_", handle.getCorpNo());
        f.byParam(String.format("Code_ like '%s'", flag + "%"));
        f.byParam("len(Code_)=6");
        f.add("select Code_ from %s", "supinfo");
        f.setOrderText("order by Code_ desc");
        f.open();
        int i = 1;
        if (!f.dataSet().eof()) {
            // The digits after the first character give the current number, and unparsable text
            // counts as 0; a top code A00041 yields 42, and no existing code yields 1.
            i = Utils.strToIntDef(Utils.copy(f.dataSet().getString("Code_"), 2, 5), 0) + 1;
        }
        if (i > 99999) {
            throw new RuntimeException(Lang.as("编码总数大于 99999，系统暂不支持！"));
        }
        // Left-pads with zeros and keeps the last five digits, so 42 becomes 00042 and the result
        // for prefix A is A00042.
        String str = "00000" + Utils.intToStr(i);
        return flag + Utils.copy(str, str.length() - 4, 5);

    }
}
