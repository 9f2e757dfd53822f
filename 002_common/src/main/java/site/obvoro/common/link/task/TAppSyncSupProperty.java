/*
 * Refreshes local product attributes from a supplier for each brand listed in the input body. It
 * resolves the supplier's corporation number and our customer code there once. It then asks the
 * supplier for that brand's parts with Classify_ set to 2. Each part the supplier already links to
 * us gets its option, marque, description and spec copied onto the local PartInfo entity, with
 * Classify_ set to 2, and then its marque range pricing refreshed. No explicit transaction is
 * opened here, and any failed remote call ends the run with an exception.
 */
package site.obvoro.common.link.task;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.stock.services.TAppPartStock;
import site.obvoro.trade.api.ApiCusInfo;
import site.obvoro.trade.api.ApiPartInfo;

@Component
@Scope("prototype")
public class TAppSyncSupProperty extends CustomService {

    @Override
    public boolean execute() throws DataException {

        DataRow headIn = this.dataIn().head();
        DataSet dataIn = this.dataIn();
        // 上游供应商编码
        String supCode = headIn.getString("SupCode_");
        // stopRun aborts when the head carries no supplier code, before any remote call is made.
        DataValidateException.stopRun(Lang.as("上游供应商代码不允许为空！"), "".equals(supCode));

        // 查询供应商的编号
        String supCorpNo = getSupCorpNo(supCode);
        // 根据供应商编号获取我司编号
        String cusCode = getCusCode(supCorpNo);

        while (dataIn.fetch()) {
            // 品牌
            String brand = dataIn.getString("Brand_");

            // Each body row contributes one brand; brands are processed in input order, and an
            // exception in one brand stops the rest.
            updatePropertyByBrand(supCorpNo, brand, cusCode);
        }
        // The result is true whenever no exception was thrown, even if no part was updated.
        return true;
    }

    /**
     * 根据品牌领域获取需要更新的商品资料，并按需更新成品、原材料标识
     */
    private void updatePropertyByBrand(String supCorpNo, String queryBrand, String cusCode) throws DataQueryException {
        // 从上游供应商筛选出未下载商品
        DataSet cdsTmp = ErpServer.target(ApiPartInfo.class, supCorpNo).getUnDownloadParts(
                this,
                new DataRow().setValue("Brand_", queryBrand)
                        .setValue("CusCorpNo_", this.getCorpNo())
                        .setValue("Classify_", 2));
        if (cdsTmp.isFail()) {
            throw new DataQueryException(cdsTmp.message());
        }
        // Each returned supplier part is checked separately against the supplier's links for our
        // customer code.
        while (cdsTmp.fetch()) {
        // 判断商品是否已开通下载权限
        ServiceSign svr = PdmServices.ApiCusPart.isExistPart.callRemote(new RemoteToken(this, supCorpNo), new DataRow()
                .setValue("CusCode_", cusCode)
                .setValue("PartCode_", cdsTmp.getString("Code_"))
        );
        if (svr.isFail()) {
            throw new DataQueryException(svr.message());
        }
        // Parts not linked to our customer code are skipped without any change.
        boolean exist = svr.dataOut().head().getBoolean("Exist_");
        // 已存在，则修改商品资料
        if(exist){
            String cusMarque = svr.dataOut().head().getString("CusMarque_");
            // The local entity is updated only when the supplier returns a non-empty CusMarque_;
            // CusPart_ names the local part to change.
            if(!Utils.isEmpty(cusMarque)){
                String option = svr.dataOut().head().getString("Option_");
                String cusPart = svr.dataOut().head().getString("CusPart_");
                String desc = svr.dataOut().head().getString("Desc_");
                String spec = svr.dataOut().head().getString("Spec_");
                // 更新商品资料物料属性
                EntityOne.open(this, PartinfoEntity.class, cusPart)
                        .isEmptyThrow(() -> new DataQueryException(Lang.as("找不到商品编号：%s"), cusPart))
                        .update(item -> {
                            item.setOption_(option);
                            item.setMarque_(cusMarque);
                            item.setClassify_(2);
                            item.setDesc_(desc);
                            item.setSpec_(spec);
                        });
            }
            // 更新型号区间定价
            TAppPartStock.updateMarqueRangePrice(this, cusMarque);
        }
        }
    }

    /**
     * 根据供应商的集团编号获取我司编号
     *
     * @param supCorpNo 供应商集团编号
     * @return 我司编号
     */
    private String getCusCode(String supCorpNo) throws DataValidateException {
        // Asks the supplier's customer records for the code under which our corporation is
        // registered; a missing record stops the run.
        DataSet cdsCus = ErpServer.target(ApiCusInfo.class, supCorpNo).getCusCode(this, new DataRow().setValue("CusCorpNo_", this.getCorpNo()));
        if (cdsCus.isFail()) {
            throw new DataValidateException(cdsCus.message());
        }
        if (cdsCus.eof()) {
            throw new DataValidateException(String.format(Lang.as("上游供应商 %s 的客户资料中未登记您的资料，请确认！"), supCorpNo));
        }
        return cdsCus.getString("Code_");
    }

    /**
     * 获取供应商集团编号
     *
     * @param supCode 供应商代码
     * @return 供应商集团编号
     */
    private String getSupCorpNo(String supCode) throws DataValidateException {
        MysqlQuery cdsSup = new MysqlQuery(this);
        // Only an enabled supplier row counts, and its VineCorp_ is the corporation number used
        // for all remote calls.
        cdsSup.add("select VineCorp_ from %s where CorpNo_=N'%s' and Code_=N'%s' and Disable_=0", "supinfo", this.getCorpNo(), supCode);
        cdsSup.open();

        DataValidateException.stopRun(Lang.as("供应商代码不存在"), cdsSup.eof());
        String supCorpNo = cdsSup.getString("VineCorp_");
        // An empty VineCorp_ means the supplier is not linked for online trading, so no remote
        // lookup is attempted.
        DataValidateException.stopRun(Lang.as("您没有开通此供应商的在线交易权限"), "".equals(supCorpNo));
        return supCorpNo;
    }
}
