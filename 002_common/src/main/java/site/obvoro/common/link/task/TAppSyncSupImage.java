/*
 * Copies product images from an upstream supplier onto this company's products that have none yet,
 * brand by brand. execute resolves the supplier's corp number from the given supplier code and
 * runs copyImageByBrand for each input brand. That method asks the supplier which of the imageless
 * local parts it maps to its own parts. For each pair it replaces the local part's main and group
 * image links with links to the supplier's file ids and raises FileNum_ accordingly.
 */
package site.obvoro.common.link.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.my.services.MyOss;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.trade.api.ApiPartInfo;

@Component
@Scope("prototype")
public class TAppSyncSupImage extends CustomService {

    private static Logger log = LoggerFactory.getLogger(TAppSyncSupImage.class);

    public boolean execute() throws DataValidateException {
        DataRow headIn = dataIn().head();
        DataSet dataIn = dataIn();
        // 此处的”供应商“是调用方的上游供应商
        String supCode = headIn.getString("SupCode_");
        // 提供上游供应商代码
        DataValidateException.stopRun(Lang.as("\u4e0a\u6e38\u4f9b\u5e94\u5546\u4ee3\u7801\u4e0d\u5141\u8bb8\u4e3a\u7a7a\uff01"), "".equals(supCode));

        // Resolved once before the loop, so an unknown, disabled or non-trading supplier stops the
        // run before any brand is processed.
        String supCorpNo = this.getSupCorpNo(supCode);
        while (dataIn.fetch()) {
            String brand = dataIn.getString("Brand_");
            copyImageByBrand(supCorpNo, brand);
        }
        return true;
    }

    /**
     * Sends the codes of this brand's parts with FileNum_ 0 as one comma-separated string, such as
     * P1,P2, and reads back rows pairing a local CusPart_ with the supplier's PartCode_.
     */
    private void copyImageByBrand(String supCorpNo, String brand) throws DataValidateException {
        // 找出此品牌下，尚无图片的商品
        String cusParts = EntityMany.open(this, PartinfoEntity.class,
                (Consumer<SqlWhere>) where -> where.eq("Brand_", brand).eq("FileNum_", 0)).stream()
                .map(item -> item.getCode_())
                .collect(Collectors.joining(","));

        // 向上游供应商请求图片
        DataSet cdsTmp = ErpServer.target(ApiPartInfo.class, supCorpNo).getSupImageParts(this,
                DataRow.of("CusCorpNo_",getCorpNo(),
                        "Brand_", brand, // 品牌
                        "CusParts", cusParts));
        if (cdsTmp.isFail())
            throw new DataValidateException(cdsTmp.message());

        while (cdsTmp.fetch()) {
            String cusPart = cdsTmp.getString("CusPart_");
            String supPart = cdsTmp.getString("PartCode_");
            DataSet dataMongo;
            // Any error reading the supplier's images, including the stop raised when the supplier
            // part has no links at all, is logged and only that part is skipped.
            try {
                dataMongo = this.getSupMongo(supCorpNo, supPart);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                continue;
            }
            if (dataMongo == null || dataMongo.eof())
                continue;

            MyOss myOss = new MyOss(this);
            // 移除 主图与组图
            DataSet partFile = myOss.getFileLinkList(cusPart);
            // Only mainImages and otherImages links are removed; links of other types on the part
            // stay.
            while (partFile.fetch()) {
                String imageType = partFile.getString("key2_");
                if (!"mainImages".equals(imageType) && !"otherImages".equals(imageType))
                    continue;
                myOss.deleteLink(partFile.getString("file_id_"), cusPart, fileLink -> {
                    fileLink.key1("TFrmPartInfo");
                    fileLink.key2(imageType);
                });
            }

            dataMongo.first();
            // 加入主图与组图，目前的接口只取得主图与组图
            while (dataMongo.fetch()) {
                // 添加新的 主图与组图关系与图片类型, 图片类型必须与原先一致便于分辨
                myOss.appendLink(dataMongo.getString("file_id_"), cusPart, fileLink -> {
                    fileLink.key1("TFrmPartInfo");
                    fileLink.key2(dataMongo.getString("ImageType_"));
                    fileLink.data0(cusPart);
                });
                // 更新商品图片关联个数
                short finalFileNum = 1;
                // FileNum_ grows by one for each appended link, so one main and three group images
                // raise it from 0 to 4.
                EntityOne.open(this, PartinfoEntity.class, cusPart).update(fileLink -> {
                    fileLink.setFileNum_(fileLink.getFileNum_() + finalFileNum);
                });
            }
        }
    }

    // 从上游供应商读取商品的主图与组图
    private DataSet getSupMongo(String supCorpNo, String supPartCode) throws DataValidateException {
        // Reads the supplier part's file links; having no links is an error, while having links
        // only of other types yields an empty result that the caller skips.
        MyOss myOss = new MyOss(this);
        // 查询出上游供应商的某料号图片列表
        DataSet partFile = myOss.getFileLinkList(supCorpNo, supPartCode);
        DataValidateException.stopRun(
                String.format(Lang.as("\u4e0a\u6e38\u6599\u53f7 %s \u6ca1\u6709\u6309\u56fe\u7247\u7c7b\u578b\u8fdb\u884c\u5206\u7c7b\uff0c\u65e0\u6cd5\u62f7\u8d1d"), supPartCode),
                partFile.eof());

        DataSet dataSet = new DataSet();
        while (partFile.fetch()) {
            String imageType = partFile.getString("key2_");
            String fileId = partFile.getString("file_id_");
            if (!"mainImages".equals(imageType) && !"otherImages".equals(imageType))
                continue;
            // 目前只取主图与组图
            dataSet.append();
            dataSet.setValue("ImageType_", partFile.getString("key2_"));
            dataSet.setValue("file_id_", fileId);
        }
        return dataSet;
    }

    // 获取所指定上游供应商代码对应的统编
    private String getSupCorpNo(String supCode) throws DataValidateException {
        // Only an enabled supinfo row counts, and a found row whose VineCorp_ is empty means no
        // online trading with that supplier and also stops the run.
        MysqlQuery cdsSup = new MysqlQuery(this);
        cdsSup.add("select VineCorp_ from %s where CorpNo_=N'%s' and Code_=N'%s' and Disable_=0", "supinfo",
                getCorpNo(),
                supCode);
        cdsSup.open();
        DataValidateException.stopRun(Lang.as("\u4f9b\u5e94\u5546\u4ee3\u7801\u4e0d\u5b58\u5728"), cdsSup.eof());

        String supCorpNo = cdsSup.getString("VineCorp_");
        // 供应商统编为空表示未开通在线交易
        DataValidateException.stopRun(Lang.as("\u60a8\u6ca1\u6709\u5f00\u901a\u6b64\u4f9b\u5e94\u5546\u7684\u5728\u7ebf\u4ea4\u6613\u6743\u9650"), "".equals(supCorpNo));
        return supCorpNo;
    }
}
