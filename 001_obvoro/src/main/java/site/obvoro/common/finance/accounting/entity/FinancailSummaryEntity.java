/*
 * Maps one row of the t_financial_summary MySQL table: per company, year-month and department, it
 * holds tonnage, income, cost, profit, receivable and payable totals. A unique index on the same
 * three fields as the entity key allows only one row per company, month and department. The insert
 * hook takes the company from the handle and stamps both the creation and the update fields. The
 * update hook refreshes only the update fields. Both hooks replace any null amount with 0, because
 * every amount is a boxed Double but its column is non-null. A @Version column carries the row
 * version.
 */
package site.obvoro.common.finance.accounting.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@LastModified(name = "王明", date = "2024-01-04")
@Component
@Entity
@EntityKey(fields = {"corp_no_","ym_","dept_code_"}, corpNo = true)
@Table(name = FinancailSummaryEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "uk_corp_ym_dept", columnList = "corp_no_,ym_,dept_code_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
@Description("运单财务汇总表")
public class FinancailSummaryEntity extends CustomEntity {
   // The @Table annotation reads this constant, so it alone sets the table name.
   public final static String TABLE = "t_financial_summary";
   // The generated surrogate key, separate from the unique business key of company, month and
   // department.
   @Id
   @GeneratedValue
   @Column(name = "主键", length = 11, nullable = false)
   private Integer UID_;
   /**
    * 公司别
    */
   @Column(name = "公司别", length = 10, nullable = false)
   private String corp_no_;
   /**
    * 年月
    */
   @Column(name = "年月", length = 11, nullable = false)
   private Integer ym_;
   /**
    * 部门
    */
   @Column(name = "部门", length = 30, nullable = false)
   private String dept_code_;
   /**
    * 部门名称
    */
   @Column(name = "部门名称", length = 30, nullable = false)
   private String dept_name_;
   /**
    * 吨位
    */
   @Column(name = "吨位", precision = 18, scale = 4, nullable = false)
   private Double tonnage_;
   /**
    * 营业收入
    */
   @Column(name = "营业收入", precision = 18, scale = 4, nullable = false)
   private Double income_amount_;
   /**
    * 成本金额
    */
   @Column(name = "成本金额", precision = 18, scale = 4, nullable = false)
   private Double cost_amount_;
   /**
    * 利润
    */
   @Column(name = "利润", precision = 18, scale = 4, nullable = false)
   private Double profit_;
   /**
    * 应收款
    */
   @Column(name = "应收款", precision = 18, scale = 4, nullable = false)
   private Double cr_amount_;
   /**
    * 应付款
    */
   @Column(name = "应付款", precision = 18, scale = 4, nullable = false)
   private Double cp_amount_;

   /**
    * 更新人员
    */
   @Column(name = "更新人员", length = 10, nullable = false)
   private String update_user_;

   /**
    * 更新时间
    */
   @Column(name = "更新时间", nullable = false, columnDefinition = "datetime")
   private Datetime update_time_;

   /**
    * 建档人员
    */
   @Column(name = "建档人员", length = 10, nullable = false)
   private String created_user_;

   /**
    * 建档时间
    */
   @Column(name = "建档时间", nullable = false, columnDefinition = "datetime")
   private Datetime created_time_;

   /**
    * 版本号
    */
   @Version
   @Column(name = "版本号", length = 11, nullable = false)
   private Integer version_;

   @Override
   public void onInsertPost(IHandle handle) {
      // The inherited hook runs first, then the stamps and defaults below overwrite whatever it
      // left in these fields.
      super.onInsertPost(handle);
      // The company is always taken from the handle, replacing any value the caller set before
      // saving.
      this.setCorp_no_(handle.getCorpNo());
      this.setCreated_user_(handle.getUserCode());
      // Two separate Datetime objects are created, so created_time_ and update_time_ can differ by
      // the time between the calls.
      this.setCreated_time_(new Datetime());
      this.setUpdate_user_(handle.getUserCode());
      this.setUpdate_time_(new Datetime());
      // Null amounts become 0. For example, a row saved with only income_amount_ = 1200.0 ends
      // with tonnage, cost, profit, receivable and payable all 0.0, and income still 1200.0.
      if (tonnage_ == null) {
         this.setTonnage_(0d);
      }
      if (income_amount_ == null) {
         this.setIncome_amount_(0d);
      }
      if (cost_amount_ == null) {
         this.setCost_amount_(0d);
      }
      // The profit is only defaulted here and is never computed from income and cost.
      if (profit_ == null) {
         this.setProfit_(0d);
      }
      if (cr_amount_ == null) {
         this.setCr_amount_(0d);
      }
      if (cp_amount_ == null) {
         this.setCp_amount_(0d);
      }
   }

   @Override
   public void onUpdatePost(IHandle handle) {
      // After an update, corp_no_ and the creation stamps are left as they were; only the update
      // user and time are refreshed.
      super.onUpdatePost(handle);
      this.setUpdate_user_(handle.getUserCode());
      this.setUpdate_time_(new Datetime());
      // The same null-to-zero defaults as on insert, so an update that cleared an amount to null
      // leaves 0.0 instead.
      if (tonnage_ == null) {
         this.setTonnage_(0d);
      }
      if (income_amount_ == null) {
         this.setIncome_amount_(0d);
      }
      if (cost_amount_ == null) {
         this.setCost_amount_(0d);
      }
      if (profit_ == null) {
         this.setProfit_(0d);
      }
      if (cr_amount_ == null) {
         this.setCr_amount_(0d);
      }
      if (cp_amount_ == null) {
         this.setCp_amount_(0d);
      }
   }

   public Integer getUID_() {
      return UID_;
   }

   public void setUID_(Integer uID_) {
      UID_ = uID_;
   }

   public String getCorp_no_() {
      return corp_no_;
   }

   // The insert hook overwrites this with the handle's company, so a value set here before an
   // insert does not survive it.
   public void setCorp_no_(String corp_no_) {
      this.corp_no_ = corp_no_;
   }

   public Integer getYm_() {
      return ym_;
   }

   public void setYm_(Integer ym_) {
      this.ym_ = ym_;
   }

   public String getDept_code_() {
      return dept_code_;
   }

   public void setDept_code_(String dept_code_) {
      this.dept_code_ = dept_code_;
   }

   public String getDept_name_() {
      return dept_name_;
   }

   public void setDept_name_(String dept_name_) {
      this.dept_name_ = dept_name_;
   }

   // A boxed Double, unlike the balance entities, so it can be null before the post hooks default
   // it.
   public Double getTonnage_() {
      return tonnage_;
   }

   public void setTonnage_(Double tonnage_) {
      this.tonnage_ = tonnage_;
   }

   public Double getIncome_amount_() {
      return income_amount_;
   }

   public void setIncome_amount_(Double income_amount_) {
      this.income_amount_ = income_amount_;
   }

   public Double getCost_amount_() {
      return cost_amount_;
   }

   public void setCost_amount_(Double cost_amount_) {
      this.cost_amount_ = cost_amount_;
   }

   public Double getProfit_() {
      return profit_;
   }

   public void setProfit_(Double profit_) {
      this.profit_ = profit_;
   }

   public Double getCr_amount_() {
      return cr_amount_;
   }

   public void setCr_amount_(Double cr_amount_) {
      this.cr_amount_ = cr_amount_;
   }

   public Double getCp_amount_() {
      return cp_amount_;
   }

   public void setCp_amount_(Double cp_amount_) {
      this.cp_amount_ = cp_amount_;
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

   public String getCreated_user_() {
      return created_user_;
   }

   // The insert hook sets this from the handle, and the update hook never changes it.
   public void setCreated_user_(String created_user_) {
      this.created_user_ = created_user_;
   }

   public Datetime getCreated_time_() {
      return created_time_;
   }

   public void setCreated_time_(Datetime created_time_) {
      this.created_time_ = created_time_;
   }

   // Backed by the JPA @Version annotation; the persistence layer checks and increments it.
   public Integer getVersion_() {
      return version_;
   }

   public void setVersion_(Integer version_) {
      this.version_ = version_;
   }
}
