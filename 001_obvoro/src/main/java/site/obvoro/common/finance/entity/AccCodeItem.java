/*
 * Carries an account's name and flags in memory, with no persistence annotations; it is built by
 * chaining setters, since every setter except setAccAttribute returns this.
 */
package site.obvoro.common.finance.entity;

public class AccCodeItem {
	// 科目名称
	private String AccName;
	// 损益科目
	private boolean PLAcc;
	// 结转科目
	private boolean COSub;
	// 内置科目
	private boolean BuiltSub;
	// 下级科目个数
	private int children;
	// 科目类别
	private int accType;
	// 科目属性
	private String accAttribute;
	// 借贷方向
	private boolean drCr;
	/**
	 * Values for drCr: false marks a debit-side account and true a credit-side one, the same
	 * convention as the boolean DrCr_ of Acctype2Entity.
	 */
	public static final boolean Dr = false;
	public static final boolean Cr = true;

	public boolean isPLAcc() {
		return PLAcc;
	}

	/**
	 * Only the name is required; the flags default to false, the counts to 0 and accAttribute to
	 * null until set.
	 */
	public AccCodeItem(String accName) {
		AccName = accName;
	}

	public AccCodeItem setPLAcc(boolean pLAcc) {
		PLAcc = pLAcc;
		return this;
	}

	public String getAccName() {
		return AccName;
	}

	public AccCodeItem setAccName(String accName) {
		AccName = accName;
		return this;
	}

	public boolean isCOSub() {
		return COSub;
	}

	public AccCodeItem setCOSub(boolean cOSub) {
		COSub = cOSub;
		return this;
	}

	public boolean isBuiltSub() {
		return BuiltSub;
	}

	public AccCodeItem setBuiltSub(boolean builtSub) {
		BuiltSub = builtSub;
		return this;
	}

	public int getChildren() {
		return children;
	}

	public AccCodeItem setChildren(int children) {
		this.children = children;
		return this;
	}

	public int getAccType() {
		return accType;
	}

	public AccCodeItem setAccType(int accType) {
		this.accType = accType;
		return this;
	}

	public String getAccAttribute() {
		return accAttribute;
	}

	/**
	 * Returns void, unlike the other setters, so it has to be called as a separate statement
	 * rather than inside a chain.
	 */
	public void setAccAttribute(String accAttribute) {
		this.accAttribute = accAttribute;
	}

	public boolean isDrCr() {
		return drCr;
	}

	public AccCodeItem setDrCr(boolean drCr) {
		this.drCr = drCr;
		return this;
	}
	
}
