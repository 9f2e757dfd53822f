/*
 * Defines a named, described operation; call first passes the raw argument text through the
 * manager's childProcess, then runs process on the result.
 */
package site.obvoro.common.admin.other.func.impl;

import site.obvoro.common.admin.other.func.FunctionManage;

public interface FunctionImpl {

    // 指令名称
    public String name();

    // 指令描述
    public String description();

    // 核心运算方法
    public String process(FunctionManage mag, String args);

    default String call(FunctionManage mag, String funcName, String args) {
        String newArgs = mag.childProcess(args);
        String result = this.process(mag, newArgs);
        return result;
    }
}
