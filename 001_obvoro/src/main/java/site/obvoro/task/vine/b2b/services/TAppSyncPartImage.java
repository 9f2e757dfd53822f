/*
 * Copies product image lists between documents in Mongo for paired products. First, it collects
 * each extended part record that has a non-empty i_id_. Each record is joined through a batch
 * cache to its part's non-empty marque, giving a set of unique id/marque pairs. Next, each pair
 * asks a remote service, under the fixed corp number '231229', for the matching part code. When
 * one is found, the main and other image keys are read from this corp's Mongo record keyed by the
 * marque. They then replace the lists on the fixed corp's record keyed by the returned part code.
 */
package site.obvoro.task.vine.b2b.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.config.MongoTable;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.entity.PartinfoExtendEntity;

@Component
@LastModified(name = "张三", date = "2023-12-30")
public class TAppSyncPartImage implements IService {

    @Override
    public DataSet execute(IHandle handle, DataSet dataIn) throws WorkingException, DataException {
        // Only extended records whose i_id_ is neither null nor empty are read, so every pair
        // built below has an id.
        Set<PartinfoExtendEntity> extend = EntityQuery.findMany(handle, PartinfoExtendEntity.class, //
                (Consumer<SqlWhere>) where -> where.isNull("i_id_", false).neq("i_id_", ""));
        // The batch cache is keyed by part code, so each extended record's code_ looks up its part
        // without a query per row.
        BatchCache<PartinfoEntity> cache = EntityQuery.findBatch(handle, PartinfoEntity.class);
        Set<String> marques = new HashSet<>();
        for (PartinfoExtendEntity code : extend) {
            // A missing part and a part with an empty marque both yield an empty Optional, and
            // either skips the record.
            Optional<PartinfoEntity> filter = cache.get(code.getCode_()).filter(i -> !Utils.isEmpty(i.getMarque_()));
            if (filter.isEmpty()) {
                continue;
            }
            String iId = code.getI_id_();
            String marque = filter.get().getMarque_();
            // The id and marque are joined with a backtick so the set drops duplicate pairs;
            // split(...) below recovers id as [0] and marque as [1].
            marques.add(iId + "`" + marque);
        }

        // 查找配对商品
        RemoteToken remoteToken = new RemoteToken(handle, "231229");
        for (String code : marques) {
            String[] split = code.split("`");
            ServiceSign svr = CsmServices.TAppPartStock.getContrastPart.callRemote(remoteToken, //
                    DataRow.of("net_corp_no_", split[0], "net_part_code_", split[1]));
            // A failed call or an empty reply means no paired part, and the pair is skipped
            // without stopping the rest.
            if (svr.isFail() || svr.dataOut().eof()) {
                continue;
            }
            // 查找B2B商品图像copy
            copyImageByBrand(handle, split[1], svr.dataOut().getString("part_code_"));
        }
        return new DataSet().setOk();
    }

    private void copyImageByBrand(IHandle handle, String partCode, String netPartCode) throws WorkingException, DataException {
        DataSet dataMongo = getMongo(handle, partCode);
        // When the source record is missing or both its lists are empty, getMongo returns no rows,
        // and the target document is left untouched.
        if (dataMongo.eof()) {
            return;
        }
        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s", MongoTable.getPartInfo());
        mongo.add("where corpNo_='231229' and partCode_='%s'", netPartCode);
        mongo.open();
        // A missing target document is created with the fixed corp number and part code; an
        // existing one is edited in place.
        if (mongo.eof()) {
            mongo.append();
            mongo.setValue("corpNo_", "231229");
            mongo.setValue("partCode_", netPartCode);
        } else {
            // 置空数据
            mongo.edit();
        }
        // Both image lists are emptied first, so the copy replaces the old keys instead of adding
        // to them.
        while (mongo.fetch()) {
            List<Object> main = mongo.assignList("mainImages_");
            if (!main.isEmpty()) {
                main.clear();
            }
            List<Object> other = mongo.assignList("otherImages_");
            if (!other.isEmpty()) {
                other.clear();
            }
        }

        // 赋值最新数据
        dataMongo.first();
        while (dataMongo.fetch()) {
            String imageType = dataMongo.getString("ImageType_");
            if ("iconImage_".equals(imageType)) {
                mongo.setValue("iconImage_", dataMongo.getString("ImageKey_"));
                continue;
            }
            // ImageType_ holds the list field name itself, so each key is appended to the list of
            // the same name on the target.
            List<Object> items = mongo.assignList(imageType);
            items.add(dataMongo.getString("ImageKey_"));
        }
        mongo.post();
    }

    /**
     * Flattens one part's main and other image lists into rows of ImageType_ and ImageKey_, main
     * images first. Each element is cast to String, so a non-string list entry would throw
     * ClassCastException.
     */
    private DataSet getMongo(IHandle handle, String partCode) throws DataValidateException {
        MongoQuery mongo = new MongoQuery(handle);
        mongo.add("select * from %s", MongoTable.getPartInfo());
        mongo.add("where corpNo_='%s' and partCode_='%s'", handle.getCorpNo(), partCode);
        mongo.open();
        DataSet dataSet = new DataSet();
        if (mongo.eof()) {
            return dataSet;
        }

        List<Object> mainList = mongo.assignList("mainImages_");
        for (Object object : mainList) {
            dataSet.append();
            dataSet.setValue("ImageType_", "mainImages_");
            String imageKey = (String) object;
            dataSet.setValue("ImageKey_", imageKey);
        }

        List<Object> otherList = mongo.assignList("otherImages_");
        for (Object object : otherList) {
            dataSet.append();
            dataSet.setValue("ImageType_", "otherImages_");
            String imageKey = (String) object;
            dataSet.setValue("ImageKey_", imageKey);
        }
        return dataSet;
    }
}
