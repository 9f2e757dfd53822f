/*
 * Models a document status button: an int status (-1, 0 or 1), an enabled flag, and a flow user
 * string. getName turns these into a display label. When the value is 1, the flow user picks one
 * of three labels.
 */
package site.obvoro.common.trade.report.forms;

import cn.cerc.mis.core.DataValidateException;

public class FinalButtonRecord {
    private int value; // -1/0/1
    private boolean enabled;
    private String flowUser;

    /**
     * Unlike setValue, the constructor stores any int without a range check.
     */
    public FinalButtonRecord(int value, String flowUser) {
        this.value = value;
        this.flowUser = flowUser;
    }

    public int getValue() {
        return value;
    }

    /**
     * A value outside -1..1 throws DataValidateException, and the previous value is kept.
     */
    public void setValue(int value) throws DataValidateException {
        if (value < -1 || value > 1)
            throw new DataValidateException("非法的单据状态值！");

        this.value = value;
    }

    public String getName() {
        // Starts from the number as text. A value outside -1..1 (reachable only through the
        // constructor) falls through to default and comes back as digits, e.g. 5 gives "5".
        String result = "" + this.value;
        switch (value) {
            case -1:
                result = "作废单据";
                break;
            case 0:
                result = "撤消单据";
                break;
            case 1:
                // For value 1, a null or empty flowUser gives one label, the literal "(wait)"
                // gives a second, and any other user gives a third.
                if (this.flowUser == null || "".equals(this.flowUser))
                    result = "生效单据";
                else if ("(wait)".equals(this.flowUser))
                    result = "送签单据";
                else
                    result = "核准单据";
                break;
            default:
                break;
        }
        return result;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
