/*
 * Renders bill-related table cells as HTML strings for server-side templates. The two status
 * methods build a status object from the row's Status_ and FlowUser_ columns. They add
 * approval-flow fields only for the bill types in a fixed list, and return an image tag that shows
 * the status name as alt text and title. The two link methods work out a bill type from the bill
 * number, and when that type is letters only, return a link that opens the bill in a new window.
 */
package site.obvoro.common.admin.utils;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIUrl;

import java.util.ArrayList;
import java.util.List;

import site.obvoro.common.accounting.utils.FinanceTools2;
import site.obvoro.common.admin.other.TBStatus;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.my.forms.ui.TBLinkField;
import site.obvoro.common.my.forms.ui.TBNoFieldNew;

@LastModified(name = "王明", date = "2024-14-18")
public class SsrTemplateUtils {
    /**
     * Bill types whose rows supply approval-flow fields; the static block fills the list once and
     * nothing changes it afterwards.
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
        // TB_ is compared with the enum constant names exactly, so case matters; other types leave
        // the flow list, description and reply unset.
        if (list.stream().anyMatch(item -> item.name().equals(tb))) {
            status.setFlowList(data.getString("FlowList_"));
            status.setDescription(data.getString("Description_"));
            status.setReply(data.getString("Reply_"));
        }
        UIImage img = new UIImage();
        img.setAlt(status.getName()).setSrc(status.getImage())
                .setCssProperty("title", status.getName());
        return img.toString();
    }

    /**
     * Same steps as getTBNoFieldStatus, using the status class nested in TBNoFieldNew instead of
     * TBStatus.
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
        img.setAlt(status.getName()).setSrc(status.getImage())
                .setCssProperty("title", status.getName());
        return img.toString();
    }

    public static String getTBlinkField(DataRow data, String tbNoField) {
        UIUrl url = new UIUrl();
        String tbNo = data.getString(tbNoField);
        // The default type is what Utils.copy returns for positions 1 to 2 of the bill number. The
        // checks below override it in order, so a later match wins over an earlier one.
        String tb = Utils.copy(tbNo, 1, 2);
        // A bill number that starts with OD and contains a dash is treated as MK; the AC check
        // that follows cannot undo this because MK is not AC.
        if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
            tb = TBType.MK.name();
        }
        if (tb.equals(TBType.AC.name())) {
            tb = TBType.FY.name();
        }
        // The TC check comes last, so it overrides both the MK and the FY mapping.
        if (FinanceTools2.checkTC(tbNo)) {
            tb = TBType.TC.name();
        }
        // A type that contains anything but letters, including an empty one, gets no target, text
        // or parameter, so an empty link is returned.
        if (tb.matches("[a-zA-Z]+")) {
            TBLinkField.buildUrl(url, TBType.of(tb));
            url.setText(tbNo);
            url.putParam("tbNo", tbNo);
            url.setTarget("_blank");
        }
        return url.toString();
    }

    /**
     * Works like the two-argument version without the TC check, and adds a line-number column to
     * the link text.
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
            // Example: bill number "AB001" with line "3" shows "AB001-3"; a line of "0" or an
            // empty line shows just "AB001".
            if (Utils.isNotEmpty(it) && !"0".equals(it)) {
                url.setText(String.format("%s-%s", tbNo, it));
            } else {
                url.setText(tbNo);
            }
        }
        return url.toString();
    }
}
