/*
 * Three hooks around one document: the validate hook is required, while the message and body-check
 * hooks default to empty bodies.
 */
package site.obvoro.common.custom.plugin;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.plugins.Plugin;

import site.obvoro.common.admin.other.exception.UserNotFindException;

public interface Plugin_TAppTranDA_UpdateStatus1 extends Plugin {

    void UpdateStatus1_validate(IHandle handle, String tbNo) throws DataValidateException;

    default void UpdateStatus1_sendMessage(IHandle handle, MysqlQuery cdsTranH) throws UserNotFindException {
    };

    /**
     * Checks one body row, identified by itemTBNo; throwing DataValidateException reports a failed
     * check.
     */
    default void UpdateStatus1_verifyBody(MysqlQuery cdsTranB, int itemTBNo) throws DataValidateException {
    }
}
