/*
 * Registry of customer codes: string constants, fixed lists grouping several codes, and membership
 * checks against them. isCustomerZheTai short-circuits to true when the configured product code is
 * "zhetai" and otherwise checks its list. getLotNo builds the next lot number for today from the
 * highest one already stored in t_proday_detail. The two nested Plugin components report which
 * codes they support, one from a constant and one from a list method.
 */
package site.obvoro.common.admin.config;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.plugins.Plugin;

import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;

/**
 *  ERP服务于名单中的企业制定解决方案，请在这里进行登记
 */
public class CustomerList {
    /**
     * Plain CUSTOMER_ constants hold six-digit codes; those ending in _USER hold eight-digit
     * codes, the _DEPT ones twelve-digit codes and _PROC a text code.
     */
    public static final String CUSTOMER_911001 = "911001";
    public static final String CUSTOMER_144001 = "144001";
    public static final String CUSTOMER_131033 = "131033";
    public static final String CUSTOMER_131035 = "131035";
    public static final String CUSTOMER_141011 = "141011";
    public static final String CUSTOMER_154001 = "154001";
    public static final String CUSTOMER_163112 = "163112";
    public static final String CUSTOMER_168001 = "168001";
    public static final String CUSTOMER_171005 = "171005";
    public static final String CUSTOMER_171010 = "171010";
    public static final String CUSTOMER_171015 = "171015";
    public static final String CUSTOMER_173015 = "173015";
    public static final String CUSTOMER_142003 = "142003";
    public static final String CUSTOMER_173022 = "173022";
    public static final String CUSTOMER_174003 = "174003";
    public static final String CUSTOMER_174012 = "174012";
    public static final String CUSTOMER_181013 = "181013";
    public static final String CUSTOMER_181018 = "181018";
    public static final String CUSTOMER_181029 = "181029";
    public static final String CUSTOMER_184006 = "184006";
    public static final String CUSTOMER_184016 = "184016";
    public static final String CUSTOMER_184019 = "184019";
    public static final String CUSTOMER_184020 = "184020";
    public static final String CUSTOMER_194008 = "194008";
    public static final String CUSTOMER_201006 = "201006";
    public static final String CUSTOMER_204001 = "204001";
    public static final String CUSTOMER_204006 = "204006";
    public static final String CUSTOMER_212017 = "212017";
    public static final String CUSTOMER_212012 = "212012";
    public static final String CUSTOMER_212025 = "212025";
    public static final String CUSTOMER_214007 = "214007";
    public static final String CUSTOMER_214001 = "214001";
    public static final String CUSTOMER_214011 = "214011";
    public static final String CUSTOMER_214016 = "214016";
    public static final String CUSTOMER_214021 = "214021";
    public static final String CUSTOMER_204020 = "204020";
    public static final String CUSTOMER_224009 = "224009";
    public static final String CUSTOMER_222012 = "222012";
    public static final String CUSTOMER_222019 = "222019";
    public static final String CUSTOMER_224005 = "224005";
    public static final String CUSTOMER_224023 = "224023";
    public static final String CUSTOMER_240375 = "240375";
    public static final String CUSTOMER_204015 = "204015";
    public static final String CUSTOMER_204017 = "204017";
    public static final String CUSTOMER_224025 = "224025";
    public static final String CUSTOMER_214020 = "214020";
    public static final String CUSTOMER_230824 = "230824";
    public static final String CUSTOMER_240258 = "240258";
    public static final String CUSTOMER_240235 = "240235";
    public static final String CUSTOMER_17100522_USER = "17100522";

    public static final String CUSTOMER_240001 = "240001";

    public static final String CUSTOMER_240034 = "240034";

    public static final String CUSTOMER_240058 = "240058";

    public static final String CUSTOMER_240059 = "240059";

    public static final String CUSTOMER_191033 = "191033";

    public static final String CUSTOMER_212022 = "212022";

    public static final String CUSTOMER_240421 = "240421";

    public static final String CUSTOMER_240366 = "240366";

    public static final String CUSTOMER_250008 = "250008";
    public static final String CUSTOMER_250009 = "250009";
    public static final String CUSTOMER_250010 = "250010";
    public static final String CUSTOMER_250011 = "250011";

    public static final String CUSTOMER_250046 = "250046";

    public static final String CUSTOMER_250047 = "250047";


    public static final String CUSTOMER_20100611_USER = "20100611";

    public static final String CUSTOMER_15202510_USER = "15202510";

    public static final String CUSTOMER_18402016_USER = "18402016";

    public static final String CUSTOMER_18402016_DEPT = "100500011004";

    public static final String CUSTOMER_18402016_PROC = "WJ-08";

    public static final String CUSTOMER_184013_DEPT = "100500011024";
    public static final String CUSTOMER_184013_DEPT_2 = "100500011019";

    public static final String CUSTOMER_230425 = "230425";

    public static final String CUSTOMER_181028 = "181028";

    public static final String CUSTOMER_212019 = "212019";

    public static final String CUSTOMER_231100 = "231100";

    public static final String CUSTOMER_231185 = "231185";

    public static final String CUSTOMER_224021 = "224021";

    /**
     * Every list method returns an immutable List.of, so callers cannot add to it; some entries,
     * such as "212021" and "171003", have no matching constant.
     */
    public static List<String> CustomerWeiPaiList() {
        return List.of(
                "240001",
                "240034"
        );
    }


    public static List<String> CustomerYouChengList() {
        return List.of(
                "184016",
                "184019",
                "184020",
                "224025",
                "230425",
                "171005",
                "224021"
        );
    }

    public static List<String> CustomerGZJewelryList() {
        return List.of(
                "212021",
                "240058",
                "240059",
                "171003"
        );
    }

    public static List<String> CustomerJiangShanList() {
        return List.of(
                "224023",
                "240375"
        );
    }

    // Nothing in this program says which account sets these customers have: none is listed.
    public static List<String> langWangCsmCorpNos() {
        return List.of();
    }

    public static List<String> CustomerYouHuiList() {
        return List.of(
                "240258",
                "240235"
        );
    }

    // 跳过500错误使用
    public static boolean skip500BodyVerify(IHandle handle) {
        // Only the code "204017" skips the check, and the result depends solely on the handle's
        // corp number.
        return List.of(
                "204017"
        ).contains(handle.getCorpNo());
    }

    public static List<String> CustomerZheTaiList() {
        // Returns null, not an empty list, when the product code is "zhetai"; in that case
        // isCustomerZheTai returns true before it reaches this call.
        if (MyConfig.product().code().equals("zhetai")) {
            return null;
        }
        return List.of(
                "250008",
                "250009",
                "250010",
                "250011",
                "250046",
                "250047"
        );
    }
    public static boolean isCustomerZheTai(String tbNo) {
        if (MyConfig.product().code().equals("zhetai")) {
            return true;
        }
        // For any other product, membership is an exact match against the six codes listed above.
        return CustomerZheTaiList().contains(tbNo);
    }
    public static String getLotNo(IHandle handle, TBType type) {
        Datetime appDate = new Datetime();
        MysqlQuery query = new MysqlQuery(handle);
        // Takes the largest LotNo_ stored today for the handle's account set among lots of the
        // requested prefix: JR-Y for TBType.AB and JR-C for every other type.
        query.add("select max(LotNo_) max from %s", "t_proday_detail");

        SqlWhere where = query.addWhere();
        where.eq("CorpNo_", handle.getCorpNo()).
                between("AppDate_", appDate.toDayStart(), appDate.toDayEnd());
        if (type == TBType.AB) {
            where.like("LotNo_", "JR-Y", SqlWhere.LinkOptionEnum.Right);
        } else {
            where.like("LotNo_", "JR-C", SqlWhere.LinkOptionEnum.Right);
        }
        where.build();
        query.open();

        // With no lot yet today the sequence starts at 1, giving a suffix of 00001.
        int maxLotNo = 1;
        String maxStr = query.getString("max");
        if (!Utils.isEmpty(maxStr)) {
            // Skips the 4-character prefix and the 6-digit yyMMdd date and parses the rest as the
            // sequence; for example, a stored maximum ending in 00007 yields 8. A tail that is not
            // numeric throws NumberFormatException.
            int lotNo = Integer.parseInt(maxStr.substring(10));
            maxLotNo = lotNo + 1;
        }
        if (type == TBType.AB) {
            // %05d pads to five digits but does not cap them, so a sequence past 99999 makes a
            // longer lot number.
            return String.format("JR-Y%s%05d", new Datetime().format("yyMMdd"), maxLotNo);
        } else {
            return String.format("JR-C%s%05d", new Datetime().format("yyMMdd"), maxLotNo);
        }
    }

    @Component
    public static class OEM_214021 implements Plugin {
        @Override
        public List<String> getSupportCorpList() {
            return List.of(CUSTOMER_214021);
        }
    }

    @Component
    public static class Customer_JiangShan implements Plugin {
        @Override
        public List<String> getSupportCorpList() {
            return CustomerJiangShanList();
        }
    }

}
