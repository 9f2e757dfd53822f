/*
 * Maps user_menus_refusal, which holds per-user, per-menu flags for nine operations together with
 * a row version and audit columns. The key is user_code_ plus menu_code_, matched by the unique
 * index uk_user_menu, with no company code in either. The static fieldsMap pairs some of the flag
 * columns with display labels in a fixed order. The insert and update overrides stamp the audit
 * user and time from the IHandle. main builds a session and handle by hand and runs
 * MysqlEntityBuilder against the table.
 */
package site.obvoro.admin.menus.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.mysql.MysqlEntityBuilder;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.security.CustomSession;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 用户菜单访问限制
 */
@Component
@Entity
@EntityKey(
   fields = {"user_code_","menu_code_"}
)
@Table(name = UserMenusRefusalEntity.Table,
   indexes = {
      @Index(name = "PRIMARY", columnList = "UID_", unique = true),
      @Index(name = "uk_user_menu", columnList = "user_code_,menu_code_", unique = true)
   }
)
@SqlServer(type = SqlServerType.Mysql)
@Description("用户菜单访问限制表")
public class UserMenusRefusalEntity extends CustomEntity {
   // Table name constant read by @Table; main repeats the same name as a literal.
   public static final String Table = "user_menus_refusal";
   // 权限字段与显示名称的映射
   public static final Map<String,String> fieldsMap = new LinkedHashMap<>();
   static {
      // Seven of the nine flag columns are listed; modify_ and delete_ have no entry, so code that
      // walks this map to show or set flags does not reach those two.
      fieldsMap.put("execute_","执行");
      fieldsMap.put("append_","变更");
      fieldsMap.put("final_","审核");
      fieldsMap.put("cancel_","撤销");
      fieldsMap.put("recycle_","作废");
      fieldsMap.put("print_","打印");
      fieldsMap.put("output_","导出");
   }

   // Primary key from @GeneratedValue, separate from the user_code_/menu_code_ business key.
   @Id
   @GeneratedValue
   @Column(name = "主键UID", length = 11, nullable = false)
   private Integer UID_;

   @Column(name = "用户代码", length = 10, nullable = false)
   private String user_code_ ;

   // Menu code here allows 50 characters, against 30 in usermenu and user_hit_count.
   @Column(name = "菜单代码", length = 50, nullable = false)
   private String menu_code_;

   // Every flag column is NOT NULL with no @Describe default, so all nine must be set before a row
   // is inserted.
   @Column(name = "执行权限", length = 1, nullable = false)
   private Boolean execute_ ;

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

   // Carries the JPA optimistic-lock version marker; the column is NOT NULL and neither override
   // sets it.
   @Version
   @Column(name = "行版本号", length = 11, nullable = false)
   private Integer version_;

   // Audit columns are NOT NULL; the insert override fills all four and the update override
   // refreshes the update pair.
   @Column(name = "更新人员", length = 10, nullable = false)
   private String update_user_;

   @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
   private Datetime update_time_;

   @Column(name = "建档人员", length = 10, nullable = false)
   private String create_user_;

   @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
   private Datetime create_time_;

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

   @Override
   public void onInsertPost(IHandle handle) {
      super.onInsertPost(handle);
      // Base handling runs first; then the updater and creator are both set to the handle's user,
      // and each time gets its own new Datetime().
      this.setUpdate_user_(handle.getUserCode());
      this.setUpdate_time_(new Datetime());
      this.setCreate_user_(handle.getUserCode());
      this.setCreate_time_(new Datetime());
   }

   @Override
   public void onUpdatePost(IHandle handle) {
      // create_user_ and create_time_ are left alone, so they keep their insert values.
      super.onUpdatePost(handle);
      this.setUpdate_user_(handle.getUserCode());
      this.setUpdate_time_(new Datetime());
   }

   // Standalone entry point that builds its own CustomSession and Handle instead of receiving them
   // from a request. It passes the table name as a literal equal to Table, so renaming the table
   // means changing both places. An IOException from the builder propagates out of main.
   public static void main(String[] args) throws IOException {
      CustomSession session = new CustomSession();
      Handle handle = new Handle(session);
      // 根据数据表生成实体类
      MysqlEntityBuilder entity = new MysqlEntityBuilder(handle);
      entity.createEntityClass("user_menus_refusal", UserMenusRefusalEntity.class);
   }
}
