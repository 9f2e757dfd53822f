/*
 * Contract for loading one document by number and exposing its header query, body query, table
 * info and current number.
 */
package site.obvoro.common.ord.other;

import cn.cerc.db.mysql.MysqlQuery;

import site.obvoro.common.admin.other.TBInformation;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;

public interface ICredential {

    void open(String tbNo, boolean needExists) throws TBNoNotFindException;

    String getTbNo();

    MysqlQuery head();

    MysqlQuery getBody();

    TBInformation getInfo();

}
