/*
 * Collects the check and notice user codes for a workflow, dropping empty codes and duplicates
 * within each list. onlySelf compares the check list with the user code taken from the handle at
 * construction.
 */
package site.obvoro.common.oa.workflow;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 签核人员清单，可添加多个
 *
 */
public class WorkflowUsers implements IHandle {
    private List<String> checkUsers = new ArrayList<>(); // 签核人员
    private List<String> noticeUsers = new ArrayList<>(); // 通知人员
    private String selfUserCode;
    private ISession session;

    public WorkflowUsers(IHandle handle) {
        super();
        setSession(handle.getSession());
        selfUserCode = handle.getUserCode();
    }

    public void addUser(String userCode) {
        addUser(userCode, false);
    }

    public void addUser(String userCode, boolean isNoticeUser) {
        if (Utils.isEmpty(userCode))
            return;
        // The same code may sit in both lists, because duplicates are only checked within the
        // chosen list.
        List<String> items = isNoticeUser ? noticeUsers : checkUsers;
        if (!items.contains(userCode))
            items.add(userCode);
    }

    /**
     * Returns the live list, so changes made by callers affect size and onlySelf.
     */
    public List<String> checkUsers() {
        return checkUsers;
    }

    public List<String> noticeUsers() {
        return noticeUsers;
    }

    /**
     * Counts check users only; notice users are not included.
     */
    public int size() {
        return this.checkUsers.size();
    }

    public boolean onlySelf() {
        return this.checkUsers.size() == 1 && selfUserCode.equals(this.checkUsers.get(0));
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
