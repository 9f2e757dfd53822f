package site.obvoro.common.my.other.workflow;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;

import java.util.List;

import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.my.forms.WorkflowRuleImpl;
import site.obvoro.common.my.forms.WorkflowSchemeImpl;

/**
 * Hooks a document type implements to take part in sign-off, supplying its signers, rules and pass
 * or reject handling.
 */
@LastModified(name = "张三", date = "2023-09-20")
public interface WorkflowImpl extends IHandle {

    /**
     * 通过签核的处理逻辑
     *
     * @param entityRecord 原始单据的record数据
     * @return
     * @throws DataException
     */
    boolean check(DataRow entityRecord) throws DataException;

    /**
     * 会签时，单据审核通过的处理逻辑
     *
     * @param checkUser 审核人
     * @param pass_     -1：所有节点都必须会签才能移动下一个节点
     * @throws DataException
     */
    void pass(String checkUser, int pass_, String remark) throws DataException;

    /**
     * 会签时，单据审核拒绝的处理逻辑
     *
     * @param checkUser 审核人
     * @param reject_   1：增减一位签核人送签 2：仅此一位签核人送签 3：重新送签至所有人  -1（不传或传-1，1,2,3以外的数值）：停住流程，不流动至下一个节点，包含抄送至所有人
     * @throws DataException
     */
    void fail(String checkUser, int reject_, String remark) throws DataException;


    /**
     * 获取需要创建签核单据的单据参数类列表
     *
     * @return
     */
    List<Class<? extends WorkflowSchemeImpl>> getSchemes();

    /**
     * 获取需要创建签核规则的单据规则类列表
     *
     * @return
     */
    List<Class<? extends WorkflowRuleImpl>> getRules();

    /**
     * 获取单据需要固定送签的同事列表
     *
     * @return
     */
    List<String> getCheckUsers();

    /**
     * 获取单据需要抄送的同事列表
     *
     * @return
     */
    List<String> getNoticeUsers();

    /**
     * 单据审核通过后, 会上传当前通过节点人员编码以及下一个节点人员编码,根据实际需求自定义逻辑处理.
     * @param currentUser: 当前通过节点人员编码
     * @param nextUser: 下一个节点人员编码
     * @throws UserNotFindException
     */
    void onAfterPass(String currentUser, String nextUser) throws UserNotFindException;

    void sendQueue(String formNo);
}
