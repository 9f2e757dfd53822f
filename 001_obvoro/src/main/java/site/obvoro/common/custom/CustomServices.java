/*
 * Groups ServiceSign constants by service. Each nested class gathers the signs for one service,
 * and each constant is built from a string of the form "<nested class name>.<field name>". The
 * class holds no state beyond these static final fields, which callers read directly as
 * CustomServices.X.y, and nothing here calls a service itself. When adding an entry, keep the
 * prefix equal to the nested class name and the suffix equal to the field name, as every existing
 * entry does.
 */
package site.obvoro.common.custom;

import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;

@LastModified(name = "张三", date = "2023-09-19")
public class CustomServices {

    /**
     * checkLogistics and setLogistics here are separate from the same-named fields in
     * Svr231229WorkFlowCus, because each string carries its own class prefix, so reference the
     * nested class that matches the target service.
     */
    public static class TApp131001 {
        public static final ServiceSign getBCProfitData = new ServiceSign("TApp131001.getBCProfitData");
        public static final ServiceSign searchPartSaleDetail = new ServiceSign("TApp131001.searchPartSaleDetail");
        public static final ServiceSign getExportData = new ServiceSign("TApp131001.getExportData");
        public static final ServiceSign getLastWeek = new ServiceSign("TApp131001.getLastWeek");
        public static final ServiceSign checkLogistics = new ServiceSign("TApp131001.checkLogistics");
        public static final ServiceSign setLogistics = new ServiceSign("TApp131001.setLogistics");
    }

    /**
     * The method part of each string keeps the field's case exactly, so Append and Modify start
     * upper-case while check, agree and the rest start lower-case. Renaming a field without its
     * string, or the reverse, makes the two disagree.
     */
    public static class Svr231229WorkFlowCus {
        public static final ServiceSign Append = new ServiceSign("Svr231229WorkFlowCus.Append");
        public static final ServiceSign Modify = new ServiceSign("Svr231229WorkFlowCus.Modify");
        public static final ServiceSign check = new ServiceSign("Svr231229WorkFlowCus.check");
        public static final ServiceSign searchMyFlowProcess = new ServiceSign("Svr231229WorkFlowCus.searchMyFlowProcess");
        public static final ServiceSign agree = new ServiceSign("Svr231229WorkFlowCus.agree");
        public static final ServiceSign checkCus = new ServiceSign("Svr231229WorkFlowCus.checkCus");
        public static final ServiceSign disAgree = new ServiceSign("Svr231229WorkFlowCus.disAgree");
        public static final ServiceSign checkLogistics = new ServiceSign("Svr231229WorkFlowCus.checkLogistics");
        public static final ServiceSign setLogistics = new ServiceSign("Svr231229WorkFlowCus.setLogistics");
        public static final ServiceSign getOSProfitData = new ServiceSign("Svr231229WorkFlowCus.getOSProfitData");
    }

    public static class Svr184009Template {
        public static final ServiceSign append = new ServiceSign("Svr184009Template.append");
        public static final ServiceSign copyTemplate = new ServiceSign("Svr184009Template.copyTemplate");
        public static final ServiceSign delete = new ServiceSign("Svr184009Template.delete");
        public static final ServiceSign download = new ServiceSign("Svr184009Template.download");
        public static final ServiceSign modify = new ServiceSign("Svr184009Template.modify");
        public static final ServiceSign search = new ServiceSign("Svr184009Template.search");
        public static final ServiceSign updateFinal = new ServiceSign("Svr184009Template.updateFinal");
    }

    /**
     * Holds a single sign, which callers still reach through the nested class as
     * CustomServices.TApp164003Print.getReportData.
     */
    public static class TApp164003Print {
        public static final ServiceSign getReportData = new ServiceSign("TApp164003Print.getReportData");
    }

    /**
     * Barcode signs, all prefixed TApp171005Barcode. The search field here and the one in
     * Svr184009Template are different fields with different strings.
     */
    public static class TApp171005Barcode {
        public static final ServiceSign deleteBarcode = new ServiceSign("TApp171005Barcode.deleteBarcode");
        public static final ServiceSign getSerialNumberList = new ServiceSign("TApp171005Barcode.getSerialNumberList");
        public static final ServiceSign inspectBarcode = new ServiceSign("TApp171005Barcode.inspectBarcode");
        public static final ServiceSign saveBarcode = new ServiceSign("TApp171005Barcode.saveBarcode");
        public static final ServiceSign search = new ServiceSign("TApp171005Barcode.search");
        public static final ServiceSign searchBarcodeInOut = new ServiceSign("TApp171005Barcode.searchBarcodeInOut");
        public static final ServiceSign searchSerialNumber = new ServiceSign("TApp171005Barcode.searchSerialNumber");
    }

    /**
     * TApp164003Weight, TApp164003Print and TApp164003CusPart share the TApp164003 stem but are
     * separate nested classes with separate string prefixes.
     */
    public static class TApp164003Weight {
        public static final ServiceSign searchBC = new ServiceSign("TApp164003Weight.searchBC");
        public static final ServiceSign searchBCDetail = new ServiceSign("TApp164003Weight.searchBCDetail");
        public static final ServiceSign searchOP = new ServiceSign("TApp164003Weight.searchOP");
    }

    /**
     * 区域目标
     */
    public static class Svr231229AreaTarget {
        /**
         * Each field is created once, when its nested class is initialized, and is final, so every
         * caller shares one instance per sign.
         */
        public static final ServiceSign append = new ServiceSign("Svr231229AreaTarget.append");
        public static final ServiceSign download = new ServiceSign("Svr231229AreaTarget.download");
        public static final ServiceSign save = new ServiceSign("Svr231229AreaTarget.save");
        public static final ServiceSign updateStatus = new ServiceSign("Svr231229AreaTarget.updateStatus");
    }

    /**
     * 客户目标
     */
    public static class Svr231229CusTarget {
        /**
         * This class shares the field names append, download, save and updateStatus with
         * Svr231229AreaTarget; only the prefix in each string tells them apart, and searchCus
         * exists only here.
         */
        public static final ServiceSign append = new ServiceSign("Svr231229CusTarget.append");
        public static final ServiceSign download = new ServiceSign("Svr231229CusTarget.download");
        public static final ServiceSign save = new ServiceSign("Svr231229CusTarget.save");
        public static final ServiceSign searchCus = new ServiceSign("Svr231229CusTarget.searchCus");
        public static final ServiceSign updateStatus = new ServiceSign("Svr231229CusTarget.updateStatus");
    }

    public static class TApp163112GetDaily {
        public static final ServiceSign getDaily = new ServiceSign("TApp163112GetDaily.getDaily");
    }

    public static class Svr164003Process {
        public static final ServiceSign getPartOPDetail = new ServiceSign("Svr164003Process.getPartOPDetail");
        public static final ServiceSign searchProProcess = new ServiceSign("Svr164003Process.searchProProcess");
    }

    public static class TApp164003CusPart {
        public static final ServiceSign append = new ServiceSign("TApp164003CusPart.append");
        public static final ServiceSign delete = new ServiceSign("TApp164003CusPart.delete");
        public static final ServiceSign download = new ServiceSign("TApp164003CusPart.download");
        public static final ServiceSign modify = new ServiceSign("TApp164003CusPart.modify");
    }
}
