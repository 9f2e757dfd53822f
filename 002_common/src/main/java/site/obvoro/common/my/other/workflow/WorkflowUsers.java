/*
 * Collects the colleagues a document goes to, keeping signers and copied recipients in two
 * separate ordered lists without duplicates. It also remembers the creating user's code so it can
 * tell when the only signer is that user.
 */
package site.obvoro.common.my.other.workflow;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;

import java.util.ArrayList;
import java.util.List;

public class WorkflowUsers implements IHandle {
    private List<String> checkUsers = new ArrayList<>();
    private List<String> noticeUsers = new ArrayList<>();
    private String selfUserCode;
    private ISession session;

    public WorkflowUsers(IHandle handle) {
        this.setSession(handle.getSession());
        selfUserCode = handle.getUserCode();
    }

    /**
     * 往送签列表中加入需要会签的同事
     *
     * @param userCode
     */
    public void addUser(String userCode) {
        this.addUser(userCode, false);
    }

    /**
     * 往送签列表中加入同事：控制是签核人还是抄送人
     *
     * @param userCode     同事编码
     * @param isNoticeUser true：抄送人 false：签核人
     */
    public void addUser(String userCode, boolean isNoticeUser) {
        // Empty codes are dropped silently, and a code already in the chosen list is not added
        // again, though the same code may sit in both lists.
        if (Utils.isEmpty(userCode))
            return;

        List<String> items = isNoticeUser ? noticeUsers : checkUsers;
        if (!items.contains(userCode))
            items.add(userCode);
    }

    /**
     * Returns the live list, so changes made by callers affect this object.
     */
    public List<String> checkUsers() {
        return checkUsers;
    }

    public List<String> noticeUsers() {
        return noticeUsers;
    }

    /**
     * Counts signers only; copied recipients are excluded.
     */
    public int size() {
        return checkUsers.size();
    }

    /**
     * 仅包含自己
     *
     * @return
     */
    public boolean onlySelf() {
        // True only for exactly one signer equal to the code captured at construction; e.g. ["u1"]
        // created by u1 gives true, while ["u1","u2"] gives false.
        return checkUsers.size() == 1 && this.selfUserCode.equals(checkUsers.get(0));
    }

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void setSession(ISession session) {
        this.session = session;
    }
}
