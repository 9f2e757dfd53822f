package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.Plugin;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.crm.entity.MySupCorpInfo;
import site.obvoro.common.pdm.other.PartNotFindException;
import site.obvoro.common.scm.other.SupNotFindException;

@Scope("prototype")
@Component
@LastModified(name = "王明", date = "2024-03-15")
public class TAppPartStock extends CustomService {

    public static interface Plugin_TAppPartStock_Append extends Plugin {

        default void append_partCategory(IHandle handle, DataRow headIn, String partCode) throws DataValidateException {
        }

        default void append_dataValidate(IHandle handle, DataRow headIn) throws DataException {
        };
    }

    private String getBomNo(String partCode) {
        MysqlQuery ds = new MysqlQuery(this);
        // Only one final BOM row is read; if several match, which one is returned is up to the
        // database. An empty string means none was found.
        ds.setMaximum(1);
        ds.add("select TBNo_ from %s where CorpNo_='%s' and PartCode_='%s' and Final_=1", "BOMB", getCorpNo(),
                Utils.safeString(partCode));
        ds.open();
        return ds.eof() ? "" : ds.getString("TBNo_");
    }

    public static String AddSearch(String liaCode, String text) {
        String SQLCmd = "";
        String result = "";
        // An empty alias leaves column names unqualified; otherwise "t" gives "t.Code_".
        String strAlia = Utils.iif(!"".equals(liaCode), liaCode + ".", "");
        String key = Utils.safeString(Utils.trim(text));
        if (!"".equals(key)) {
            // A 13-character all-digit key is taken as a scanned code and matched exactly against
            // the four code columns, with no fuzzy match.
            if (Utils.isNumeric(key) && key.length() == 13) {
                SQLCmd = SQLCmd + String.format("(%s='%s') or ", strAlia + "Barcode_", key);
                SQLCmd = SQLCmd + String.format("(%s='%s') or ", strAlia + "IDCode_", key);
                // This fragment ends in "or" with no trailing space; the next fragment starts with
                // "(", so the SQL still reads correctly.
                SQLCmd = SQLCmd + String.format("(%s='%s') or", strAlia + "BoxCode_", key);
                SQLCmd = SQLCmd + String.format("(%s='%s')", strAlia + "OldBarcode_", key);
            } else if (Utils.pos(" ", key) > 0) {
                SQLCmd = SQLCmd + String.format("(concat(%s,%s) like '%%%s%%') or ", strAlia + "Desc_",
                        strAlia + "Spec_", Utils.replace(key, " ", "%"));
                SQLCmd = SQLCmd + String.format("(concat(%s,%s) like '%%%s%%')", strAlia + "PYCode_", strAlia + "Spec_",
                        Utils.replace(key, " ", "%"));
            } else {
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Brand_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Remark_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Class1_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Class2_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Class3_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Code_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Desc_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Spec_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "PYCode_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "Barcode_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "OldBarcode_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%') or ", strAlia + "OldCode_", key);
                SQLCmd = SQLCmd + String.format("(%s like '%%%s%%')", strAlia + "PartType_", key);
            }
            // Callers get an empty string for a blank key, or a parenthesized condition with a
            // trailing space that can be joined with "and".
            result = "(" + SQLCmd + ") ";
        }
        return result;
    }

    public boolean Download_PartInfo() throws PartNotFindException, DataValidateException, SupNotFindException, WorkingException {
        DataRow headIn = this.dataIn().head();
        String supCode = headIn.getString("SupCode_");
        // The part is looked up in the supplier's own corp account, not the current one, so the
        // supplier code must map to a linked corp.
        String supVineCorp = MySupCorpInfo.getSupCorpNo(this, getCorpNo(), supCode);

        String partCode = headIn.getString("PartCode_");
        // The check comes after the supplier lookup, so that lookup still runs when the part code
        // is empty.
        if ("".equals(partCode)) {
            return fail(Lang.as("调用错误，您必须提供有效商品料号！"));
        }
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'", "PartInfo", Utils.safeString(supVineCorp),
                Utils.safeString(partCode));
        cdsTmp.open();
        // A missing part raises an exception rather than returning fail, so the caller sees a
        // different outcome for this case.
        if (cdsTmp.eof()) {
            throw new PartNotFindException(partCode);
        }
        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

}
