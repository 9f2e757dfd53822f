package site.obvoro.common.admin.other.func.impl;

/**
 * 总对象
 */
public interface FunctionAnalyzeImpl extends FunctionImpl {

}
