package site.obvoro.common.admin.config;

/**
 * The names of the MongoDB collections the program keeps its documents in (templates, page
 * storage of the paged grids, copies of parts, customers and documents ...).
 */
public class MongoTable {

    private MongoTable() {
    }

    public static String getPartInfo() {
        return "s_part_info";
    }

    public static String getTemplate() {
        return "s_template";
    }

    public static String getTranDEH() {
        return "s_tran_deh";
    }

    public static String getPartClass() {
        return "s_part_class";
    }

    public static String getGridManager() {
        return "s_grid_manager";
    }

    public static String getPageStorage() {
        return "s_page_storage";
    }

    public static String getCorpShipping() {
        return "s_corp_shipping";
    }

    public static String getBookInfo() {
        return "s_book_info";
    }

    public static String getCusInfo() {
        return "s_cus_info";
    }

    public static String getLotNoInfo() {
        return "s_lot_no_info";
    }

    public static String getCusPart() {
        return "s_cus_part";
    }

    public static String getSupInfo() {
        return "s_sup_info";
    }
}
