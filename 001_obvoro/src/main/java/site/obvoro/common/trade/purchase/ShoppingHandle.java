package site.obvoro.common.trade.purchase;

/**
 * Carries the outcome of a shopping step: a result flag, a quantity, an optional redirect page, a
 * ShoppingRecord and an accumulated message text.
 */
public class ShoppingHandle {
    private String msg;
    private double num;
    private boolean result;
    private String redirectPage;
    private ShoppingRecord sr;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public ShoppingRecord getSr() {
        return sr;
    }

    public void setSr(ShoppingRecord sr) {
        this.sr = sr;
    }

    /**
     * The first call stores the text unchanged. Later calls append an HTML line break first, so
     * adding "a" and then "b" gives "a<br/>b". setMsg replaces the whole text, and a later
     * addMessage appends to it.
     */
    public void addMessage(String msg) {
        if (this.msg == null)
            this.msg = msg;
        else
            this.msg = this.msg + "<br/>" + msg;
    }

    public String getRedirectPage() {
        return redirectPage;
    }

    public void setRedirectPage(String redirectPage) {
        this.redirectPage = redirectPage;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
