/*
 * Coupon management pages built on the SvrCoupon service signs. execute searches and lists the
 * firm's coupons, append creates a draft, modify edits a draft's head, config hands over to the
 * coupon kind's own page, and selectProduct adds a part to a coupon's configuration. A coupon's
 * kind is the id of an ICoupon bean kept in Class_, so kinds() feeds both the option list for
 * adding and the labels in the list. Pages that post back use the request parameter opera to tell
 * a submit from a first display, and each successful write ends in a redirect to config or modify.
 */
package site.obvoro.common.ord.forms.coupon;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DateField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.my.forms.ui.CustomForm;
import site.obvoro.common.my.forms.ui.UICustomPage;
import site.obvoro.common.my.forms.ui.parts.UIFormHorizontal;
import site.obvoro.common.my.forms.ui.parts.UIFormVertical;
import site.obvoro.common.my.forms.ui.parts.UISheetHelp;
import site.obvoro.common.pdm.forms.ui.DescSpecField;
import site.obvoro.common.trade.TradeServices;

/**
 * 优惠券管理: the page the coupon kinds' configuration pages (ICoupon.couponConfig) link to. It lists the firm's
 * coupons, adds one (a draft of a kind: the ICoupon beans), changes its head (modify), opens its kind's
 * configuration page (config) and picks the parts that configuration lists (selectProduct).
 */
@Webform(module = "TOrd", name = "优惠券管理", group = MenuGroupEnum.日常操作)
@Permission
@Component
@Scope("prototype")
public class FrmCoupon extends CustomForm {

    @Override
    public IPage execute() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.getHeader().setPageTitle(Lang.as("优惠券管理"));
        new UISheetHelp(jspPage.getToolBar(this)).addLine(Lang.as("维护优惠券及其使用条件"));
        // The search form is bound to a buffer keyed by this user and page name, so its condition
        // belongs to this user on this page only.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCoupon")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmCoupon");
            new StringField(search, Lang.as("查询条件"), "SearchText_");
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            search.readAll();

            // The service filters by the firm and, only when SearchText_ has a value, by that text
            // in Code_ or Subject_; an empty condition lists all of the firm's coupons, the newest
            // BeginDate_ first.
            ServiceSign svr = TradeServices.SvrCoupon.search.callLocal(this, search.current());
            if (svr.isFail())
                return jspPage.setMessage(svr.message());
            // Read once per page, so each row's lookup below is a map get; a Class_ with no
            // matching bean shows its raw value.
            Map<String, ICoupon> kinds = kinds();
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), svr.dataOut());
            new ItField(grid);
            new StringField(grid, Lang.as("编号"), "Code_", 5);
            new StringField(grid, Lang.as("标题"), "Subject_", 6);
            new StringField(grid, Lang.as("类型"), "Class_", 6).createText((record, html) -> {
                ICoupon kind = kinds.get(record.getString("Class_"));
                html.print(kind == null ? record.getString("Class_") : kind.getSubject());
            });
            // The kind describes its own Config_; rows with an unknown kind or an empty Config_
            // show nothing here.
            new StringField(grid, Lang.as("使用条件"), "Config_", 8).createText((record, html) -> {
                ICoupon kind = kinds.get(record.getString("Class_"));
                String config = record.getString("Config_");
                html.print(kind == null || Utils.isEmpty(config) ? "" : kind.getCouponConfigInfo(config));
            });
            new DateField(grid, Lang.as("生效时间"), "BeginDate_");
            new DateField(grid, Lang.as("失效时间"), "EndDate_");
            new StringField(grid, Lang.as("发行数量"), "Num_", 3);
            // Status_ 1 reads 生效 and -1 reads 作废; any other value, including the 0 that append
            // stores, reads 草稿.
            new StringField(grid, Lang.as("状态"), "Status_", 3).createText((record, html) -> html.print(switch (record.getInt("Status_")) {
            case 1 -> Lang.as("生效");
            case -1 -> Lang.as("作废");
            default -> Lang.as("草稿");
            }));
            OperaField modify = new OperaField(grid);
            modify.setValue(Lang.as("修改")).setShortName("");
            modify.createUrl((record, url) -> url.setSite("FrmCoupon.modify").putParam("code", record.getString("Code_")));
            OperaField config = new OperaField(grid);
            // Given field opera2 to set it apart from the first operation column in the same grid.
            config.setField("opera2").setValue(Lang.as("配置")).setShortName("");
            config.createUrl((record, url) -> url.setSite("FrmCoupon.config").putParam("code", record.getString("Code_")));

            jspPage.getFooter().addButton(Lang.as("增加"), "FrmCoupon.append");
        }
        return jspPage;
    }

    /** 增加: a draft coupon of a kind; then its kind's configuration page */
    public IPage append() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.getHeader().addLeftMenu("FrmCoupon", Lang.as("优惠券管理"));
        jspPage.getHeader().setPageTitle(Lang.as("增加"));
        UIFormVertical form = jspPage.createForm();
        form.setAction("FrmCoupon.append");
        // Defaults for a new coupon, set before readAll: valid from today for one month (created
        // on 15 March, it ends on 15 April), with an issue count of 1.
        form.current().setValue("BeginDate_", new Datetime().getDate());
        form.current().setValue("EndDate_", new Datetime().inc(Datetime.DateType.Month, 1).getDate());
        form.current().setValue("Num_", 1);
        new StringField(form, Lang.as("编号"), "Code_").setRequired(true);
        new StringField(form, Lang.as("标题"), "Subject_").setRequired(true);
        OptionField fdClass = new OptionField(form, Lang.as("类型"), "Class_");
        // Option values are bean ids, which append stores as Class_ and config later resolves with
        // Application.getBean; labels are each kind's subject.
        kinds().forEach((bean, kind) -> fdClass.put(bean, kind.getSubject()));
        heads(form);
        form.readAll();
        jspPage.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','append')", form.getId()));

        // Without opera the request is a first display: the form is returned and nothing is saved.
        if (Utils.isEmpty(getRequest().getParameter("opera")))
            return jspPage;
        // The service trims Code_ and fails if the firm already has that code; otherwise it
        // inserts a draft (Status_ 0, Final_ false, empty Config_) with the head fields.
        ServiceSign svr = TradeServices.SvrCoupon.append.callLocal(this, form.current());
        if (svr.isFail())
            return jspPage.setMessage(svr.message());
        // Uses the code the service returns, which is trimmed, so config opens the row just
        // inserted: " C01 " typed becomes "C01".
        return new RedirectPage(this, "FrmCoupon.config").put("code", svr.dataOut().head().getString("Code_"));
    }

    /** 修改: the head of coupon code (request or buffer); a draft's head can be saved */
    public IPage modify() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.getHeader().addLeftMenu("FrmCoupon", Lang.as("优惠券管理"));
        jspPage.getHeader().setPageTitle(Lang.as("修改"));
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCoupon.modify")) {
            String code = jspPage.getValue(buff, "code");
            ServiceSign svr = TradeServices.SvrCoupon.download.callLocal(this, DataRow.of("Code_", code));
            if (svr.isFail())
                return jspPage.setMessage(svr.message());
            DataRow record = svr.dataOut().head();
            // Only Status_ 0 counts as a draft; for 1 or -1 the head stays read-only, no save
            // button appears and a posted opera is ignored.
            boolean draft = record.getInt("Status_") == 0;
            ICoupon kind = kinds().get(record.getString("Class_"));

            UIFormVertical form = jspPage.createForm();
            form.setAction("FrmCoupon.modify");
            form.current().copyValues(record);
            // The dates are cut to their date part for the date fields.
            form.current().setValue("BeginDate_", record.getDatetime("BeginDate_").getDate());
            form.current().setValue("EndDate_", record.getDatetime("EndDate_").getDate());
            // ClassName is only for display: the kind's subject, or the raw Class_ when no bean
            // has that id; SvrCoupon.modify never reads it, so a coupon's kind cannot change here.
            form.current().setValue("ClassName", kind == null ? record.getString("Class_") : kind.getSubject());
            new StringField(form, Lang.as("编号"), "Code_").setReadonly(true);
            new StringField(form, Lang.as("标题"), "Subject_").setReadonly(!draft);
            new StringField(form, Lang.as("类型"), "ClassName").setReadonly(true);
            heads(form).forEach(field -> field.setReadonly(!draft));
            form.readAll();
            if (draft)
                jspPage.getFooter().addButton(Lang.as("保存"), String.format("javascript:submitForm('%s','modify')", form.getId()));
            jspPage.getFooter().addButton(Lang.as("配置"), "FrmCoupon.config?code=" + code);

            // Saves only a draft, and only on a post. SvrCoupon.modify rewrites Subject_, the
            // dates, Num_ and Remark_ and stamps the updater; Code_, Class_ and Status_ stay as
            // they were.
            if (draft && !Utils.isEmpty(getRequest().getParameter("opera"))) {
                ServiceSign svr2 = TradeServices.SvrCoupon.modify.callLocal(this, form.current());
                if (svr2.isFail())
                    return jspPage.setMessage(svr2.message());
                // The message rides in the buffer across the redirect and is shown once on the
                // next display.
                buff.setValue("msg", Lang.as("保存成功"));
                return new RedirectPage(this, "FrmCoupon.modify").put("code", code);
            }
            String msg = jspPage.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                jspPage.setMessage(msg);
                // Cleared after it is shown, so a later visit does not repeat it.
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /** 配置: the configuration page of the kind of coupon code */
    public IPage config() {
        String code = getRequest().getParameter("code");
        ServiceSign svr = TradeServices.SvrCoupon.download.callLocal(this, DataRow.of("Code_", code));
        // kind stays null when the download fails, e.g. the code is not in this firm; the message
        // then comes from the service rather than the missing-kind text.
        ICoupon kind = svr.isFail() ? null : Application.getBean(this, svr.dataOut().head().getString("Class_"));
        if (kind == null) {
            UICustomPage jspPage = new UICustomPage(this);
            jspPage.getHeader().addLeftMenu("FrmCoupon", Lang.as("优惠券管理"));
            return jspPage.setMessage(svr.isFail() ? svr.message() : Lang.as("优惠券类型不存在"));
        }
        return kind.couponConfig(this, code);
    }

    /**
     * 选择商品: lists the parts found by SearchText_; one chosen (partCode, with isFree when the configuration
     * takes gifts: showSpare) joins the rows of coupon code's configuration, then its configuration page shows.
     */
    public IPage selectProduct() {
        String code = getRequest().getParameter("code");
        // Only the exact text "true" turns gifts on; a missing or other value hides the gift
        // column and matches rows by part alone.
        boolean showSpare = "true".equals(getRequest().getParameter("showSpare"));
        String partCode = getRequest().getParameter("partCode");
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.getHeader().addLeftMenu("FrmCoupon", Lang.as("优惠券管理"));
        jspPage.getHeader().addLeftMenu("FrmCoupon.config?code=" + code, Lang.as("配置"));
        jspPage.getHeader().setPageTitle(Lang.as("选择商品"));
        // A partCode makes this a selection, not a search: the part joins the configuration and
        // the page redirects to config without drawing the list.
        if (!Utils.isEmpty(partCode)) {
            ServiceSign svr = TradeServices.SvrCoupon.download.callLocal(this, DataRow.of("Code_", code));
            if (svr.isFail())
                return jspPage.setMessage(svr.message());
            DataSet config = new DataSet();
            // An empty Config_ leaves an empty set instead of parsing; otherwise the stored JSON
            // is loaded as the kind wrote it.
            if (!Utils.isEmpty(svr.dataOut().head().getString("Config_")))
                config.setJson(svr.dataOut().head().getString("Config_"));
            boolean isFree = "true".equals(getRequest().getParameter("isFree"));
            // Duplicates are skipped. With gifts on, a row matches on part and IsFree_, so a part
            // may appear once paid and once free; otherwise it matches on part alone. If P1 is
            // already a paid row, choosing it as a gift adds a row, and choosing it as paid again
            // adds nothing and saves nothing.
            if (showSpare ? !config.locate("PartCode_;IsFree_", partCode, isFree) : !config.locate("PartCode_", partCode)) {
                // append moves the set to the new row, so the IsFree_ below lands on that same
                // row.
                config.append().setValue("PartCode_", partCode);
                if (showSpare)
                    config.setValue("IsFree_", isFree);
                // The whole configuration is written back; saveConfig replaces Config_ and stamps
                // the updater.
                ServiceSign svr2 = TradeServices.SvrCoupon.saveConfig.callLocal(this,
                        DataRow.of("Code_", code, "Config_", config.json()));
                if (svr2.isFail())
                    return jspPage.setMessage(svr2.message());
            }
            // Redirects even when nothing changed, so a repeated pick just returns to the
            // configuration.
            return new RedirectPage(this, "FrmCoupon.config").put("code", code);
        }

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "FrmCoupon.selectProduct")) {
            UIFormHorizontal search = jspPage.createSearch(buff);
            search.setAction("FrmCoupon.selectProduct");
            // Hidden fields carry code and showSpare in the search form, so a search post keeps
            // the coupon and the gift mode; showSpare goes in as "true" or empty to match the
            // parse above.
            StringField fdCode = new StringField(search, "code", "code");
            fdCode.setHidden(true);
            search.current().setValue("code", code);
            StringField fdSpare = new StringField(search, "showSpare", "showSpare");
            fdSpare.setHidden(true);
            search.current().setValue("showSpare", showSpare ? "true" : "");
            new StringField(search, Lang.as("查询条件"), "SearchText_").setAutofocus(true);
            new ButtonField(search.getButtons(), Lang.as("查询"), "submit", "search");
            search.readAll();
            // The service trims the text and returns at most 100 parts with Used_ below 2,
            // matching code, name or spec, ordered by code.
            ServiceSign svr = TradeServices.SvrCoupon.searchPart.callLocal(this,
                    DataRow.of("SearchText_", search.current().getString("SearchText_")));
            if (svr.isFail())
                return jspPage.setMessage(svr.message());
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), svr.dataOut());
            new ItField(grid);
            new StringField(grid, Lang.as("商品编号"), "Code_", 5);
            new DescSpecField(grid, Lang.as("品名规格"), "Code_").setShortName("");
            new StringField(grid, Lang.as("单位"), "Unit_", 3);
            OperaField select = new OperaField(grid);
            select.setValue(Lang.as("选择")).setShortName("");
            // Each row links back to this method with partCode, which takes the selection branch
            // above; isFree "false" marks a paid item.
            select.createUrl((record, url) -> url.setSite("FrmCoupon.selectProduct").putParam("code", code)
                    .putParam("showSpare", showSpare ? "true" : "").putParam("partCode", record.getString("Code_"))
                    .putParam("isFree", "false"));
            if (showSpare) {
                OperaField gift = new OperaField(grid);
                gift.setField("opera2").setValue(Lang.as("选为赠品")).setShortName("");
                gift.createUrl((record, url) -> url.setSite("FrmCoupon.selectProduct").putParam("code", code)
                        .putParam("showSpare", "true").putParam("partCode", record.getString("Code_")).putParam("isFree", "true"));
            }
        }
        return jspPage;
    }

    // the head fields a coupon's adder and modifier edit after its code, subject and kind
    private List<AbstractField> heads(UIFormVertical form) {
        DateField beginDate = new DateField(form, Lang.as("生效时间"), "BeginDate_");
        beginDate.setRequired(true);
        DateField endDate = new DateField(form, Lang.as("失效时间"), "EndDate_");
        endDate.setRequired(true);
        StringField num = new StringField(form, Lang.as("发行数量"), "Num_");
        StringField remark = new StringField(form, Lang.as("备注"), "Remark_");
        return List.of(beginDate, endDate, num, remark);
    }

    // the kinds of coupon: the ICoupon beans by bean id (what a coupon's Class_ holds)
    private Map<String, ICoupon> kinds() {
        // getBeansOfType maps bean id to bean; copying into a TreeMap puts options and lookups in
        // bean-id order.
        return new TreeMap<>(Application.getContext().getBeansOfType(ICoupon.class));
    }

    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
