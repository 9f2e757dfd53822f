/*
 * Maps the MySQL table ware_info_logs, described as an operation log for asset/ware records. Each
 * row records who acted (company, department, user) on which asset number, with what action code
 * and when. It also records which document type, number and line the action came from, plus a
 * remark. The class only stores values through getters and setters. The index on CorpNo_ and
 * AssetNo_ serves reading one asset's history.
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

@Component
@Entity
@Table(name="ware_info_logs",indexes={
  @Index(name="PRIMARY",columnList="UID_",unique=true)
  ,@Index(name="ix_CorpNo_AssetNo",columnList="CorpNo_,AssetNo_")
})
@SqlServer(type=SqlServerType.Mysql)
@Description("器具资料操作日志")
public class Ware_info_logs extends CustomEntity {

  @Id
  @GeneratedValue
  @Column(name="主键",nullable=false,length=19)
  private java.lang.Long UID_;

  @Column(name="公司别",nullable=false,length=10)
  private java.lang.String CorpNo_;

  // Department is optional here, while the user code is required.
  @Column(name="部门代码",length=30)
  private java.lang.String DeptCode_;

  @Column(name="用户代码",nullable=false,length=30)
  private java.lang.String UserCode_;

  // Holds either an asset number or a ware number, per its label, up to 30 characters.
  @Column(name="资产编号/器具编号",nullable=false,length=30)
  private java.lang.String AssetNo_;

  // The label lists the codes: 0 for revoke, 1 for take effect and -1 for void. There is no
  // default, so every insert must give one.
  @Column(name="操作标记（0-撤销、1-生效、 -1-作废）",nullable=false,length=11)
  private java.lang.Integer Action_;

  // Required time of the action.
  @Column(name="处理时间",nullable=false,columnDefinition="datetime")
  private Datetime ActionTime_;

  // Document type is required, while the document number and line below may be null.
  @Column(name="对应单别",nullable=false,length=20)
  private java.lang.String TB_;

  @Column(name="对应单号",length=20)
  private java.lang.String TBNo_;

  // The document line is stored as a String here, not as an Integer.
  @Column(name="对应单序",length=11)
  private java.lang.String It_;

  // Not null and without a default, so callers must set at least an empty string.
  @Column(name="备注",nullable=false,length=100)
  private java.lang.String Remark_;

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

  public java.lang.String getDeptCode_(){
    return DeptCode_;
  }
  public void setDeptCode_(java.lang.String DeptCode_){
    this.DeptCode_=DeptCode_;
  }

  public java.lang.String getUserCode_(){
    return UserCode_;
  }
  public void setUserCode_(java.lang.String UserCode_){
    this.UserCode_=UserCode_;
  }

  public java.lang.String getAssetNo_(){
    return AssetNo_;
  }
  public void setAssetNo_(java.lang.String AssetNo_){
    this.AssetNo_=AssetNo_;
  }

  public java.lang.Integer getAction_(){
    return Action_;
  }
  public void setAction_(java.lang.Integer Action_){
    this.Action_=Action_;
  }

  public Datetime getActionTime_(){
    return ActionTime_;
  }
  public void setActionTime_(Datetime ActionTime_){
    this.ActionTime_=ActionTime_;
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

  public java.lang.String getIt_(){
    return It_;
  }
  public void setIt_(java.lang.String It_){
    this.It_=It_;
  }

  public java.lang.String getRemark_(){
    return Remark_;
  }
  public void setRemark_(java.lang.String Remark_){
    this.Remark_=Remark_;
  }

}
