/*
 * Maps one row of the MySQL table modeltype, a product model record belonging to one corporation,
 * as a Spring component entity with plain getters and setters. The unique index on CorpNo_ and
 * Code_ means two rows of the same corporation cannot share a model code, while the same code may
 * recur under another CorpNo_. The class overrides no insert or update hook, so this class itself
 * fills in none of the non-null audit columns AppUser_, AppDate_, UpdateUser_ and UpdateDate_.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Describe;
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
@Table(name = "modeltype", indexes = {
      @Index(name = "PRIMARY", columnList = "UID_", unique = true)
      , @Index(name = "IX_ModelType_0", columnList = "CorpNo_,Code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("商品型号表")
public class Modeltype extends CustomEntity {

   /**
    * 型号UID
    */
   @Id
   @GeneratedValue
   @Column(name = "型号UID", length = 10, nullable = false)
   private Integer UID_;

   /**
    * 企业编号
    */
   @Column(name = "企业编号", length = 10, nullable = false)
   private String CorpNo_;

   /**
    * 型号代码
    */
   @Column(name = "型号代码", length = 20, nullable = false)
   private String Code_;

   /**
    * 型号名称
    */
   @Column(name = "型号名称", length = 30, nullable = false)
   private String Name_;

   /**
    * 备注
    */
   @Column(name = "备注", length = 50)
   private String Remark_;

   /**
    * 型号商品数量
    */
   @Column(name = "型号商品数量", length = 10, nullable = false)
   @Describe(def = "0")
   private Integer FileCount_;

   /**
    * 建档人员
    */
   @Column(name = "建档人员", length = 10, nullable = false)
   private String AppUser_;

   /**
    * 建档日期
    */
   @Column(name = "建档日期", nullable = false, columnDefinition = "datetime")
   private Datetime AppDate_;

   /**
    * 更新人员
    */
   @Column(name = "更新人员", length = 10, nullable = false)
   private String UpdateUser_;

   /**
    * 更新日期
    */
   @Column(name = "更新日期", nullable = false, columnDefinition = "datetime")
   private Datetime UpdateDate_;

   public Integer getUID_() {
      return UID_;
   }

   // UID_ is declared @GeneratedValue and backs the unique PRIMARY index, so assigning a value
   // another row already uses would clash with that index.
   public void setUID_(Integer UID_) {
      this.UID_ = UID_;
   }

   public String getCorpNo_() {
      return CorpNo_;
   }

   public void setCorpNo_(String corpNo_) {
      CorpNo_ = corpNo_;
   }

   public String getCode_() {
      return Code_;
   }

   public void setCode_(String code_) {
      Code_ = code_;
   }

   public String getName_() {
      return Name_;
   }

   public void setName_(String name_) {
      Name_ = name_;
   }

   public String getRemark_() {
      return Remark_;
   }

   public void setRemark_(String remark_) {
      Remark_ = remark_;
   }

   public Integer getFileCount_() {
      return FileCount_;
   }

   public void setFileCount_(Integer fileCount_) {
      FileCount_ = fileCount_;
   }

   public String getAppUser_() {
      return AppUser_;
   }

   public void setAppUser_(String appUser_) {
      AppUser_ = appUser_;
   }

   public Datetime getAppDate_() {
      return AppDate_;
   }

   public void setAppDate_(Datetime appDate_) {
      AppDate_ = appDate_;
   }

   public String getUpdateUser_() {
      return UpdateUser_;
   }

   public void setUpdateUser_(String updateUser_) {
      UpdateUser_ = updateUser_;
   }

   public Datetime getUpdateDate_() {
      return UpdateDate_;
   }

   public void setUpdateDate_(Datetime updateDate_) {
      UpdateDate_ = updateDate_;
   }

}
