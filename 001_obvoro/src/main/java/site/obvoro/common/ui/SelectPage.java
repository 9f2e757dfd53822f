/*
 * Abstract base for selection pages built on CustomForm. Callers set a group of context strings
 * and display switches before the page runs: action, owner page, service code, price type, tb,
 * menu path and several show flags. execute only delegates to exec with no arguments, so
 * subclasses build their page in exec, and exec may throw TBNotSupportException for a tb it does
 * not handle. The getters and setters store and return values without checks. Any flag not set
 * stays false, the Java default for boolean fields.
 */
package site.obvoro.common.ui;

import cn.cerc.ui.mvc.AbstractPage;

import java.util.LinkedHashMap;
import java.util.Map;

import site.obvoro.common.core.other.TBNotSupportException;

public abstract class SelectPage extends CustomForm {
    protected String priceType;
    /**
     * SelectPageFactory fills this with the bean name the page was looked up by.
     */
    protected String action;
    protected String ownerPage;
    protected String serviceCode;
    protected boolean showAvaiSubject;
    protected boolean showBomLevelSearch;
    protected boolean showBomLevel;
    protected boolean showBackButton = false;
    /**
     * A LinkedHashMap keeps menu path entries in the order they were added.
     */
    protected Map<String, String> menuPath = new LinkedHashMap<>();
    protected boolean showPrice;
    protected boolean showSpare;
    protected boolean showInput;
    protected boolean changeIt;
    protected String tb;

    protected boolean showTabs;

    @Override
    public AbstractPage execute() throws TBNotSupportException {
        // Calls exec with an empty argument array, so subclasses must treat zero arguments as the
        // normal case.
        return exec();
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * 打开查询页
     *
     * @return 打开的页面
     * @throws TBNotSupportException 不支持当前单据
     */
    public abstract AbstractPage exec(Object... args) throws TBNotSupportException;

    public String getOwnerPage() {
        return ownerPage;
    }

    public void setOwnerPage(String ownerPage) {
        this.ownerPage = ownerPage;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public Map<String, String> getMenuPath() {
        // Returns the stored map itself, so callers can add path entries in place.
        return menuPath;
    }

    public void setMenuPath(Map<String, String> menuPath) {
        // Stores the given map itself in place of the current one. A null here reaches later
        // readers as null.
        this.menuPath = menuPath;
    }

    public boolean getShowBackButton() {
        return showBackButton;
    }

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    public boolean isShowAvaiSubject() {
        return showAvaiSubject;
    }

    public void setShowAvaiSubject(boolean showAvaiSubject) {
        this.showAvaiSubject = showAvaiSubject;
    }

    public boolean isShowBomLevelSearch() {
        return showBomLevelSearch;
    }

    public void setShowBomLevelSearch(boolean showBomLevelSearch) {
        this.showBomLevelSearch = showBomLevelSearch;
    }

    public boolean isShowBomLevel() {
        return showBomLevel;
    }

    public void setShowBomLevel(boolean showBomLevel) {
        this.showBomLevel = showBomLevel;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public boolean isShowSpare() {
        return showSpare;
    }

    public void setShowSpare(boolean showSpare) {
        this.showSpare = showSpare;
    }

    public boolean isShowInput() {
        return showInput;
    }

    public void setShowInput(boolean showInput) {
        this.showInput = showInput;
    }

    public boolean isChangeIt() {
        return changeIt;
    }

    public void setChangeIt(boolean changeIt) {
        this.changeIt = changeIt;
    }

    public String getTb() {
        return tb;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }

    public boolean isShowTabs() {
        return showTabs;
    }

    public void setShowTabs(boolean showTabs) {
        this.showTabs = showTabs;
    }

}
