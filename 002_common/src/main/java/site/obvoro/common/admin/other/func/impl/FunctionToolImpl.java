package site.obvoro.common.admin.other.func.impl;

/**
 * 工具对象
 */
public interface FunctionToolImpl extends FunctionImpl {

}
