/*
 * Carries one stock posting for a part in a warehouse on a date: a quantity and amount pair for
 * each movement kind, plus adjustment and borrow pairs, an optional purchase price and a flag. It
 * implements IBookData through getDate. The setters for the codes and the date check and normalise
 * their input, while most numeric setters return this so calls can be chained.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.Datetime;
import cn.cerc.mis.book.IBookData;

public class StockData implements IBookData {
    private Datetime date;
    private String cwCode;
    private String partCode;
    private double stock; // 数量
    private double adjuNum;
    private double adjuAmount;
    private double inNum;
    private double inAmount;
    private double inRetNum;
    private double inRetAmount;
    private double outNum;
    private double outAmount;
    private double outRetNum;
    private double outRetAmount;
    private double alNum;
    private double alAmount;
    private double brNum;
    private double brAmount;
    private double ahNum;
    private double ahAmount;
    /**
     * A boxed Double, so it can stay null when no purchase price is set, unlike the primitive
     * amounts that default to 0.
     */
    private Double inUP; // 进价
    private double borrowNum;
    private double borrowAmount;
	/**
	 * Defaults to false and is read and written only through getIsCsm and setIsCsm.
	 */
	private boolean isCsm = false;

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
        return this.date;
    }

    /**
     * True only when both codes are set and non-empty, so a fresh instance fails until setPartCode
     * and setCwCode have been called.
     */
    public boolean check() {
        return partCode != null && cwCode != null && !"".equals(partCode) && !"".equals(cwCode);
    }

    public String getCwCode() {
        return cwCode;
    }

    /**
     * A null code throws, and so does a code containing a semicolon. An empty code is replaced by
     * the default warehouse name 仓库, so after a successful call cwCode is non-empty.
     */
    public void setCwCode(String cwCode) {
        if (cwCode == null)
            throw new RuntimeException("CWCode is null");
        if (cwCode.indexOf(";") > -1)
            throw new RuntimeException("仓别代码中，不允许有;号存在！");
        if ("".equals(cwCode))
            cwCode = "仓库";
        this.cwCode = cwCode;
    }

    public String getPartCode() {
        return partCode;
    }

    /**
     * An empty code throws, and so does one containing a semicolon. A null argument passes the
     * empty check and then throws NullPointerException at indexOf.
     */
    public void setPartCode(String partCode) {
        if ("".equals(partCode))
            throw new RuntimeException("PartCode is null");
        if (partCode.indexOf(";") > -1)
            throw new RuntimeException("料号代码中，不允许有;号存在！");
        this.partCode = partCode;
    }

    public double getStock() {
        return stock;
    }

    /**
     * Unlike most numeric setters here, setStock returns void, as does setInUP, so neither can be
     * chained.
     */
    public void setStock(double stock) {
        this.stock = stock;
    }

    /**
     * A date later than now is clamped to the current time; for example, a posting dated tomorrow
     * is stored as now. A null date throws at compareTo.
     */
    public void setDate(Datetime date) {
        if (date.compareTo(new Datetime()) > 0)
            date = new Datetime();
        this.date = date;
    }

    public double getAdjuNum() {
        return adjuNum;
    }

    public StockData setAdjuNum(double adjuNum) {
        this.adjuNum = adjuNum;
        return this;
    }

    public double getAdjuAmount() {
        return adjuAmount;
    }

    public StockData setAdjuAmount(double adjuAmount) {
        this.adjuAmount = adjuAmount;
        return this;
    }

    public double getInNum() {
        return inNum;
    }

    public StockData setInNum(double inNum) {
        this.inNum = inNum;
        return this;
    }

    public double getInAmount() {
        return inAmount;
    }

    public StockData setInAmount(double inAmount) {
        this.inAmount = inAmount;
        return this;
    }

    public double getOutNum() {
        return outNum;
    }

    public StockData setOutNum(double outNum) {
        this.outNum = outNum;
        return this;
    }

    public double getOutAmount() {
        return outAmount;
    }

    public StockData setOutAmount(double outAmount) {
        this.outAmount = outAmount;
        return this;
    }

    public double getInRetNum() {
        return inRetNum;
    }

    public StockData setInRetNum(double inRetNum) {
        this.inRetNum = inRetNum;
        return this;
    }

    public double getInRetAmount() {
        return inRetAmount;
    }

    public StockData setInRetAmount(double inRetAmount) {
        this.inRetAmount = inRetAmount;
        return this;
    }

    public double getBrNum() {
        return brNum;
    }

    public StockData setBrNum(double brNum) {
        this.brNum = brNum;
        return this;
    }

    public double getBrAmount() {
        return brAmount;
    }

    public StockData setBrAmount(double brAmount) {
        this.brAmount = brAmount;
        return this;
    }

    public double getOutRetNum() {
        return outRetNum;
    }

    public StockData setOutRetNum(double outRetNum) {
        this.outRetNum = outRetNum;
        return this;
    }

    public double getOutRetAmount() {
        return outRetAmount;
    }

    public StockData setOutRetAmount(double outRetAmount) {
        this.outRetAmount = outRetAmount;
        return this;
    }

    public double getAhNum() {
        return ahNum;
    }

    public StockData setAhNum(double ahNum) {
        this.ahNum = ahNum;
        return this;
    }

    public double getAlNum() {
        return alNum;
    }

    public StockData setAlNum(double alNum) {
        this.alNum = alNum;
        return this;
    }

    public double getAlAmount() {
        return alAmount;
    }

    public StockData setAlAmount(double alAmount) {
        this.alAmount = alAmount;
        return this;
    }

    public double getAhAmount() {
        return ahAmount;
    }

    public StockData setAhAmount(double ahAmount) {
        this.ahAmount = ahAmount;
        return this;
    }

    public Double getInUP() {
        return inUP;
    }

    public void setInUP(Double inUP) {
        this.inUP = inUP;
    }
}
