/*
 * Opens a document's header and detail rows by document number for one company, using the header
 * and body table names that TBFactory returns for the TBType given to the constructor. The two
 * queries are created once and refilled on each open call, so callers read head() and getBody()
 * only after open.
 */
package site.obvoro.common.trade.purchase;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

import site.obvoro.common.admin.bo.TBInformation;
import site.obvoro.common.core.TBType;
import site.obvoro.common.core.other.TBFactory;
import site.obvoro.common.core.other.TBNoNotFindException;

public class CustomCredential implements ICredential {
    private TBInformation info;
    private MysqlQuery cdsTranH;
    private MysqlQuery cdsTranB;
    private String corpNo;
    private String tbNo;

    /**
     * The company number is captured once here, so every later open queries that company only.
     */
    public CustomCredential(IHandle handle, TBType type) {
        this.info = TBFactory.get(type);
        this.cdsTranH = new MysqlQuery(handle);
        this.cdsTranB = new MysqlQuery(handle);
        this.corpNo = handle.getCorpNo();
    }

    /**
     * tbNo is recorded before any query, so getTbNo returns it even when the exception is thrown.
     * When needExists is false, a missing header is allowed and the body is still loaded, and is
     * then expected to be empty.
     */
    @Override
    public void open(String tbNo, boolean needExists) throws TBNoNotFindException {
        this.tbNo = tbNo;
        cdsTranH.clear();
        cdsTranH.add("select * from %s where CorpNo_=N'%s' and TBNo_='%s'", info.getTableH(), corpNo,
                Utils.safeString(tbNo));
        cdsTranH.open();
        if (needExists && cdsTranH.eof()) {
            throw new TBNoNotFindException(tbNo);
        }
        cdsTranB.clear();
        cdsTranB.add("select * from %s where CorpNo_='%s' and TBNo_='%s'", info.getTableB(), corpNo,
                Utils.safeString(tbNo));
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
