/*
 * Read-only queries over PartInfo and its part_cus and part_sup mapping tables, scoped to the
 * current corp. They list, count and look up parts that move between this account and a downstream
 * or supplier account. Each method validates the required head fields of dataIn and builds SQL
 * with MysqlQuery or BuildQuery. It then either appends the result rows to dataOut or writes a
 * single Num_ count into its head. No method here writes to the database.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.Arrays;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Description("商品资料服务")
@Component
@Scope("prototype")
public class ApiPartInfo extends CustomService {

    /**
     * Lists Code_ for the current corp's parts of brand Brand_ that have Used_<2 and
     * UPControl_>=0. Classify_ narrows the list, and NotExists can further restrict it to parts
     * not yet mapped.
     */
    public boolean getUnDownloadParts() throws DataValidateException {
        DataRow headIn = this.dataIn().head();

        DataValidateException.stopRun("商品品牌不允许为空", !headIn.hasValue("Brand_"));
        String brand = Utils.safeString(headIn.getString("Brand_"));

        DataValidateException.stopRun("下游帐套不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));

        String supCorpNo = this.getCorpNo();

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.setMaximum(-1);
        cdsTmp.add("select pi.Code_ from %s pi ", "PartInfo");
        cdsTmp.add("where pi.CorpNo_='%s' and pi.Brand_='%s' and pi.Used_<2 and pi.UPControl_>=0", supCorpNo, brand);
        // With Classify_ given, only that classification is returned. Without it, every
        // classification except 1 is included. getInt keeps the unquoted value numeric.
        if (headIn.hasValue("Classify_")) {
            cdsTmp.add("and pi.Classify_=%s", headIn.getInt("Classify_"));
        } else {
            cdsTmp.add("and pi.Classify_<>1");
        }
        // NotExists is tested only for presence, not for its value. When it is present, parts
        // already mapped in part_cus for CusCorpNo_ are excluded. Without it, CusCorpNo_ is still
        // required but is not used in the query.
        if (headIn.hasValue("NotExists")) {
            cdsTmp.add("and not exists(select PartCode_ from %s ", "part_cus");
            cdsTmp.add("where CorpNo_='%s' and CusCorpNo_='%s' and PartCode_=pi.Code_ )", supCorpNo, cusCorpNo);
        }
        cdsTmp.open();
        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }

    /**
     * Returns the PartInfo row for PartCode_ in the current corp, also exposing BoxUnit_ and
     * BoxNum_ as Unit1_ and Rate1_. An unknown code yields an empty dataset rather than an error.
     */
    public boolean openSinglePart() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("PartCode_ 不允许为空", !headIn.hasValue("PartCode_"));
        String partCode = Utils.safeString(headIn.getString("PartCode_"));
        MysqlQuery priorPart = new MysqlQuery(this);
        priorPart.add("select pi.Brand_,pi.Class1_,pi.Class2_,pi.Class3_,pi.Desc_,pi.Spec_,pi.Code_,pi.Used_,");
        priorPart.add("pi.BoxUnit_ as Unit1_,pi.BoxNum_ as Rate1_,pi.Classify_,pi.Option_,pi.Marque_,");
        priorPart.add("pi.Unit_,pi.Barcode_,pi.OldBarcode_,pi.PushMonth_,pi.BoxUnit_,pi.BoxNum_,pi.PYCode_,");
        priorPart.add("pi.InUP_,pi.OutUP_,pi.OutUP2_,pi.ListUP_,pi.VipUP_,pi.IDCode_,pi.BoxCode_,pi.OldCode_");
        priorPart.add("from %s pi ", "PartInfo");
        priorPart.add("where pi.CorpNo_='%s' and pi.Code_='%s'", this.getCorpNo(), partCode);
        priorPart.open();
        this.dataOut().appendDataSet(priorPart);
        return true;
    }

    /**
     * Returns CusPart_ and the part's DefaultCW_ for each mapping to CusCorpNo_ whose part has
     * brand Brand_. The brand filter sits in the inner join's ON clause, where it drops mappings
     * to other brands just as a WHERE condition would.
     */
    public boolean getCusPartAndDefaultCW() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String supCorpNo = this.getCorpNo();
        DataValidateException.stopRun("Brand_ 不允许为空", !headIn.hasValue("Brand_"));
        String brand = Utils.safeString(headIn.getString("Brand_"));
        DataValidateException.stopRun("CusCorpNo_ 不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));

        MysqlQuery cdsLink = new MysqlQuery(this);
        cdsLink.add("select pu.CusPart_,pi.DefaultCW_ from %s pu", "part_cus");
        cdsLink.add("inner join %s pi on pu.CorpNo_=pi.CorpNo_ and pu.PartCode_=pi.Code_", "PartInfo");
        cdsLink.add("and pi.CorpNo_='%s' and pi.Brand_='%s'", supCorpNo, brand);
        cdsLink.add("where pu.CorpNo_='%s' and pu.CusCorpNo_='%s'", supCorpNo, cusCorpNo);
        cdsLink.open();
        this.dataOut().appendDataSet(cdsLink);
        return true;
    }

    /**
     * Reverse lookup: given the customer part code CusPart_, returns the local PartCode_ values
     * mapped to it, with their PartInfo details and the mapping's audit fields. More than one
     * local part can come back, and distinct merges identical rows.
     */
    public boolean getSupPart() throws DataValidateException {

        DataRow headIn = this.dataIn().head();
        String corpNo = this.getCorpNo();

        DataValidateException.stopRun("CusCorpNo_ 不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));

        DataValidateException.stopRun("CusPart_ 不允许为空", !headIn.hasValue("CusPart_"));
        String partCode = Utils.safeString(headIn.getString("CusPart_"));

        // The byField conditions are declared before the select text, and BuildQuery combines them
        // with the added SQL when open() runs.
        BuildQuery f = new BuildQuery(this);
        f.byField("cp.CorpNo_", corpNo);
        f.byField("cp.CusCorpNo_", cusCorpNo);
        f.byField("cp.CusPart_", partCode);
        f.add("select distinct cp.PartCode_,pi.Desc_,pi.Spec_,pi.Unit_,pi.FileNum_,");
        f.add("pi.Class1_,pi.Class2_,pi.Class3_,pi.Brand_,cp.UpdateUser_,cp.UpdateDate_,cp.AppUser_,cp.AppDate_ ");
        f.add("from %s cp ", "part_cus");
        f.add("inner join %s pi on pi.CorpNo_=cp.CorpNo_ and pi.Code_=cp.PartCode_ ", "PartInfo");
        f.open();
        this.dataOut().appendDataSet(f.dataSet());
        return true;
    }

    /**
     * Counts the current corp's parts of Brand_ with Used_<2, UPControl_>=0 and Classify_ not 1
     * that have no part_sup row for SupCorpNo_. The filters on the part itself match
     * getUnDownloadParts when no Classify_ is given.
     */
    public boolean getUnDownloadCusCount() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String corpNo = this.getCorpNo();

        DataValidateException.stopRun("SupCorpNo_ 不允许为空", !headIn.hasValue("SupCorpNo_"));
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));

        DataValidateException.stopRun("Brand_ 不允许为空", !headIn.hasValue("Brand_"));
        String brand = Utils.safeString(headIn.getString("Brand_"));

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select count(*) as Num_ from %s pi ", "PartInfo");
        cdsTmp.add("where pi.CorpNo_='%s' and pi.Brand_='%s' and pi.Used_<2 and pi.UPControl_>=0 and pi.Classify_<>1", corpNo, brand);
        cdsTmp.add("and not exists(select * from %s where CorpNo_='%s' and SupCorpNo_='%s' and PartCode_=pi.Code_)", "part_sup", corpNo, supCorpNo);
        cdsTmp.open();
        // An ungrouped count(*) returns one row, so Num_ is 0 when nothing matches, and the eof
        // branch is only a fallback.
        this.dataOut().head().setValue("Num_", cdsTmp.eof() ? 0 : cdsTmp.getInt("Num_"));
        return true;
    }

    /**
     * Counts part_sup rows for SupCorpNo_ whose part has Brand_, Used_<2 and Classify_ not 1.
     * There is no UPControl_ filter, and each mapping row counts, so a part mapped twice adds 2.
     */
    public boolean getDownloadCusCount() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        String corpNo = this.getCorpNo();

        DataValidateException.stopRun("SupCorpNo_ 不允许为空", !headIn.hasValue("SupCorpNo_"));
        String supCorpNo = Utils.safeString(headIn.getString("SupCorpNo_"));

        DataValidateException.stopRun("Brand_ 不允许为空", !headIn.hasValue("Brand_"));
        String brand = Utils.safeString(headIn.getString("Brand_"));

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select count(*) as Num_ from %s pc ", "part_sup");
        cdsTmp.add("inner join %s pi on pc.CorpNo_=pi.CorpNo_ and pc.PartCode_=pi.Code_ ", "PartInfo");
        cdsTmp.add("where pc.CorpNo_='%s' and pc.SupCorpNo_='%s' and pi.Brand_='%s' and pi.Used_<2 and pi.Classify_<>1", corpNo, supCorpNo, brand);
        cdsTmp.open();
        this.dataOut().head().setValue("Num_", cdsTmp.eof() ? 0 : cdsTmp.getInt("Num_"));
        return true;
    }

    /**
     * Returns part_cus rows for CusCorpNo_ whose part has Brand_ and a FileNum_ other than 0.
     * CusParts is an optional comma-separated list; for example, "A1,B2" limits CusPart_ to A1 and
     * B2.
     */
    public boolean getSupImageParts() throws DataValidateException {
        DataRow headIn = this.dataIn().head();

        DataValidateException.stopRun("CusCorpNo_ 不允许为空", !headIn.hasValue("CusCorpNo_"));
        String cusCorpNo = Utils.safeString(headIn.getString("CusCorpNo_"));

        DataValidateException.stopRun("Brand_ 不允许为空", !headIn.hasValue("Brand_"));
        String brand = Utils.safeString(headIn.getString("Brand_"));

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s ps", "part_cus");
        SqlWhere where = cdsTmp.addWhere();
        where.eq("ps.CorpNo_", this.getCorpNo()).eq("ps.CusCorpNo_", cusCorpNo);
        if (headIn.hasValue("CusParts")) {
            where.in("ps.CusPart_", Arrays.asList(headIn.getString("CusParts").split(",")));
        }
        where.build();
        // This fragment begins with "and", so it must come after where.build() has added the where
        // clause it extends.
        cdsTmp.add("and exists(select * from %s where CorpNo_=ps.CorpNo_ and Code_=ps.PartCode_", "PartInfo");
        cdsTmp.add("and Brand_='%s' and FileNum_<>0)", brand);
        cdsTmp.open();
        this.dataOut().appendDataSet(cdsTmp);
        return true;
    }
}
