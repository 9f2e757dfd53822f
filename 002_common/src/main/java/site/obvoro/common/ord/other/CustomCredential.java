/*
 * Maps a document type to a header table and a body table, then loads one document's header rows
 * and body rows for the handle's company into two reusable queries. Construct with a type:
 * unsupported types throw at once. Then call open with a document number before reading head() and
 * getBody(). Each later open reloads the same two query objects with another document.
 */
package site.obvoro.common.ord.other;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.MysqlQuery;

import java.util.HashMap;
import java.util.Map;

import site.obvoro.common.admin.other.TBInformation;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;

public class CustomCredential implements ICredential {
    private TBInformation info;
    private MysqlQuery cdsTranH;
    private MysqlQuery cdsTranB;
    private String corpNo;
    private String tbNo;
    /**
     * Static registry filled once at class load. Several types share a table pair: AB and BG both
     * use TranA2H/TranA2B, BE and AI use TranB2H/TranB2B, and OE and DE use TranDEH/TranDEB.
     */
    private static Map<TBType, TBInformation> items = new HashMap<>();

    static {
        TBInformation item = new TBInformation(TBType.AB);
        item.setTableH("TranA2H");
        item.setTableB("TranA2B");
        items.put(TBType.AB, item);

        item = new TBInformation(TBType.DA);
        item.setTableH("PurH");
        item.setTableB("PurB");
        items.put(TBType.DA, item);

        item = new TBInformation(TBType.BG);
        item.setTableH("TranA2H");
        item.setTableB("TranA2B");
        items.put(TBType.BG, item);

        item = new TBInformation(TBType.BE);
        item.setTableH("TranB2H");
        item.setTableB("TranB2B");
        items.put(TBType.BE, item);

        item = new TBInformation(TBType.AI);
        item.setTableH("TranB2H");
        item.setTableB("TranB2B");
        items.put(TBType.AI, item);

        item = new TBInformation(TBType.OP);
        item.setTableH("ProDayH");
        item.setTableB("ProDayB");
        items.put(TBType.OP, item);

        item = new TBInformation(TBType.OD);
        item.setTableH("OrdH");
        item.setTableB("OrdB");
        items.put(TBType.OD, item);

        item = new TBInformation(TBType.BC);
        item.setTableH("TranB1H");
        item.setTableB("TranB1B");
        items.put(TBType.BC, item);

        item = new TBInformation(TBType.OE);
        item.setTableH("TranDEH");
        item.setTableB("TranDEB");
        items.put(TBType.OE, item);

        item = new TBInformation(TBType.DE);
        item.setTableH("TranDEH");
        item.setTableB("TranDEB");
        items.put(TBType.DE, item);

        item = new TBInformation(TBType.CC);
        item.setTableH("OrdSupplyH");
        item.setTableB("OrdSupplyB");
        items.put(TBType.CC, item);

        item = new TBInformation(TBType.BA);
        item.setTableH("TranC2H");
        item.setTableB("TranC2B");
        items.put(TBType.BA, item);

        item = new TBInformation(TBType.AC);
        item.setTableH("AC_TranH");
        item.setTableB("AC_TranB");
        items.put(TBType.AC, item);
    }

    /**
     * Any type without a registry entry raises a RuntimeException whose message ends with the
     * enum's ordinal number, not its name.
     */
    private static TBInformation getTBInformation(TBType tbType) {
        TBInformation result = items.get(tbType);
        if (result == null) {
            throw new RuntimeException(Lang.as("暂不支持单据类别：") + tbType.ordinal());
        }
        return result;
    }

    /**
     * The company number is read from the handle once, and both queries are built on that same
     * handle, so each open filters by this company.
     */
    public CustomCredential(IHandle handle, TBType tbType) {
        this.info = getTBInformation(tbType);
        this.cdsTranH = new MysqlQuery(handle);
        this.cdsTranB = new MysqlQuery(handle);
        this.corpNo = handle.getCorpNo();
    }

    @Override
    public void open(String tbNo, boolean needExists) throws TBNoNotFindException {
        // The number is stored before any query runs, so getTbNo reports it even when open throws.
        this.tbNo = tbNo;
        // Clearing first makes each open build a fresh statement rather than adding onto the
        // previous document's SQL.
        cdsTranH.clear();
        cdsTranH.add("select * from %s where CorpNo_=N'%s' and TBNo_='%s'", this.info.getTableH(), this.corpNo, tbNo);
        cdsTranH.open();
        // With needExists false, a missing header is accepted and the head query is simply empty.
        // With needExists true, the throw happens before the body query is reopened.
        if (needExists && cdsTranH.eof())
            throw new TBNoNotFindException(tbNo);

        cdsTranB.clear();
        cdsTranB.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", this.info.getTableB(), this.corpNo, tbNo);
        cdsTranB.open();
    }

    @Override
    public String getTbNo() {
        return tbNo;
    }

    @Override
    public MysqlQuery head() {
        return cdsTranH;
    }

    @Override
    public MysqlQuery getBody() {
        return cdsTranB;
    }

    @Override
    public TBInformation getInfo() {
        return info;
    }

}
