package site.obvoro.common.make.form;

/*
 * PDF打印配置中的第二个备注，采用的是红色显示，
 *
 */
public interface IPDFRemarkShowRed extends IPlugins {

}
