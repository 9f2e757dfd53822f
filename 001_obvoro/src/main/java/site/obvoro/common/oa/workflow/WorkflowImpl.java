/*
 * Defines the contract for a document type's workflow bean. check decides whether a master row
 * must go through signing, and pass and fail act on one step of a document. The scheme and rule
 * lists describe the flow's options. WorkflowConfig resolves implementations by bean name and
 * reads getSchemes to list titled schemes. It also uses getCheckUsers, getNoticeUsers and
 * onAfterPass in notifyUsers.
 */
package site.obvoro.common.oa.workflow;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.workflow.WorkflowRuleImpl;
import site.obvoro.common.workflow.WorkflowSchemeImpl;

@LastModified(name = "张三", date = "2023-09-20")
public interface WorkflowImpl extends IHandle {

    /**
     * @param master
     *               主表数据
     * @return boolean true：走签核流程 false：不走签核流程
     * @throws ServiceException
     * @throws DataException
     */
    boolean check(DataRow master) throws ServiceException, DataException;

    /**
     * 核准
     *
     * @param tbNo
     *                     单号
     * @param no
     *                     当前步骤编号
     * @param workFlowUser
     *                     下级签核人
     * @throws ServiceException
     * @throws DataException
     */
    void pass(String tbNo, int no, String workFlowUser) throws ServiceException, DataException;

    /**
     * 拒绝
     *
     * @param tbNo
     *                     单号
     * @param no
     *                     当前步骤编号
     * @param workFlowUser
     *                     下级签核人
     * @throws ServiceException
     * @throws DataException
     */
    void fail(String tbNo, int no, String workFlowUser) throws ServiceException, DataException;

    /**
     * 自定义签核方案
     */
    List<Class<? extends WorkflowSchemeImpl>> getSchemes();

    /**
     * 规则
     *
     */
    List<Class<? extends WorkflowRuleImpl>> getRules();

    /**
     * notifyUsers acts only when this list holds exactly one user equal to the current one; null
     * is allowed.
     */
    List<String> getCheckUsers();

    /**
     * notifyUsers passes each entry to onAfterPass; null or empty means nobody is notified.
     */
    List<String> getNoticeUsers();

    /**
     * 签核最终通过时触发，常用来发送通知人员，通知单据
     */
    void onAfterPass(String tbNo, String userCode) throws UserNotFindException;

    /**
     * @param message
     *                JSON串
     */
    void sendQueue(String message);
}
