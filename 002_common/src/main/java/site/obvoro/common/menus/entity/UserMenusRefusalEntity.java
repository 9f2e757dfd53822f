/*
 * Maps the user_menus_refusal MySQL table, where each row holds one user's permission flags for
 * one menu, to an entity. The class-level annotations declare the table, its two unique indexes
 * and the user-plus-menu entity key. The private fields are the columns. Their getters and setters
 * are the only way other code reads or writes them. The two overridden hooks stamp audit users and
 * times from the handle's user code. fieldsMap() and main stand apart from the column data: one
 * builds a label map for some of the flags, the other drives MysqlEntityBuilder for this table.
 */
package site.obvoro.common.menus.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.mysql.MysqlEntityBuilder;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.security.CustomSession;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;
import jakarta.persistence.Version;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Entity
@Table(name = "user_menus_refusal", indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_user_menu", columnList = "user_code_,menu_code_", unique = true)
})
@EntityKey(fields = { "user_code_", "menu_code_" })
@Component
@SqlServer(type = SqlServerType.Mysql)
@Description("用户菜单访问限制表")
public class UserMenusRefusalEntity extends CustomEntity {

    // Keep this constant equal to the @Table name. main hands it to MysqlEntityBuilder together
    // with this class.
    public static final String Table = "user_menus_refusal";

    // This field has no @Column. It is a single per-instance map that fieldsMap() fills and
    // returns, so every caller gets the same map object.
    private final Map<String, String> fieldsMap = new LinkedHashMap<>();

    @Column(name = "主键UID", length = 11, nullable = false)
    @Id
    @GeneratedValue
    private Integer UID_;

    @Column(name = "用户代码", length = 10, nullable = false)
    private String user_code_;

    @Column(name = "菜单代码", length = 50, nullable = false)
    private String menu_code_;

    // Each permission flag is a boxed Boolean declared as a non-null length-1 column. It stays
    // null in a freshly built object until a setter assigns it.
    @Column(name = "执行权限", length = 1, nullable = false)
    private Boolean execute_;

    @Column(name = "增加权限", length = 1, nullable = false)
    private Boolean append_;

    @Column(name = "修改权限", length = 1, nullable = false)
    private Boolean modify_;

    @Column(name = "删除权限", length = 1, nullable = false)
    private Boolean delete_;

    @Column(name = "审核权限", length = 1, nullable = false)
    private Boolean final_;

    @Column(name = "撤消权限", length = 1, nullable = false)
    private Boolean cancel_;

    @Column(name = "作废权限", length = 1, nullable = false)
    private Boolean recycle_;

    @Column(name = "打印权限", length = 1, nullable = false)
    private Boolean print_;

    @Column(name = "导出权限", length = 1, nullable = false)
    private Boolean output_;

    // JPA optimistic-lock counter (@Version), separate from the audit fields stamped by the hooks.
    @Column(name = "行版本号", length = 11, nullable = false)
    @Version
    private Integer version_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    // Writes seven entries in a fixed order (execute_, append_, final_, cancel_, recycle_, print_,
    // output_), each mapped to its label run through Lang.as, and returns the shared field.
    // Repeated calls overwrite the same keys, so the size stays 7 and the order set on the first
    // call is kept. modify_ and delete_ have no entry. Because the caller receives the field
    // itself, any change the caller makes persists into later calls on this instance.
    public Map<String, String> fieldsMap() {
        fieldsMap.put("execute_", Lang.as("执行"));
        fieldsMap.put("append_", Lang.as("变更"));
        fieldsMap.put("final_", Lang.as("审核"));
        fieldsMap.put("cancel_", Lang.as("撤销"));
        fieldsMap.put("recycle_", Lang.as("作废"));
        fieldsMap.put("print_", Lang.as("打印"));
        fieldsMap.put("output_", Lang.as("导出"));
        return fieldsMap;
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getUser_code_() {
        return user_code_;
    }

    public void setUser_code_(String user_code_) {
        this.user_code_ = user_code_;
    }

    public String getMenu_code_() {
        return menu_code_;
    }

    public void setMenu_code_(String menu_code_) {
        this.menu_code_ = menu_code_;
    }

    public Boolean getExecute_() {
        return execute_;
    }

    public void setExecute_(Boolean execute_) {
        this.execute_ = execute_;
    }

    public Boolean getAppend_() {
        return append_;
    }

    public void setAppend_(Boolean append_) {
        this.append_ = append_;
    }

    public Boolean getModify_() {
        return modify_;
    }

    public void setModify_(Boolean modify_) {
        this.modify_ = modify_;
    }

    public Boolean getDelete_() {
        return delete_;
    }

    public void setDelete_(Boolean delete_) {
        this.delete_ = delete_;
    }

    public Boolean getFinal_() {
        return final_;
    }

    public void setFinal_(Boolean final_) {
        this.final_ = final_;
    }

    public Boolean getCancel_() {
        return cancel_;
    }

    public void setCancel_(Boolean cancel_) {
        this.cancel_ = cancel_;
    }

    public Boolean getRecycle_() {
        return recycle_;
    }

    public void setRecycle_(Boolean recycle_) {
        this.recycle_ = recycle_;
    }

    public Boolean getPrint_() {
        return print_;
    }

    public void setPrint_(Boolean print_) {
        this.print_ = print_;
    }

    public Boolean getOutput_() {
        return output_;
    }

    public void setOutput_(Boolean output_) {
        this.output_ = output_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    // super.onInsertPost runs before the stamps, so the base hook still sees the caller's audit
    // values. Create and update fields then both get the handle's user code, and each gets its own
    // new Datetime, so the two times may differ slightly.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());
        setCreate_time_(new Datetime());
    }

    // Only the update pair is restamped. create_user_ and create_time_ keep the values set at
    // insert.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    // Standalone entry point. It builds a bare CustomSession, wraps it in a Handle and asks
    // MysqlEntityBuilder to run createEntityClass for this table name and class. Any IOException
    // from the builder propagates out of main.
    public static void main(String[] args) throws IOException {
        CustomSession session = new CustomSession();
        Handle handle = new Handle(session);
        MysqlEntityBuilder entity = new MysqlEntityBuilder(handle);
        entity.createEntityClass(UserMenusRefusalEntity.Table, UserMenusRefusalEntity.class);
    }
}
