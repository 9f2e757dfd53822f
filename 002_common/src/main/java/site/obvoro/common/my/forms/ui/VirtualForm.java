package site.obvoro.common.my.forms.ui;

// 标记接口，用于标识虚拟表单
public interface VirtualForm {

}
