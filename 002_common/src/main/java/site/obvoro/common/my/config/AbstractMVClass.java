package site.obvoro.common.my.config;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Handle;

import site.obvoro.common.admin.entity.UserMessageEntity;

/**
 * The handler of a kind of user message (named by the message's MVClass_): process acts on the
 * message the user answered (e.g. a receipt is signed) with the values sent, in the session it is
 * given.
 */
public abstract class AbstractMVClass extends Handle {

    public abstract void process(UserMessageEntity msg, DataRow headIn);
}
