package site.obvoro.common.qcManage.service;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.ado.EntityOne;
import site.obvoro.SignedIn;
import site.obvoro.common.pdm.entity.PartinfoEntity;

/** Test data of quality control, made through the services the QC pages call: a part with its inspection standard. */
public final class QCData {
    private QCData() {
    }

    public static DataSet call(IHandle handle, String service, Object... head) {
        ServiceSign svr = new ServiceSign(service).callLocal(handle, DataRow.of(head));
        assertTrue(svr.isOk(), service + ": " + svr.message());
        return svr.dataOut();
    }

    /** The code of the row named so (codes are given by the services). */
    public static String codeOf(IHandle handle, String search, String name) {
        DataSet ds = call(handle, search, "search_text_", name);
        for (DataRow row : ds)
            if (name.equals(row.getString("name_")))
                return row.getString("code_");
        throw new AssertionError(name + " not found by " + search + ": " + ds.json());
    }

    /** part, category, check, no: a new part with an inbound (AB) inspection standard of a new category, one check item (length 10 mm). */
    public static DataRow partWithStandard(IHandle handle) {
        String part = "T" + System.nanoTime();
        EntityOne.open(handle, PartinfoEntity.class, part).orElseInsert(item -> {
            item.setCode_(part);
            item.setDesc_("螺丝");
            item.setSpec_("M3");
            item.setUnit_("PCS");
            item.setClass1_(part);
        });
        call(handle, "SvrQCCategoryCodeAppend", "name_", part, "standard_", 0, "type_", 0, "qc_user_", SignedIn.USER);
        String category = codeOf(handle, "SvrQCCategoryCodeSearch", part);
        call(handle, "SvrQCCheckCodeAppend", "name_", part, "unit_", "mm", "value_", "10", "judge_type_", 0);
        String check = codeOf(handle, "SvrQCCheckCodeSearch", part);
        call(handle, "SvrQCCheckPlanAppend", "category_code_", category, "check_code_", check, "num_", 5);
        String no = call(handle, "SvrQCCheckStandardAppend", "part_code_", part, "tb_", "AB", "category_code_",
                category, "check_user_", SignedIn.USER, "usePartClass", false).getString("no_");
        call(handle, "SvrQCCheckStandardLinkSearch", "no_", no);
        return DataRow.of("part", part, "category", category, "check", check, "no", no);
    }
}
