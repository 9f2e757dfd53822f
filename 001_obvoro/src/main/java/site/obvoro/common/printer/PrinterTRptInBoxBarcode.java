/*
 * Collects barcode label rows for one or more parts into a single DataSet. For each part it
 * creates a fresh TAppPartStock bean, sets Code_ and Type_, and calls printBarCodePDF. It then
 * stamps that bean's current output row with a print count, the ReportBarcode value as
 * Advertisement and a Name_ of "Desc_,Spec_". When NotPrintListUP is on, it sets ListUP_ to zero.
 * Part codes come from the codeAndNum JSON rows when that field is non-empty, and otherwise from
 * the codes JSON string array. The head of the result holds the values of the row with the longest
 * name.
 */
package site.obvoro.common.printer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.NotPrintListUP;
import site.obvoro.common.admin.services.options.corp.ReportBarcode;
import site.obvoro.common.admin.report.IRemotePrinter;
import site.obvoro.common.stock.services.TAppPartStock;

@Component
public class PrinterTRptInBoxBarcode implements IRemotePrinter {

   @Override
   public DataSet getPrintData(IHandle handle, DataRow record) {
      try {
         String codeAndNum = record.getString("codeAndNum");// 以唯一码打的时候得值
         String codes = record.getString("codes");// 条码
         String type = record.getString("Type_");
         int reportNum = record.getInt("RptNum_"); // 打印张数
         DataSet dataSet = new DataSet();

         // Both corp options are read once here, before the loops, and the same values apply to
         // every label row.
         String ad = Application.getBean(ReportBarcode.class).getValue(handle);
         boolean notPrintListUP = NotPrintListUP.isOn(handle);
         // A non-empty codeAndNum takes priority; codes is only parsed when codeAndNum is empty.
         if (!Utils.isEmpty(codeAndNum)) {
            DataSet ds = new DataSet();
            ds.setJson(codeAndNum);
            int length = 0;
            while (ds.fetch()) {
               // In this branch the record's RptNum_ is replaced per row. Type "idCode1" takes
               // IDCodeNum and any other type takes BoxNum.
               reportNum = "idCode1".equals(type) ? ds.getInt("IDCodeNum") : ds.getInt("BoxNum");
               TAppPartStock obj = Application.getBean(handle, TAppPartStock.class);
               obj.dataIn().head().setValue("Code_", ds.getString("PartCode_"));
               obj.dataIn().head().setValue("Type_", type);
               obj.printBarCodePDF();
               DataSet dataOut = obj.dataOut();
               dataOut.setValue("RptNum_", reportNum);
               // The unit price comes from the codeAndNum row itself, but the NotPrintListUP check
               // below can still overwrite it with 0.
               dataOut.setValue("ListUP_", ds.getDouble("ListUP_"));
               dataOut.setValue("Advertisement", ad);
               String name = String.format("%s,%s", dataOut.getString("Desc_"), dataOut.getString("Spec_"));
               dataOut.setValue("Name_", name);
               if (notPrintListUP) {
                  dataOut.setValue("ListUP_", 0);
               }
               dataSet.appendDataSet(dataOut);
               // Name_ always contains a comma, so length is 0 only on the first pass. Each later
               // row replaces the head only when its name is strictly longer. For example, names
               // "Nut,M6" (6), "Bolt,M6" (7) and "Pin,M6" (6) leave the head from the second row;
               // ties keep the earlier row.
               if (length == 0 || name.length() > length) {
                  dataSet.head().copyValues(dataOut.current());
               }
               length = dataSet.head().getString("Name_").length();
            }
         } else {
            ObjectMapper objectMapper = new ObjectMapper();
            // Jackson expects a JSON array of strings here, such as ["P1","P2"]; malformed JSON
            // raises JsonProcessingException, which is caught below.
            String[] array = objectMapper.readValue(codes, String[].class);
            int length = 0;
            for (String code : array) {
               TAppPartStock obj = Application.getBean(handle, TAppPartStock.class);
               obj.dataIn().head().setValue("Code_", code);
               obj.dataIn().head().setValue("Type_", type);
               obj.printBarCodePDF();
               DataSet dataOut = obj.dataOut();
               // Every label in this branch uses the single RptNum_ read from the record.
               dataOut.setValue("RptNum_", reportNum);
               dataOut.setValue("Advertisement", ad);
               String name = String.format("%s,%s", dataOut.getString("Desc_"), dataOut.getString("Spec_"));
               dataOut.setValue("Name_", name);
               if (notPrintListUP) {
                  dataOut.setValue("ListUP_", 0);
               }
               dataSet.appendDataSet(dataOut);
               if (length == 0 || name.length() > length) {
                  // Unlike the other branch, the head's ListUP_ is set from this row explicitly
                  // before the row's values are copied.
                  dataSet.head().setValue("ListUP_", dataOut.getDouble("ListUP_"));
                  dataSet.head().copyValues(dataOut.current());
               }
               length = dataSet.head().getString("Name_").length();
            }
         }
         return dataSet;
      } catch (DataValidateException | JsonProcessingException e) {
         throw new RuntimeException(e.getMessage());
      }
   }

   @Override
   public String getRptClass() {
      return "TRptInBoxBarcode";
   }

   @Override
   public String getRptName() {
      return "商品(内部)条码";
   }

}
