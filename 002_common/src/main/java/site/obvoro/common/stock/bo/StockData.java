package site.obvoro.common.stock.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.mis.book.IBookData;

/**
 * TBStock = 进销存账簿 StockInit、StockIn、StockOut、 StockCfm、StockRetIn、StockRetOut、StockAdjuNum
 */
public class StockData implements IBookData {
    private Datetime date;
    private String cwCode;
    private String partCode;
    // Stock_
    private double stock;
    // adju,调整出入库
    private double adjuNum;
    // AdjuAmount_,调整出入金额
    private double adjuAmount;
    // inNum_ 入库数量
    private double inNum;
    // inAmount_ 入库金额
    private double inAmount;

// 入库退货
// inRetNum_ 入库退货数量
    private double inRetNum;
    // inRetAmount_ 入库退货金额
    private double inRetAmount;

    // out 出库
    private double outNum;
    private double outAmount;

// 退货
// outRetNum_ 出库退货数量
    private double outRetNum;
    // outRetAmount_ 出库退货金额
    private double outRetAmount;

    private double alNum;// 调拨量
    private double alAmount;
    private double brNum;// 盘点量（盘赢+盘亏+资料录入）
    private double brAmount;
    private double ahNum;// 拆件量
    private double ahAmount;
    
    private Double inUP;// 入库单价
    
    private double borrowNum;
    private double borrowAmount;
    
    private boolean isCsm = false;		//是否为管理数
    
    public boolean getIsCsm() {
		return isCsm;
	}

	public void setIsCsm(boolean isCsm) {
		this.isCsm = isCsm;
	}

	public double getBorrowNum() {
		return borrowNum;
	}

	public StockData setBorrowNum(double borrowNum) {
		this.borrowNum = borrowNum;
		return this;
	}

	public double getBorrowAmount() {
		return borrowAmount;
	}

	public StockData setBorrowAmount(double borrowAmount) {
		this.borrowAmount = borrowAmount;
		return this;
	}

	@Override
	public Datetime getDate() {
		return date;
	}
	
	public boolean check() {
		return partCode != null && cwCode != null && !"".equals(partCode) && !"".equals(cwCode) ; 
	}

	public String getCwCode() {
		return cwCode;
	}

	public void setCwCode(String cwCode) {
		if (cwCode == null)
			throw new RuntimeException("CWCode is null");
		if (cwCode.indexOf(";") > -1)
			throw new RuntimeException(Lang.as("仓别代码中，不允许有;号存在！"));
		if ("".equals(cwCode))
			cwCode = Lang.as("仓库");
		this.cwCode = cwCode;
	}

	public String getPartCode() {
		return partCode;
	}

	public void setPartCode(String partCode) {
		if ("".equals(partCode))
			throw new RuntimeException("PartCode is null");
		if (partCode.indexOf(";") > -1)
			throw new RuntimeException(Lang.as("料号代码中，不允许有;号存在！"));
		this.partCode = partCode;
	}

	/**
	 * @return the 现库存数量
	 */
	public double getStock() {
		return stock;
	}

	/**
	 * @param stock
	 *            the stock to set
	 */
	public void setStock(double stock) {
		this.stock = stock;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(Datetime date) {
		if (date.compareTo(new Datetime()) > 0)
			date = new Datetime();
		this.date = date;
	}

	/**
	 * @return the adju
	 */
	public double getAdjuNum() {
		return adjuNum;
	}

	/**
	 * @param adju
	 *            the adju to set
	 */
	public StockData setAdjuNum(double adju) {
		this.adjuNum = adju;
		return this;
	}

	/**
	 * @return the adjuAmount
	 */
	public double getAdjuAmount() {
		return adjuAmount;
	}

	/**
	 * @param adjuAmount
	 *            the adjuAmount to set
	 */
	public StockData setAdjuAmount(double adjuAmount) {
		this.adjuAmount = adjuAmount;
		return this;
	}

	/**
	 * @return the in
	 */
	public double getInNum() {
		return inNum;
	}

	/**
	 * @param in
	 *            the in to set
	 */
	public StockData setInNum(double in) {
		this.inNum = in;
		return this;
	}

	/**
	 * @return the inAmount
	 */
	public double getInAmount() {
		return inAmount;
	}

	/**
	 * @param inAmount
	 *            the inAmount to set
	 */
	public StockData setInAmount(double inAmount) {
		this.inAmount = inAmount;
		return this;
	}

	/**
	 * @return the out
	 */
	public double getOutNum() {
		return outNum;
	}

	/**
	 * @param out
	 *            the out to set
	 */
	public StockData setOutNum(double out) {
		this.outNum = out;
		return this;
	}

	/**
	 * @return the outAmount
	 */
	public double getOutAmount() {
		return outAmount;
	}

	/**
	 * @param outAmount
	 *            the outAmount to set
	 */
	public StockData setOutAmount(double outAmount) {
		this.outAmount = outAmount;
		return this;
	}

	/**
	 * @return the inRetNum
	 */
	public double getInRetNum() {
		return inRetNum;
	}

	/**
	 * @param inRetNum
	 *            the inRetNum to set
	 */
	public StockData setInRetNum(double inRetNum) {
		this.inRetNum = inRetNum;
		return this;
	}

	/**
	 * @return the inRetAmount
	 */
	public double getInRetAmount() {
		return inRetAmount;
	}

	/**
	 * @param inRetAmount
	 *            the inRetAmount to set
	 */
	public StockData setInRetAmount(double inRetAmount) {
		this.inRetAmount = inRetAmount;
		return this;
	}

	/**
	 * @return the brNum
	 */
	public double getBrNum() {
		return brNum;
	}

	/**
	 * @param brNum
	 *            the brNum to set
	 */
	public StockData setBrNum(double brNum) {
		this.brNum = brNum;
		return this;
	}

	/**
	 * @return the brAmount
	 */
	public double getBrAmount() {
		return brAmount;
	}

	/**
	 * @param brAmount
	 *            the brAmount to set
	 */
	public StockData setBrAmount(double brAmount) {
		this.brAmount = brAmount;
		return this;
	}

	/**
	 * @return the outRetNum
	 */
	public double getOutRetNum() {
		return outRetNum;
	}

	/**
	 * @param outRetNum
	 *            the outRetNum to set
	 */
	public StockData setOutRetNum(double outRetNum) {
		this.outRetNum = outRetNum;
		return this;
	}

	/**
	 * @return the outRetAmount
	 */
	public double getOutRetAmount() {
		return outRetAmount;
	}

	/**
	 * @param outRetAmount
	 *            the outRetAmount to set
	 */
	public StockData setOutRetAmount(double outRetAmount) {
		this.outRetAmount = outRetAmount;
		return this;
	}

	/**
	 * @return the ahNum
	 */
	public double getAhNum() {
		return ahNum;
	}

	/**
	 * @param ahNum
	 *            the ahNum to set
	 */
	public StockData setAhNum(double ahNum) {
		this.ahNum = ahNum;
		return this;
	}

	/**
	 * @return the alNum
	 */
	public double getAlNum() {
		return alNum;
	}

	/**
	 * @param alNum
	 *            the alNum to set
	 */
	public StockData setAlNum(double alNum) {
		this.alNum = alNum;
		return this;
	}

	/**
	 * @return the alAmount
	 */
	public double getAlAmount() {
		return alAmount;
	}

	/**
	 * @param alAmount
	 *            the alAmount to set
	 */
	public StockData setAlAmount(double alAmount) {
		this.alAmount = alAmount;
		return this;
	}

	/**
	 * @return the ahAmount
	 */
	public double getAhAmount() {
		return ahAmount;
	}

	/**
	 * @param ahAmount
	 *            the ahAmount to set
	 */
	public StockData setAhAmount(double ahAmount) {
		this.ahAmount = ahAmount;
		return this;
	}

	/**
	 * @return the inUP
	 */
	public Double getInUP() {
		return inUP;
	}

	/**
	 * @param inUP the inUP to set
	 */
	public void setInUP(Double inUP) {
		this.inUP = inUP;
	}

}
