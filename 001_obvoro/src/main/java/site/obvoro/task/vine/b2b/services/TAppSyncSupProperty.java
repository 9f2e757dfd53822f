/*
 * Updates local parts with brand property data held by an upstream supplier on the network. The
 * supplier code in the input head is resolved to the supplier's corp number through the local
 * supinfo table. The supplier's CRM service is then asked for the code this company has as its
 * customer there. Each input row carries a brand; for each brand, the supplier's part service
 * returns a part and says whether it maps to a local part. When it does, the local part record is
 * rewritten and its model price range refreshed.
 */
package site.obvoro.task.vine.b2b.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.stock.services.TAppPartStock;

// 同步站点的产权
@Component
@Scope("prototype")
public class TAppSyncSupProperty extends CustomService {
    /**
     * Both lookups run once before the loop, so an unknown supplier or an unregistered customer
     * stops the run before any part is changed.
     */
    public boolean execute() throws DataException {
        DataRow headIn = this.dataIn().head();
        DataSet dataIn = this.dataIn();

        // 根据传入的参数拿到上级供应商，根据上级供应商拿到获得其在自己线上的资料
        String supCode = headIn.getString("SupCode_");
        DataValidateException.stopRun("上游供应商代码不允许为空！", "".equals(supCode));
        String supCorpNo = this.getSupCorpNo(supCode);
        String cusCode = this.getCusCode(supCorpNo);

        // Each fetched row is one brand, handled in order; an exception on any brand ends the
        // loop, and brands already handled stay updated.
        while (dataIn.fetch()) {
            String brand = dataIn.getString("Brand_");
            this.updatePropertyByBrand(supCorpNo, brand, cusCode);
        }
        return true;
    }

    // 根据品牌修改其产权信息
    private void updatePropertyByBrand(String supCorpNo, String brand, String cusCode) throws DataQueryException {
        // 拿到上游公司中自己公司未下载的商品
        ServiceSign svr = PdmServices.ApiPartInfo.getUnDownloadParts
                .callRemote(new RemoteToken(this, supCorpNo),
                        DataRow.of("Brand_", brand, "CusCorpNo_", this.getCorpNo(), "Classify_", 2));
        if (svr.isFail())
            throw new DataQueryException(svr.message());
        // Each row of this result is read below in turn, so every part code of the brand is
        // checked.
        DataSet cdsTmp = svr.dataOut();
        while (cdsTmp.fetch()) {

        // 拿到上游公司存在的商品是不是自己公司的商品
        svr = PdmServices.ApiCusPart.isExistPart.callRemote(new RemoteToken(this, supCorpNo),
                DataRow.of("CusCode_", cusCode, "PartCode_", cdsTmp.getString("Code_")));
        if (svr.isFail())
            throw new DataQueryException(svr.message());
        boolean exist = svr.dataOut().head().getBoolean("Exist_");

        // Nothing is written when the part is not linked to a local one. The price range refresh
        // runs for every linked part, even when CusMarque_ is empty and the record update is
        // skipped.
        if(exist) {
            String cusMarque = svr.dataOut().head().getString("CusMarque_");
            if(!Utils.isEmpty(cusMarque)) {
                String option = svr.dataOut().head().getString("Option_");
                String cusPart = svr.dataOut().head().getString("CusPart_");
                String desc =  svr.dataOut().head().getString("Desc_");
                String spec =  svr.dataOut().head().getString("Spec_");

                EntityOne.open(this, PartinfoEntity.class, cusPart)
                .isEmptyThrow(()->new DataQueryException("找不到商品编号：%s", cusPart))
                .update(item->{
                    item.setOption_(option);
                    item.setMarque_(cusMarque);
                    item.setClassify_(2);
                    // The description is stored as given, so O'Ring stays O'Ring.
                    item.setDesc_(desc);
                    item.setSpec_(spec);
                });

            }
            TAppPartStock.updateMarqueRangePrice(this, cusMarque);
        }
        }
    }

    // 根据上游供应商帐套拿到自己的客户代码
    private String getCusCode(String supCorpNo) throws DataValidateException {
        ServiceSign svr = CrmServices.ApiCusInfo.getCusCode
                .callRemote(new RemoteToken(this, supCorpNo), DataRow.of("CusCorpNo_", this.getCorpNo()));
        if (svr.isFail()) {
            throw new DataValidateException(svr.message());
        }
        DataSet cdsCus = svr.dataOut();
        // An empty result means this company is not registered as a customer at the supplier; the
        // error names the supplier corp number.
        if (cdsCus.eof()) {
            throw new DataValidateException(String.format("上游供应商 %s 的客户资料中未登记您的资料，请确认！", supCorpNo));
        }
        return cdsCus.getString("Code_");
    }

    private String getSupCorpNo(String supCode) throws DataValidateException {
        // 拿到自己公司的上游供应商
        String safeCode = String.valueOf(supCode).replace("\\", "\\\\").replace("'", "''");
        MysqlQuery cdsSup = new MysqlQuery(this);
        cdsSup.add("select VineCorp_ from %s", "supinfo");
        cdsSup.add("where CorpNo_=N'%s' and Code_=N'%s' and Disable_=0", this.getCorpNo(), safeCode);
        cdsSup.open();
        // Disabled suppliers are filtered out by the query, so they are reported as not existing.
        DataValidateException.stopRun("供应商代码不存在", cdsSup.eof());

        String supCorpNo = cdsSup.getString("VineCorp_");
        // An empty VineCorp_ means the supplier is recorded locally but has no linked online corp.
        DataValidateException.stopRun("您没有开通此供应商的在线交易权限", "".equals(supCorpNo));
        return supCorpNo;
    }
}
