/*
 * Maps one vehicle record to the p_car_base MySQL table, keyed by company plus plate number, with
 * a generated UID_ and a version_ column for optimistic locking. Nested enums list the allowed
 * values for use nature, structure, status, acquisition and operation type. ColorCode translates
 * the numeric plate-colour code kept in color_code_ to names and back. The insert and update hooks
 * stamp company, user and timestamps from the caller's handle. getHistoryLogger supplies the
 * logger for fields marked @History, with car_num_ as the master field.
 */
package site.obvoro.common.fpl.sync.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.History;
import cn.cerc.db.core.HistoryLoggerImpl;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.entity.HistoryType;
import site.obvoro.common.my.entity.EntityHistoryLog;

/**
 * 车辆基本信息
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "car_num_"}, corpNo = true)
@Table(name = BaseCarInfoEntity.Table,
        indexes = {@Index(name = "PRIMARY", columnList = "UID_", unique = true)})

@SqlServer(type = SqlServerType.Mysql)
@Description("车辆信息基本表")
public class BaseCarInfoEntity extends CustomEntity {

    // Referenced by the @Table annotation above, so renaming the table needs only this constant.
    public static final String Table = "p_car_base";

    /**
     * 主键ID
     */
    @Id
    @GeneratedValue
    @Column(name = "主键ID", length = 11, nullable = true)
    private Integer UID_;

    /**
     * 公司别
     */
    @Column(name = "公司别", length = 10, nullable = true)
    private String corp_no_;

    /**
     * 车牌号
     */
    @Column(name = "车牌号", length = 20, nullable = false)
    @History(master = true)
    private String car_num_;

    /**
     * 车牌颜色
     */
    @Column(name = "车牌颜色", length = 4, nullable = false)
    @History
    private Integer color_code_;

    /**
     * 车辆颜色
     */
    @Column(name = "车辆颜色", length = 11, nullable = false)
    @History
    private String car_color_;

    /**
     * 车辆识别码
     */
    @Column(name = "车辆识别码", length = 32, nullable = false)
    @History
    private String car_id_code_;

    /**
     * 发动机编号
     */
    @Column(name = "发动机编号", length = 20, nullable = false)
    @History
    private String engine_no_;

    /**
     * 车辆类型
     */
    @Column(name = "车辆类型", length = 30, nullable = false)
    @History
    private String car_type_;

    /**
     * 车辆品牌
     */
    @Column(name = "车辆品牌", length = 30, nullable = true)
    @History
    private String car_brand_;


    /**
     * 使用性质：营运/非营运/货运/危化品运输
     */
    @Column(name = "使用性质", length = 4, nullable = false)
    @History
    private CarNatureOfUse nature_of_use_;

    /**
     * 所有人
     */
    @Column(name = "所有人", length = 30, nullable = false)
    @History
    private String plate_name_;

    /**
     * 注册日期
     * 车辆注册日期
     */
    @Column(name = "注册日期", nullable = true)
    @History
    private FastDate registration_date_;

    /**
     * 发证日期
     * 车辆发证日期
     */
    @Column(name = "发证日期", nullable = false)
    @History
    private FastDate date_of_issue_;

    /**
     * 强制报废日期
     * 通知该车辆何时到必须报废的日期
     */
    @Column(name = "强制报废期", nullable = false, columnDefinition = "datetime")
    @History
    private FastDate mandatory_scrap_date_;

    /**
     * 发证机关
     */
    @Column(name = "发证机关", length = 30, nullable = true)
    @History
    private String issuing_authority_;

    /**
     * 证芯编号
     */
    @Column(name = "证芯编号", length = 30, nullable = true)
    @History
    private String chip_no_;

    /**
     * 档案编号
     */
    @Column(name = "档案编号", length = 20, nullable = true)
    @History
    private String file_no_;

    /**
     * 车辆能源类型
     */
    @Column(name = "车辆能源类型", length = 20, nullable = false)
    @History
    private String car_energy_type_;

    /**
     * 装备质量
     */
    @Column(name = "装备质量", length = 18, nullable = true)
    @History
    private Double preparation_quality_;

    /**
     * 核定载重
     */
    @Column(name = "核定载重", length = 18, nullable = true)
    @History
    private Double approved_load_;

    /**
     * 总质量
     */
    @Column(name = "总质量", length = 18, nullable = true)
    @History
    private Double total_mass_;

    /**
     * 车长
     */
    @Column(name = "车长", length = 18, nullable = true)
    @History
    private Double car_length_;

    /**
     * 车高
     */
    @Column(name = "车高", length = 18, nullable = true)
    @History
    private Double car_height_;

    /**
     * 车宽
     */
    @Column(name = "车宽", length = 18, nullable = true)
    @History
    private Double car_width_;

    /**
     * 所属人
     */
    @Column(name = "所属人", length = 10, nullable = true)
    @History
    private String owner_;

    /**
     * 道路运输证编号
     */
    @Column(name = "道路运输证", length = 100, nullable = true)
    @History
    private String license_no_;

    /**
     * 道路运输证发证机关
     */
    @Column(name = "发证机关", length = 100, nullable = true)
    @History
    private String certificate_organ_;

    /**
     * 道路运输证发证日期
     */
    @Column(name = "发证日期", nullable = true, columnDefinition = "datetime")
    @History
    private FastDate certificate_date_;

    /**
     * 闽卡通号
     */
    @Column(name = "闽卡通号", length = 30, nullable = true)
    @History
    private String cartoon_no_;

    /**
     * 车辆结构
     */
    @Column(name = "车辆结构", length = 4, nullable = true)
    @History
    private VehicleFabric vehicle_fabric_;

    /**
     * 车辆状态
     */
    @Column(name = "状态", length = 4, nullable = true)
    @History
    private CarStatus status_;

    /**
     * 购置状态
     */
    @Column(name = "购置状态", length = 4, nullable = true)
    @History
    private AcquisitionStatus acquisition_status_;

    /**
     * 经营类型
     */
    @Column(name = "经营类型", length = 4, nullable = true)
    @History
    private AffiliatedType affiliated_type_;

    /**
     * 备注
     */
    @Column(name = "备注", length = 100, nullable = false)
    @History
    private String remark_;

    /**
     * 创建人
     */
    @Column(name = "创建人", length = 10, nullable = true)
    private String create_user_;

    /**
     * 创建时间
     */
    @Column(name = "创建时间", nullable = true)
    private Datetime create_time_;

    /**
     * 更新人
     */
    @Column(name = "更新人", length = 10, nullable = true)
    private String update_user_;

    /**
     * 更新时间
     */
    @Column(name = "更新时间", nullable = true)
    private Datetime update_time_;

    /**
     * 乐观锁版本号
     */
    @Version
    @Column(name = "版本号", length = 10, nullable = true)
    private Integer version_;

    //车辆状态
    public enum CarStatus {
        /**
         * Stored in status_; the trailing semicolon after the last constant allows members to be
         * added later without reordering.
         */
        未使用,
        待审核,
        使用中,
        已拒绝,
        已停用,
        ;
    }

    /**
     * 车辆使用性质枚举
     */
    public enum CarNatureOfUse {
        /**
         * Declaration order is significant: toNatureOfUse indexes values() by number, so "0" gives
         * 营运 and "2" gives 货运; inserting or reordering constants changes what stored numbers mean.
         */
        营运,
        非营运,
        货运,
        危化品运输;

        /**
         * Strict lookup by exact constant name, with no numeric form accepted. Empty input throws
         * "使用性质不能为空", and an unknown name such as "客运" throws a WorkingException that quotes it.
         */
        public static CarNatureOfUse get(String name) throws WorkingException {
            if (Utils.isEmpty(name)) {
                throw new WorkingException("使用性质不能为空");
            }
            Optional<CarNatureOfUse> opt = Arrays.stream(CarNatureOfUse.values()).filter(item -> item.name().equals(name)).findFirst();
            if (opt == null || opt.isEmpty()) {
                throw new WorkingException(String.format("错误的使用性质类型：%s", name));
            } else {
                return opt.get();
            }
        }

        /**
         * Lenient conversion that accepts an ordinal, a name or nothing. Empty input defaults to
         * 货运. "1" parses to index 1 and gives 非营运. "营运" fails parsing, so the catch falls back to
         * valueOf and returns 营运.
         */
        public static CarNatureOfUse toNatureOfUse(String str) {
            if (Utils.isEmpty(str)) {
                return 货运;
            } else {
                try {
                    // A number outside 0 to 3, such as "7" or "-1", throws
                    // ArrayIndexOutOfBoundsException. The catch then calls valueOf("7"), which
                    // throws IllegalArgumentException out of this method.
                    Integer index = Integer.valueOf(str);
                    return CarNatureOfUse.values()[index];
                } catch (Exception e) {
                    return CarNatureOfUse.valueOf(str);
                }
            }
        }
    }

    /**
     * 车辆结构枚举
     */
    public enum VehicleFabric {
        /**
         * Stored in vehicle_fabric_, a nullable column.
         */
        货车头,
        挂车厢,
        普通车辆;
    }

    /**
     * 经营类型枚举
     */
    public enum AffiliatedType {
        //自有/租赁/挂靠/托管
        自有,
        /**
         * Stored in affiliated_type_; values are 自有, 租赁, 挂靠 and 托管 in that order.
         */
        租赁,
        挂靠,
        托管
    }

    /**
     * 购置状态枚举
     */
    public enum AcquisitionStatus {
        //全资/贷款/外部租赁/未知
        全资,
        /**
         * Stored in acquisition_status_; 未知 is the value for an unknown acquisition state.
         */
        贷款,
        外部租赁,
        未知;
    }

    public enum Authtype {
        官方认证, 企业认证;
    }

    /**
     * 车牌颜色枚举
     * 蓝色、黄色、黑色、白色、其他
     */
    public enum ColorCode {
        /**
         * Codes are 1 to 4 plus 9, not contiguous, so the code is carried explicitly instead of
         * relying on the ordinal. color_code_ keeps this Integer code, not the constant.
         */
        蓝色(1, "BLUE"),
        黄色(2, "YELLOW"),
        黑色(3, "BLACK"),
        白色(4, "WHITE"),
        其他(9, "UNDETERMINED");
        private Integer code;
        private String english_name;

        /**
         * The second argument is stored as english_name and returned by getEnglish_name, for
         * example "BLUE" for 蓝色.
         */
        ColorCode(Integer code, String english_code) {
            this.code = code;
            this.english_name = english_code;
        }

        public Integer getCode() {
            return code;
        }

        public String getEnglish_name() {
            return english_name;
        }

        /**
         * getCode() is unboxed for the == test, so codes compare by value. Any unmatched code,
         * such as 5 or 0, falls back to 其他, the same result as code 9.
         */
        public static ColorCode getCode(int colorCode) {
            return Stream.of(ColorCode.values()).filter(item -> item.getCode() == colorCode).findFirst().orElse(其他);
        }

        /**
         * LinkedHashMap keeps declaration order, giving "1"→蓝色, "2"→黄色, "3"→黑色, "4"→白色, "9"→其他,
         * with keys as strings.
         */
        public static Map<String, String> getCodeMap() {
            Map<String, String> map = new LinkedHashMap<>();
            Stream.of(ColorCode.values()).forEach(item -> map.put(String.valueOf(item.getCode()), item.name()));
            return map;
        }

        /**
         * Reverse of getCodeMap: names map to string codes, so 白色 gives "4"; the order is the
         * same.
         */
        public static Map<String, String> getCodeByNameMap() {
            Map<String, String> map = new LinkedHashMap<>();
            Stream.of(ColorCode.values()).forEach(item -> map.put(item.name(), String.valueOf(item.getCode())));
            return map;
        }

        /**
         * Returns {1, 2, 3, 4, 9}; Collectors.toSet promises no order or set type, so callers
         * should use it only for membership tests.
         */
        public static Set<Integer> getCodes() {
            return Stream.of(ColorCode.values()).map(ColorCode::getCode).collect(Collectors.toSet());
        }
    }

    // A new EntityHistoryLog tagged HistoryType.车辆管理 is built on every call, so no logger state
    // carries over between calls.
    public HistoryLoggerImpl getHistoryLogger() {
        return new EntityHistoryLog(HistoryType.车辆管理);
    }

    // Runs after the base hook and overwrites any create or update values the caller set. Both
    // timestamps get the same moment's time.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        this.setCreate_time_(new Datetime());
        this.setUpdate_time_(new Datetime());
        // Registration date is a nullable column, but a missing value is defaulted to today's date
        // on insert only.
        if (this.getRegistration_date_() == null) {
            this.setRegistration_date_(new FastDate());
        }
        // The company always comes from the handle, so a corp_no_ set by the caller before insert
        // is replaced; this also fills the first half of the entity key.
        this.setCorp_no_(handle.getCorpNo());
        this.setCreate_user_(handle.getUserCode());
        this.setUpdate_user_(handle.getUserCode());
        // The optimistic-lock version starts at 1 for every new row.
        this.setVersion_(1);
    }

    // Leaves create_user_, create_time_ and version_ untouched. It refreshes the update stamp and
    // reassigns corp_no_ from the handle, so an update through another company's handle rewrites
    // the company.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        this.setUpdate_time_(new Datetime());
        this.setCorp_no_(handle.getCorpNo());
        this.setUpdate_user_(handle.getUserCode());
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    // Any value set here is replaced by onInsertPost and onUpdatePost.
    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getCar_num_() {
        return car_num_;
    }

    public void setCar_num_(String car_num_) {
        this.car_num_ = car_num_;
    }

    public Integer getColor_code_() {
        return color_code_;
    }

    // Takes the raw numeric code; use ColorCode.getCode to turn it into a constant, with unknown
    // codes read as 其他.
    public void setColor_code_(Integer color_code_) {
        this.color_code_ = color_code_;
    }

    public String getCar_color_() {
        return car_color_;
    }

    public void setCar_color_(String car_color_) {
        this.car_color_ = car_color_;
    }

    public String getCar_id_code_() {
        return car_id_code_;
    }

    public void setCar_id_code_(String car_id_code_) {
        this.car_id_code_ = car_id_code_;
    }

    public String getEngine_no_() {
        return engine_no_;
    }

    public void setEngine_no_(String engine_no_) {
        this.engine_no_ = engine_no_;
    }

    public String getCar_type_() {
        return car_type_;
    }

    public void setCar_type_(String car_type_) {
        this.car_type_ = car_type_;
    }

    public String getCar_brand_() {
        return car_brand_;
    }

    public void setCar_brand_(String car_brand_) {
        this.car_brand_ = car_brand_;
    }

    public CarNatureOfUse getNature_of_use_() {
        return nature_of_use_;
    }

    // Values normally come from CarNatureOfUse.get (strict) or toNatureOfUse (lenient, defaulting
    // to 货运).
    public void setNature_of_use_(CarNatureOfUse nature_of_use_) {
        this.nature_of_use_ = nature_of_use_;
    }

    public String getPlate_name_() {
        return plate_name_;
    }

    public void setPlate_name_(String plate_name_) {
        this.plate_name_ = plate_name_;
    }

    public FastDate getRegistration_date_() {
        return registration_date_;
    }

    // A null left here before insert becomes today's date in onInsertPost.
    public void setRegistration_date_(FastDate registration_date_) {
        this.registration_date_ = registration_date_;
    }

    public FastDate getDate_of_issue_() {
        return date_of_issue_;
    }

    public void setDate_of_issue_(FastDate date_of_issue_) {
        this.date_of_issue_ = date_of_issue_;
    }

    public FastDate getMandatory_scrap_date_() {
        return mandatory_scrap_date_;
    }

    public void setMandatory_scrap_date_(FastDate mandatory_scrap_date_) {
        this.mandatory_scrap_date_ = mandatory_scrap_date_;
    }

    public String getIssuing_authority_() {
        return issuing_authority_;
    }

    public void setIssuing_authority_(String issuing_authority_) {
        this.issuing_authority_ = issuing_authority_;
    }

    public String getChip_no_() {
        return chip_no_;
    }

    public void setChip_no_(String chip_no_) {
        this.chip_no_ = chip_no_;
    }

    public String getFile_no_() {
        return file_no_;
    }

    public void setFile_no_(String file_no_) {
        this.file_no_ = file_no_;
    }

    public String getCar_energy_type_() {
        return car_energy_type_;
    }

    public void setCar_energy_type_(String car_energy_type_) {
        this.car_energy_type_ = car_energy_type_;
    }

    public Double getPreparation_quality_() {
        return preparation_quality_;
    }

    public void setPreparation_quality_(Double preparation_quality_) {
        this.preparation_quality_ = preparation_quality_;
    }

    public Double getApproved_load_() {
        return approved_load_;
    }

    public void setApproved_load_(Double approved_load_) {
        this.approved_load_ = approved_load_;
    }

    public Double getTotal_mass_() {
        return total_mass_;
    }

    public void setTotal_mass_(Double total_mass_) {
        this.total_mass_ = total_mass_;
    }

    public Double getCar_length_() {
        return car_length_;
    }

    public void setCar_length_(Double car_length_) {
        this.car_length_ = car_length_;
    }

    public Double getCar_height_() {
        return car_height_;
    }

    public void setCar_height_(Double car_height_) {
        this.car_height_ = car_height_;
    }

    public Double getCar_width_() {
        return car_width_;
    }

    public void setCar_width_(Double car_width_) {
        this.car_width_ = car_width_;
    }

    public String getOwner_() {
        return owner_;
    }

    public void setOwner_(String owner_) {
        this.owner_ = owner_;
    }

    public String getLicense_no_() {
        return license_no_;
    }

    public void setLicense_no_(String license_no_) {
        this.license_no_ = license_no_;
    }

    public String getCertificate_organ_() {
        return certificate_organ_;
    }

    public void setCertificate_organ_(String certificate_organ_) {
        this.certificate_organ_ = certificate_organ_;
    }

    public FastDate getCertificate_date_() {
        return certificate_date_;
    }

    // Holds the transport-certificate date, a separate field from date_of_issue_ although both
    // columns are labelled 发证日期.
    public void setCertificate_date_(FastDate certificate_date_) {
        this.certificate_date_ = certificate_date_;
    }

    public String getCartoon_no_() {
        return cartoon_no_;
    }

    public void setCartoon_no_(String cartoon_no_) {
        this.cartoon_no_ = cartoon_no_;
    }

    public VehicleFabric getVehicle_fabric_() {
        return vehicle_fabric_;
    }

    public void setVehicle_fabric_(VehicleFabric vehicle_fabric_) {
        this.vehicle_fabric_ = vehicle_fabric_;
    }

    public CarStatus getStatus_() {
        return status_;
    }

    public void setStatus_(CarStatus status_) {
        this.status_ = status_;
    }

    public AcquisitionStatus getAcquisition_status_() {
        return acquisition_status_;
    }

    public void setAcquisition_status_(AcquisitionStatus acquisition_status_) {
        this.acquisition_status_ = acquisition_status_;
    }

    public AffiliatedType getAffiliated_type_() {
        return affiliated_type_;
    }

    public void setAffiliated_type_(AffiliatedType affiliated_type_) {
        this.affiliated_type_ = affiliated_type_;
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

    // Replaced with the handle's user code on insert; onUpdatePost leaves it alone.
    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    // Set to the current time on insert and never changed by onUpdatePost.
    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    // Refreshed from the handle's user code on every insert and update.
    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    // Refreshed to the current time on every insert and update, so a value set by the caller does
    // not survive.
    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    // onInsertPost sets this to 1; the @Version annotation marks it as the optimistic-lock column.
    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }
}
