/*
 * Carries one point movement for a subject: its date, obj code, an added amount and a finished
 * amount, plus an optional standard month, standard amount and next expense month. Both amounts
 * default to 0, so a source sets only the side it produces. The optional fields stay null unless
 * set, and their getters then return empty Optionals, which the books treat as keeping the stored
 * value.
 */
package site.obvoro.common.task.services;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.book.IBookData;

import java.util.Optional;

public class IntegralAmountData implements IBookData {
    private Datetime date;
    private String objCode;
    private double addAmount = 0;
    private double finishAmount = 0;
    private String standardYM;// 标准月
    private Double standard;// 标准月金额
    private String nextExpenseYM;// 下一次交纳费用月
    
    @Override
    public Datetime getDate() {
        return date;
    }

    public void setDate(Datetime date) {
        this.date = date;
    }

    /**
     * Valid only when objCode is non-empty, since both books key their buffer rows on it.
     */
    public boolean check() {
        return Utils.isNotEmpty(objCode);
    }

    public String getObjCode() {
        return objCode;
    }

    public void setObjCode(String objCode) {
        this.objCode = objCode;
    }

    public double getAddAmount() {
        return addAmount;
    }

    public void setAddAmount(double addAmount) {
        this.addAmount = addAmount;
    }

    public double getFinishAmount() {
        return finishAmount;
    }

    public void setFinishAmount(double finishAmount) {
        this.finishAmount = finishAmount;
    }

    public Optional<String> getStandardYM() {
        return Optional.ofNullable(standardYM);
    }

    public void setStandardYM(String standardYM) {
        this.standardYM = standardYM;
    }

    public Optional<Double> getStandard() {
        return Optional.ofNullable(standard);
    }

    public void setStandard(Double standard) {
        this.standard = standard;
    }

    public Optional<String> getNextExpenseYM() {
        return Optional.ofNullable(nextExpenseYM);
    }

    public void setNextExpenseYM(String nextExpenseYM) {
        this.nextExpenseYM = nextExpenseYM;
    }
}
