/*
 * Builds a header row from the given recipient, level, subject, content, process and UI class,
 * appends it through the remote messages API, and returns the UID_ of the new record. It is
 * registered as the primary, prototype-scoped UserMessage bean, so it is picked over other
 * implementations and each lookup gets a fresh instance.
 */
package site.obvoro.common.my.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.UserMessage;
import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@Primary
@Component
public class UserMessageImpl implements UserMessage {

    @Override
    public String send(IHandle handle, String corpNo, String userCode, MessageLevel level, String subject,
                       String content, MessageProcess process, String UIClass) {
        DataRow headIn = new DataRow();
        // A null level falls back to General and a null process to stop. Both are stored as enum
        // ordinals, so reordering either enum changes the numbers written.
        headIn.setValue("corpNo", corpNo).setValue("userCode", userCode)
                .setValue("level", level == null ? MessageLevel.General.ordinal() : level.ordinal())
                .setValue("subject", subject).setValue("content", content)
                .setValue("process", process == null ? MessageProcess.stop.ordinal() : process.ordinal())
                .setValue("UIClass", UIClass);
        DataSet svr = CspServer.target(ApiMessages.class).appendRecord(handle, headIn).elseThrow();
        // The UID_ field of the service reply is handed back as the new message's id.
        return svr.getString("UID_");
    }
}
