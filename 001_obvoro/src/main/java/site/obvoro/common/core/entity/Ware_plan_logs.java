/*
 * Maps the MySQL table ware_plan_logs, described as a purchase requisition and purchase log. Each
 * row records one change against a document type, number and line for a given ware code, with the
 * quantity before and after. It also records a required text entry and the user and time of the
 * update. The class only stores values through getters and setters.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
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

/**
 * IX_PurLog_1 covers company, document type, document number and ware code but not the line It_. A
 * lookup by document and ware therefore returns the rows for every line of that ware.
 */
@Component
@Entity
@Table(name="ware_plan_logs",indexes={
  @Index(name="PRIMARY",columnList="UID_",unique=true)
  ,@Index(name="IX_PurLog_1",columnList="CorpNo_,TB_,TBNo_,WareCode_")
})
@SqlServer(type=SqlServerType.Mysql)
@Description("请购采购日志")
public class Ware_plan_logs extends CustomEntity {

  @Id
  @GeneratedValue
  @Column(name="主键",nullable=false,length=19)
  private java.lang.Long UID_;

  // Labelled as the account set, it fills the same company role that CorpNo_ has in the other
  // tables.
  @Column(name="帐套",nullable=false,length=10)
  private java.lang.String CorpNo_;

  @Column(name="单别",nullable=false,length=30)
  private java.lang.String TB_;

  @Column(name="单号",nullable=false,length=30)
  private java.lang.String TBNo_;

  // Required line number, kept as an Integer.
  @Column(name="单序",nullable=false,length=11)
  private java.lang.Integer It_;

  // Ware code is capped at 18 characters.
  @Column(name="器具编号",nullable=false,length=18)
  private java.lang.String WareCode_;

  // The old and new quantities are both nullable with four decimal places, so a row can record a
  // change where only one side is known. Content_ is always required.
  @Column(name="变更前数量",precision=18,scale=4)
  private java.lang.Double OldNum_;

  @Column(name="变更后数量",precision=18,scale=4)
  private java.lang.Double NewNum_;

  @Column(name="日志内容",nullable=false,length=100)
  private java.lang.String Content_;

  // The updating user and the update date below are both required and have no default.
  @Column(name="更新人员",nullable=false,length=30)
  private java.lang.String UpdateUser_;

  @Column(name="更新日期",nullable=false,columnDefinition="datetime")
  private Datetime UpdateDate_;

  public java.lang.Long getUID_(){
    return UID_;
  }
  public void setUID_(java.lang.Long UID_){
    this.UID_=UID_;
  }

  public java.lang.String getCorpNo_(){
    return CorpNo_;
  }
  public void setCorpNo_(java.lang.String CorpNo_){
    this.CorpNo_=CorpNo_;
  }

  public java.lang.String getTB_(){
    return TB_;
  }
  public void setTB_(java.lang.String TB_){
    this.TB_=TB_;
  }

  public java.lang.String getTBNo_(){
    return TBNo_;
  }
  public void setTBNo_(java.lang.String TBNo_){
    this.TBNo_=TBNo_;
  }

  public java.lang.Integer getIt_(){
    return It_;
  }
  public void setIt_(java.lang.Integer It_){
    this.It_=It_;
  }

  public java.lang.String getWareCode_(){
    return WareCode_;
  }
  public void setWareCode_(java.lang.String WareCode_){
    this.WareCode_=WareCode_;
  }

  public java.lang.Double getOldNum_(){
    return OldNum_;
  }
  public void setOldNum_(java.lang.Double OldNum_){
    this.OldNum_=OldNum_;
  }

  public java.lang.Double getNewNum_(){
    return NewNum_;
  }
  public void setNewNum_(java.lang.Double NewNum_){
    this.NewNum_=NewNum_;
  }

  public java.lang.String getContent_(){
    return Content_;
  }
  public void setContent_(java.lang.String Content_){
    this.Content_=Content_;
  }

  public java.lang.String getUpdateUser_(){
    return UpdateUser_;
  }
  public void setUpdateUser_(java.lang.String UpdateUser_){
    this.UpdateUser_=UpdateUser_;
  }

  public Datetime getUpdateDate_(){
    return UpdateDate_;
  }
  public void setUpdateDate_(Datetime UpdateDate_){
    this.UpdateDate_=UpdateDate_;
  }

}
