package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsImpl;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.crm.entity.MySupCorpInfo;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.scm.bo.SupNotFindException;

@LastModified(name = "李华", date = "2024-03-15")
@Component
@Scope("prototype")
public class TAppPartStock extends CustomService {
    /**
     * Builds a parenthesized OR filter for part search. It returns an empty string when the text
     * is empty after trimming, and otherwise ends with a space so the caller can append the next
     * clause. liaCode is the table alias; when it is empty the column names are left unqualified.
     */
    public static String AddSearch(String liaCode, String text) {
        String SQLCmd = "";
        String result = "";
        String strAlia = Utils.iif(!"".equals(liaCode), liaCode + ".", "");
        String str = Utils.safeString(Utils.trim(text));
        if (!"".equals(str)) {
            // A 13-digit all-numeric text is matched exactly against the four code columns instead
            // of with LIKE.
            if (Utils.isNumeric(str) && (str.length() == 13)) {
                SQLCmd += String.format("(%s='%s') or ", strAlia + "Barcode_", str);
                SQLCmd += String.format("(%s='%s') or ", strAlia + "IDCode_", str);
                SQLCmd += String.format("(%s='%s') or", strAlia + "BoxCode_", str);
                SQLCmd += String.format("(%s='%s')", strAlia + "OldBarcode_", str);
            } else if (Utils.pos(" ", str) > 0) {
                // Text with spaces becomes one pattern over two joined columns. For example, alias
                // "a" and text "red bolt" give concat(a.Desc_,a.Spec_) like '%red%bolt%', so the
                // words must appear in this order.
                SQLCmd += String.format("(concat(%s,%s) like '%%%s%%') or ",
                        strAlia + "Desc_", strAlia + "Spec_", Utils.replace(str, " ", "%"));
                SQLCmd += String.format("(concat(%s,%s) like '%%%s%%')",
                        strAlia + "PYCode_", strAlia + "Spec_", Utils.replace(str, " ", "%"));
            } else {
                // Any other text is a substring match on any one of these columns.
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Brand_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Remark_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Class1_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Class2_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Class3_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Code_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Desc_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Spec_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "PYCode_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "Barcode_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "OldBarcode_", str);
                SQLCmd += String.format("(%s like '%%%s%%') or ", strAlia + "OldCode_", str);
                SQLCmd += String.format("(%s like '%%%s%%')", strAlia + "PartType_", str);
            }
            result = "(" + SQLCmd + ") ";
        }
        return result;
    }

    /**
     * Returns the part rows held by the supplier's linked corp, not by the current corp, so the
     * caller sees the supplier's own part data.
     */
    public boolean Download_PartInfo() throws PartNotFindException, DataValidateException, SupNotFindException, WorkingException {
        DataRow headIn = this.dataIn().head();
        String supCode = headIn.getString("SupCode_");
        String supVineCorp = MySupCorpInfo.getSupCorpNo(this, this.getCorpNo(), supCode);
        String partCode = headIn.getString("PartCode_");
        // An empty part code fails here before any query is run.
        if ("".equals(partCode)) {
            return this.fail("调用错误，您必须提供有效商品料号！");
        }
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartInfo", supVineCorp,
                Utils.safeString(partCode));
        cdsTmp.open();
        // When no row is found, an exception is thrown instead of returning an empty dataset.
        if (cdsTmp.eof()) {
            throw new PartNotFindException(partCode);
        }
        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

    /**
     * Plugin hooks whose defaults do nothing, so implementers override only the checks they need.
     */
    public interface TAppPartStock_AppendImpl extends PluginsImpl {
        default void append_dataValidate(IHandle sess, DataRow head) throws DataException {
            // 组件中的校验代码请放入此处
        }

        default void append_partCategory(IHandle sess, DataRow head, String partCode) throws DataValidateException {
            // 组件中的校验代码请放入此处
        }
    }

    public interface TAppPartStock_modifyImpl extends PluginsImpl {
        void modify_attachChangeDescSpec(IHandle handle, String partCode,
                                         String originDesc, String newDesc,
                                         String originSpec, String newSpec) throws DataException, UserNotFindException;
    }
}
