/*
 * Contract for an open-by-number document: open loads the header and body for a number, and the
 * other methods expose that number, both datasets and the document-type information.
 */
package site.obvoro.common.trade.purchase;

import cn.cerc.db.mysql.MysqlQuery;

import site.obvoro.common.admin.bo.TBInformation;
import site.obvoro.common.core.other.TBNoNotFindException;

public interface ICredential {

    /**
     * 打开文档
     *
     * @param tbNo          单号
     * @param needExists    true 则不存在时抛出异常
     * @throws TBNoNotFindException
     */
    void open(String tbNo, boolean needExists) throws TBNoNotFindException;

    /**
     * 获取当前打开的文档单号
     */
    String getTbNo();

    /**
     * 获取单头信息
     */
    MysqlQuery head();

    /**
     * 获取单身信息
     */
    MysqlQuery getBody();

    /**
     * 获取单别信息
     */
    TBInformation getInfo();

}
