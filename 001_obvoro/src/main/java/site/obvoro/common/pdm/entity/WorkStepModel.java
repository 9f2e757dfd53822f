/*
 * Lightweight holder for a production step's code, name and wage, with no persistence mapping or
 * behaviour.
 */
package site.obvoro.common.pdm.entity;

/**
 * 生产工序表
 */
public class WorkStepModel {

    // 工序代码
    private String stepCode;

    // 工序名称
    private String steName;

    // 工序报价
    private double stepWage;

    public String getStepCode() {
        return stepCode;
    }

    public void setStepCode(String stepCode) {
        this.stepCode = stepCode;
    }

    public String getSteName() {
        return steName;
    }

    public void setSteName(String steName) {
        this.steName = steName;
    }

    /**
     * Primitive double, so an unset wage reads 0.0 rather than null.
     */
    public double getStepWage() {
        return stepWage;
    }

    public void setStepWage(double stepWage) {
        this.stepWage = stepWage;
    }

}
