/*
 * Collects the service signs this module calls, as constants grouped in static nested classes, one
 * class per remote service. Each constant wraps a string built from the nested class name, a dot
 * and the field name, so callers write a reference such as CustomServices.SvrModelConfig.search
 * instead of a literal. No sign here is given a server class or a property set, so each relies on
 * the one-argument ServiceSign constructor alone. The fields are static final and are built when
 * their nested class is first used.
 */
package site.obvoro.common.sign;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.client.ServiceSign;

@LastModified(name = "张三", date = "2023-09-19")
public class CustomServices {

    /**
     * The string in each sign must match the service's name exactly. The compiler does not check a
     * string literal, so a misspelt one only fails when the call is made. Every entry here keeps
     * the field name and the part after the dot identical.
     */
    public static class Svr184009Template {
        public final static ServiceSign append = new ServiceSign("Svr184009Template.append");
        public final static ServiceSign copyTemplate = new ServiceSign("Svr184009Template.copyTemplate");
        public final static ServiceSign delete = new ServiceSign("Svr184009Template.delete");
        public final static ServiceSign download = new ServiceSign("Svr184009Template.download");
        public final static ServiceSign modify = new ServiceSign("Svr184009Template.modify");
        public final static ServiceSign search = new ServiceSign("Svr184009Template.search");
        public final static ServiceSign updateFinal = new ServiceSign("Svr184009Template.updateFinal");
    }

    /**
     * Groups whose names share a number, such as TApp164003Print, TApp164003Weight and
     * TApp164003CusPart, are still separate services, since each string carries its own class
     * prefix.
     */
    public static class TApp164003Print {
        public final static ServiceSign getReportData = new ServiceSign("TApp164003Print.getReportData");
    }

    public static class TApp171005Barcode {
        public final static ServiceSign deleteBarcode = new ServiceSign("TApp171005Barcode.deleteBarcode");
        public final static ServiceSign getSerialNumberList = new ServiceSign("TApp171005Barcode.getSerialNumberList");
        public final static ServiceSign inspectBarcode = new ServiceSign("TApp171005Barcode.inspectBarcode");
        public final static ServiceSign saveBarcode = new ServiceSign("TApp171005Barcode.saveBarcode");
        public final static ServiceSign search = new ServiceSign("TApp171005Barcode.search");
        public final static ServiceSign searchBarcodeInOut = new ServiceSign("TApp171005Barcode.searchBarcodeInOut");
        public final static ServiceSign searchSerialNumber = new ServiceSign("TApp171005Barcode.searchSerialNumber");
    }

    public static class TApp164003Weight {
        public final static ServiceSign searchBC = new ServiceSign("TApp164003Weight.searchBC");
        public final static ServiceSign searchBCDetail = new ServiceSign("TApp164003Weight.searchBCDetail");
        public final static ServiceSign searchOP = new ServiceSign("TApp164003Weight.searchOP");
    }

    public static class TApp163112GetDaily {
        public final static ServiceSign getDaily = new ServiceSign("TApp163112GetDaily.getDaily");
    }

    public static class Svr164003Process {
        public final static ServiceSign getPartOPDetail = new ServiceSign("Svr164003Process.getPartOPDetail");
        public final static ServiceSign searchProProcess = new ServiceSign("Svr164003Process.searchProProcess");
    }

    /**
     * append, delete, download and modify appear in several groups. The nested class scopes each
     * one, so the same field name refers to a different service string in each group.
     */
    public static class TApp164003CusPart {
        public final static ServiceSign append = new ServiceSign("TApp164003CusPart.append");
        public final static ServiceSign delete = new ServiceSign("TApp164003CusPart.delete");
        public final static ServiceSign download = new ServiceSign("TApp164003CusPart.download");
        public final static ServiceSign modify = new ServiceSign("TApp164003CusPart.modify");
    }

    /**
     * This group holds a single sign whose method part repeats the class name with a leading i.
     * The literal is kept exactly as written, since the whole string identifies the call.
     */
    public static class SvrImpMarqueClassify {
        public final static ServiceSign iSvrImpMarqueClassify = new ServiceSign("SvrImpMarqueClassify.iSvrImpMarqueClassify");
    }

    /**
     * This group holds thirty-three signs for one service. Each literal keeps the field's
     * spelling, so renaming a field without its string, or the reverse, breaks the pairing between
     * them.
     */
    public static class SvrModelConfig {
        public final static ServiceSign search = new ServiceSign("SvrModelConfig.search");
        public final static ServiceSign append = new ServiceSign("SvrModelConfig.append");
        public final static ServiceSign download = new ServiceSign("SvrModelConfig.download");
        public final static ServiceSign modify = new ServiceSign("SvrModelConfig.modify");
        public final static ServiceSign delete = new ServiceSign("SvrModelConfig.delete");
        public final static ServiceSign pasteModelConfig = new ServiceSign("SvrModelConfig.pasteModelConfig");
        public final static ServiceSign downloadList = new ServiceSign("SvrModelConfig.downloadList");
        public final static ServiceSign modifyList = new ServiceSign("SvrModelConfig.modifyList");
        public final static ServiceSign importMaterial = new ServiceSign("SvrModelConfig.importMaterial");
        public final static ServiceSign downloadAllList = new ServiceSign("SvrModelConfig.downloadAllList");
        public final static ServiceSign importOption = new ServiceSign("SvrModelConfig.importOption");
        public final static ServiceSign findPaste = new ServiceSign("SvrModelConfig.findPaste");
        public final static ServiceSign interpositionModel = new ServiceSign("SvrModelConfig.interpositionModel");
        public final static ServiceSign materialsList = new ServiceSign("SvrModelConfig.materialsList");
        public final static ServiceSign saveTemplate = new ServiceSign("SvrModelConfig.saveTemplate");
        public final static ServiceSign groupAdd = new ServiceSign("SvrModelConfig.groupAdd");
        public final static ServiceSign getGroup = new ServiceSign("SvrModelConfig.getGroup");
        public final static ServiceSign groupModification = new ServiceSign("SvrModelConfig.groupModification");
        public final static ServiceSign materialMaintain = new ServiceSign("SvrModelConfig.materialMaintain");
        public final static ServiceSign updateDubbingSpeaker = new ServiceSign("SvrModelConfig.updateDubbingSpeaker");
        public final static ServiceSign getDubbingSpeaker = new ServiceSign("SvrModelConfig.getDubbingSpeaker");
        public final static ServiceSign grouping = new ServiceSign("SvrModelConfig.grouping");
        public final static ServiceSign getGroupValue = new ServiceSign("SvrModelConfig.getGroupValue");
        public final static ServiceSign getCodeClassInventory = new ServiceSign("SvrModelConfig.getCodeClassInventory");
        public final static ServiceSign updateCodeClassInventory = new ServiceSign("SvrModelConfig.updateCodeClassInventory");
        /**
         * The capital L is part of both the field and the string. Renaming only one of them would
         * send calls to a different name.
         */
        public final static ServiceSign copyTempLate = new ServiceSign("SvrModelConfig.copyTempLate");
        public final static ServiceSign deleteMaterial = new ServiceSign("SvrModelConfig.deleteMaterial");
        public final static ServiceSign getTemplate = new ServiceSign("SvrModelConfig.getTemplate");
        public final static ServiceSign modifyTemplateDownload = new ServiceSign("SvrModelConfig.modifyTemplateDownload");
        public final static ServiceSign modifyTemplate = new ServiceSign("SvrModelConfig.modifyTemplate");
        public final static ServiceSign appendTemplate = new ServiceSign("SvrModelConfig.appendTemplate");
        public final static ServiceSign deleteTemplate = new ServiceSign("SvrModelConfig.deleteTemplate");
        /**
         * Meterial is spelt this way in both the field and the literal. Changing the spelling in
         * only one place would change the service name being called.
         */
        public final static ServiceSign updateMeterialList = new ServiceSign("SvrModelConfig.updateMeterialList");
    }

}
