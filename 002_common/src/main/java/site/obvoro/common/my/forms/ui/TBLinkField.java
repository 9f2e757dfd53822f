/*
 * Renders a document-number column as a link to the page that opens that document, choosing the
 * page from a type code copied out of the number itself. Both constructors and the static getUrl
 * apply the same remapping of the copied code before handing a TBType to buildUrl. buildUrl only
 * picks the site name; each caller then adds the tbNo parameter and a new-window target. The
 * four-argument constructor writes the anchor itself so it can append a second column's value to
 * the link text.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.vcl.UIUrl;

import site.obvoro.common.accounting.utils.FinanceTools2;
import site.obvoro.common.admin.other.TBType;

@LastModified(name = "王小明", date = "2024-04-19")
public class TBLinkField extends AbstractField {

    /**
     * Column whose value, when present and not "0", is appended to the number in the link text;
     * only the four-argument constructor or setItField set it.
     */
    private String itField;

    public TBLinkField(UIComponent owner, String name, String tbNoField) {
        super(owner, name, tbNoField, 6);
        this.setAlign("center");
        // Builds the link per row through createUrl; when the copied code is not purely letters
        // nothing is set on url.
        this.createUrl((record, url) -> {
            String tbNo = record.getString(tbNoField);
            // Candidate type code copied from tbNo with Utils.copy; the checks below may override
            // it, and later ones win, so a number that passes checkTC is always treated as TC.
            String tb = Utils.copy(tbNo, 1, 2);
            // An OD number that also contains "-" is routed to the MK pages instead of the OD
            // ones, whatever the copied code was.
            if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
                tb = TBType.MK.name();
            }

            // AC is remapped to FY, so buildUrl's own AC branch is never reached from this class's
            // callers; such a number opens on TFrmPaidFY.modify.
            if (tb.equals(TBType.AC.name())) {
                tb = TBType.FY.name();
            }

            if (FinanceTools2.checkTC(tbNo)) {
                tb = TBType.TC.name();
            }

            // Keeps codes with digits, punctuation or an empty copy away from TBType.of; such rows
            // get no link.
            if (tb.matches("[a-zA-Z]+")) {
                buildUrl(url, TBType.of(tb));
                url.putParam("tbNo", tbNo);
                url.setTarget("_blank");
            }
        });
    }

    /**
     * Writes the whole cell through createText, so a row whose code fails the letter check prints
     * nothing at all.
     */
    public TBLinkField(UIComponent owner, String name, String tbNoField, String itField) {
        super(owner, name, tbNoField, 6);
        this.itField = itField;
        this.setAlign("center");
        this.createText((record, html) -> {
            var url = new UIUrl();
            String tbNo = record.getString(tbNoField);
            String tb = Utils.copy(tbNo, 1, 2);
            // Read up front; record.hasValue below decides whether it is actually shown.
            String it = record.getString(this.getItField());
            if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
                tb = TBType.MK.name();
            }

            if (tb.equals(TBType.AC.name())) {
                tb = TBType.FY.name();
            }

            if (FinanceTools2.checkTC(tbNo)) {
                tb = TBType.TC.name();
            }

            if (tb.matches("[a-zA-Z]+")) {
                buildUrl(url, TBType.of(tb));
                url.putParam("tbNo", tbNo);
                url.setTarget("_blank");
                // Example: tbNo "AB001" with it "3" prints AB001-3; an absent value or "0" prints
                // just AB001.
                if (record.hasValue(this.getItField()) && !"0".equals(it)) {
                    html.println("<a href='%s' target='%s'>%s-%s</a>", url.getHref(), url.getTarget(),
                            tbNo, it);
                } else {
                    html.println("<a href='%s' target='%s'>%s</a>", url.getHref(), url.getTarget(),
                            tbNo);
                }
            }
        });
    }

    /**
     * Only sets the site on url, formatting the type name into the page pattern for grouped types:
     * BC gives TFrmTranBC.modify, OA gives TFrmPaidOA.modify, CR gives FrmTranCRBill.modify.
     * Parameters and target are left to the caller.
     */
    public static void buildUrl(UIUrl url, TBType tb) {
        switch (tb) {
            case DA:
            case DE:
            case AB:
            case BG:
            case BC:
            case OD:
            case OC:
            case OE:
            case AG:
            case AI:
            case AE:
            case AL:
            case AH:
            case BR:
            case CC:
            case MK:
            case AD:
            case BA:
            case BE:
            case SP:
            case PY:
            case MR:
            case SN:
                url.setSite("TFrmTran%s.modify", tb);
                break;
            case AC:
                url.setSite("TFrmAccBook.modify");
                break;
            case AP:
            case AR:
            case RA:
            case RB:
            case PA:
            case PB:
            case FY:
            case BM:
            case EA:
            case EB:
            case EC:
            case ED:
            case OA:
            case OB:
            case OF:
            case OG:
                url.setSite("TFrmPaid%s.modify", tb);
                break;
            case CD:
                url.setSite("TFrmPartSupply.modify");
                break;
            case CE:
                url.setSite("TFrmProcDepute.modify");
                break;
            case MB:
                url.setSite("TFrmPurPlan.modifyPur");
                break;
            case OP:
                url.setSite("TFrmBOMDayProduce.modify");
                break;
            case OM:
                url.setSite("TFrmBOM.modify");
                break;
            case SD:
                url.setSite("FrmStepDepute.modify");
                break;
            case WP:
                url.setSite("FrmNewWorkPiece.modify");
                break;
            case FB:
            case DC:
            case PZ:
            case AF:
            case BD:
            case BF:
            case AJ:
                url.setSite("FrmWareTran%s.modify", tb);
                break;
            case AA:
                url.setSite("TFrmTranAA.modify");
                break;
            case CR:
            case CP:
                url.setSite("FrmTran%sBill.modify", tb);
                break;
            case TC:
                url.setSite("FrmArrangeCar.detail");
                break;
            case RS:
                url.setSite("FrmRepairSettle.modify");
                break;
            case AU:
                url.setSite("FrmChargeTranAU.modify");
                break;
            case ER:
                url.setSite("FrmChargeReimbursed.modify");
                break;
            case PF:
                url.setSite("FrmAPCashApply.modify");
                break;
            case RF:
                url.setSite("FrmARCashApply.modify");
                break;
            case MF:
                url.setSite("FrmMaintainFee.modify");
                break;
            case IW:
            case OW:
            case IS:
            case OS:
            case HP:
            case RP:
            case PR:
            case GR:
            case GP:
            case AM:
            case DB:
            case IG:
            case LG:
            case EH:
            case KS:
            case RW:
            case TF:
            case IH:
            case BQ:
            case AQ:
            case RN:
            case AO:
            case BO:
            case BI:
            case SA:
            case XJ:
            case CO:
            case EO:
            case FA:
                url.setSite("FrmTran%s.modify", tb);
                break;
            case FP:
                url.setSite("FrmTranAdvance.modify");
                break;
            case CN:
                url.setSite("FrmECNChange.modify");
                break;
            case PIR:
                url.setSite("FrmPrototypeInspectionReport.modify");
                break;
            case PWO:
                url.setSite("FrmProductionWorkOrder.modify");
                break;
            case CA:
                url.setSite("TFrmCusCreditLimit.creditApplyModify");
                break;
            case BY:
                url.setSite("FrmExpenseNew.modify");
                break;
            case FT:
                url.setSite("FrmCostTotal");
                break;
            case FD:
                url.setSite("FrmStockCostTotal.stockTBTotal");
                break;
            // Unlisted types get an empty site rather than an error, so the caller still has a url
            // object, just with no page.
            default:
                url.setSite("");
                break;
        }
    }

    public String getItField() {
        return itField;
    }

    public void setItField(String itField) {
        this.itField = itField;
    }

    /**
     * Same mapping for code that needs only the href string; for example, an OD number containing
     * "-" yields a link to TFrmTranMK.modify carrying tbNo.
     */
    public static String getUrl(DataRow dataRow, String tbNoField) {
        // Created without an owner component, so it is used only to assemble the href.
        UIUrl url = new UIUrl(null);
        String tbNo = dataRow.getString(tbNoField);
        String tb = Utils.copy(tbNo, 1, 2);
        if (tbNo.startsWith(TBType.OD.name()) && tbNo.contains("-")) {
            tb = TBType.MK.name();
        }

        if (tb.equals(TBType.AC.name())) {
            tb = TBType.FY.name();
        }

        if (FinanceTools2.checkTC(tbNo)) {
            tb = TBType.TC.name();
        }

        if (tb.matches("[a-zA-Z]+")) {
            buildUrl(url, TBType.of(tb));
            url.putParam("tbNo", tbNo);
            url.setTarget("_blank");
        }

        // When the letter check failed nothing was set, so the href of an untouched UIUrl is
        // returned.
        return url.getHref();
    }
}
