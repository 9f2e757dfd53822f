/*
 * Declares one ServiceSign constant for each remote service name, grouped as public static final
 * fields of public static nested classes that callers reach as PdmServices.Group.field. Each
 * constant is built from the name string passed to the ServiceSign constructor, and some also pass
 * a fixed Set.of field names through setProperties. No methods are declared here. A nested class
 * is initialized on the first access to one of its fields, which builds every sign in that group
 * at once and none in the other groups. A string's prefix need not match the group that holds it,
 * so the string, not the group, carries the service name.
 */
package site.obvoro.common.pdm;

import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

/**
 * The outer class holds only nested classes and no fields of its own. Touching it builds no sign,
 * and touching a nested class does not initialize it either. It keeps the implicit public
 * constructor, but an instance would carry nothing, because every member is static.
 */
public class PdmServices {

    // 经销商预购
    public static class SvrCusSales {
        /**
         * The group mixes two name forms. download, getCusBySalesCode, getCusSalesMaxLevel and
         * updateCusSalesStatus use dotted "SvrCusSales.x" strings, while append and delete use
         * single undotted names. Keep each string exactly as written when editing.
         */
        public final static ServiceSign download = new ServiceSign("SvrCusSales.download");
        public final static ServiceSign getCusBySalesCode = new ServiceSign("SvrCusSales.getCusBySalesCode");// 通过预购单获取经销商
        /**
         * The name has no dot, unlike download above it. Renaming the Java field only changes how
         * callers refer to it. Changing the string changes which name the sign carries.
         */
        public final static ServiceSign append = new ServiceSign("SvrCusSalesAppend");
        public final static ServiceSign delete = new ServiceSign("SvrCusSalesDelete");
        public final static ServiceSign getCusSalesMaxLevel = new ServiceSign("SvrCusSales.getCusSalesMaxLevel");
        public final static ServiceSign updateCusSalesStatus = new ServiceSign("SvrCusSales.updateCusSalesStatus");
    }

    //导入图片
    public static class SvrImage {
        /**
         * None of these signs calls setProperties, so each is built from its name string alone.
         * The first use of any one of them, for example SvrImage.search, constructs all nine signs
         * in this group.
         */
        public final static ServiceSign salesSearch = new ServiceSign("SvrImage.salesSearch");
        public final static ServiceSign salesSearchBySource = new ServiceSign("SvrImage.salesSearchBySource");// 获取模块的数据
        public final static ServiceSign append = new ServiceSign("SvrImage.append");
        public final static ServiceSign delete = new ServiceSign("SvrImage.delete");
        public final static ServiceSign delSalesImageUrl = new ServiceSign("SvrImage.delSalesImageUrl");//删除图片，物理删除
        public final static ServiceSign download = new ServiceSign("SvrImage.download");
        public final static ServiceSign modify = new ServiceSign("SvrImage.modify");
        public final static ServiceSign salesAppendUrl = new ServiceSign("SvrImage.salesAppendUrl");//图片关联
        public final static ServiceSign search = new ServiceSign("SvrImage.search");
    }

    /**
     * SvrSupBank and SvrSupContact below follow the same four-name pattern of append, delete,
     * download and modify. Only the prefix differs, so a sign copied between them must have its
     * string changed too, or it keeps pointing at the other group's name.
     */
    public static class SvrSupBank {
        public final static ServiceSign append = new ServiceSign("SvrSupBank.append");
        public final static ServiceSign delete = new ServiceSign("SvrSupBank.delete");
        public final static ServiceSign download = new ServiceSign("SvrSupBank.download");
        public final static ServiceSign modify = new ServiceSign("SvrSupBank.modify");
    }

    public static class SvrSupContact {
        public final static ServiceSign append = new ServiceSign("SvrSupContact.append");
        public final static ServiceSign delete = new ServiceSign("SvrSupContact.delete");
        public final static ServiceSign download = new ServiceSign("SvrSupContact.download");
        public final static ServiceSign modify = new ServiceSign("SvrSupContact.modify");
    }

    public static class TAppBankInfo {
        /**
         * Field names here start with a capital (Append, Delete, Download, Modify) while
         * getDefBank, maxIndex and updateUsed do not. Java identifiers are case-sensitive, so
         * callers must use the exact spelling, and a lowercase append here would not compile.
         */
        public final static ServiceSign Append = new ServiceSign("TAppBankInfo.Append");
        public final static ServiceSign Delete = new ServiceSign("TAppBankInfo.Delete");
        public final static ServiceSign Download = new ServiceSign("TAppBankInfo.Download");
        public final static ServiceSign getDefBank = new ServiceSign("TAppBankInfo.getDefBank");//获取默认银行
        public final static ServiceSign maxIndex = new ServiceSign("TAppBankInfo.maxIndex");
        public final static ServiceSign Modify = new ServiceSign("TAppBankInfo.Modify");
        public final static ServiceSign updateUsed = new ServiceSign("TAppBankInfo.updateUsed");
    }

    public static class TAppBrandInfo {
        /**
         * A group with a single sign. Like every group, it is initialized on its own the first
         * time Append is read.
         */
        public final static ServiceSign Append = new ServiceSign("TAppBrandInfo.Append");
    }


    public static class TAppDept {
        /**
         * Append, Download and Modify share the "TAppDept." prefix with the position and account
         * signs that follow. The later fields in this class use other prefixes, so being in
         * TAppDept does not fix the name a sign carries.
         */
        public final static ServiceSign Append = new ServiceSign("TAppDept.Append");
        public final static ServiceSign Download = new ServiceSign("TAppDept.Download");
        public final static ServiceSign Modify = new ServiceSign("TAppDept.Modify");
        public final static ServiceSign downloadSingle = new ServiceSign("TAppDept.downloadSingle");
        public final static ServiceSign deptAccDownload = new ServiceSign("TAppDept.deptAccDownload");
        public final static ServiceSign deptAccModify = new ServiceSign("TAppDept.deptAccModify");

        /**
         * deletePosition and appendPosition are separate strings, and neither sets properties.
         * Each is built with a plain name only, like the rest of this class.
         */
        public final static ServiceSign deletePosition = new ServiceSign("TAppDept.deletePosition");
        public final static ServiceSign appendPosition = new ServiceSign("TAppDept.appendPosition");
        public final static ServiceSign getMyDept = new ServiceSign("TAppDept.getMyDept");

        /**
         * This field lives in TAppDept but its string starts with "SvrDept.". The same goes for
         * modifyFleet and searchName. Grouping here follows the Java class chosen for the field,
         * not the prefix of the name string.
         */
        public final static ServiceSign downloadFleet = new ServiceSign("SvrDept.download");
        public final static ServiceSign modifyFleet = new ServiceSign("SvrDept.modify");
        /**
         * The name "SvrDeptAppend" is a single undotted token, unlike the dotted SvrDept strings
         * on the lines around it.
         */
        public final static ServiceSign baseAppend = new ServiceSign("SvrDeptAppend");
        public final static ServiceSign searchName = new ServiceSign("SvrDept.searchName");

        /**
         * Its string uses a third prefix, "SvrPCarRegistration.", so one group here holds signs
         * with three different name prefixes.
         */
        public final static ServiceSign fleetCount = new ServiceSign("SvrPCarRegistration.getFleetCarCountReport");
    }

    public static class TAppObjType {
        /**
         * Append, Delete and Download share the capitalised naming used in TAppBankInfo.
         * GetTypeList below keeps the same style.
         */
        public final static ServiceSign Append = new ServiceSign("TAppObjType.Append");
        public final static ServiceSign Delete = new ServiceSign("TAppObjType.Delete");
        public final static ServiceSign Download = new ServiceSign("TAppObjType.Download");

        public final static ServiceSign GetTypeList = new ServiceSign("TAppObjType.GetTypeList");// 获取对象类别列表
    }

    public static class TAppPartInfo {
        /**
         * setProperties is given a one-element Set.of. Set.of throws NullPointerException for a
         * null element, so a null here would fail while TAppPartInfo is being initialized, before
         * any of its signs can be used.
         */
        public final static ServiceSign appendDefault = new ServiceSign("TAppPartInfo.appendDefault")
                .setProperties(Set.of("CorpNo_")); // 新增产品信息
        public final static ServiceSign AppendFromSup = new ServiceSign("TAppPartInfo.AppendFromSup");
        public final static ServiceSign searchByCodes = new ServiceSign("TAppPartInfo.searchByCodes");
        /**
         * The three names form an unmodifiable Set.of, whose iteration order is unspecified, so
         * nothing should depend on Brand_, Desc_, Spec_ coming back in the written order. Listing
         * a name twice makes Set.of throw IllegalArgumentException during class initialization.
         * The first access then raises ExceptionInInitializerError, and every later access to
         * TAppPartInfo raises NoClassDefFoundError.
         */
        public final static ServiceSign existsPartInfo = new ServiceSign("TAppPartInfo.existsPartInfo")
                .setProperties(Set.of("Brand_", "Desc_", "Spec_"));
        /**
         * download_DuplicateProduct, checkDuplicateStatus and DuplicateProduct carry three
         * distinct strings. Their similar names do not make them interchangeable.
         */
        public final static ServiceSign download_DuplicateProduct = new ServiceSign("TAppPartInfo.download_DuplicateProduct");
        public final static ServiceSign download_PartInfo = new ServiceSign("TAppPartInfo.download_PartInfo");
        public final static ServiceSign checkDuplicateStatus = new ServiceSign("TAppPartInfo.checkDuplicateStatus");
        public final static ServiceSign DuplicateProduct = new ServiceSign("TAppPartInfo.DuplicateProduct");
        /**
         * getAllBarcode, getAllRepeatBarcode and getCorpBarcode are separate names. None sets
         * properties.
         */
        public final static ServiceSign getAllBarcode = new ServiceSign("TAppPartInfo.getAllBarcode");
        public final static ServiceSign getAllRepeatBarcode = new ServiceSign("TAppPartInfo.getAllRepeatBarcode");
        public final static ServiceSign getCorpBarcode = new ServiceSign("TAppPartInfo.getCorpBarcode");
        public final static ServiceSign getOrdInfo = new ServiceSign("TAppPartInfo.getOrdInfo");
        public final static ServiceSign GetPartInfoDetail = new ServiceSign("TAppPartInfo.GetPartInfoDetail");
        public final static ServiceSign getPurInfo = new ServiceSign("TAppPartInfo.getPurInfo");
        /**
         * The property names here are camelCase (supCorpNo, supPartCode, upLevel), while
         * appendDefault and existsPartInfo use trailing-underscore names such as CorpNo_. Each set
         * is passed exactly as spelled.
         */
        public final static ServiceSign importSupPart = new ServiceSign("TAppPartInfo.importSupPart")
                .setProperties(Set.of("supCorpNo", "supPartCode", "upLevel")); // 供应商上级转入图纸产品
        public final static ServiceSign UpdateFileNum = new ServiceSign("TAppPartInfo.UpdateFileNum");
        public final static ServiceSign updateDefaultCW = new ServiceSign("TAppPartInfo.updateDefaultCW");
        /**
         * The last sign in the group is a plain name with no properties.
         */
        public final static ServiceSign searchByOldBarCodeOrCodes = new ServiceSign("TAppPartInfo.searchByOldBarCodeOrCodes");
    }

    public static class TAppTranSP {
        /**
         * Append, Download and Modify are capitalised. The later search entries (searchPartDetail,
         * searchSP) start lowercase, and Search starts uppercase.
         */
        public final static ServiceSign Append = new ServiceSign("TAppTranSP.Append");
        public final static ServiceSign Download = new ServiceSign("TAppTranSP.Download");
        public final static ServiceSign GetSPDetail = new ServiceSign("TAppTranSP.GetSPDetail");// 员工申购
        public final static ServiceSign GetSPPart = new ServiceSign("TAppTranSP.GetSPPart");
        public final static ServiceSign GetSPPartScanBarcode = new ServiceSign("TAppTranSP.GetSPPartScanBarcode");// 扫描员工申购条码查询料品明细
        public final static ServiceSign GetSupSPDetail = new ServiceSign("TAppTranSP.GetSupSPDetail");
        public final static ServiceSign GetSupSPPart = new ServiceSign("TAppTranSP.GetSupSPPart");
        public final static ServiceSign Modify = new ServiceSign("TAppTranSP.Modify");

        /**
         * Search and searchSP are different strings, and searchPartDetail is a third. Picking a
         * field by a similar name can reach a different service.
         */
        public final static ServiceSign Search = new ServiceSign("TAppTranSP.Search");
        public final static ServiceSign searchPartDetail = new ServiceSign("TAppTranSP.searchPartDetail");
        public final static ServiceSign searchSP = new ServiceSign("TAppTranSP.searchSP");

        /**
         * Update_All_Status and update_status differ in more than case. They are two distinct
         * strings under the same prefix.
         */
        public final static ServiceSign Update_All_Status = new ServiceSign("TAppTranSP.Update_All_Status");
        public final static ServiceSign update_status = new ServiceSign("TAppTranSP.update_status");
    }

    public static class TAppUserAccredit {
        /**
         * Two signs, both built from the name string alone.
         */
        public final static ServiceSign Append = new ServiceSign("TAppUserAccredit.Append");
        public final static ServiceSign Download = new ServiceSign("TAppUserAccredit.Download");
    }

    public static class TAppPartClass {
        /**
         * BEDownload and Download are separate names. GetFindBEList and GetFindList further down
         * pair up the same way.
         */
        public final static ServiceSign BEDownload = new ServiceSign("TAppPartClass.BEDownload");
        public final static ServiceSign Download = new ServiceSign("TAppPartClass.Download");

        public final static ServiceSign GetClass2List = new ServiceSign("TAppPartClass.GetClass2List");
        public final static ServiceSign GetClass3List = new ServiceSign("TAppPartClass.GetClass3List");
        public final static ServiceSign GetFindBEList = new ServiceSign("TAppPartClass.GetFindBEList");
        public final static ServiceSign GetFindList = new ServiceSign("TAppPartClass.GetFindList");

        /**
         * searchPartSales, updateLowerShelf and UpdatePartClass start with different cases. The
         * field name matches each string's method part exactly.
         */
        public final static ServiceSign searchPartSales = new ServiceSign("TAppPartClass.searchPartSales");
        public final static ServiceSign updateLowerShelf = new ServiceSign("TAppPartClass.updateLowerShelf");
        public final static ServiceSign UpdatePartClass = new ServiceSign("TAppPartClass.UpdatePartClass");

        public final static ServiceSign updatePartSales = new ServiceSign("TAppPartClass.updatePartSales");// 更新报名
        /**
         * updatePartSalesIt is a distinct string from updatePartSales above, which carries its own
         * comment.
         */
        public final static ServiceSign updatePartSalesIt = new ServiceSign("TAppPartClass.updatePartSalesIt");
    }

    public static class TAppTaskBOM {
        /**
         * Every sign in this group uses the "TAppTaskBOM." prefix and none sets properties.
         */
        public final static ServiceSign batchCalStdCost = new ServiceSign("TAppTaskBOM.batchCalStdCost");
        public final static ServiceSign calCostUPToInUP = new ServiceSign("TAppTaskBOM.calCostUPToInUP");
        public final static ServiceSign repairPartInfoBomLevel = new ServiceSign("TAppTaskBOM.repairPartInfoBomLevel");
        public final static ServiceSign syncSupBOM = new ServiceSign("TAppTaskBOM.syncSupBOM");
        public final static ServiceSign updateBomOriUP = new ServiceSign("TAppTaskBOM.updateBomOriUP");
    }

    public static class ApiPartInfo {
        /**
         * Every string here is dotted under "ApiPartInfo.". The pairs getDownloadCusCount and
         * getUnDownloadCusCount name different services.
         */
        public final static ServiceSign getCusPartAndDefaultCW = new ServiceSign("ApiPartInfo.getCusPartAndDefaultCW");
        public final static ServiceSign getDownloadCusCount = new ServiceSign("ApiPartInfo.getDownloadCusCount");
        public final static ServiceSign getSupImageParts = new ServiceSign("ApiPartInfo.getSupImageParts");
        public final static ServiceSign getSupPart = new ServiceSign("ApiPartInfo.getSupPart");
        public final static ServiceSign getUnDownloadCusCount = new ServiceSign("ApiPartInfo.getUnDownloadCusCount");
        public final static ServiceSign getUnDownloadParts = new ServiceSign("ApiPartInfo.getUnDownloadParts");
        public final static ServiceSign openSinglePart = new ServiceSign("ApiPartInfo.openSinglePart");
    }

    public static class ApiBrandShare {
        /**
         * Three plain signs sharing the "ApiBrandShare." prefix.
         */
        public final static ServiceSign checkBrand = new ServiceSign("ApiBrandShare.checkBrand");
        public final static ServiceSign delBrandShareByCardNo = new ServiceSign("ApiBrandShare.delBrandShareByCardNo");
        public final static ServiceSign updateBrandBySup = new ServiceSign("ApiBrandShare.updateBrandBySup");
    }

    public static class ApiCusPart {
        /**
         * appendPart_Cus, appendPart_CusBySync and appendPart_Sup are three separate names that
         * differ only after the underscore.
         */
        public final static ServiceSign appendPart_Cus = new ServiceSign("ApiCusPart.appendPart_Cus");
        public final static ServiceSign appendPart_CusBySync = new ServiceSign("ApiCusPart.appendPart_CusBySync");
        public final static ServiceSign appendPart_Sup = new ServiceSign("ApiCusPart.appendPart_Sup");
        public final static ServiceSign batchDeletePart = new ServiceSign("ApiCusPart.batchDeletePart");
        public final static ServiceSign deletePart_Cus = new ServiceSign("ApiCusPart.deletePart_Cus");
        public final static ServiceSign isExistPart = new ServiceSign("ApiCusPart.isExistPart");
    }

    public static class SvrZoneArea {
        /**
         * A single sign, initialized on its own when first read.
         */
        public final static ServiceSign search = new ServiceSign("SvrZoneArea.search");
    }

    public static class TAppBOM {
        /**
         * TAppBOM holds the most signs in the file. Reading any one of them, for example
         * TAppBOM.SearchBOM, runs the initializer for the whole class, including the setProperties
         * calls near its end. A failure in any single initializer makes every TAppBOM sign
         * unreachable.
         */
        public final static ServiceSign AppendBOM = new ServiceSign("TAppBOM.AppendBOM");
        public final static ServiceSign AppendBOMH_B = new ServiceSign("TAppBOM.AppendBOMH_B");
        public final static ServiceSign AppendBOMProcess = new ServiceSign("TAppBOM.AppendBOMProcess");
        public final static ServiceSign batchDownloadBOMH_L1 = new ServiceSign("TAppBOM.batchDownloadBOMH_L1");
        /**
         * batchImportBom, batchImportBom_204017 and batchImportBom_204017_2 further down carry
         * three distinct strings. The suffixes are part of the name, so each field reaches a
         * different name.
         */
        public final static ServiceSign batchImportBom = new ServiceSign("TAppBOM.batchImportBom");
        public final static ServiceSign batchImportBom_204017 = new ServiceSign("TAppBOM.batchImportBom_204017");
        public final static ServiceSign batchModifyBOMH_L1 = new ServiceSign("TAppBOM.batchModifyBOMH_L1");
        /**
         * Although held in TAppBOM, this sign's string is the undotted "SvrBOMBatchUpdateUnit".
         * The same is true of the removeAssembly and compareToBOM signs near the end of the class.
         */
        public final static ServiceSign batchUpdateUnit = new ServiceSign("SvrBOMBatchUpdateUnit");
        public final static ServiceSign DeleteBOMProc = new ServiceSign("TAppBOM.DeleteBOMProc");
        public final static ServiceSign DeleteBOMPartList = new ServiceSign("TAppBOM.DeleteBOMPartList");
        public final static ServiceSign DownloadBOMH_B = new ServiceSign("TAppBOM.DownloadBOMH_B");
        /**
         * DownloadBOMH_L1 and DownLoadBOMH_L2 differ in the case of "Load" as well as the suffix.
         * The field name copies each string's spelling.
         */
        public final static ServiceSign DownloadBOMH_L1 = new ServiceSign("TAppBOM.DownloadBOMH_L1");
        public final static ServiceSign DownLoadBOMH_L2 = new ServiceSign("TAppBOM.DownLoadBOMH_L2");
        public final static ServiceSign DownloadBOMProcess = new ServiceSign("TAppBOM.DownloadBOMProcess");
        public final static ServiceSign DownloadDisableProc = new ServiceSign("TAppBOM.DownloadDisableProc");
        public final static ServiceSign EasyAppendBOM = new ServiceSign("TAppBOM.EasyAppendBOM");
        public final static ServiceSign ExpandBOM = new ServiceSign("TAppBOM.ExpandBOM");
        public final static ServiceSign getBatchData = new ServiceSign("TAppBOM.getBatchData");
        public final static ServiceSign GetBOMBDetail = new ServiceSign("TAppBOM.GetBOMBDetail");
        public final static ServiceSign GetIt = new ServiceSign("TAppBOM.GetIt");
        public final static ServiceSign GetProcName = new ServiceSign("TAppBOM.GetProcName");
        public final static ServiceSign getProcUp = new ServiceSign("TAppBOM.getProcUp");
        public final static ServiceSign getSortData = new ServiceSign("TAppBOM.getSortData");
        public final static ServiceSign importMaterial = new ServiceSign("TAppBOM.importMaterial");
        public final static ServiceSign LaborCost = new ServiceSign("TAppBOM.LaborCost");
        public final static ServiceSign ModifyBOMH_B = new ServiceSign("TAppBOM.ModifyBOMH_B");
        /**
         * ModifyBOMH_L1, ModifyBOMH_L1_body and modifyBOMHL1 further down are three different Java
         * identifiers with three different strings. Choosing by a similar-looking name reaches
         * another service.
         */
        public final static ServiceSign ModifyBOMH_L1 = new ServiceSign("TAppBOM.ModifyBOMH_L1");
        public final static ServiceSign ModifyBOMH_L1_body = new ServiceSign("TAppBOM.ModifyBOMH_L1_body");
        public final static ServiceSign ModifyBOMH_L2 = new ServiceSign("TAppBOM.ModifyBOMH_L2");
        public final static ServiceSign ModifyBOMH_L2_body = new ServiceSign("TAppBOM.ModifyBOMH_L2_body");
        /**
         * modifyBOMHL1 and modifyBOMHL1List are the lowercase, underscore-free relatives of
         * ModifyBOMH_L1. They stay separate names.
         */
        public final static ServiceSign modifyBOMHL1 = new ServiceSign("TAppBOM.modifyBOMHL1");
        public final static ServiceSign modifyBOMHL1List = new ServiceSign("TAppBOM.modifyBOMHL1List");
        public final static ServiceSign ModifyBOMProcess = new ServiceSign("TAppBOM.ModifyBOMProcess");
        public final static ServiceSign multipleBOM = new ServiceSign("TAppBOM.multipleBOM");
        public final static ServiceSign ReplaceBOML1 = new ServiceSign("TAppBOM.ReplaceBOML1");
        public final static ServiceSign SearchBOM = new ServiceSign("TAppBOM.SearchBOM");
        public final static ServiceSign SearchBOMB = new ServiceSign("TAppBOM.SearchBOMB");
        /**
         * searchBOMHL1 and the next field are kept exactly as their strings spell them.
         */
        public final static ServiceSign searchBOMHL1 = new ServiceSign("TAppBOM.searchBOMHL1");
        public final static ServiceSign searchBOMHL1Lsit = new ServiceSign("TAppBOM.searchBOMHL1Lsit");

        /**
         * SearchBOML1, SearchBOML2 and SearchBOMProcess start with a capital, while searchNoBOM
         * and the two search signs after it start lowercase.
         */
        public final static ServiceSign SearchBOML1 = new ServiceSign("TAppBOM.SearchBOML1");
        public final static ServiceSign SearchBOML2 = new ServiceSign("TAppBOM.SearchBOML2");
        public final static ServiceSign SearchBOMProcess = new ServiceSign("TAppBOM.SearchBOMProcess");
        public final static ServiceSign searchNoBOM = new ServiceSign("TAppBOM.searchNoBOM");
        public final static ServiceSign searchNoBOMByNotFinishOD = new ServiceSign("TAppBOM.searchNoBOMByNotFinishOD");
        public final static ServiceSign searchSupUnDownloadBOM = new ServiceSign("TAppBOM.searchSupUnDownloadBOM");
        public final static ServiceSign Update_Disable = new ServiceSign("TAppBOM.Update_Disable");
        public final static ServiceSign update_status = new ServiceSign("TAppBOM.update_status");
        /**
         * findBOMDetail is a plain name with no properties.
         */
        public final static ServiceSign findBOMDetail = new ServiceSign("TAppBOM.findBOMDetail");

        public final static ServiceSign searchAppendBOMB = new ServiceSign("TAppBOM.searchAppendBOMB");
        public final static ServiceSign batchAppendBOMPart = new ServiceSign("TAppBOM.batchAppendBOMPart");

        /**
         * batchAppendBOMProc comes after batchAppendBOMPart and is a separate string.
         * searchMaterials and searchMaterialCal are likewise distinct.
         */
        public final static ServiceSign batchAppendBOMProc = new ServiceSign("TAppBOM.batchAppendBOMProc");
        public final static ServiceSign searchMaterials = new ServiceSign("TAppBOM.searchMaterials");
        public final static ServiceSign searchMaterialCal = new ServiceSign("TAppBOM.searchMaterialCal");

        /**
         * appendFormula, modifyFormula and deleteFormula share a prefix and carry no properties.
         */
        public final static ServiceSign appendFormula = new ServiceSign("TAppBOM.appendFormula");
        public final static ServiceSign modifyFormula = new ServiceSign("TAppBOM.modifyFormula");
        public final static ServiceSign deleteFormula = new ServiceSign("TAppBOM.deleteFormula");

        public final static ServiceSign getBomDetailData = new ServiceSign("TAppBOM.getBomDetailData");
        public final static ServiceSign getReportData2 = new ServiceSign("TAppBOM.getReportData2");
        public final static ServiceSign batchImportBom_204017_2 = new ServiceSign("TAppBOM.batchImportBom_204017_2");
        // 供应商转入、转出
        public final static ServiceSign updateFlowH_B = new ServiceSign("TAppBOM.updateFlowH_B")
                .setProperties(Set.of("TBNo_"));
        // 从总成里剔除选中零件
        public final static ServiceSign removeAssembly = new ServiceSign("SvrBomRemoveAssembly")
                .setProperties(Set.of("TBNo_"));
        // BOM比较
        public final static ServiceSign compareToBOM = new ServiceSign("SvrBOMCompareToBOM");
        /**
         * The final TAppBOM sign is dotted and carries no properties. The two signs just above it
         * pass TBNo_ through setProperties.
         */
        public final static ServiceSign getBomByPartCode = new ServiceSign("TAppBOM.getBomByPartCode");


    }

    // ECN服务
    public static class SvrECNChange {
        /**
         * Every name in this group except replaceOD, searchReplaceOD and searchBA uses the dotted
         * "SvrECNChange." prefix. Those three are undotted single tokens.
         */
        public final static ServiceSign search = new ServiceSign("SvrECNChange.search");
        public final static ServiceSign searchBOMPart = new ServiceSign("SvrECNChange.searchBOMPart");

        public final static ServiceSign append = new ServiceSign("SvrECNChange.append");
        public final static ServiceSign download = new ServiceSign("SvrECNChange.download");

        public final static ServiceSign searchMeterial = new ServiceSign("SvrECNChange.searchMeterial");
        public final static ServiceSign appendMeterial = new ServiceSign("SvrECNChange.appendMeterial");
        /**
         * The field name updateFlowH_B also appears in TAppBOM, where it passes TBNo_. Here it
         * carries a different string and no properties, so callers must qualify it with the group.
         */
        public final static ServiceSign updateFlowH_B = new ServiceSign("SvrECNChange.updateFlowH_B");
        public final static ServiceSign update_status = new ServiceSign("SvrECNChange.update_status");
        public final static ServiceSign deleteBody = new ServiceSign("SvrECNChange.deleteBody");

        //通过PDM导入ECN的零件
        public final static ServiceSign save = new ServiceSign("SvrECNChange.save");
        /**
         * selectOrder and saveOrder sit after save, and all three carry plain names.
         */
        public final static ServiceSign selectOrder = new ServiceSign("SvrECNChange.selectOrder");
        public final static ServiceSign saveOrder = new ServiceSign("SvrECNChange.saveOrder");

        /**
         * copyECNSearch and copyECN are two distinct strings.
         */
        public final static ServiceSign copyECNSearch = new ServiceSign("SvrECNChange.copyECNSearch");
        public final static ServiceSign copyECN = new ServiceSign("SvrECNChange.copyECN");

        //MRP核算
        public final static ServiceSign searchECNMrp = new ServiceSign("SvrECNChange.searchECNMrp");
        /**
         * exportECNMrp follows searchECNMrp as a separate name.
         */
        public final static ServiceSign exportECNMrp = new ServiceSign("SvrECNChange.exportECNMrp");

        //查询打印数据
        public final static ServiceSign getPrintData = new ServiceSign("SvrECNChange.getPrintData")
                .setProperties(Set.of("tb_no_"));

        // ECN替换未审核订单(开发中心发起流程时，调用此服务)
        public final static ServiceSign replaceOD = new ServiceSign("SvrECNChangeReplaceOD");
        // ECN搜索未审核订单(手工下单替换)
        public final static ServiceSign searchReplaceOD = new ServiceSign("SvrECNChangeSearchReplaceOD");
        // ECN搜索已审核订单(开发中心已手工创建BA时，调用此服务)
        public final static ServiceSign searchBA = new ServiceSign("SvrECNChangeSearchBA");
    }

    public static class SvrGoodsBind {
        /**
         * Ten plain signs that share the "SvrGoodsBind." prefix. delete, deleteBind and drop are
         * three distinct names.
         */
        public final static ServiceSign append = new ServiceSign("SvrGoodsBind.append");
        public final static ServiceSign delete = new ServiceSign("SvrGoodsBind.delete");
        public final static ServiceSign deleteBind = new ServiceSign("SvrGoodsBind.deleteBind");
        public final static ServiceSign download = new ServiceSign("SvrGoodsBind.download");
        public final static ServiceSign drop = new ServiceSign("SvrGoodsBind.drop");
        public final static ServiceSign getDataExport = new ServiceSign("SvrGoodsBind.getDataExport");
        public final static ServiceSign importRecordByExcel = new ServiceSign("SvrGoodsBind.importRecordByExcel");
        public final static ServiceSign modify = new ServiceSign("SvrGoodsBind.modify");
        public final static ServiceSign save = new ServiceSign("SvrGoodsBind.save");
        public final static ServiceSign search = new ServiceSign("SvrGoodsBind.search");
    }

    public static class SvrExportBOM {
        /**
         * The only sign in this group passes three names. Set.of gives an unmodifiable set with no
         * fixed order, so cusCode, product and makeNum carry no order.
         */
        public final static ServiceSign execute = new ServiceSign("SvrExportBOM.execute")
                .setProperties(Set.of("cusCode", "product", "makeNum"));
    }

    public static class SvrPartSecurity {
        /**
         * appendHistory, delete, detail, download and search are plain names. changeSecurityIt
         * below is the one sign here that sets properties.
         */
        public final static ServiceSign appendHistory = new ServiceSign("SvrPartSecurity.appendHistory");
        public final static ServiceSign delete = new ServiceSign("SvrPartSecurity.delete");
        public final static ServiceSign detail = new ServiceSign("SvrPartSecurity.detail");
        public final static ServiceSign download = new ServiceSign("SvrPartSecurity.download");
        public final static ServiceSign search = new ServiceSign("SvrPartSecurity.search");
        public final static ServiceSign changeSecurityIt = new ServiceSign("SvrPartSecurity.changeSecurityIt")
                .setProperties(Set.of("TBNo_", "It_", "TB_"));//跟单入库单的查询条件需要对应的单号和行号。
        /**
         * searchByLotNo is a plain name added after changeSecurityIt.
         */
        public final static ServiceSign searchByLotNo = new ServiceSign("SvrPartSecurity.searchByLotNo");
    }

    public static class SvrAllianceVipManage {
        /**
         * Two plain signs under "SvrAllianceVipManage.".
         */
        public final static ServiceSign search = new ServiceSign("SvrAllianceVipManage.search");
        public final static ServiceSign searchVipDetail = new ServiceSign("SvrAllianceVipManage.searchVipDetail");
    }

    public static class SvrCodeClass {
        /**
         * getSortData and importMaterial in this group share field names with TAppBOM and
         * SvrPartSpec but carry "SvrCodeClass." strings. A bare field name does not identify the
         * service.
         */
        public final static ServiceSign append = new ServiceSign("SvrCodeClass.append");
        public final static ServiceSign delete = new ServiceSign("SvrCodeClass.delete");
        public final static ServiceSign download = new ServiceSign("SvrCodeClass.download");
        public final static ServiceSign modify = new ServiceSign("SvrCodeClass.modify");
        public final static ServiceSign search = new ServiceSign("SvrCodeClass.search");
        public final static ServiceSign updateFinal = new ServiceSign("SvrCodeClass.updateFinal");
        /**
         * downloadCodeClass is the only sign in this group that passes a property set, the one
         * name Code_.
         */
        public final static ServiceSign downloadCodeClass = new ServiceSign("SvrCodeClass.downloadCodeClass")
                .setProperties(Set.of("Code_"));
        public final static ServiceSign modifyCodeClass = new ServiceSign("SvrCodeClass.modifyCodeClass");
        public final static ServiceSign getSortData = new ServiceSign("SvrCodeClass.getSortData");
        public final static ServiceSign importMaterial  = new ServiceSign("SvrCodeClass.importMaterial");
    }

    //属性信息编号服务
    public static class SvrPartAttr {
        /**
         * Four plain signs under "SvrPartAttr.".
         */
        public final static ServiceSign getPartAttrData = new ServiceSign("SvrPartAttr.getPartAttrData");
        public final static ServiceSign importExcel = new ServiceSign("SvrPartAttr.importExcel");
        public final static ServiceSign save = new ServiceSign("SvrPartAttr.save");
        public final static ServiceSign search = new ServiceSign("SvrPartAttr.search");
    }

    public static class SvrPartPrinciple {
        /**
         * append, appendBody, delete and deleteBody pair a head name with a body name. Each pair
         * is two separate strings.
         */
        public final static ServiceSign append = new ServiceSign("SvrPartPrinciple.append");
        public final static ServiceSign appendBody = new ServiceSign("SvrPartPrinciple.appendBody");
        public final static ServiceSign delete = new ServiceSign("SvrPartPrinciple.delete");
        public final static ServiceSign deleteBody = new ServiceSign("SvrPartPrinciple.deleteBody");
        public final static ServiceSign download = new ServiceSign("SvrPartPrinciple.download");
        public final static ServiceSign modify = new ServiceSign("SvrPartPrinciple.modify");
        public final static ServiceSign saveOption = new ServiceSign("SvrPartPrinciple.saveOption");
        public final static ServiceSign search = new ServiceSign("SvrPartPrinciple.search");
        public final static ServiceSign updateLastNo = new ServiceSign("SvrPartPrinciple.updateLastNo");
    }

    public static class SvrPartSpec {
        /**
         * Like SvrCodeClass, this group holds getSortData and importMaterial, here with the
         * "SvrPartSpec." prefix. downloadList and modifyList are separate from download and
         * modify.
         */
        public final static ServiceSign append = new ServiceSign("SvrPartSpec.append");
        public final static ServiceSign delete = new ServiceSign("SvrPartSpec.delete");
        public final static ServiceSign download = new ServiceSign("SvrPartSpec.download");
        public final static ServiceSign modify = new ServiceSign("SvrPartSpec.modify");
        public final static ServiceSign search = new ServiceSign("SvrPartSpec.search");
        public final static ServiceSign downloadList = new ServiceSign("SvrPartSpec.downloadList");
        public final static ServiceSign modifyList = new ServiceSign("SvrPartSpec.modifyList");
        public final static ServiceSign getSortData = new ServiceSign("SvrPartSpec.getSortData");
        public final static ServiceSign importMaterial = new ServiceSign("SvrPartSpec.importMaterial");
    }

    public static class SvrPartPeriodTarget {
        /**
         * importBatchExcel also appears in SvrPartDayTarget with a different prefix, so the group
         * qualifier picks the name.
         */
        public final static ServiceSign append = new ServiceSign("SvrPartPeriodTarget.append");
        public final static ServiceSign delete = new ServiceSign("SvrPartPeriodTarget.delete");
        public final static ServiceSign importBatchExcel = new ServiceSign("SvrPartPeriodTarget.importBatchExcel");
        public final static ServiceSign save = new ServiceSign("SvrPartPeriodTarget.save");
        public final static ServiceSign search = new ServiceSign("SvrPartPeriodTarget.search");
        public final static ServiceSign searchPart = new ServiceSign("SvrPartPeriodTarget.searchPart");
        public final static ServiceSign updateFnl = new ServiceSign("SvrPartPeriodTarget.updateFnl");
    }

    //单位字典服务
    public static class SvrUnitDictionary {
        /**
         * Four plain signs under "SvrUnitDictionary.".
         */
        public final static ServiceSign search = new ServiceSign("SvrUnitDictionary.search");
        public final static ServiceSign append = new ServiceSign("SvrUnitDictionary.append");
        public final static ServiceSign download = new ServiceSign("SvrUnitDictionary.download");
        public final static ServiceSign modify = new ServiceSign("SvrUnitDictionary.modify");
    }

    public static class SvrWorkStep {
        /**
         * updateDisable is spelled in camelCase here, while TAppBOM uses Update_Disable. They are
         * different strings.
         */
        public final static ServiceSign append = new ServiceSign("SvrWorkStep.append");
        public final static ServiceSign download = new ServiceSign("SvrWorkStep.download");
        public final static ServiceSign getProcess = new ServiceSign("SvrWorkStep.getProcess");
        public final static ServiceSign modify = new ServiceSign("SvrWorkStep.modify");
        public final static ServiceSign search = new ServiceSign("SvrWorkStep.search");
        public final static ServiceSign updateDisable = new ServiceSign("SvrWorkStep.updateDisable");
    }

    public static class SvrSetPartBind {
        /**
         * bind and cancel sit beside download and search, and all four carry plain names.
         */
        public final static ServiceSign bind = new ServiceSign("SvrSetPartBind.bind");
        public final static ServiceSign cancel = new ServiceSign("SvrSetPartBind.cancel");
        public final static ServiceSign download = new ServiceSign("SvrSetPartBind.download");
        public final static ServiceSign search = new ServiceSign("SvrSetPartBind.search");
    }

    public static class SvrStudentFileManage {
        /**
         * Four plain signs. updateFinal also appears in SvrCodeClass with that group's prefix.
         */
        public final static ServiceSign download = new ServiceSign("SvrStudentFileManage.download");
        public final static ServiceSign save = new ServiceSign("SvrStudentFileManage.save");
        public final static ServiceSign search = new ServiceSign("SvrStudentFileManage.search");
        public final static ServiceSign updateFinal = new ServiceSign("SvrStudentFileManage.updateFinal");
    }

    public static class SvrPartDayTarget {
        /**
         * This group holds five separate import names (importBackDetailExcel, importBatchExcel,
         * importPartSkuExcel, importStockDetailExcel, importCWExcel), and none of them sets
         * properties.
         */
        public final static ServiceSign append = new ServiceSign("SvrPartDayTarget.append");
        public final static ServiceSign delete = new ServiceSign("SvrPartDayTarget.delete");
        public final static ServiceSign getArrivalAHData = new ServiceSign("SvrPartDayTarget.getArrivalAHData");
        public final static ServiceSign getInventoryData = new ServiceSign("SvrPartDayTarget.getInventoryData");
        public final static ServiceSign importBackDetailExcel = new ServiceSign("SvrPartDayTarget.importBackDetailExcel");
        public final static ServiceSign importBatchExcel = new ServiceSign("SvrPartDayTarget.importBatchExcel");
        public final static ServiceSign importPartSkuExcel = new ServiceSign("SvrPartDayTarget.importPartSkuExcel");
        public final static ServiceSign importStockDetailExcel = new ServiceSign("SvrPartDayTarget.importStockDetailExcel");
        public final static ServiceSign save = new ServiceSign("SvrPartDayTarget.save");
        public final static ServiceSign search = new ServiceSign("SvrPartDayTarget.search");
        public final static ServiceSign searchPart = new ServiceSign("SvrPartDayTarget.searchPart");
        public final static ServiceSign importCWExcel = new ServiceSign("SvrPartDayTarget.importCWExcel");
    }

    public static class TAppPartBrand {
        /**
         * A single sign, initialized on its own.
         */
        public final static ServiceSign UpdateBrand = new ServiceSign("TAppPartBrand.UpdateBrand");
    }

    public static class TAppPartCatalog {
        /**
         * Two plain signs under "TAppPartCatalog.".
         */
        public final static ServiceSign getShoppingDetail = new ServiceSign("TAppPartCatalog.getShoppingDetail");
        public final static ServiceSign modify = new ServiceSign("TAppPartCatalog.modify");
    }

    public static class TAppPriceChange {
        /**
         * A single sign, initialized on its own.
         */
        public final static ServiceSign download = new ServiceSign("TAppPriceChange.download");
    }

    public static class TAppTranCC {
        /**
         * updateStatus0, updateStatus1 and updateStatus3 further down are three distinct strings.
         * The trailing digit is part of each name.
         */
        public final static ServiceSign append = new ServiceSign("TAppTranCC.append");
        public final static ServiceSign copyTicket = new ServiceSign("TAppTranCC.copyTicket");
        public final static ServiceSign delete = new ServiceSign("TAppTranCC.delete");
        public final static ServiceSign download = new ServiceSign("TAppTranCC.download");
        public final static ServiceSign GetDetailData = new ServiceSign("TAppTranCC.GetDetailData");
        public final static ServiceSign getExportDetail = new ServiceSign("TAppTranCC.getExportDetail");
        public final static ServiceSign modify = new ServiceSign("TAppTranCC.modify");
        public final static ServiceSign search = new ServiceSign("TAppTranCC.search");
        public final static ServiceSign searchTranB = new ServiceSign("TAppTranCC.searchTranB");
        public final static ServiceSign updateStatus0 = new ServiceSign("TAppTranCC.updateStatus0");
        public final static ServiceSign updateStatus1 = new ServiceSign("TAppTranCC.updateStatus1");
        public final static ServiceSign updateStatus3 = new ServiceSign("TAppTranCC.updateStatus3");
    }

    public static class TAppPartSupply {
        /**
         * Save is capitalised while the other signs here start lowercase, and Search_PartSupply
         * and Search_PartSupplyBDetail keep their underscores.
         */
        public final static ServiceSign append = new ServiceSign("TAppPartSupply.append");
        public final static ServiceSign download = new ServiceSign("TAppPartSupply.download");
        public final static ServiceSign modify = new ServiceSign("TAppPartSupply.modify");
        public final static ServiceSign Save = new ServiceSign("TAppPartSupply.Save");
        public final static ServiceSign Search_PartSupply = new ServiceSign("TAppPartSupply.Search_PartSupply");
        public final static ServiceSign Search_PartSupplyBDetail = new ServiceSign("TAppPartSupply.Search_PartSupplyBDetail");
        public final static ServiceSign searchQuotePartDetail = new ServiceSign("TAppPartSupply.searchQuotePartDetail");
        public final static ServiceSign searchQuotePartSum = new ServiceSign("TAppPartSupply.searchQuotePartSum");
        public final static ServiceSign update_status = new ServiceSign("TAppPartSupply.update_status");
    }

    public static class TAppPartModel {
        /**
         * append_PartInfoModel, download_PartInfo and modify_PartInfoModel are separate from
         * append, download and modify. download_PartInfo also appears in TAppPartInfo with a
         * different prefix.
         */
        public final static ServiceSign append = new ServiceSign("TAppPartModel.append");
        public final static ServiceSign append_PartInfoModel = new ServiceSign("TAppPartModel.append_PartInfoModel");
        public final static ServiceSign delete = new ServiceSign("TAppPartModel.delete");
        public final static ServiceSign download = new ServiceSign("TAppPartModel.download");
        public final static ServiceSign download_PartInfo = new ServiceSign("TAppPartModel.download_PartInfo");
        public final static ServiceSign downloadModel = new ServiceSign("TAppPartModel.downloadModel");
        public final static ServiceSign modify = new ServiceSign("TAppPartModel.modify");
        public final static ServiceSign modify_PartInfoModel = new ServiceSign("TAppPartModel.modify_PartInfoModel");
    }

    // 节点服务
    public static class SvrSetPartPoint {
        /**
         * Three plain signs under "SvrSetPartPoint.".
         */
        public final static ServiceSign delete = new ServiceSign("SvrSetPartPoint.delete");
        public final static ServiceSign download = new ServiceSign("SvrSetPartPoint.download");
        public final static ServiceSign save = new ServiceSign("SvrSetPartPoint.save");
    }

    /**
     * 独插流水号查询
     */
    public static class SvrSearchSerialNumber {
        /**
         * This group and the next write "static final" instead of "final static". Modifier order
         * has no effect in Java.
         */
        public static final ServiceSign download = new ServiceSign("SvrSearchSerialNumber.download");
    }

    public static class SvrBatchNumber {
        /**
         * All nine signs carry plain dotted names. scanDetail, scannedNumber, scanSerialNumber and
         * serialNumber are distinct strings.
         */
        public static final ServiceSign append = new ServiceSign("SvrBatchNumber.append");
        public static final ServiceSign cancelSerialNumber = new ServiceSign("SvrBatchNumber.cancelSerialNumber");
        public static final ServiceSign delete = new ServiceSign("SvrBatchNumber.delete");
        public static final ServiceSign download = new ServiceSign("SvrBatchNumber.download");
        public static final ServiceSign modify = new ServiceSign("SvrBatchNumber.modify");
        public static final ServiceSign scanDetail = new ServiceSign("SvrBatchNumber.scanDetail");
        public static final ServiceSign scannedNumber = new ServiceSign("SvrBatchNumber.scannedNumber");
        public static final ServiceSign scanSerialNumber = new ServiceSign("SvrBatchNumber.scanSerialNumber");
        public static final ServiceSign serialNumber = new ServiceSign("SvrBatchNumber.serialNumber");
    }

    public static class SvrPartShopChannel {
        /**
         * Four plain signs under "SvrPartShopChannel.".
         */
        public final static ServiceSign append = new ServiceSign("SvrPartShopChannel.append");
        public final static ServiceSign download = new ServiceSign("SvrPartShopChannel.download");
        public final static ServiceSign modify = new ServiceSign("SvrPartShopChannel.modify");
        public final static ServiceSign search = new ServiceSign("SvrPartShopChannel.search");
    }

    public static class TAppRptBomDetail {
        /**
         * A single sign under "TAppRptBomDetail.".
         */
        public final static ServiceSign GetBOMReportDetail = new ServiceSign("TAppRptBomDetail.GetBOMReportDetail");
    }

    public static class TAppCoupon {
        /**
         * GetJifen and InputCoupon start with a capital, while the other three start lowercase.
         */
        public final static ServiceSign append = new ServiceSign("TAppCoupon.append");
        public final static ServiceSign delete = new ServiceSign("TAppCoupon.delete");
        public final static ServiceSign download = new ServiceSign("TAppCoupon.download");
        public final static ServiceSign GetJifen = new ServiceSign("TAppCoupon.GetJifen");
        public final static ServiceSign InputCoupon = new ServiceSign("TAppCoupon.InputCoupon");
    }

    public static class SvrClassAttr {
        /**
         * Five plain signs under "SvrClassAttr.".
         */
        public final static ServiceSign append = new ServiceSign("SvrClassAttr.append");
        public final static ServiceSign delete = new ServiceSign("SvrClassAttr.delete");
        public final static ServiceSign download = new ServiceSign("SvrClassAttr.download");
        public final static ServiceSign modify = new ServiceSign("SvrClassAttr.modify");
        public final static ServiceSign search = new ServiceSign("SvrClassAttr.search");
    }

    public static class TAppSCMSupBrand {
        /**
         * A single sign with a capitalised field name.
         */
        public final static ServiceSign Download = new ServiceSign("TAppSCMSupBrand.Download");
    }

    public static class SvrUserDeptSet {
        /**
         * downloadDeptPermission passes no properties. downloadPermission and saveSelect below
         * each pass the single name UserCode_.
         */
        public final static ServiceSign downloadDeptPermission = new ServiceSign("SvrUserDeptSet.downloadDeptPermission");
        public final static ServiceSign downloadPermission = new ServiceSign("SvrUserDeptSet.downloadPermission")
                .setProperties(Set.of("UserCode_"));
        public final static ServiceSign saveSelect = new ServiceSign("SvrUserDeptSet.saveSelect")
                .setProperties(Set.of("UserCode_"));
    }

    // pdf导入零件MRP核算

    public static class TAppPartInfo_searchMRP {
        /**
         * The nested class name contains an underscore, and its string ends in ".execute". The
         * same holds for TAppPartInfo_mrpDetail.
         */
        public final static ServiceSign execute = new ServiceSign("TAppPartInfo_searchMRP.execute");
    }

    public static class TAppPartInfo_mrpDetail {
        /**
         * A separate group from TAppPartInfo_searchMRP, so each is initialized on its own.
         */
        public final static ServiceSign execute = new ServiceSign("TAppPartInfo_mrpDetail.execute");
    }

    public static class SvrPartSyncInfo {
        /**
         * A single sign under "SvrPartSyncInfo.".
         */
        public final static ServiceSign search = new ServiceSign("SvrPartSyncInfo.search");
    }

    public static class SvrPdmStatis {
        /**
         * getLineData1 and getPieData1 keep their trailing digit as part of the name.
         */
        public final static ServiceSign getData = new ServiceSign("SvrPdmStatis.getData");
        public final static ServiceSign getLineData1 = new ServiceSign("SvrPdmStatis.getLineData1");
        public final static ServiceSign getPieData1 = new ServiceSign("SvrPdmStatis.getPieData1");
    }

    public static class SvrTranCO {
        public final static ServiceSign batchUpdateObj = new ServiceSign("SvrTranCO.batchUpdateObj");
        /**
         * clearObj passes TBNo_ and It_, while updateFlowHB below passes tb_no_. The two spellings
         * are used as written, and nothing here maps one to the other.
         */
        public final static ServiceSign clearObj = new ServiceSign("SvrTranCO.clearObj").setProperties(Set.of("TBNo_", "It_"));
        public final static ServiceSign deleteBody = new ServiceSign("SvrTranCO.deleteBody");
        public final static ServiceSign download = new ServiceSign("SvrTranCO.download");
        public final static ServiceSign modify = new ServiceSign("SvrTranCO.modify");
        public final static ServiceSign saveBody = new ServiceSign("SvrTranCO.saveBody");
        public final static ServiceSign saveHead = new ServiceSign("SvrTranCO.saveHead");
        public final static ServiceSign search = new ServiceSign("SvrTranCO.search");
        public final static ServiceSign updateStatus = new ServiceSign("SvrTranCO.updateStatus");
        /**
         * updateFlowHB carries a property set; updateStatus above it carries none.
         */
        public final static ServiceSign updateFlowHB = new ServiceSign("SvrTranCO.updateFlowHB").setProperties(Set.of("tb_no_"));
        public final static ServiceSign exportExcel = new ServiceSign("SvrTranCO.exportExcel");
    }

    public static class SvrFieldDictionary {
        /**
         * A single sign under "SvrFieldDictionary.".
         */
        public final static ServiceSign modify = new ServiceSign("SvrFieldDictionary.modify");
    }

    public static class SvrBlankQRcode {
        /**
         * Two plain signs under "SvrBlankQRcode.".
         */
        public final static ServiceSign appendBody = new ServiceSign("SvrBlankQRcode.appendBody");
        public final static ServiceSign search = new ServiceSign("SvrBlankQRcode.search");
    }

    public static class SvrPartAssembly {
        /**
         * search is the only sign here without properties. appendHead passes name_, importExcel
         * passes name1_, and the others pass code_, with deleteBody and copy also passing
         * part_code_.
         */
        public final static ServiceSign search = new ServiceSign("SvrPartAssembly.search");
        public final static ServiceSign appendHead = new ServiceSign("SvrPartAssembly.appendHead").setProperties(Set.of("name_"));
        public final static ServiceSign download = new ServiceSign("SvrPartAssembly.download").setProperties(Set.of("code_"));
        public final static ServiceSign modify = new ServiceSign("SvrPartAssembly.modify").setProperties(Set.of("code_"));
        public final static ServiceSign appendBody = new ServiceSign("SvrPartAssembly.appendBody").setProperties(Set.of("code_"));
        /**
         * deleteBody and copy below pass the same two names, code_ and part_code_.
         */
        public final static ServiceSign deleteBody = new ServiceSign("SvrPartAssembly.deleteBody").setProperties(Set.of("code_", "part_code_"));
        public final static ServiceSign importExcel = new ServiceSign("SvrPartAssembly.importExcel").setProperties(Set.of("name1_"));
        public final static ServiceSign copy = new ServiceSign("SvrPartAssembly.copy").setProperties(Set.of("code_", "part_code_"));
    }

    public static class SvrMaterialReplace {
        /**
         * append passes tb_no_, part_code_ and repart_code_. modify passes those three plus UID_,
         * download passes only UID_, and search passes only tb_no_.
         */
        public final static ServiceSign append = new ServiceSign("SvrMaterialReplace.append").setProperties(Set.of("tb_no_", "part_code_", "repart_code_"));
        public final static ServiceSign search = new ServiceSign("SvrMaterialReplace.search").setProperties(Set.of("tb_no_"));
        public final static ServiceSign download = new ServiceSign("SvrMaterialReplace.download").setProperties(Set.of("UID_"));
        public final static ServiceSign modify = new ServiceSign("SvrMaterialReplace.modify").setProperties(Set.of("UID_", "tb_no_", "part_code_", "repart_code_"));
        /**
         * searchReplacePart uses differently styled names (PartCode_, OrdNo_, OrdIt_) from the
         * lowercase underscore names on the lines above.
         */
        public final static ServiceSign searchReplacePart = new ServiceSign("SvrMaterialReplace.searchReplacePart").setProperties(Set.of("PartCode_", "OrdNo_", "OrdIt_"));
    }

    public static class SvrAssemblyChange {
        /**
         * append passes src_code_. deleteBody, save, search and searchMeterial pass nothing, and
         * the other signs pass tb_no_.
         */
        public final static ServiceSign append = new ServiceSign("SvrAssemblyChange.append").setProperties(Set.of("src_code_"));
        public final static ServiceSign appendMeterial = new ServiceSign("SvrAssemblyChange.appendMeterial").setProperties(Set.of("tb_no_"));
        public final static ServiceSign deleteBody = new ServiceSign("SvrAssemblyChange.deleteBody");
        public final static ServiceSign download = new ServiceSign("SvrAssemblyChange.download").setProperties(Set.of("tb_no_"));
        public final static ServiceSign save = new ServiceSign("SvrAssemblyChange.save");
        public final static ServiceSign search = new ServiceSign("SvrAssemblyChange.search");
        public final static ServiceSign searchMeterial = new ServiceSign("SvrAssemblyChange.searchMeterial");
        /**
         * update_status passes two names, tb_no_ and status_. It is the only sign in this group
         * with more than one.
         */
        public final static ServiceSign update_status = new ServiceSign("SvrAssemblyChange.update_status").setProperties(Set.of("tb_no_", "status_"));
        public final static ServiceSign updateFlowHB = new ServiceSign("SvrAssemblyChange.updateFlowHB").setProperties(Set.of("tb_no_"));
    }

    public static class SvrProcessDetail {
        /**
         * download and modify carry plain names. getBOMCostItem passes tb_no_, and it is the last
         * sign declared in the file.
         */
        public final static ServiceSign download = new ServiceSign("SvrProcessDetail.download");
        public final static ServiceSign modify = new ServiceSign("SvrProcessDetail.modify");
        public final static ServiceSign getBOMCostItem = new ServiceSign("SvrProcessDetail.getBOMCostItem").setProperties(Set.of("tb_no_"));
    }

}
