/*
 * Keeps, per corporation and lot number, how many QR codes a batch holds and how many are used or
 * unused, plus the code site and creator. The insert and update hooks replace null lot, count and
 * site fields with defaults so the non-null columns can be written. The insert hook also stamps
 * corporation and creator from the handle. updateTotalSecurity moves a count from unused to used
 * on one lot's row, and getQueryParams is a standalone helper that splits a URL's query string
 * into a name-to-value map.
 */
package site.obvoro.common.pdm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EntityOne;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.Table;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.BlankQRcodeSite;

@Entity
@Component
@Description("商品二维码汇总表")
@EntityKey(fields = {"corp_no_", "lot_no_"}, corpNo = true)
@Table(name = TotalSecurityEntity.TABLE, indexes = {
        @Index(name = "PRIMARY", columnList = "UID_", unique = true),
        @Index(name = "UK_corpNo_lotNo", columnList = "corp_no_,lot_no_", unique = true)
})
@SqlServer(type = SqlServerType.Mysql)
public class TotalSecurityEntity extends CustomEntity {
    public static final String TABLE = "t_total_security";

    @Id
    @GeneratedValue
    @Column(name = "主键", nullable = false, length = 11)
    private Integer UID_;

    @Column(name = "企业编号", nullable = false, length = 10)
    private String corp_no_;

    @Column(name = "批号", nullable = false, length = 20)
    private String lot_no_;

    @Column(name = "二维码网址", nullable = false, length = 50)
    private String site_;

    // Nothing here ties total_num_ to the other two counts; updateTotalSecurity keeps used_num_
    // plus unused_num_ constant but never reads or changes total_num_.
    @Column(name = "总数量", nullable = false, length = 11)
    private Integer total_num_;

    @Column(name = "已使用数量", nullable = false, length = 11)
    private Integer used_num_;

    @Column(name = "未使用数量", nullable = false, length = 11)
    private Integer unused_num_;

    @Column(name = "备注", length = 100)
    private String remark_;

    @Column(name = "创建人", nullable = false, length = 10)
    private String create_user_;

    @Column(name = "创建时间", nullable = false, columnDefinition = "datetime")
    private Datetime create_time_;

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
        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());

        // A null lot number becomes an empty string so the non-null key column can be written; a
        // second such row in the same corporation would break the unique index.
        if (this.getLot_no_() == null) {
            setLot_no_("");
        }

        if (this.getTotal_num_() == null) {
            setTotal_num_(0);
        }

        if (this.getUsed_num_() == null) {
            setUsed_num_(0);
        }

        if (this.getUnused_num_() == null) {
            setUnused_num_(0);
        }

        // The site is taken from BlankQRcodeSite only when none was set, so an explicitly assigned
        // site is kept.
        if (this.getSite_() == null) {
            setSite_(BlankQRcodeSite.getSite(handle));
        }
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // Applies the same null defaults as insert but leaves corporation and creator untouched.
        super.onUpdatePost(handle);

        if (this.getLot_no_() == null) {
            setLot_no_("");
        }

        if (this.getTotal_num_() == null) {
            setTotal_num_(0);
        }

        if (this.getUsed_num_() == null) {
            setUsed_num_(0);
        }

        if (this.getUnused_num_() == null) {
            setUnused_num_(0);
        }

        if (this.getSite_() == null) {
            setSite_(BlankQRcodeSite.getSite(handle));
        }
    }

    // Example: a row with used 3, unused 7 and appendNum 2 becomes used 5, unused 5, and a
    // negative appendNum moves codes back. A null or empty lotNo returns without opening anything.
    // Only the lot number is passed as a key value; the corporation half of the key is the field
    // flagged by corpNo in @EntityKey.
    public static void updateTotalSecurity(IHandle handle, String lotNo, int appendNum) {
        if (Utils.isEmpty(lotNo)) {
            return;
        }

        EntityOne.open(handle, TotalSecurityEntity.class, new String[]{lotNo}).update(item -> {
            // The getters unbox Integer counts, so this relies on them being non-null, which the
            // hooks guarantee for rows saved through this entity.
            item.setUsed_num_(item.getUsed_num_() + appendNum);
            item.setUnused_num_(item.getUnused_num_() - appendNum);
        });
    }

    // Splits on '?' and needs exactly two parts, so a null URL, one without a query, one ending in
    // '?' (split drops the trailing empty part) or one with a second '?' gives an empty map. Each
    // pair splits at its first '=', so "k=a=b" maps k to "a=b". Pairs with no '=' or an empty name
    // are skipped. Names and values are trimmed but not URL-decoded, and a repeated name keeps its
    // last value.
    public static Map<String, String> getQueryParams(String url) {
        Map<String, String> queryParams = new HashMap<>();

        if (url != null) {
            String[] split = url.split("\\?");
            if (split.length == 2) {
                String[] pairs = split[1].split("&");
                for (String pair : pairs) {
                    int idx = pair.indexOf('=');
                    if (idx > 0) {
                        String paramName = pair.substring(0, idx).trim();
                        String paramValue = pair.substring(idx + 1).trim();
                        queryParams.put(paramName, paramValue);
                    }
                }
            }
        }

        return queryParams;
    }
}
