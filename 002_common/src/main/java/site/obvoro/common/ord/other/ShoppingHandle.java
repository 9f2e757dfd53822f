/*
 * Mutable holder for the outcome of a shopping action: a success flag, a quantity, a redirect
 * page, a record and accumulated message text.
 */
package site.obvoro.common.ord.other;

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
	 * The first message is stored as is, and later ones are joined with an HTML line break: "a"
	 * then "b" gives "a<br/>b". setMsg replaces the whole text instead.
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
