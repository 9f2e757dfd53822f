/*
 * Shop settings web form covering loyalty-point options, bookkeeping summaries and a shop
 * registration QR code. execute shows three option inputs filled from their option beans; when the
 * request carries "opera" it saves each one through ApiVineOptions in a fixed order and stops at
 * the first failure. lastSevenDayCount and dailyCount build search forms backed by a per-user
 * MemoryBuffer and show the results of SvrSimpleBookKeeping services in grids. delete and cancel
 * call bookkeeping services, leave a message under "msg" in the dailyCount buffer and redirect to
 * dailyCount, which shows that message once and clears it. qrCode builds a registration URL from
 * the mall website and draws it on the client with jQuery qrcode.
 */
package site.obvoro.common.my.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.phone.Block108;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.services.options.corp.ShopIntegralExChange;
import site.obvoro.common.admin.services.options.corp.ShopIntegralRate;
import site.obvoro.common.admin.services.options.corp.ShopRegisterFreeIntegral;
import site.obvoro.common.admin.utils.DiaoyouMall;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFooter;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIHeader;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.my.forms.ui.parts.UISheetUrl;
import site.obvoro.common.my.forms.ui.parts.UIToolbar;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.csp.api.ApiVineOptions;
import site.obvoro.csp.api.CspServer;

/**
 * 店铺设置
 *
 */
@Webform(module = "my", name = "店铺设置", group = MenuGroupEnum.基本设置)
@Permission("users")
@Component
@Scope("prototype")
public class FrmSimpleShopManage extends CustomForm {

    /**
     * Company info cache; only qrCode uses it, to read the shop's short name for the current corp
     * number.
     */
    @Autowired
    private OurInfoList ourInfoList;
    /**
     * User cache; qrCode looks up the current user here for the contact mobile and throws
     * UserNotFindException when the user is absent.
     */
    @Autowired
    private UserList userList;
    /**
     * Source of the mall website address that qrCode trims into the base of the registration link.
     */
    @Autowired
    private DiaoyouMall diaoyouMall;

    /**
     * Renders the settings form and, on submit, saves it on the same request; the inputs are first
     * filled with stored values so a plain visit shows current settings.
     */
    @Override
    public IPage execute() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmSimpleBookKeeping.css");

        UIToolbar toolbar = jspPage.getToolBar(this);

        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine(Lang.as("设置店铺相关参数，生成店铺二维码"));

        // Toolbar links to the two report pages of this form.
        UISheetUrl section2 = new UISheetUrl(toolbar);
        UrlRecord url1 = section2.addUrl();
        url1.setSite("FrmSimpleShopManage.dailyCount")
                .setName(Lang.as("每日营业统计"));
        UrlRecord url2 = section2.addUrl();
        url2.setSite("FrmSimpleShopManage.lastSevenDayCount")
                .setName(Lang.as("最近7日营业汇总"));

        UIForm form = new UIForm(jspPage.getContent());
        form.setAction("FrmSimpleShopManage");
        form.setId("shop-manage");
        UIFooter footer = jspPage.getFooter();
        // The save button submits the form by its id, so the id set just above and this script
        // argument must stay the same.
        footer.addButton(Lang.as("保存"),
                String.format("javascript:submitForm('%s')", form.getId()));
        // Goes to the qrCode page of this form.
        footer.addButton(Lang.as("店铺二维码"), "FrmSimpleShopManage.qrCode");

        // 注册会员赠送积分
        ShopRegisterFreeIntegral objFree = Application.getBean(ShopRegisterFreeIntegral.class);
        // Each option's key is used both as the input name/id and as the Code_ saved below, so the
        // submitted parameter is read back by that same key.
        String freeValue = objFree.getValue(this);
        Block108 fdFreeIntegral = new Block108(form);
        fdFreeIntegral.getLabel().setText(objFree.getTitle());
        fdFreeIntegral.getInput().setName(objFree.getKey()).setId(objFree.getKey());
        // An empty stored value leaves the input blank rather than writing an empty string into
        // it.
        if (!Utils.isEmpty(freeValue))
            fdFreeIntegral.getInput().setValue(freeValue);

        // 积分兑换
        ShopIntegralExChange objExChange = Application.getBean(ShopIntegralExChange.class);
        String exChange = objExChange.getValue(this);
        Block108 fdExChange = new Block108(form);
        fdExChange.getLabel().setText(objExChange.getTitle());
        fdExChange.getInput().setName(objExChange.getKey()).setId(objExChange.getKey());
        if (!Utils.isEmpty(exChange))
            fdExChange.getInput().setValue(exChange);

        // 积分比率
        ShopIntegralRate objIntegralRate = Application.getBean(ShopIntegralRate.class);
        String rate = objIntegralRate.getValue(this);
        Block108 fdIntegralRate = new Block108(form);
        fdIntegralRate.getLabel().setText(objIntegralRate.getTitle());
        fdIntegralRate.getInput().setName(objIntegralRate.getKey()).setId(objIntegralRate.getKey());
        if (!Utils.isEmpty(rate))
            fdIntegralRate.getInput().setValue(rate);

        // Any non-empty "opera" parameter marks a submission; without it the method only displays
        // the stored values.
        String submit = getRequest().getParameter("opera");
        if (!Utils.isEmpty(submit)) {
            // 注册会员赠送积分
            String freeIntegral = getRequest().getParameter(objFree.getKey());
            // Saves are made one per option with the corp number, key, title and submitted value;
            // a null parameter is passed through unchanged as Value_.
            DataSet svr2 = CspServer.target(ApiVineOptions.class)
                    .saveOption(this, DataRow.of("CorpNo_", getCorpNo(),
                            "Code_", objFree.getKey(),
                            "Name_", objFree.getTitle(),
                            "Value_", freeIntegral));
            // On failure the page returns with the service message and the inputs still show the
            // earlier stored values; saves made before this point are not undone here.
            if (svr2.isFail()) {
                jspPage.setMessage(svr2.message());
                return jspPage;
            }

            // 积分兑换
            String change = getRequest().getParameter(objExChange.getKey());
            // Second save, reached only if the register-bonus option was saved.
            DataSet svr3 = CspServer.target(ApiVineOptions.class)
                    .saveOption(this, DataRow.of("CorpNo_", getCorpNo(),
                            "Code_", objExChange.getKey(),
                            "Name_", objExChange.getTitle(),
                            "Value_", change));
            if (svr3.isFail()) {
                jspPage.setMessage(svr3.message());
                return jspPage;
            }

            // 积分比率
            String integralRate = getRequest().getParameter(objIntegralRate.getKey());
            // Third save, reached only if both earlier saves succeeded.
            DataSet svr4 = CspServer.target(ApiVineOptions.class)
                    .saveOption(this, DataRow.of("CorpNo_", getCorpNo(),
                            "Code_", objIntegralRate.getKey(),
                            "Name_", objIntegralRate.getTitle(),
                            "Value_", integralRate));
            if (svr4.isFail()) {
                jspPage.setMessage(svr4.message());
                return jspPage;
            }

            // After all three saves succeed the inputs are overwritten with the submitted values,
            // since they were filled from stored values before the saves ran.
            jspPage.setMessage(Lang.as("保存成功！"));
            fdFreeIntegral.getInput().setValue(freeIntegral);
            fdExChange.getInput().setValue(change);
            fdIntegralRate.getInput().setValue(integralRate);
        }
        return jspPage;
    }

    // 最近7日营业汇总
    public IPage lastSevenDayCount() {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmSimpleShopManage", Lang.as("店铺设置"));
        header.setPageTitle(Lang.as("最近7日营业汇总"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查询最近7日营业汇总记录"));

        // The search state is kept in a buffer keyed by user code and this function name and is
        // closed when the block ends.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmSimpleShopManage.lastSevenDayCount"})) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmSimpleShopManage.lastSevenDayCount");
            // 起始日期
            DateField fdDateFrom = new DateField(search, Lang.as("起始日期"), "TBDate_From");
            fdDateFrom.setPlaceholder("yyyy-MM-dd");
            fdDateFrom.setPattern("\\d{4}-\\d{2}-\\d{2}");
            fdDateFrom.setRequired(true);
            // Today minus six days gives a seven-day inclusive range; for example, if today is the
            // 10th, the default start is the 4th and the end is the 10th.
            search.current().setValue(fdDateFrom.getField(), new Datetime().inc(Datetime.DateType.Day, -6).getDate());

            // 截止日期
            DateField fdDateTo = new DateField(search, Lang.as("截止日期"), "TBDate_To");
            fdDateTo.setPlaceholder("yyyy-MM-dd");
            fdDateTo.setPattern("\\d{4}-\\d{2}-\\d{2}");
            fdDateTo.setRequired(true);
            search.current().setValue(fdDateTo.getField(), new FastDate());

            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            // Both default dates are set before readAll is called.
            search.readAll();

            // The service gets the search row with TBDate_From and TBDate_To; a failure shows its
            // message and no grid is built.
            ServiceSign svr = FinanceServices.SvrSimpleBookKeeping.searchlastSevenDayCount.callLocal(this,
                    search.current());
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField it = new ItField(grid);

            // 记账日期
            DateField col1 = new DateField(grid, Lang.as("记账日期"), "TBDate_");
            col1.setShortName("");

            // 总金额
            DoubleField col2 = new DoubleField(grid, Lang.as("金额"), "Amount_");
            // 客户数
            DoubleField col3 = new DoubleField(grid, Lang.as("客户数"), "CusNum_");

            OperaField opera = new OperaField(grid);
            opera.setShortName("").setValue(Lang.as("明细"));
            // Each row's detail link opens dailyCount for that row's TBDate_ with status "1", so
            // the daily page opens already filtered to effective records.
            opera.createUrl((ds, url) -> {
                url.setSite("FrmSimpleShopManage.dailyCount");
                url.putParam("tbDate", ds.getString("TBDate_"));
                url.putParam("status", "1");
            });

            // The two-line card layout is built only for phone clients.
            if (this.getClient().isPhone()) {
                grid.addLine().addItem(it, col1, opera);
                grid.addLine().addItem(col2, col3).setTable(true);
            }
        }
        return jspPage;
    }

    /**
     * 店铺设置-每日营业统计
     */
    public IPage dailyCount() {
        UICustomPage jspPage = new UICustomPage(this);

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmSimpleShopManage", Lang.as("店铺设置"));
        header.setPageTitle(Lang.as("每日营业统计"));

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine(Lang.as("查询每日营业记录"));

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmSimpleShopManage.dailyCount"})) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmSimpleShopManage.dailyCount");
            // tbDate comes from the detail link of lastSevenDayCount; without it the date defaults
            // to today.
            String tbDate = getRequest().getParameter("tbDate");

            // 记账日期
            DateField fdDateFrom = new DateField(search, Lang.as("记账日期"), "TBDate_");
            fdDateFrom.setPlaceholder("yyyy-MM-dd");
            fdDateFrom.setPattern("\\d{4}-\\d{2}-\\d{2}");
            fdDateFrom.setRequired(true);
            // The default date is written to both the current row and the buffer, and a tbDate
            // parameter then replaces it in both.
            search.current().setValue(fdDateFrom.getField(), new FastDate());
            search.getBuffer().setValue(fdDateFrom.getField(), new FastDate());
            if (!Utils.isEmpty(tbDate)) {
                search.current().setValue(fdDateFrom.getField(), tbDate);
                search.getBuffer().setValue(fdDateFrom.getField(), tbDate);
            }

            // 状态
            String status = getRequest().getParameter("status");
            // Status "1" means effective and "0" means draft; the value decides which links and
            // actions the grid gets below.
            OptionField fdStatus = new OptionField(search, Lang.as("状态"), "Status_");
            fdStatus.put("1", Lang.as("生效"));
            fdStatus.put("0", Lang.as("草稿"));
            // A status passed by the detail link is written to the row and the buffer in the same
            // way as the date.
            if (!Utils.isEmpty(status)) {
                search.current().setValue(fdStatus.getField(), status);
                search.getBuffer().setValue(fdStatus.getField(), status);
            }

            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            search.readAll();

            // Queries the records for the date and status in the search row; a failure stops the
            // page before the grid is built.
            ServiceSign svr = FinanceServices.SvrSimpleBookKeeping.searchDailyCount.callLocal(this, search.current());
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            ItField it = new ItField(grid);

            // 编号
            StringField col1 = new StringField(grid, Lang.as("编号"), "BookNo_", 4);
            col1.setShortName("");
            // Only draft rows on phone clients get a link from the record number to
            // FrmSimpleBookKeeping with that bookNo.
            if (fdStatus.getInt() == 0 && this.getClient().isPhone()) {
                col1.createUrl((ds, url) -> {
                    url.setSite("FrmSimpleBookKeeping");
                    url.putParam("bookNo", ds.getString("BookNo_"));
                });
            }
            // 手机号
            StringField col2 = new StringField(grid, Lang.as("手机号"), "Mobile_", 5);
            // 姓名
            StringField col3 = new StringField(grid, Lang.as("姓名"), "Name_", 4);
            // 金额
            DoubleField col4 = new DoubleField(grid, Lang.as("金额"), "Amount_");
            // 支付方式
            RadioField col5 = new RadioField(grid, Lang.as("支付方式"), "PayType_", 4);
            // Pay-type labels are added in a fixed order, which has to match how PayType_ values
            // are stored.
            col5.add(Lang.as("微信"), Lang.as("支付宝"), Lang.as("刷卡"), Lang.as("现金"));
            // 找零
            DoubleField col6 = new DoubleField(grid, Lang.as("找零"), "GiveAmount_");
            // 积分抵扣
            DoubleField col7 = new DoubleField(grid, Lang.as("积分抵扣"), "Integral_");
            // 备注
            StringField col8 = new StringField(grid, Lang.as("备注"), "Remark_", 10);

            // Stays null for non-phone clients; it is used only inside the phone layout below, so
            // null is never added to the grid.
            OperaField opera = null;
            if (this.getClient().isPhone()) {
                opera = new OperaField(grid);
                opera.setShortName("");
                // Draft rows get a delete action and effective rows a cancel action; the link
                // choice below repeats the same status test for each row.
                opera.setValue(fdStatus.getInt() == 0 ? Lang.as("删除") : Lang.as("撤销"));
                opera.createUrl((ds, url) -> {
                    if (fdStatus.getInt() == 0)
                        url.setSite("FrmSimpleShopManage.delete");
                    else
                        url.setSite("FrmSimpleShopManage.cancel");
                    url.putParam("bookNo", ds.getString("BookNo_"));
                });
            }

            // Five-line card per record on phones: number with action, then mobile/name,
            // amount/pay type, change/point deduction, and remark.
            if (this.getClient().isPhone()) {
                grid.addLine().addItem(it, col1, opera);
                grid.addLine().addItem(col2, col3).setTable(true);
                grid.addLine().addItem(col4, col5).setTable(true);
                grid.addLine().addItem(col6, col7).setTable(true);
                grid.addLine().addItem(col8);
            }

            // Shows a message left by delete or cancel, which share this buffer key, then clears
            // it so it shows only once.
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * 删除草稿订单
     *
     * @return 返回IPage页面
     */
    public IPage delete() {
        // Opens the dailyCount buffer rather than its own so the result message is shown by
        // dailyCount after the redirect.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmSimpleShopManage.dailyCount"})) {
            String bookNo = getRequest().getParameter("bookNo");
            // The bookNo parameter is passed to the service as it arrives; the service's failure
            // message or a success text is stored either way.
            ServiceSign svr = FinanceServices.SvrSimpleBookKeeping.delete.callLocal(this,
                    DataRow.of("BookNo_", bookNo));
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
            } else {
                buff.setValue("msg", String.format(Lang.as("编号 %s 已删除！"), bookNo));
            }

            // The redirect is returned from inside the try block, so the buffer is closed after
            // the message is written.
            return new RedirectPage(this, "FrmSimpleShopManage.dailyCount");
        }
    }

    /**
     * 撤销已生效订单
     *
     * @return 返回IPage页面
     */
    public IPage cancel() {
        // Same flow as delete, using the cancel service for effective records and the shared
        // dailyCount buffer for the message.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm,
                new String[]{getUserCode(), "FrmSimpleShopManage.dailyCount"})) {
            String bookNo = getRequest().getParameter("bookNo");
            ServiceSign svr = FinanceServices.SvrSimpleBookKeeping.cancel.callLocal(this,
                    DataRow.of("BookNo_", bookNo));
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
            } else {
                // The success text names the cancelled record number, for example "编号 B001 已撤销！"
                // when bookNo is B001.
                buff.setValue("msg", String.format(Lang.as("编号 %s 已撤销！"), bookNo));
            }

            // Redirects back to dailyCount, which shows and clears the stored message.
            return new RedirectPage(this, "FrmSimpleShopManage.dailyCount");
        }
    }

    // 生成店铺二维码
    public IPage qrCode() throws WorkingException, UserNotFindException, ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/FrmSimpleShopManage.css");

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("FrmSimpleShopManage", Lang.as("店铺设置"));
        header.setPageTitle(Lang.as("店铺二维码"));

        // Both scripts are loaded for the inline qrcode call added at the end of this method.
        jspPage.addScriptFile("js/client/jquery.qrcode.js");
        jspPage.addScriptFile("js/client/qrcode.js");

        // The help text is shown only to non-phone clients.
        if (!this.getClient().isPhone()) {
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine(Lang.as("店铺二维码:"));
            section1.addLine(Lang.as("扫码将跳转至“钓友汇注册”页面"));
        }

        UIGroupBox centre = new UIGroupBox(jspPage.getContent());
        UIGroupBox box = new UIGroupBox(centre);
        // The QR canvas id must match the selector in the generated script.
        box.setId("qrcodeCanvas");

        new UIDiv(box).setText(String.format(Lang.as("店铺名称: %s"), ourInfoList.getShortName(getCorpNo())));
        // Fails with UserNotFindException when the current user code is not in the user cache.
        UserInfoEntity userinfo = userList.get(getUserCode()).orElseThrow(() -> new UserNotFindException(getUserCode()));
        new UIDiv(box).setText(String.format(Lang.as("联系电话: %s"), userinfo.getMobile_()));

        String site = diaoyouMall.website();
        // Cuts the mall address down to its site root: if it contains ".site", it is cut just
        // after that text (index + 5, the length of ".site"); otherwise, if it contains "/forms",
        // it is cut just before that path. If it contains neither, it is used as is.
        if (site.contains(".site")) {
            site = site.substring(0, site.indexOf(".site") + 5);
        } else if (site.contains("/forms")) {
            site = site.substring(0, site.indexOf("/forms"));
        }

        // The registration link carries the current corp number as recommendCorpNo, so scans
        // register under this shop.
        String url = site + "/public/register?recommendCorpNo=" + getCorpNo();
        // The QR code is drawn in the browser at 80% of the canvas width for both sides, with the
        // URL placed inside a single-quoted script string.
        jspPage.addScriptCode(html -> {
            html.println("jQuery('#qrcodeCanvas').qrcode({");
            html.println("    width: $('#qrcodeCanvas').width() *0.8, ");
            html.println("    height: $('#qrcodeCanvas').width() *0.8, ");
            html.println("    text: '%s'", url);
            html.println("});");
        });
        return jspPage;
    }

    /**
     * Passes the function id to the parent's default dispatch and returns its result unchanged.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
