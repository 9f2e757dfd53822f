/*
 * Contract for a command run for a user in a given account set and language, tied to an SSE
 * channel number, taking JSON argument data and returning a CommandResult.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.IHandle;

public interface IAiCommand {

    /**
     * @param handle 数据库访问句柄
     * @param corpNo 账套
     * @param userCode 用户代码
     * @param language 语言
     * @param sseId SSE 编号
     * @param argsData 变量数据，json格式
     * @return 执行结果
     */
    CommandResult execute(IHandle handle, String corpNo, String userCode, String language, int sseId, String argsData);

    String argsData();
}
