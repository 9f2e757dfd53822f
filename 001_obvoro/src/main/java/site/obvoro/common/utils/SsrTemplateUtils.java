/*
 * Builds HTML snippets for server-rendered pages from one document row: a status icon and a link
 * to the document's page. The status methods build a status object from Status_ and FlowUser_, add
 * flow list, description and reply only when TB_ names one of the types in list, and render it as
 * an image whose alt and title are the status name. The link methods derive a type code from the
 * document number, remap a few special cases, and only when the result is all letters let
 * TBLinkField fill in the URL, opening in a new window.
 */
package site.obvoro.common.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.core.TBType;
import site.obvoro.common.core.other.TBStatus;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.ui.TBLinkField;
import site.obvoro.common.ui.TBNoFieldNew;

/**
 * description: 服务器端渲染模板工具类
 *
 */
@LastModified(name = "张三", date = "2024-14-18")
public class SsrTemplateUtils {

    /**
     * Document types whose status also carries flow data; filled once in the static block and
     * matched against TB_ by enum name.
     */
    private static final List<TBType> list = new ArrayList<>();

    static {
        list.add(TBType.RA);
        list.add(TBType.RB);
        list.add(TBType.PA);
        list.add(TBType.PB);
    }

    public static String getTBNoFieldStatus(DataRow data) {
        TBStatus status = new TBStatus(data.getInt("Status_"));
        status.setFlowUser(data.getString("FlowUser_"));
        String tb = data.getString("TB_");
        // A null or unknown TB_ matches nothing here, so the status is built from Status_ and
        // FlowUser_ alone.
        if (list.stream().anyMatch(item -> item.name().equals(tb))) {
            status.setFlowList(data.getString("FlowList_"));
            status.setDescription(data.getString("Description_"));
            status.setReply(data.getString("Reply_"));
        }
        UIImage img = new UIImage();
        img.setAlt(status.getName()).setSrc(status.getImage()).setCssProperty("title", status.getName());
        return img.toString();
    }

    /**
     * Same flow as getTBNoFieldStatus but with TBNoFieldNew.TBStatus, so changes to the field
     * rules must be made in both methods.
     */
    public static String getTBNoFieldStatusNew(DataRow data) {
        TBNoFieldNew.TBStatus status = new TBNoFieldNew.TBStatus(data.getInt("Status_"));
        status.setFlowUser(data.getString("FlowUser_"));
        String tb = data.getString("TB_");
        if (list.stream().anyMatch(item -> item.name().equals(tb))) {
            status.setFlowList(data.getString("FlowList_"));
            status.setDescription(data.getString("Description_"));
            status.setReply(data.getString("Reply_"));
        }
        UIImage img = new UIImage();
        img.setAlt(status.getName()).setSrc(status.getImage()).setCssProperty("title", status.getName());
        return img.toString();
    }

    public static String getTBlinkField(DataRow data, String tbNoField) {
        UIUrl url = new UIUrl();
        String tbNo = data.getString(tbNoField);
        // tb starts as the slice Utils.copy(tbNo, 1, 2) and is then overridden by the rules below,
        // applied in order.
        String tb = Utils.copy(tbNo, 1, 2);
        // A number that starts with OD and contains a hyphen links to the MK page instead of the
        // OD page.
        if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
            tb = TBType.MK.name();
        }
        // AC numbers are shown through the FY page.
        if (tb.equals(TBType.AC.name())) {
            tb = TBType.FY.name();
        }
        // This check runs last, so when FinanceTools.checkTC accepts the number it wins over both
        // earlier remappings.
        if (FinanceTools.checkTC(tbNo)) {
            tb = TBType.TC.name();
        }

        // If tb contains anything but letters, the UIUrl is returned without text, parameters or
        // target.
        if (tb.matches("[a-zA-Z]+")) {
            TBLinkField.buildUrl(url, TBType.of(tb));
            url.setText(tbNo);
            url.putParam("tbNo", tbNo);
            url.setTarget("_blank");
        }
        return url.toString();
    }

    /**
     * Variant that appends an item number to the link text and skips the TC check; for example
     * tbNo "AB123" with it "3" shows "AB123-3", while an empty it or "0" shows just "AB123". The
     * tbNo parameter always carries the bare number.
     */
    public static String getTBlinkField(DataRow data, String tbNoField, String itField) {
        UIUrl url = new UIUrl();
        String tbNo = data.getString(tbNoField);
        String tb = Utils.copy(tbNo, 1, 2);
        String it = data.getString(itField);
        if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
            tb = TBType.MK.name();
        }
        if (tb.equals(TBType.AC.name())) {
            tb = TBType.FY.name();
        }
        if (tb.matches("[a-zA-Z]+")) {
            TBLinkField.buildUrl(url, TBType.of(tb));
            url.putParam("tbNo", tbNo);
            url.setTarget("_blank");
            if (Utils.isNotEmpty(it) && !"0".equals(it)) {
                url.setText(String.format("%s-%s", tbNo, it));
            } else {
                url.setText(tbNo);
            }
        }

        return url.toString();
    }
}
