/*
 * Holds one line of a part code, quantity, unit price, remark, spare flag and replacement type. A
 * parser builds these records from a JSON array of positional arrays. In each inner array,
 * positions 0 to 2 are code, quantity and spare flag, and positions 3 and 4 are an optional remark
 * and price. main parses two three-element rows and prints each record back as JSON.
 */
package site.obvoro.common.ord.other;

import cn.cerc.db.core.LastModified;
import cn.cerc.db.tool.JsonTool;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

@LastModified(name = "李明", date = "2023-09-15")
public class ShopRecord {
    private String partCode;// 商品编号
    private String remark;// 备注
    private double num;// 数量
    private double oriup;// 单价
    private boolean spare;// 是否：编外
    private int replaceIt;// 替代类型

    /**
     * Leaves every field at its default: null strings, zero numbers and false.
     */
    public ShopRecord() {

    }

    public ShopRecord(String partCode, double num, boolean spare) {
        this.partCode = partCode;
        this.num = num;
        this.spare = spare;
    }

    public String getPartCode() {
        return partCode;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public boolean isSpare() {
        return spare;
    }

    public void setSpare(boolean spare) {
        this.spare = spare;
    }

    public double getOriup() {
        return oriup;
    }

    public void setOriup(double oriup) {
        this.oriup = oriup;
    }

    public int getReplaceIt() {
        return replaceIt;
    }

    public void setReplaceIt(int replaceIt) {
        this.replaceIt = replaceIt;
    }

    /**
     * Values of the wrong type fall back rather than fail: a non-string code becomes "", a
     * non-number quantity becomes 0, and a non-boolean flag becomes false. For example,
     * ["222043000145", 2.5, true] gives num 2.5, spare true, a null remark and oriup 0.
     */
    public static List<ShopRecord> getPartList(String json) {
        TypeReference<List<ArrayList<Object>>> typeRef = new TypeReference<>() {
        };
        List<ArrayList<Object>> list = JsonTool.fromJson(json, typeRef);

        // Positions 0 to 2 are read without a size check, so an inner array shorter than three
        // elements makes get throw. Positions 3 and 4 are size-checked.
        int index_part_code = 0, index_number = 1, index_spare = 2, index_remark = 3, index_oriup = 4;
        List<ShopRecord> items = new ArrayList<>();
        for (var record : list) {
            var partCode = record.get(index_part_code) instanceof String ? (String) record.get(index_part_code) : "";
            // Any Number subtype is widened through doubleValue, so a JSON integer 1 becomes 1.0.
            var number = record.get(index_number) instanceof Number
                    ? ((Number) record.get(index_number)).doubleValue()
                    : 0;
            var spare = record.get(index_spare) instanceof Boolean ? (boolean) record.get(index_spare) : false;
            ShopRecord item = new ShopRecord(partCode, number, spare);
            if (record.size() > index_remark && record.get(index_remark) instanceof String) {
                item.setRemark((String) record.get(index_remark));
            }
            if (record.size() > index_oriup && record.get(index_oriup) instanceof Number) {
                item.setOriup(((Number) record.get(index_oriup)).doubleValue());
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Demo: the two rows lack a remark and a price, so those fields print as null and 0.
     */
    public static void main(String[] args) {
        String json = """
                [
                    [
                        "222043000144",
                        1,
                        false
                    ],
                    [
                        "222043000145",
                        2.5,
                        true
                    ]
                ]
                """;

        List<ShopRecord> items = ShopRecord.getPartList(json);
        items.forEach(item -> {
            System.out.println(JsonTool.toJson(item));
        });
    }

}
