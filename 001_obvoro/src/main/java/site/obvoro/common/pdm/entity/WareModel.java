/*
 * Plain data holder for a class code entry: its sequence, class and level names, default unit,
 * disabled flag, default managing department, asset settings, credit and debit account codes and
 * remark. It has no persistence annotations and no behaviour beyond getters and setters.
 */
package site.obvoro.common.pdm.entity;

/**
 * The numeric fields and disable are primitives. A new instance reads 0 and false rather than
 * null, so an unset value cannot be told apart from an explicit 0 or false.
 */
public class WareModel {

    private String classCode; // 商品分类
    private int it; // 序号
    private String className; // 分类名称
    private String wareName; // 本级名称
    private String unit; // 常用单位
    private boolean disable; // 停用
    private String defaultManageDept; // 默认管理部门
    private int assetType; // 资产类别
    private int deprecationMethod; // 折旧方法
    private int serviceLife; // 使用年限
    private String crAccCode; // 贷方科目
    private String drAccCode; // 借方科目
    private String remark; // 备注

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public int getIt() {
        return it;
    }

    public void setIt(int it) {
        this.it = it;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * The getter uses the is prefix, as JavaBeans expects for a primitive boolean property.
     */
    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public String getDefaultManageDept() {
        return defaultManageDept;
    }

    public void setDefaultManageDept(String defaultManageDept) {
        this.defaultManageDept = defaultManageDept;
    }

    /**
     * Asset type, depreciation method and service life are bare ints with no range check; their
     * setters store whatever is passed, negatives included.
     */
    public int getAssetType() {
        return assetType;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public int getDeprecationMethod() {
        return deprecationMethod;
    }

    public void setDeprecationMethod(int deprecationMethod) {
        this.deprecationMethod = deprecationMethod;
    }

    public int getServiceLife() {
        return serviceLife;
    }

    public void setServiceLife(int serviceLife) {
        this.serviceLife = serviceLife;
    }

    public String getCrAccCode() {
        return crAccCode;
    }

    public void setCrAccCode(String crAccCode) {
        this.crAccCode = crAccCode;
    }

    public String getDrAccCode() {
        return drAccCode;
    }

    public void setDrAccCode(String drAccCode) {
        this.drAccCode = drAccCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
