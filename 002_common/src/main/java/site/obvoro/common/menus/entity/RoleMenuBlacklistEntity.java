/*
 * Maps the role_menu_blacklist table: one row per role and menu pair, with nine Boolean flags for
 * menu actions. The pair role_code_ and menu_code_ is both the entity key and a unique index, so a
 * role can have only one row for a given menu. The insert and update hooks stamp the audit user
 * and time from the handle. fieldsMap lists the flag fields with their labels. The main method is
 * a standalone entry point that hands this class and its table name to MysqlEntityBuilder.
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
@Table(name = RoleMenuBlacklistEntity.Table, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_user_menu", columnList = "role_code_,menu_code_", unique = true)})
@SqlServer(type = SqlServerType.Mysql)
@EntityKey(fields = {"role_code_", "menu_code_"})
@Component
@Description("角色菜单黑名单表")
public class RoleMenuBlacklistEntity extends CustomEntity {

    // Used by both the @Table annotation and main, so the table name lives in this one value.
    public static final String Table = "role_menu_blacklist";

    @Id
    @GeneratedValue
    @Column(name = "主键UID", length = 11, nullable = false)
    private Integer UID_;

    // Half of the composite key; a second row with the same role_code_ and menu_code_ is rejected
    // by uk_user_menu.
    @Column(name = "角色代码", length = 30, nullable = false)
    private String role_code_;

    @Column(name = "菜单代码", length = 50, nullable = false)
    private String menu_code_;

    // The flags from here to output_ are the same nine fields that fieldsMap names. A new flag
    // must be added in both places for it to be listed.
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

    // Marked with @Version, so it serves as the optimistic-lock counter for updates to this row.
    @Version
    @Column(name = "行版本号", length = 11, nullable = false)
    private Integer version_;

    @Column(name = "更新人员", length = 10, nullable = false)
    private String update_user_;

    @Column(name = "更新时间", columnDefinition = "datetime", nullable = false)
    private Datetime update_time_;

    @Column(name = "建档人员", length = 10, nullable = false)
    private String create_user_;

    @Column(name = "建档时间", columnDefinition = "datetime", nullable = false)
    private Datetime create_time_;

    // Builds a new LinkedHashMap on each call, so the keys always come out in the order execute_,
    // append_, modify_, delete_, final_, cancel_, recycle_, print_, output_. Because the map is
    // new each time, callers may change the result without affecting later calls. Each label is
    // passed through Lang.as at call time rather than stored.
    public Map<String, String> fieldsMap() {
        Map<String, String> fieldsMap = new LinkedHashMap<>();
        fieldsMap.put("execute_", Lang.as("执行"));
        fieldsMap.put("append_", Lang.as("增加"));
        fieldsMap.put("modify_", Lang.as("修改"));
        fieldsMap.put("delete_", Lang.as("删除"));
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

    public String getRole_code_() {
        return role_code_;
    }

    public void setRole_code_(String role_code_) {
        this.role_code_ = role_code_;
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

    // Runs the base insert hook first. It then sets both the update and create user to
    // handle.getUserCode() and both times to now. Each time is a separate new Datetime(), so the
    // two stamps can differ by a moment.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());

        this.setCreate_user_(handle.getUserCode());
        this.setCreate_time_(new Datetime());
    }

    // Refreshes only the update user and time, leaving create_user_ and create_time_ as first
    // written.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_user_(handle.getUserCode());
        this.setUpdate_time_(new Datetime());
    }

    // Opens a fresh CustomSession wrapped in a Handle, then calls
    // MysqlEntityBuilder.createEntityClass with Table and this class; any IOException propagates
    // out of main.
    public static void main(String[] args) throws IOException {
        CustomSession session = new CustomSession();
        Handle handle = new Handle(session);

        MysqlEntityBuilder entity = new MysqlEntityBuilder(handle);
        entity.createEntityClass(Table, RoleMenuBlacklistEntity.class);
    }
}
