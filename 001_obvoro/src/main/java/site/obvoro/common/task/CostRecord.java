/*
 * Accumulates a cost roll-up for one item: material and processing unit costs, counts of children
 * and errors, and a level. The add methods sum into the totals, each cost addend passed through
 * Utils.roundTo(x, -4) before it is added, while the setters overwrite a value as given, so a
 * setter call discards whatever earlier adds built up.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.Utils;

// 成本卷积类
public class CostRecord {
    private double materialUP = 0;// 材料单位成本
    private double makeUP = 0;// 加工单位成本
    private int childCount = 0;// 下级数
    private int errorCount;// 错误数
    private int level;

    public int getChildCount() {
	return childCount;
    }

    public void addErrorCount(int errorCount) {
	this.errorCount += errorCount;
    }

    public void addChildCount(int childCount) {
	this.childCount += childCount;
    }

    public void addMaterialUP(double materialUP) {
	this.materialUP += Utils.roundTo(materialUP, -4);
    }

    public void addMakeUP(double makeUP) {
	this.makeUP += Utils.roundTo(makeUP, -4);
    }

    public void setChildCount(int childCount) {
	this.childCount = childCount;
    }

    public double getMaterialUP() {
	return materialUP;
    }

    public void setMaterialUP(double materialUP) {
	this.materialUP = materialUP;
    }

    public int getErrorCount() {
	return errorCount;
    }

    public void setErrorCount(int errorCount) {
	this.errorCount = errorCount;
    }

    public double getMakeUP() {
	return makeUP;
    }

    public void setMakeUP(double makeUP) {
	this.makeUP = makeUP;
    }

    public int getLevel() {
	return level;
    }

    public void setLevel(int level) {
	this.level = level;
    }

}
