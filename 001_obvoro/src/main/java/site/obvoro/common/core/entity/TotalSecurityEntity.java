/*
 * Persists one summary row per company and lot number for a batch of product QR codes, holding a
 * site address and the total, used and unused counts. The insert and update hooks fill required
 * columns left null with defaults, and the insert hook also stamps the company, creator and time
 * from the handle. updateTotalSecurity moves a count from unused to used for one lot.
 * getQueryParams is a standalone helper that splits a URL's query string into a map.
 */
package site.obvoro.common.core.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EntityOne;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.corp.BlankQRcodeSite;

/*
 * 商品二维码汇总记录
 */
@Component
@Entity
@EntityKey(fields = { "corp_no_", "lot_no_" }, corpNo = true)
@Table(name = "t_total_security", indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "UK_corpNo_lotNo", columnList = "corp_no_,lot_no_", unique = true) //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("商品二维码汇总表")
public class TotalSecurityEntity extends CustomEntity {

    // Same name as the @Table annotation, so keep the two in step if the table is renamed.
    public static final String TABLE = "t_total_security";

    @Id
    @GeneratedValue
    @Column(name = "主键", length = 11, nullable = false)
    private Integer UID_; // UID_

    @Column(name = "企业编号", length = 10, nullable = false)
    private String corp_no_; // 企业编号

    @Column(name = "批号", length = 20, nullable = false)
    private String lot_no_; // 批号

    @Column(name = "二维码网址", length = 50, nullable = false)
    private String site_; // 二维码网址

    @Column(name = "总数量", length = 11, nullable = false)
    private Integer total_num_; // 总数量

    // updateTotalSecurity changes this field and unused_num_ by the same amount in opposite
    // directions, so their sum is unchanged by the call.
    @Column(name = "已使用数量", length = 11, nullable = false)
    private Integer used_num_; // 已使用数量

    @Column(name = "未使用数量", length = 11, nullable = false)
    private Integer unused_num_; // 未使用数量

    @Column(name = "备注", length = 100)
    private String remark_; // 备注

    @Column(name = "创建人", length = 10, nullable = false)
    private String create_user_;// 创建人

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_; // 创建时间


    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer uID_) {
        UID_ = uID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getLot_no_() {
        return lot_no_;
    }

    public void setLot_no_(String lot_no_) {
        this.lot_no_ = lot_no_;
    }

    public String getRemark_() {
        return remark_;
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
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

    public Integer getTotal_num_() {
        return total_num_;
    }

    public void setTotal_num_(Integer total_num_) {
        this.total_num_ = total_num_;
    }

    public Integer getUsed_num_() {
        return used_num_;
    }

    public void setUsed_num_(Integer used_num_) {
        this.used_num_ = used_num_;
    }

    public Integer getUnused_num_() {
        return unused_num_;
    }

    public void setUnused_num_(Integer unused_num_) {
        this.unused_num_ = unused_num_;
    }

    public String getSite_() {
        return site_;
    }

    public void setSite_(String site_) {
        this.site_ = site_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // The company, creator and creation time are overwritten from the handle even if the
        // caller set them. The checks below only fill fields left null, since each maps to a
        // column declared not nullable.
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_time_(new Datetime());
        this.setCreate_user_(handle.getUserCode());
        if (this.getLot_no_() == null)
            this.setLot_no_("");
        if (this.getTotal_num_() == null)
            this.setTotal_num_(0);
        if (this.getUsed_num_() == null)
            this.setUsed_num_(0);
        if (this.getUnused_num_() == null)
            this.setUnused_num_(0);
        // A null site falls back to BlankQRcodeSite.getSite(handle); a site the caller set, even
        // an empty one, is kept.
        if (this.getSite_() == null)
            this.setSite_(BlankQRcodeSite.getSite(handle));
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Update leaves the company, creator and creation time alone and only repeats the null
        // defaults, so an edited row still fills its required columns.
        super.onUpdatePost(handle);
        if (this.getLot_no_() == null)
            this.setLot_no_("");
        if (this.getTotal_num_() == null)
            this.setTotal_num_(0);
        if (this.getUsed_num_() == null)
            this.setUsed_num_(0);
        if (this.getUnused_num_() == null)
            this.setUnused_num_(0);
        if (this.getSite_() == null)
            this.setSite_(BlankQRcodeSite.getSite(handle));
    }

    /**
     * 更新已使用数量与未使用数量
     *
     * @param appendNum 新增的数量
     */
    public static void updateTotalSecurity(IHandle handle, String lotNo, int appendNum) {
        // A null or empty lot number ends the call without reading or writing anything.
        if (Utils.isEmpty(lotNo))
            return;

        // The row is looked up by lot number under the (corp_no_, lot_no_) entity key. For
        // example, used 10, unused 90 and appendNum 5 give used 15 and unused 85, and a negative
        // appendNum moves the count back.
        EntityOne.open(handle, TotalSecurityEntity.class, new String[]{lotNo}).update(item -> {
            item.setUsed_num_(item.getUsed_num_() + appendNum);
            item.setUnused_num_(item.getUnused_num_() - appendNum);
        });
    }

    /**
     * 获取URL中请求的参数
     */
    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> queryParams = new HashMap<>();
        if (url == null) {
            return queryParams;
        }
        // Only a URL with exactly one '?' is parsed: "a.com/p?x=1&y=2" yields {x=1, y=2}. No '?',
        // two '?', or nothing after the '?' gives a split length other than 2 and so an empty map.
        String[] split = url.split("\\?");
        if (split.length == 2) {
            String[] pairs = split[1].split("&");
            for (String pair : pairs) {
                int idx = pair.indexOf('=');
                // idx > 0 skips pairs with no '=' such as "flag" and pairs with an empty name such
                // as "=1". Splitting at the first '=' maps "k=a=b" to k -> "a=b".
                if (idx > 0) {
                    String paramName = pair.substring(0, idx).trim();//参数名
                    String paramValue = pair.substring(idx + 1).trim();//参数值
                    // Names and values are trimmed but not URL-decoded, and a repeated name keeps
                    // its last value.
                    queryParams.put(paramName, paramValue);
                }
            }
        }
        return queryParams;
    }
}
