package site.obvoro.common.make.form;

/*
 * 备注；输入框改为：文本域
 *
 */
public interface IRemarkTextArea extends IPlugins {

}
