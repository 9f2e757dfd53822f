/*
 * Supplies function names for page dialogs and builds call text from them. Each no-argument method
 * returns a string literal equal to its own method name. getDialog joins such a name with string
 * arguments into text of the form name("a","b"), which main sets as an element's onclick. main
 * also hands a name to DialogField and prints its URL. Every method is static and keeps no state,
 * so they can be called in any order.
 */
package site.obvoro.common.my.forms.ui.config;

import cn.cerc.db.core.FastDate;
import cn.cerc.ui.fields.DialogField;
import cn.cerc.ui.vcl.UIUrl;
import cn.cerc.ui.vcl.ext.UITextBox;

/**
 * The class has no fields or constructor of its own, so its work is done by static calls that keep
 * nothing between them.
 */
public class DialogConfig {

    /**
     * Joins a function name and its arguments into a call expression:
     * getDialog("showAccountEditDialog", "123", "456") yields showAccountEditDialog("123","456").
     * The name goes in unquoted while every argument is wrapped in double quotes, so each one
     * arrives as a string literal. With no arguments the result is just the name followed by ().
     * If a caller passes an explicit null array instead of no arguments, the for-each loop throws
     * NullPointerException.
     */
    public static String getDialog(String dialog, String... params) {
        StringBuilder build = new StringBuilder();
        build.append(dialog);
        build.append("(");
        // i counts the arguments already written, so it equals the index of the current param and
        // tells the loop whether a separator is still due.
        int i = 0;
        for (String param : params) {
            // StringBuilder appends a null element as the four letters null, so it becomes "null"
            // in quotes, not an empty argument.
            build.append("\"");
            build.append(param);
            build.append("\"");
            // A comma follows every argument but the last. With two params, i is 0 and then 1
            // against params.length - 1 = 1, so only the first gets one and no trailing comma is
            // left before the closing parenthesis.
            if (i != (params.length - 1)) {
                build.append(",");
            }
            // This must run after the comma check, because the check compares the index of the
            // argument just written. Incrementing first would drop the comma between the last two
            // arguments.
            i++;
        }
        // The parenthesis is closed even when params is empty, so the result is a complete call
        // text in every case.
        build.append(")");
        return build.toString();
    }

    /**
     * getDialog emits this literal unquoted as the name of the call, so it must match the invoked
     * function exactly, letter case included.
     */
    public static String showDateDialog() {
        return "showDateDialog";
    }

    public static String showDateTimeDialog() {
        return "showDateTimeDialog";
    }

    public static String showDateAreaDialog() {
        return "showDateAreaDialog";
    }

    public static String showYMDialog() {
        return "showYMDialog";
    }

    /**
     * showCusDialog, showCusPopup and showCusDialog2 each return their own literal. Choosing among
     * them changes which name the emitted call or DialogField carries.
     */
    public static String showCusDialog() {
        return "showCusDialog";
    }

    public static String showCusPopup() {
        return "showCusPopup";
    }

    public static String showSupDialog() {
        return "showSupDialog";
    }

    /**
     * This returns a different string from showSupDialog. The digit is part of the name, so the
     * two cannot stand in for each other.
     */
    public static String showSupDialog2() {
        return "showSupDialog2";
    }

    public static String showSupAndCusDialog() {
        return "showSupAndCusDialog";
    }

    /**
     * The lower-case s after show is kept in the literal. Because the emitted name is used exactly
     * as written, normalising its case would change the call.
     */
    public static String showstaffSupDialog() {
        return "showstaffSupDialog";
    }

    public static String showBrandDialog() {
        return "showBrandDialog";
    }

    public static String showUserDialog() {
        return "showUserDialog";
    }

    public static String showsalesmanDialog() {
        return "showsalesmanDialog";
    }

    public static String showPartStockDialog() {
        return "showPartStockDialog";
    }

    public static String showWareBasicDialog() {
        return "showWareBasicDialog";
    }

    /**
     * This one starts without the show prefix, but the code treats it the same way and returns its
     * literal unchanged.
     */
    public static String accountingItemDialog() {
        return "accountingItemDialog";
    }

    public static String showProductClassDialog() {
        return "showProductClassDialog";
    }

    public static String showSupProductClassDialog() {
        return "showSupProductClassDialog";
    }

    public static String showProductDialog() {
        return "showProductDialog";
    }

    public static String showNewProductDialog() {
        return "showNewProductDialog";
    }

    public static String showMarqueDialog() {
        return "showMarqueDialog";
    }

    public static String showDAMarqueDialog() {
        return "showDAMarqueDialog";
    }

    /**
     * The doubled Dialog suffix is part of the returned text. Trimming it in the literal would
     * change the emitted name for every caller.
     */
    public static String baseAreaDialogDialog() {
        return "baseAreaDialogDialog";
    }

    public static String showAreaDialog() {
        return "showAreaDialog";
    }

    public static String showBOMProcessDialogDialog() {
        return "showBOMProcessDialogDialog";
    }

    public static String showWorker() {
        return "showWorker";
    }

    /**
     * This differs from showWorker only by the trailing s, yet it returns a separate literal, so
     * callers must pick the one whose name they need.
     */
    public static String showWorkers() {
        return "showWorkers";
    }

    public static String showStepDialog() {
        return "showStepDialog";
    }

    public static String showPartCodePartStockDialog() {
        return "showPartCodePartStockDialog";
    }

    public static String showCusTypeDialog() {
        return "showCusTypeDialog";
    }

    public static String showDepartmentDialog() {
        return "showDepartmentDialog";
    }

    public static String showAccountEditDialog() {
        return "showAccountEditDialog";
    }

    public static String showAccountWindowDialog() {
        return "showAccountWindowDialog";
    }

    public static String copyReportDialog() {
        return "copyReportDialog";
    }

    /**
     * main gives this literal to a DialogField, so these names feed that class as well as
     * getDialog.
     */
    public static String selectLotNo() {
        return "selectLotNo";
    }

    public static String showLoading() {
        return "showLoading";
    }

    public static String showCategoryDialog() {
        return "showCategoryDialog";
    }

    public static String showCarTypeDialog() {
        return "showCarTypeDialog";
    }

    public static String showCarBodyDialog() {
        return "showCarBodyDialog";
    }

    public static String showFleetDialog() {
        return "showFleetDialog";
    }

    public static String showDriverInfoDialog() {
        return "showDriverInfoDialog";
    }

    public static String showFSDriverInfoDialog() {
        return "showFSDriverInfoDialog";
    }

    /**
     * This is returned just like the dialog names. Nothing here checks that a literal opens a
     * dialog; each is simply text handed to the caller.
     */
    public static String callBackInputs() {
        return "callBackInputs";
    }

    public static String showNumberPlateDialog() {
        return "showNumberPlateDialog";
    }

    public static String showNumberPlatePopup() {
        return "showNumberPlatePopup";
    }

    public static String showContractDialog() {
        return "showContractDialog";
    }

    public static String showPayeeDialog() {
        return "showPayeeDialog";
    }

    public static String showArrangePayee() {
        return "showArrangePayee";
    }

    public static String showPayeeAmountDialog() {
        return "showPayeeAmountDialog";
    }

    public static String showSiteDialog() {
        return "showSiteDialog";
    }

    public static String showQuickSiteDialog() {
        return "showQuickSiteDialog";
    }

    /**
     * Here the 2 sits mid-name rather than at the end as in showSupDialog2. The literal follows
     * the method name letter for letter.
     */
    public static String showQuickSite2Dialog() {
        return "showQuickSite2Dialog";
    }

    public static String showQuickAddressDialog() {
        return "showQuickAddressDialog";
    }

    public static String showWebFreightQuickSitePopup() {
        return "showWebFreightQuickSitePopup";
    }

    public static String showWebFreightQuickSiteDialog() {
        return "showWebFreightQuickSiteDialog";
    }

    public static String showCodeRecordDialog() {
        return "showCodeRecordDialog";
    }

    public static String showCodeTypeDialog() {
        return "showCodeTypeDialog";
    }

    public static String showBankCorrectionDialog() {
        return "showBankCorrectionDialog";
    }

    public static String showAdvertContentDialog() {
        return "showAdvertContentDialog";
    }

    public static String showChargeDialog() {
        return "showChargeDialog";
    }

    public static String showQuoteCusDialog() {
        return "showQuoteCusDialog";
    }

    public static String showRouteDesignDialog() {
        return "showRouteDesignDialog";
    }

    public static String showAcDialog() {
        return "showAcDialog";
    }

    public static String showRowDialog() {
        return "showRowDialog";
    }

    public static String showMathDialog() {
        return "showMathDialog";
    }

    public static String showExportConfigDialog() {
        return "showExportConfigDialog";
    }

    public static String showComplainArrangeCarDialog() {
        return "showComplainArrangeCarDialog";
    }

    public static String showApplyForPopup() {
        return "showApplyForPopup";
    }

    public static String showPaymentPopup() {
        return "showPaymentPopup";
    }

    public static String showsaScmbankDialog() {
        return "showsaScmbankDialog";
    }

    public static String accountingObjDialog() {
        return "accountingObjDialog";
    }

    /**
     * Despite the get prefix, this takes no input and builds nothing. It returns its own name as a
     * string, like the show methods.
     */
    public static String getAccountingObjDialogConfig() {
        return "getAccountingObjDialogConfig";
    }

    public static String showCashFlowDialog() {
        return "showCashFlowDialog";
    }

    public static String getCashFlowDialogConfig() {
        return "getCashFlowDialogConfig";
    }

    public static String showDriversServiceDialog() {
        return "showDriversServiceDialog";
    }

    public static String showPolygonMapDialog() {
        return "showPolygonMapDialog";
    }

    public static String showCarCaptainDialog() {
        return "showCarCaptainDialog";
    }

    public static String showCarCaptainPopup() {
        return "showCarCaptainPopup";
    }

    public static String showElectronicFenceDialog() {
        return "showElectronicFenceDialog";
    }

    public static String showElectronicFencePopup() {
        return "showElectronicFencePopup";
    }

    public static String showTosPopup() {
        return "showTosPopup";
    }

    public static String showCarBindingPopup() {
        return "showCarBindingPopup";
    }

    public static String showFenceContactDialog() {
        return "showFenceContactDialog";
    }

    public static String showPlatnNumberDialog() {
        return "showPlatnNumberDialog";
    }

    public static String showSendCarBindDialog() {
        return "showSendCarBindDialog";
    }

    public static String showSupOfEntrustDialog() {
        return "showSupOfEntrustDialog";
    }

    public static String showItemObjDialog() {
        return "showItemObjDialog";
    }

    /**
     * This yields the plain text redirectUrl, not an address. Any target has to come from the
     * arguments passed with it to getDialog.
     */
    public static String redirectUrl() {
        return "redirectUrl";
    }

    public static String showParentMenuDialog() {
        return "showParentMenuDialog";
    }

    public static String showFirstLeverMenuDialog() {
        return "showFirstLeverMenuDialog";
    }

    public static String showCaptainPayeeDialog() {
        return "showCaptainPayeeDialog";
    }

    /**
     * This is a separate literal from showFSDriverInfoDialog. The trailing 1 is part of the
     * emitted name.
     */
    public static String showFSDriverInfoDialog1() {
        return "showFSDriverInfoDialog1";
    }

    public static String showGDMapDialog() {
        return "showGDMapDialog";
    }

    public static String showSsrConfigDialog() {
        return "showSsrConfigDialog";
    }

    public static String showEntrustPartCodePartStockDialog() {
        return "showEntrustPartCodePartStockDialog";
    }

    public static String showSysProcDialog() {
        return "showSysProcDialog";
    }

    public static String showCarDriverDialog() {
        return "showCarDriverDialog";
    }

    /**
     * The Popup and Dialog variants of CodeType return different strings. Swapping one for the
     * other changes the emitted call.
     */
    public static String showCodeTypePopup() {
        return "showCodeTypePopup";
    }

    /**
     * The spelling in the literal is the spelling emitted. Correcting it here would change the
     * name every caller sends out.
     */
    public static String showUpdateConfrimDialog() {
        return "showUpdateConfrimDialog";
    }

    public static String showSelectBusinessCorp() {
        return "showSelectBusinessCorp";
    }

    public static String showQCCategoryCodeDialog() {
        return "showQCCategoryCodeDialog";
    }

    public static String showBatchVehiclesDialog() {
        return "showBatchVehiclesDialog";
    }

    public static String showObjDialog() {
        return "showObjDialog";
    }

    public static String showQCBadReasonDialog() {
        return "showQCBadReasonDialog";
    }

    public static String showLotNoSelectDialog() {
        return "showLotNoSelectDialog";
    }

    public static String showsaBankNameDialog() {
        return "showsaBankNameDialog";
    }

    public static String showSourceClassDialog() {
        return "showSourceClassDialog";
    }

    /**
     * The plural Users gives a different literal from showUserDialog, though the two differ by one
     * letter.
     */
    public static String showUsersDialog() {
        return "showUsersDialog";
    }

    public static String showDataCardDialog() {
        return "showDataCardDialog";
    }

    public static String showEntityServiceDialog() {
        return "showEntityServiceDialog";
    }

    public static String showBOMObjDialog() {
        return "showBOMObjDialog";
    }

    public static String showWareClassDialog() {
        return "showWareClassDialog";
    }

    public static String showOilScheme() {
        return "showOilScheme";
    }

    public static String showWaypointDialog() {
        return "showWaypointDialog";
    }

    public static String showCardManageUserDialog() {
        return "showCardManageUserDialog";
    }

    public static String showLineNamePopup() {
        return "showLineNamePopup";
    }

    public static String showCargoTypeDialog() {
        return "showCargoTypeDialog";
    }

    public static String showCargoTypePopup() {
        return "showCargoTypePopup";
    }

    public static String showARAPSubjectDialog() {
        return "showARAPSubjectDialog";
    }

    public static String showSendCarDriver() {
        return "showSendCarDriver";
    }

    public static String showCarHeadDialog() {
        return "showCarHeadDialog";
    }

    public static String showPlatformCarTypeDialog() {
        return "showPlatformCarTypeDialog";
    }

    public static String showRapidInput() {
        return "showRapidInput";
    }

    public static String showFastCorpDialog() {
        return "showFastCorpDialog";
    }

    public static String showPartModeldDialog() {
        return "showPartModeldDialog";
    }

    public static String showsaOurInfoDialog() {
        return "showsaOurInfoDialog";
    }

    public static String showVipCardDialog() {
        return "showVipCardDialog";
    }

    public static String showLogisticsDialog() {
        return "showLogisticsDialog";
    }

    public static String showCusAreaDialog() {
        return "showCusAreaDialog";
    }

    public static String showTypeWorker() {
        return "showTypeWorker";
    }

    public static String showProcStep() {
        return "showProcStep";
    }

    public static String showRemarkDialog() {
        return "showRemarkDialog";
    }

    public static String selectSupBank() {
        return "selectSupBank";
    }

    /**
     * The literal keeps this exact spelling. Since getDialog copies it verbatim, any change to it
     * reaches every caller's output.
     */
    public static String showTempPrefererntialDialog() {
        return "showTempPrefererntialDialog";
    }

    public static String showAERemarkDialog() {
        return "showAERemarkDialog";
    }

    public static String showRABChangeDialog() {
        return "showRABChangeDialog";
    }

    public static String showPABChangeDialog() {
        return "showPABChangeDialog";
    }

    public static String showAORemarkDialog() {
        return "showAORemarkDialog";
    }

    public static String showBRRemarkDialog() {
        return "showBRRemarkDialog";
    }

    public static String showAHRemarkDialog() {
        return "showAHRemarkDialog";
    }

    public static String showMLRemarkDialog() {
        return "showMLRemarkDialog";
    }

    public static String showBIRemarkDialog() {
        return "showBIRemarkDialog";
    }

    public static String showLocateDialog() {
        return "showLocateDialog";
    }

    public static String showMeDialog() {
        return "showMeDialog";
    }

    public static String showFreightWayDialog() {
        return "showFreightWayDialog";
    }

    public static String showStorageRegionDialog() {
        return "showStorageRegionDialog";
    }

    public static String showSpecCodeDialog() {
        return "showSpecCodeDialog";
    }

    public static String showDriverUserCodeDialog() {
        return "showDriverUserCodeDialog";
    }

    /**
     * The HR prefix makes this a separate name from showDriverUserCodeDialog. It is not an alias
     * of it.
     */
    public static String showHRDriverUserCodeDialog() {
        return "showHRDriverUserCodeDialog";
    }

    public static String showDriverChangeinsDialog() {
        return "showDriverChangeinsDialog";
    }

    public static String showDriversInsuranceDialog() {
        return "showDriversInsuranceDialog";
    }

    public static String showCarShopBrandDialog() {
        return "showCarShopBrandDialog";
    }

    public static String showNumberPlateHrCodeDialog() {
        return "showNumberPlateHrCodeDialog";
    }

    public static String showPolicyNumber() {
        return "showPolicyNumber";
    }

    public static String showDriverBindingRecordDialog() {
        return "showDriverBindingRecordDialog";
    }

    public static String showCodeRecordNameDialog() {
        return "showCodeRecordNameDialog";
    }

    public static String showSalaryLevelDialog() {
        return "showSalaryLevelDialog";
    }

    public static String showSalaryDeductDialog() {
        return "showSalaryDeductDialog";
    }

    public static String showRepairShopInput() {
        return "showRepairShopInput";
    }

    public static String showRepairInput() {
        return "showRepairInput";
    }

    public static String showIssueProjectDialog() {
        return "showIssueProjectDialog";
    }

    public static String showReceiveDispatchDialog() {
        return "showReceiveDispatchDialog";
    }

    public static String showEntrustCusDialog() {
        return "showEntrustCusDialog";
    }

    public static String showGroupInfoDialog() {
        return "showGroupInfoDialog";
    }

    public static String showMaintainTypeDialog() {
        return "showMaintainTypeDialog";
    }

    public static String showTesterDialog() {
        return "showTesterDialog";
    }

    public static String showCusOfEntrustDialog() {
        return "showCusOfEntrustDialog";
    }

    public static String showCsmCorpNoDialog() {
        return "showCsmCorpNoDialog";
    }

    public static String showSettleDialog() {
        return "showSettleDialog";
    }

    public static String showTBDialog() {
        return "showTBDialog";
    }

    public static String showPresetDialog() {
        return "showPresetDialog";
    }

    public static String showWorkOrderDialog() {
        return "showWorkOrderDialog";
    }

    public static String showDeveloperDialog() {
        return "showDeveloperDialog";
    }

    public static String showCalculatePlanDialog() {
        return "showCalculatePlanDialog";
    }

    public static String showMoveCategory() {
        return "showMoveCategory";
    }

    public static String showPartCategoryDialog() {
        return "showPartCategoryDialog";
    }

    public static String showTaxDialog() {
        return "showTaxDialog";
    }

    public static String showInsuranceDialog() {
        return "showInsuranceDialog";
    }

    public static String showReimburseItemWindow() {
        return "showReimburseItemWindow";
    }

    public static String showPerSupDialog() {
        return "showPerSupDialog";
    }

    public static String showCrbillTypeDialog() {
        return "showCrbillTypeDialog";
    }

    public static String showCpbillTypeDialog() {
        return "showCpbillTypeDialog";
    }

    /**
     * The trailing 2 makes this a name distinct from showCusDialog, returned the same way.
     */
    public static String showCusDialog2() {
        return "showCusDialog2";
    }

    public static String showPartClassDialog() {
        return "showPartClassDialog";
    }

    public static String showProcDepartmentDialog() {
        return "showProcDepartmentDialog";
    }

    public static String workPlanOrdNoNumDialog() {
        return "workPlanOrdNoNumDialog";
    }

    public static String showZCMachineToolDialog() {
        return "showZCMachineToolDialog";
    }

    public static String showDepartmentListDialog() {
        return "showDepartmentListDialog";
    }

    public static String showNoticeTemplateDialog() {
        return "showNoticeTemplateDialog";
    }

    public static String showCCDialog() {
        return "showCCDialog";
    }

    public static String showCDDialog() {
        return "showCDDialog";
    }

    public static String showBusinessTemplateDialog() {
        return "showBusinessTemplateDialog";
    }

    /**
     * This is the last of the name methods. A new one should follow the same pattern, returning a
     * literal equal to its method name so the Java name and the emitted text stay in step.
     */
    public static String showFileCabinetDialog() {
        return "showFileCabinetDialog";
    }

    /**
     * main prints sample output from the helpers. Its steps run in sequence, and only the dialog
     * object is shared, reused at the end for the link.
     */
    public static void main(String[] args) {

        // This prints showAccountEditDialog("123","456").
        System.out.println(getDialog(showAccountEditDialog(), "123", "456"));

        DialogField dialog = new DialogField(selectLotNo());
        dialog.setInputId("PartCode_");
        // Values are turned into text with String.valueOf before add: true becomes "true", 2.33
        // becomes "2.33", and the FastDate gives its toString text.
        dialog.add(String.valueOf(true));
        dialog.add(String.valueOf(2.33));
        dialog.add(String.valueOf(new FastDate()));
        // An empty string is passed as the fourth value, after the three converted ones.
        dialog.add("");
        System.out.println(dialog.getUrl());

        UITextBox text = new UITextBox(null);
        text.setId("YearMonth");
        // The onclick text becomes showDateDialog("YearMonth"), passing the box's own id as the
        // single quoted argument.
        text.setOnclick(getDialog(showDateDialog(), "YearMonth"));
        System.out.println(text.toString());

        UIUrl test = new UIUrl(null);
        // The link reuses the DialogField's URL as its target, so it carries the same text printed
        // a few lines above.
        test.setHref(dialog.getUrl());
        System.out.println(test.toString());
    }
}
