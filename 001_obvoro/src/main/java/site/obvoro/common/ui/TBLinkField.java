/*
 * Turns a document number into a link to that document's edit page. The type code is cut from the
 * number with Utils.copy(tbNo, 1, 2), then adjusted: OD numbers that contain "-" become MK, AC
 * becomes FY, and numbers accepted by FinanceTools.checkTC become TC. buildUrl maps the final type
 * to a page. The two constructors render either a plain link or an anchor that includes an item
 * number, and getUrl returns the same href for a data row.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.vcl.UIUrl;

import site.obvoro.common.core.TBType;
import site.obvoro.common.finance.FinanceTools;

@LastModified(name = "张三", date = "2024-04-19")
public class TBLinkField extends AbstractField {
    private String itField;

    /**
     * Here the column's own text becomes the link, set through createUrl.
     */
    public TBLinkField(UIComponent owner, String name, String tbNoField) {
        super(owner, name, tbNoField, 6);
        setAlign("center");

        createUrl((record, url) -> {
            String tbNo = record.getString(tbNoField);
            var tb = Utils.copy(tbNo, 1, 2);
            if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
                tb = TBType.MK.name();
            }
            if (tb.equals(TBType.AC.name())) {
                tb = TBType.FY.name();
            }
            // This check comes last, so TC overrides the MK and FY rewrites above.
            if (FinanceTools.checkTC(tbNo)) {
                tb = TBType.TC.name();
            }
            // A type code that is not made only of letters leaves the URL unset, so no link is
            // built.
            if (tb.matches("[a-zA-Z]+")) {
                buildUrl(url, TBType.of(tb));
                url.putParam("tbNo", tbNo);
                url.setTarget("_blank");
            }
        });
    }

    /**
     * This variant writes the anchor itself so it can append an item number. This path does not
     * apply the checkTC override.
     */
    public TBLinkField(UIComponent owner, String name, String tbNoField, String itField) {
        super(owner, name, tbNoField, 6);
        this.itField = itField;
        setAlign("center");

        createText((record, html) -> {
            var url = new UIUrl();
            String tbNo = record.getString(tbNoField);
            var tb = Utils.copy(tbNo, 1, 2);
            var it = record.getString(this.getItField());
            if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
                tb = TBType.MK.name();
            }
            if (tb.equals(TBType.AC.name())) {
                tb = TBType.FY.name();
            }
            if (tb.matches("[a-zA-Z]+")) {
                buildUrl(url, TBType.of(tb));
                url.putParam("tbNo", tbNo);
                url.setTarget("_blank");
                // With tbNo "AB001" and item "3" the text is "AB001-3". With item "0", or no item
                // value, it is just "AB001".
                if (record.hasValue(this.getItField()) && !"0".equals(it)) {
                    html.println("<a href='%s' target='%s'>%s-%s</a>", url.getHref(), url.getTarget(), tbNo, it);
                } else {
                    html.println("<a href='%s' target='%s'>%s</a>", url.getHref(), url.getTarget(), tbNo);
                }
            }
        });
    }

    /**
     * Most document families share a pattern with the type name filled in, so DA gives
     * "TFrmTranDA.modify" and AP gives "TFrmPaidAP.modify". The other types have their own fixed
     * page.
     */
    public static void buildUrl(UIUrl url, TBType tb) {
        switch (tb) {
            case DA, DE, AB, BG, BC, OD, OC, OE, AG, AI, AE, AL, AH, BR, CC, MK, AD, BA, BE,
                 SP, PY, MR, SN ->
                url.setSite("TFrmTran%s.modify", tb);
            // Callers in this class rewrite AC to FY first, so this branch serves only direct
            // callers of buildUrl.
            case AC -> url.setSite("TFrmAccBook.modify");
            case AP, AR, RA, RB, PA, PB, FY, BM, EA, EB, EC, ED, OA, OB, OF, OG ->
                url.setSite("TFrmPaid%s.modify", tb);
            case CD -> url.setSite("TFrmPartSupply.modify");
            case CE -> url.setSite("TFrmProcDepute.modify");
            case MB -> url.setSite("TFrmPurPlan.modifyPur");
            case OP -> url.setSite("TFrmBOMDayProduce.modify");
            case OM -> url.setSite("TFrmBOM.modify");
            case SD -> url.setSite("FrmStepDepute.modify");
            case WP -> url.setSite("FrmNewWorkPiece.modify");
            case FB, DC, PZ, AF, BD, BF, AJ -> url.setSite("FrmWareTran%s.modify", tb);
            // AA opens the same page as AB.
            case AA -> url.setSite("TFrmTranAB.modify");
            case CR, CP -> url.setSite("FrmTran%sBill.modify", tb);
            case TC -> url.setSite("FrmArrangeCar.detail");
            case RS -> url.setSite("FrmRepairSettle.modify");
            case AU -> url.setSite("FrmChargeTranAU.modify");
            case ER -> url.setSite("FrmChargeReimbursed.modify");
            case PF -> url.setSite("FrmAPCashApply.modify");
            case RF -> url.setSite("FrmARCashApply.modify");
            case MF -> url.setSite("FrmMaintainFee.modify");
            case IW, OW, IS, OS, HP, RP, PR, GR, GP, AM, DB, IG, LG, EH, KS, RW, TF, IH, BQ, AQ, RN, AO, BO, BI, SA, XJ, CO, EO, FA -> url.setSite("FrmTran%s.modify", tb);
            case FP -> url.setSite("FrmTranAdvance.modify");
            case CN -> url.setSite("FrmECNChange.modify");
            case PIR -> url.setSite("FrmPrototypeInspectionReport.modify");
            case PWO -> url.setSite("FrmProductionWorkOrder.modify");
            case CA -> url.setSite("TFrmCusCreditLimit.creditApplyModify");
            case BY -> url.setSite("TFrmExpenseNew.modify");
            case FT -> url.setSite("FrmCostTotal");

            // Any type not listed gets an empty site.
            default -> url.setSite("");
        }
    }

    public String getItField() {
        return itField;
    }

    public void setItField(String itField) {
        this.itField = itField;
    }

    public static String getUrl(DataRow dataRow, String tbNoField) {
        // This repeats the first constructor's type logic for a bare DataRow. When the type code
        // is not all letters, the href of an untouched UIUrl is returned.
        var url = new UIUrl(null);
        String tbNo = dataRow.getString(tbNoField);
        var tb = Utils.copy(tbNo, 1, 2);
        if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
            tb = TBType.MK.name();
        }
        if (tb.equals(TBType.AC.name())) {
            tb = TBType.FY.name();
        }
        if (FinanceTools.checkTC(tbNo)) {
            tb = TBType.TC.name();
        }
        if (tb.matches("[a-zA-Z]+")) {
            buildUrl(url, TBType.of(tb));
            url.putParam("tbNo", tbNo);
            url.setTarget("_blank");
        }
        return url.getHref();
    }
}
