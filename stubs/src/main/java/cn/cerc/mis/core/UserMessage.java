// Stand-in for the framework's cn.cerc.mis.core.UserMessage, written from this program's callers.
package cn.cerc.mis.core;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;

// Sends a message to a user; hands back the message id.
public interface UserMessage {
    String send(IHandle handle, String corpNo, String userCode, MessageLevel level, String subject, String content,
            MessageProcess process, String UIClass);
}
