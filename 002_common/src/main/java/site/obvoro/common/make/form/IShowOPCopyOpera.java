package site.obvoro.common.make.form;

/*
 * 订单投产的工单拷贝导入其他帐套订单投产处理
 */
public interface IShowOPCopyOpera extends IPlugins {
    
}
