/*
 * Holds one business module's code, display name and sort order as a plain mutable value with no
 * persistence mapping.
 */
package site.obvoro.common.finance.accounting.entity;

public class BusinessModule {
    // 模块代码
    private String module_code_;
    // 模块名称
    private String module_name_;
    // 排序
    private int order;

    /**
     * All three values must be given up front, since there is no no-argument constructor; the
     * setters can change them later.
     */
    public BusinessModule(String module_code_, String module_name_, int order) {
        this.module_code_ = module_code_;
        this.module_name_ = module_name_;
        this.order = order;
    }

    public String getModule_code_() {
        return module_code_;
    }

    public void setModule_code_(String module_code_) {
        this.module_code_ = module_code_;
    }

    public String getModule_name_() {
        return module_name_;
    }

    public void setModule_name_(String module_name_) {
        this.module_name_ = module_name_;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
