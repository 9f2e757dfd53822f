/*
 * Maps the s_module_link table, where each row attaches one link code and link name to a module
 * code, with It_ giving its order inside that module. The entity key and the unique index
 * uk_module_menu both use ModuleCode_ and MenuCode_. Because the key sets corpNo = false, a module
 * can hold a given link code only once across the whole table. The key is also marked for
 * Redis-level caching as a small table. Only plain getters and setters follow, with no insert or
 * update hooks.
 */
package site.obvoro.admin.menus.entity;

import cn.cerc.db.core.CacheLevelEnum;
import cn.cerc.db.core.Describe;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = {"ModuleCode_", "MenuCode_"}, corpNo = false, cache = CacheLevelEnum.Redis, smallTable = true)
@Table(name = "s_module_link", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_module_menu", columnList = "ModuleCode_,MenuCode_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("模组相关操作链接")
public class ModuleLinkEntity extends CustomEntity {

    // Generated surrogate key behind the PRIMARY index; entity-key lookups go through the module
    // and menu codes instead.
    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_;

    @Column(name = "模组代码", length = 30, nullable = false)
    private String ModuleCode_;

    // Ordering number within one module, declared through @Describe with the default value 0.
    @Column(name = "序", length = 11, nullable = false)
    @Describe(def = "0")
    private Integer It_;

    // Second half of the entity key and of uk_module_menu; the link code is capped at 30
    // characters.
    @Column(name = "链接地址", length = 30, nullable = false)
    private String MenuCode_;

    @Column(name = "链接名称", length = 30, nullable = false)
    private String MenuName_;

    @Column(name = "备注", length = 100, nullable = true)
    private String Remark_;

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getModuleCode_() {
        return ModuleCode_;
    }

    public void setModuleCode_(String moduleCode_) {
        ModuleCode_ = moduleCode_;
    }

    public Integer getIt_() {
        return It_;
    }

    public void setIt_(Integer it_) {
        It_ = it_;
    }

    public String getMenuCode_() {
        return MenuCode_;
    }

    public void setMenuCode_(String menuCode_) {
        MenuCode_ = menuCode_;
    }

    public String getMenuName_() {
        return MenuName_;
    }

    public void setMenuName_(String menuName_) {
        MenuName_ = menuName_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String remark_) {
        Remark_ = remark_;
    }
}
