/*
 * Looks up bookNo in s_book_db and returns that row's Code_ in the database field of dataOut's
 * head. When no row exists, it returns the database name of the current MySQL connection instead.
 */
package site.obvoro.common.core.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.MysqlServerMaster;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Description("用户信息缓存")
@Component
@Scope("prototype")
public class ApiDB extends CustomService {

    /**
     * bookNo is matched against the CorpNo_ column.
     */
    public boolean getDatabase() throws DataValidateException {
        DataRow headIn = this.dataIn().head();
        DataValidateException.stopRun("bookNo can't be null.", !headIn.hasValue("bookNo"));
        String bookNo = Utils.safeString(headIn.getString("bookNo"));
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select Code_ from %s", "s_book_db");
        ds.add("where CorpNo_='%s'", bookNo);
        ds.open();
        if (ds.eof()) {
            //使用服务器默认 DB
            MysqlServerMaster curConn = this.getMysql();
            String curDB = curConn.getDatabase();
            dataOut().head().setValue("database", curDB);
        } else {
            // If several rows share this CorpNo_, only the first Code_ returned is used.
            dataOut().head().setValue("database", ds.getString("Code_"));
        }
        return true;
    }
}
