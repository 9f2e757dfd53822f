/*
 * Holds a registry of ServiceSign constants for supply-chain services, grouped into nested classes
 * whose names match the prefix of each signature string. Each constant is built once, when its
 * nested class is initialized, and is shared as a static final reference, so callers use these
 * fields rather than building signatures by hand. A signature string has the form Service.method,
 * and that text, not the Java field name, names the target, so renaming a field leaves the call
 * target unchanged. Two of the constants also attach a set of field names through setProperties.
 */
package site.obvoro.common.sign;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.client.ServiceSign;

import java.util.Set;

@LastModified(name = "李明", date = "2024-02-26")
public class ScmServices {

	/**
	 * Brand signatures. The field names keep the mixed casing of the method part of their strings,
	 * for example delete and getShareBrand, so find a method by its string rather than by a naming
	 * pattern.
	 */
	public static class TAppSCMBrand {

		public static final ServiceSign Append = new ServiceSign("TAppSCMBrand.Append");
		public static final ServiceSign delete = new ServiceSign("TAppSCMBrand.delete");
		public static final ServiceSign GetBrandList = new ServiceSign("TAppSCMBrand.GetBrandList");
		public static final ServiceSign getShareBrand = new ServiceSign("TAppSCMBrand.getShareBrand");
		public static final ServiceSign Modify = new ServiceSign("TAppSCMBrand.Modify");
		public static final ServiceSign Search = new ServiceSign("TAppSCMBrand.Search");
		public static final ServiceSign Search_Brand = new ServiceSign("TAppSCMBrand.Search_Brand");

		public static final ServiceSign SearchSupBrand = new ServiceSign("TAppSCMBrand.SearchSupBrand");

	}

	/**
	 * Supplier record signatures, the largest group. Several method names differ only in case,
	 * such as Get_SupInfo and getSupInfo, so the exact string decides which remote method is
	 * called.
	 */
	public static class TAppSupInfo {

		public static final ServiceSign Append = new ServiceSign("TAppSupInfo.Append");
		/**
		 * setProperties is chained onto the new signature, and the constant holds its result.
		 * Set.of throws on a null or repeated element, so each listed field name must appear only
		 * once.
		 */
		public static final ServiceSign AppendByCusApply = new ServiceSign("TAppSupInfo.AppendByCusApply")
				.setProperties(Set.of("CorpNo_", "SupCorpNo_"));
		public static final ServiceSign AppendSupInfoByCusVineCorp = new ServiceSign(
				"TAppSupInfo.AppendSupInfoByCusVineCorp");
		public static final ServiceSign DownLoadSingle_1 = new ServiceSign("TAppSupInfo.DownLoadSingle_1");
		public static final ServiceSign Get_ShortName = new ServiceSign("TAppSupInfo.Get_ShortName");
		public static final ServiceSign Get_SupInfo = new ServiceSign("TAppSupInfo.Get_SupInfo");
		public static final ServiceSign getPurInfo = new ServiceSign("TAppSupInfo.getPurInfo");
		// 获取供应商的应付账款
		public static final ServiceSign getSupAPAmount = new ServiceSign("TAppSupInfo.getSupAPAmount");
		public static final ServiceSign getSupCorpNoAD = new ServiceSign("TAppSupInfo.getSupCorpNoAD");
		public static final ServiceSign getSupInfo = new ServiceSign("TAppSupInfo.getSupInfo");
		public static final ServiceSign getSupLink = new ServiceSign("TAppSupInfo.getSupLink");
		public static final ServiceSign getSupList = new ServiceSign("TAppSupInfo.getSupList");
		public static final ServiceSign getSupMail = new ServiceSign("TAppSupInfo.getSupMail");
		public static final ServiceSign Modify = new ServiceSign("TAppSupInfo.Modify");
		public static final ServiceSign Search_PaymentInfo = new ServiceSign("TAppSupInfo.Search_PaymentInfo");
		public static final ServiceSign Stop_SupInfo = new ServiceSign("TAppSupInfo.Stop_SupInfo");
		public static final ServiceSign update_SupInfo_Disable = new ServiceSign(
				"TAppSupInfo.update_SupInfo_Disable");
		public static final ServiceSign UpdateObjType = new ServiceSign("TAppSupInfo.UpdateObjType");
		public static final ServiceSign validateSup = new ServiceSign("TAppSupInfo.validateSup");

		public static final ServiceSign createCorpNo = new ServiceSign("TAppSupInfo.createCorpNo");

		public static final ServiceSign Download = new ServiceSign("TAppSupInfo.Download");
		// 得到账期
		public static final ServiceSign getAccCode = new ServiceSign("TAppSupInfo.getAccCode");
		// 得到供应商的承运商操作
		public static final ServiceSign getObjCode = new ServiceSign("TAppSupInfo.getObjCode");
		// 供应商绑定/解绑代仓商操作
		public static final ServiceSign writeSupVineCorp = new ServiceSign("TAppSupInfo.writeSupVineCorp");

		/** 最终 Y / N */
		public static final ServiceSign updateFinal = new ServiceSign("TAppSupInfo.updateFinal");
		public static final ServiceSign modifyCommonGroupCode = new ServiceSign(
				"TAppSupInfo.modifyCommonGroupCode");
		public static final ServiceSign asyncSupInfo = new ServiceSign("TAppSupInfo.asyncSupInfo");
		public static final ServiceSign getSupAsShortName = new ServiceSign("TAppSupInfo.getSupAsShortName");
		public static final ServiceSign overview = new ServiceSign("TAppSupInfo.overview");
		/**
		 * Follows the same pattern as AppendByCusApply, here with a single field name.
		 */
		public static final ServiceSign searchGroupByShortName = new ServiceSign(
				"TAppSupInfo.searchGroupByShortName").setProperties(Set.of("ShortName_"));
	}

	/**
	 * Signatures under the ApiSupInfo prefix. They form a group distinct from TAppSupInfo, so
	 * methods with similar names in the two groups still resolve to different strings.
	 */
	public static class ApiSupInfo {

		/**
		 * 客户创建供应商
		 */
		public static final ServiceSign cusAppendSup = new ServiceSign("ApiSupInfo.cusAppendSup");

		/**
		 * 客户按客户公司编号获取供应商代码
		 */
		public static final ServiceSign getMySupCodeByCusCorpNo = new ServiceSign("ApiSupInfo.getMySupCodeByCusCorpNo");

		public static final ServiceSign getSupAD = new ServiceSign("ApiSupInfo.getSupAD");

		public static final ServiceSign getSupCode = new ServiceSign("ApiSupInfo.getSupCode");

		/**
		 * 按客户公司编号获取供应商信息
		 */
		public static final ServiceSign getSupInfoByCorpNo = new ServiceSign("ApiSupInfo.getSupInfoByCorpNo");

		/**
		 * 按供应商公司编号获取供应商信息
		 */
		public static final ServiceSign getSupInfoBySupCorpNo = new ServiceSign("ApiSupInfo.getSupInfoBySupCorpNo");

		public static final ServiceSign updateVineCorp = new ServiceSign("ApiSupInfo.updateVineCorp");
	}

	/**
	 * Three signatures for TAppCollateSup; unlike most groups above, all of its field names are
	 * lower camel case.
	 */
	public static class TAppCollateSup {
		public static final ServiceSign append = new ServiceSign("TAppCollateSup.append");
		public static final ServiceSign delete = new ServiceSign("TAppCollateSup.delete");
		/** 获取商品别名 */
		public static final ServiceSign getPartInfo = new ServiceSign("TAppCollateSup.getPartInfo");
	}

	/**
	 * TAppSyncSupImage, TAppSyncSupMarque and TAppSyncSupProperty each expose only an execute
	 * signature, so each of these services is reached through one entry point.
	 */
	public static class TAppSyncSupImage {
		public static final ServiceSign execute = new ServiceSign("TAppSyncSupImage.execute");
	}

	public static class TAppSyncSupMarque {
		public static final ServiceSign execute = new ServiceSign("TAppSyncSupMarque.execute");
	}

	public static class TAppSyncSupProperty {
		public static final ServiceSign execute = new ServiceSign("TAppSyncSupProperty.execute");
	}

	/**
	 * Statistics signatures. The numbered names getLineData1 and getPieData1 stay exactly as they
	 * are, because the string must match the remote method.
	 */
	public static class SvrScmStatis {

		/** 获取供应商统计数据 */
		public static final ServiceSign getData = new ServiceSign("SvrScmStatis.getData");

		/** 所有供应商应付账款折线图 */
		public static final ServiceSign getLineData1 = new ServiceSign("SvrScmStatis.getLineData1");

		/** 所有供应商应付分布饼图 */
		public static final ServiceSign getPieData1 = new ServiceSign("SvrScmStatis.getPieData1");
	}

	/**
	 * Holds only one read signature and one write signature.
	 */
	public static class SvrNetInfoOption {
		/** 查询对外网商信息 */
		public static final ServiceSign search = new ServiceSign("SvrNetInfoOption.search");
		/** 增加或修改对外网商信息 */
		public static final ServiceSign modify = new ServiceSign("SvrNetInfoOption.modify");
	}

	/**
	 * Supplier contact signatures. appendAll has no comment of its own and is a separate remote
	 * method from append.
	 */
	public static class SvrPerSupInfo {

		// 供应商联系人信息查询
		public static final ServiceSign search = new ServiceSign("SvrPerSupInfo.search");

		// 供应商联系人信息追加
		public static final ServiceSign append = new ServiceSign("SvrPerSupInfo.append");

		// 供应商联系人信息编辑
		public static final ServiceSign modify = new ServiceSign("SvrPerSupInfo.modify");

		public static final ServiceSign appendAll = new ServiceSign("SvrPerSupInfo.appendAll");

		// 停用供应联系人的对接岗位
		public static final ServiceSign updateDisable = new ServiceSign("SvrPerSupInfo.updateDisable");

	}

}
