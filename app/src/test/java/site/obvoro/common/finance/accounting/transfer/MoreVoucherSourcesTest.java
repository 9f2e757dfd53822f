/*
 * More integration tests, one per document type, of the voucher lines each source makes. Each test
 * builds a new firm with VoucherSourcesTest.firm for that source and inserts the document's header
 * and body rows and any master data it needs. send then pushes the document, dated 2025-06-10,
 * through its type's ITransferAcc and returns the lines in it_ order. The test checks account
 * codes and debit or credit amounts line by line, usually so that debits and credits balance. The
 * corp field is set by firm and read by every later query, so firm must run first.
 */
package site.obvoro.common.finance.accounting.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import site.obvoro.StartApp;
import site.obvoro.common.accounting.queue.transfer.ITransferAcc;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.finance.accounting.VoucherSourcesTest;
import site.obvoro.common.finance.accounting.entity.AcSourceDataEntity;
import site.obvoro.common.finance.accounting.entity.PresetFactorEntity;
import site.obvoro.common.finance.entity.ArApOffsetHEntity;

/** Voucher lines of an expense claim (charge, ER), a receipt, a bank transfer and an expense paid (cash, AR, BM, FY), a scrapped and a raised asset (pa, BF, PZ), a sales return, a retail return and another receivable (AG, AI, RA), an issue of material (BA), a receivable moved to another customer (RP). */
@SpringBootTest(classes = StartApp.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class MoreVoucherSourcesTest {

    @Autowired
    private JdbcTemplate db;

    /**
     * Set by firm and read by send, issueOfMaterial and the tests' queries.
     */
    private String corp;

    private IHandle firm(String source) throws Exception {
        corp = "T" + (System.nanoTime() % 1000000000L);
        return VoucherSourcesTest.firm(db, corp, source);
    }

    /**
     * sendToAcc must return true before the lines are read, so a refused transfer fails here
     * rather than at a list index.
     */
    private List<Map<String, Object>> send(IHandle handle, TBType tb, String tbNo) throws Exception {
        assertTrue(ITransferAcc.getBean(tb).sendToAcc(handle, tbNo, new FastDate("2025-06-10"), tb, AcSourceDataEntity.TbStateEnum.生效));
        return db.queryForList("select acc_code_, dr_amount_, cr_amount_ from ac_source_detail where corp_no_=? and tb_no_=? order by it_", corp, tbNo);
    }

    /**
     * The driver's numeric type varies, so the column is read as a Number; a missing amount would
     * throw here.
     */
    private static double amount(Map<String, Object> line, String side) {
        return ((Number) line.get(side)).doubleValue();
    }

    @Test
    void anExpenseClaimIsItsCostLessTaxPlusTaxAgainstCash() throws Exception {
        IHandle handle = firm("queueAccSourceER_Default");
        String tbNo = "ER" + System.nanoTime() % 100000000L;
        // A claim of 113 that includes 13 of tax, for department D1.
        db.update("insert into t_charge_reimbursed_h (CorpNo_, TBNo_, TBDate_, DeptCode_, Amount_, TaxAmount_, Status_, Final_) values (?,?,'2025-06-10','D1',113,13,1,1)", corp, tbNo);
        db.update("insert into t_charge_reimbursed_b (CorpNo_, TBNo_, It_, ExpenseCode_, Subject_, Amount_, Final_) values (?,?,1,'E1','差旅费',113,1)", corp, tbNo);
        List<Map<String, Object>> lines = send(handle, TBType.ER, tbNo);
        // Cost less tax, 113 − 13 = 100, and the tax 13 are debited; the full 113 is credited.
        assertEquals(100.0, amount(lines.get(0), "dr_amount_"));
        assertEquals(13.0, amount(lines.get(1), "dr_amount_"));
        assertEquals(113.0, amount(lines.get(2), "cr_amount_"));
    }

    /**
     * Each call builds its own firm, so the two receipts in the test never share data.
     */
    private List<Map<String, Object>> receipt(String source, String bankName) throws Exception {
        IHandle handle = firm(source);
        String tbNo = "AR" + System.nanoTime() % 1000000000L;
        db.update("insert into cusinfo (CorpNo_, Code_, ShortName_, Name_, Disable_) values (?,?,?,?,0)", corp, "C01", "甲", "甲公司");
        // A receipt of 50 from customer C01; the bank name given decides the debited account.
        db.update("insert into arcashh (CorpNo_, TB_, TBNo_, TBDate_, ObjCode_, BankName_, OriAmount_, Amount_, Status_, Final_, Subject_, ToAcc_) values (?,'AR',?,'2025-06-10','C01',?,50,50,1,1,'货款',0)", corp, tbNo, bankName);
        db.update("insert into arcashb (CorpNo_, TBNo_, It_, Amount_, AccCode_, DrCr_) values (?,?,1,50,'',0)", corp, tbNo);
        List<Map<String, Object>> lines = send(handle, TBType.AR, tbNo);
        assertEquals(50.0, amount(lines.get(0), "dr_amount_"));
        assertEquals(db.queryForObject("select AccCode_ from cusinfo where CorpNo_=? and Code_='C01'", String.class, corp), lines.get(1).get("acc_code_"));
        assertEquals(50.0, amount(lines.get(1), "cr_amount_"));
        return lines;
    }

    @Test
    void aReceiptIsTheBankOrTheBillReceivedAgainstTheCustomersAccount() throws Exception {
        assertEquals("10010001", receipt("queueAccSourceAR_Default", "").get(0).get("acc_code_")); // cash
        assertEquals("1121", receipt("queueAccSourceAR_Bill", "银行承兑汇票").get(0).get("acc_code_")); // notes receivable
    }

    @Test
    void aBankTransferIsTheReceivingBankAgainstThePayingOne() throws Exception {
        IHandle handle = firm("queueAccSourceBM_Default");
        String tbNo = "BM" + System.nanoTime() % 1000000000L;
        // Bank B1 is registered with account 10020001.
        db.update("insert into scmbank (CorpNo_, It_, Code_, Name_, AccCode_) values (?,2,'B1','工行','10020001')", corp);
        db.update("insert into APDeptH (CorpNo_, TB_, TBNo_, TBDate_, DeptCode_, BankName_, OriAmount_, Status_, Final_, Remark_, ToAcc_) values (?,'BM',?,'2025-06-10','B1','',200,1,1,'存现',0)", corp, tbNo);
        db.update("insert into APDeptB (CorpNo_, TBNo_, It_, OriAmount_, AccCode_, DrCr_) values (?,?,1,200,'',0)", corp, tbNo);
        List<Map<String, Object>> lines = send(handle, TBType.BM, tbNo);
        assertEquals("10020001", lines.get(0).get("acc_code_"));
        assertEquals(200.0, amount(lines.get(0), "dr_amount_"));
        assertEquals("10010001", lines.get(1).get("acc_code_")); // cash, the paying side
        assertEquals(200.0, amount(lines.get(1), "cr_amount_"));
    }

    @Test
    void aScrappedAssetTakesItsDepreciationAndNetValueOffItsCost() throws Exception {
        IHandle handle = firm("queueAccSourceBF_Default");
        String tbNo = "BF" + System.nanoTime() % 1000000000L;
        // Asset class C1: CrAccCode_ 1602 and FAAccCode_ 1601 are the accounts that appear in the
        // lines below.
        db.update("insert into ware_class (CorpNo_, ClassCode_, ClassName_, CrAccCode_, DrAccCode_, FAAccCode_) values (?,'C1','机器','1602','6602','1601')", corp);
        // Original value 1000 and net value 400, with no disposal income, cost or tax.
        db.update("insert into ware_bfh (CorpNo_, TB_, TBNo_, TBDate_, DeptCode_, Remark_, Status_, Final_, TOriAmount_, TNetValue_, DisposalMode_, Tax_, TCleanInc_, TCleanCost_, ToAcc_)"
                + " values (?,'BF',?,'2025-06-10','D1','报废',1,1,1000,400,0,0,0,0,0)", corp, tbNo);
        db.update("insert into ware_bfb (CorpNo_, TBNo_, It_, ClassCode_, Num_, Price_, OriAmount_, Final_, CleanInc_, CleanCost_, Tax_) values (?,?,1,'C1',1,1000,400,1,0,0,0)", corp, tbNo);
        List<Map<String, Object>> lines = send(handle, TBType.BF, tbNo);
        assertEquals("1602", lines.get(0).get("acc_code_")); // depreciation so far
        // Depreciation so far is original less net: 1000 − 400 = 600.
        assertEquals(600.0, amount(lines.get(0), "dr_amount_"));
        assertEquals("1606", lines.get(1).get("acc_code_")); // disposal: the net value
        assertEquals(400.0, amount(lines.get(1), "dr_amount_"));
        assertEquals("1601", lines.get(2).get("acc_code_"));
        // 600 + 400 debited balance the 1000 credited to the asset account.
        assertEquals(1000.0, amount(lines.get(2), "cr_amount_"));
    }

    @Test
    void aSalesReturnTakesTheSaleAndItsTaxBackFromTheCustomer() throws Exception {
        IHandle handle = firm("queueAccSourceAG_Default");
        String tbNo = "AG" + System.nanoTime() % 1000000000L;
        db.update("insert into cusinfo (CorpNo_, Code_, ShortName_, Name_, Disable_) values (?,?,?,?,0)", corp, "C01", "甲", "甲公司");
        // A return of 113 including 13 of tax, from customer C01.
        db.update("insert into TranB2H (CorpNo_, TB_, TBNo_, TBDate_, CusCode_, Status_, Final_, Amount_, TOriAmount_, BoxAmount_, TaxRate_, Tax_, Remark_, ToAcc_)"
                + " values (?,'AG',?,'2025-06-10','C01',1,1,113,113,113,0.13,13,'退货',0)", corp, tbNo);
        db.update("insert into TranB2B (CorpNo_, TBNo_, It_, PartCode_, Num_, OriAmount_, Final_) values (?,?,1,'P1',1,113,1)", corp, tbNo);
        List<Map<String, Object>> lines = send(handle, TBType.AG, tbNo);
        // Revenue less tax, 100, and the tax 13 are debited; the customer's account is credited
        // 113.
        assertEquals(100.0, amount(lines.get(0), "dr_amount_"));
        assertEquals(13.0, amount(lines.get(1), "dr_amount_"));
        assertEquals(db.queryForObject("select AccCode_ from cusinfo where CorpNo_=? and Code_='C01'", String.class, corp), lines.get(2).get("acc_code_"));
        assertEquals(113.0, amount(lines.get(2), "cr_amount_"));
    }

    @Test
    void aRetailReturnTakesBackItsRevenueLessTaxSoTheVoucherBalances() throws Exception {
        IHandle handle = firm("queueAccSourceAI_Default");
        String tbNo = "AI" + System.nanoTime() % 1000000000L;
        db.update("insert into cusinfo (CorpNo_, Code_, ShortName_, Name_, Disable_) values (?,?,?,?,0)", corp, "C01", "甲", "甲公司");
        // The same figures as a sales return, but as a retail return with an empty bank name.
        db.update("insert into TranB2H (CorpNo_, TB_, TBNo_, TBDate_, CusCode_, BankName_, Status_, Final_, Amount_, TOriAmount_, BoxAmount_, TaxRate_, Tax_, Remark_, ToAcc_)"
                + " values (?,'AI',?,'2025-06-10','C01','',1,1,113,113,113,0.13,13,'退货',0)", corp, tbNo);
        db.update("insert into TranB2B (CorpNo_, TBNo_, It_, PartCode_, Num_, OriAmount_, Final_) values (?,?,1,'P1',1,113,1)", corp, tbNo);
        List<Map<String, Object>> lines = send(handle, TBType.AI, tbNo);
        // All amounts are negative and still balance: −113 = −13 + −100.
        assertEquals(-113.0, amount(lines.get(0), "dr_amount_"));
        assertEquals(-13.0, amount(lines.get(1), "cr_amount_"));
        assertEquals(-100.0, amount(lines.get(2), "cr_amount_")); // -(113 - 13)
    }

    @Test
    void anExpensePaidIsItsAccountAgainstTheBank() throws Exception {
        IHandle handle = firm("queueAccSourceFY_Default");
        String tbNo = "FY" + System.nanoTime() % 1000000000L;
        // The header's AccCode_ 56011010 is the expense account; the bank name is empty.
        db.update("insert into APDeptH (CorpNo_, TB_, TBNo_, TBDate_, BankName_, AccCode_, OriAmount_, Status_, Final_, Remark_, ToAcc_) values (?,'FY',?,'2025-06-10','','56011010',30,1,1,'房租',0)", corp, tbNo);
        db.update("insert into APDeptB (CorpNo_, TBNo_, It_, OriAmount_, AccCode_, DrCr_) values (?,?,1,30,'',0)", corp, tbNo);
        List<Map<String, Object>> lines = send(handle, TBType.FY, tbNo);
        assertEquals("56011010", lines.get(0).get("acc_code_"));
        assertEquals(30.0, amount(lines.get(0), "dr_amount_"));
        // With no bank named, the paying side is cash.
        assertEquals("10010001", lines.get(1).get("acc_code_"));
        assertEquals(30.0, amount(lines.get(1), "cr_amount_"));
    }

    @Test
    void anAssetsRaisedValueIsDebitedToItsClasssAssetAccount() throws Exception {
        IHandle handle = firm("queueAccSourcePZ_Default");
        String tbNo = "PZ" + System.nanoTime() % 1000000000L;
        // Class C1 has asset account 1601 (FAAccCode_).
        db.update("insert into ware_class (CorpNo_, ClassCode_, ClassName_, CrAccCode_, DrAccCode_, FAAccCode_) values (?,'C1','机器','1602','6602','1601')", corp);
        db.update("insert into ware_pzh (corp_no_, tb_, tb_no_, tb_date_, dept_code_, change_method_, remark_, status_, final_, t_ori_amount_, to_acc_)"
                + " values (?,'PZ',?,'2025-06-10','D1',0,'加装',1,1,200,0)", corp, tbNo); // 原值增加
        // Value goes from 1000 to 1200, an increase of 200, equal to the header's t_ori_amount_.
        db.update("insert into ware_pzb (corp_no_, tb_no_, it_, class_code_, asset_no_, before_value_, after_value_, final_) values (?,?,1,'C1','A1','1000','1200',1)", corp, tbNo);
        List<Map<String, Object>> lines = send(handle, TBType.PZ, tbNo);
        assertEquals("1601", lines.get(0).get("acc_code_"));
        assertEquals(200.0, amount(lines.get(0), "dr_amount_"));
        assertEquals(200.0, amount(lines.get(1), "cr_amount_")); // the other side is the user's to choose
    }

    @Test
    void anOtherReceivableSplitsOutTheTaxAtTheCustomersRateGivenInPercent() throws Exception {
        IHandle handle = firm("queueAccSourceRA_Default");
        String tbNo = "RA" + System.nanoTime() % 1000000000L;
        // The customer's TaxRate_ is 13, meaning 13 percent.
        db.update("insert into cusinfo (CorpNo_, Code_, ShortName_, Name_, Disable_, TaxRate_) values (?,?,?,?,0,13)", corp, "C01", "甲", "甲公司");
        db.update("insert into APDeptH (CorpNo_, TB_, TBNo_, TBDate_, DeptCode_, BankName_, AccCode_, OriAmount_, Status_, Final_, Remark_, ToAcc_) values (?,'RA',?,'2025-06-10','C01','','',113,1,1,'服务费',0)", corp, tbNo);
        db.update("insert into APDeptB (CorpNo_, TBNo_, It_, OriAmount_, AccCode_, DrCr_) values (?,?,1,113,'',0)", corp, tbNo);
        List<Map<String, Object>> lines = send(handle, TBType.RA, tbNo);
        assertEquals(113.0, amount(lines.get(0), "dr_amount_"), lines.toString());
        assertEquals(13.0, amount(lines.get(1), "cr_amount_"));
        // 113 splits into 113 / 1.13 = 100 and 113 − 100 = 13 of tax.
        assertEquals(100.0, amount(lines.get(2), "cr_amount_"));
    }

    @Test
    void anIssueOfMaterialIsChargedToItsPurposesAccountElseToProductionCost() throws Exception {
        IHandle handle = firm("queueAccSourceBA_Default");
        String[] accounts = new String[2];
        // Two issues in the same firm: purpose R0 on the first pass and R1 on the second.
        for (int i = 0; i < 2; i++) {
            String tbNo = "BA" + System.nanoTime() % 1000000000L;
            db.update("insert into TranC2H (CorpNo_, TB_, TBNo_, TBDate_, DeptCode_, RDCode_, Status_, Final_, Remark_, ToAcc_) values (?,'BA',?,'2025-06-12','D1',?,1,1,'领料',0)",
                    corp, tbNo, "R" + i);
            db.update("insert into TranC2B (CorpNo_, TBNo_, It_, PartCode_, Num_, OriAmount_, Final_) values (?,?,1,'P1',2,80,1)", corp, tbNo);
            db.update("insert into t_stock_acc_total (corp_no_, ym_, tb_no_, it_, part_code_, num_, amount_, work_amount_, make_amount_, to_acc_) values (?,'202506',?,1,'P1',2,80,0,0,2)", corp, tbNo);
            // Only purpose R0 of department D1 gets an offset account, inserted before the first
            // send.
            if (i == 0)
                db.update("insert into stock_offset_account (corp_no_, rd_code_, dept_code_, acc_code_) values (?,'R0','D1','56021010')", corp);
            List<Map<String, Object>> lines = send(handle, TBType.BA, tbNo);
            accounts[i] = (String) lines.get(0).get("acc_code_");
            assertEquals(80.0, amount(lines.get(0), "dr_amount_"));
            // Both issues credit 1403 whatever their debit side.
            assertEquals("1403", lines.get(1).get("acc_code_"));
        }
        assertEquals("56021010", accounts[0]); // the purpose R0 of department D1 has its account
        assertEquals("4001", accounts[1]); // else production cost (ACC_5300_ROOT)
    }

    /**
     * Needs corp already set by firm; the issue is for department D1 and purpose R0, with 80 of
     * material and the given manufacturing cost.
     */
    private String issueOfMaterial(double makeAmount) {
        String tbNo = "BA" + System.nanoTime() % 1000000000L;
        db.update("insert into TranC2H (CorpNo_, TB_, TBNo_, TBDate_, DeptCode_, RDCode_, Status_, Final_, Remark_, ToAcc_) values (?,'BA',?,'2025-06-12','D1','R0',1,1,'领料',0)", corp, tbNo);
        db.update("insert into TranC2B (CorpNo_, TBNo_, It_, PartCode_, Num_, OriAmount_, Final_) values (?,?,1,'P1',2,80,1)", corp, tbNo);
        db.update("insert into t_stock_acc_total (corp_no_, ym_, tb_no_, it_, part_code_, num_, amount_, work_amount_, make_amount_, to_acc_) values (?,'202506',?,1,'P1',2,80,0,?,2)", corp, tbNo, makeAmount);
        return tbNo;
    }

    @Test
    void anIssueOfMaterialGivesItsTemplateTheManufacturingCostOfItsRows() throws Exception {
        IHandle handle = firm("queueAccSourceBA_Default");
        String tbNo = issueOfMaterial(30);
        // Both template lines use the {makeAmount} placeholder, so they take the 30 of
        // make_amount_ instead of the 80 of material.
        db.update("update ac_source_template set dr_amount_='{makeAmount}' where corp_no_=? and it_=1", corp);
        db.update("update ac_source_template set cr_amount_='{makeAmount}' where corp_no_=? and it_=2", corp);
        List<Map<String, Object>> lines = send(handle, TBType.BA, tbNo);
        assertEquals(30.0, amount(lines.get(0), "dr_amount_"));
        assertEquals(30.0, amount(lines.get(1), "cr_amount_"));
    }

    @Test
    void aCostPresetThatAlsoWeighsTheReceiverPostsTheMaterialOfAllRowsAndADetailPresetTheirQuantities() throws Exception {
        IHandle handle = firm("queueAccSourceBA_Default");
        String tbNo = issueOfMaterial(0);
        // A second row: 3 of P2 costing 20, beside 2 of P1 costing 80.
        db.update("insert into TranC2B (CorpNo_, TBNo_, It_, PartCode_, Num_, OriAmount_, Final_) values (?,?,2,'P2',3,20,1)", corp, tbNo);
        db.update("insert into t_stock_acc_total (corp_no_, ym_, tb_no_, it_, part_code_, num_, amount_, work_amount_, make_amount_, to_acc_) values (?,'202506',?,2,'P2',3,20,0,0,2)", corp, tbNo);
        // The account fields hold preset codes YS01 and YS02, the amounts use {amountBody}, and
        // both lines are marked as detail lines.
        db.update("update ac_source_template set acc_code_='YS01', dr_amount_='{amountBody}', transfer_detail_=1 where corp_no_=? and it_=1", corp);
        db.update("update ac_source_template set acc_code_='YS02', cr_amount_='{amountBody}', transfer_detail_=1 where corp_no_=? and it_=2", corp);
        // Every factor is off except factor_receive_ and factor_cost_, which are given per preset.
        String factor = "insert into ac_preset_factor (corp_no_, preset_code_, preset_name_, factor_tb_, factor_class_, factor_bank_, factor_cus_, factor_dept_, factor_sup_,"
                + " factor_receive_, factor_car_, factor_sup_group_, factor_payee_, factor_cost_, factor_charge_type_) values (?,?,?,0,0,0,0,0,0,?,0,0,0,?,0)";
        db.update(factor, corp, "YS01", "领料成本", 1, 1); // weighs the receiver as well as the cost
        db.update(factor, corp, "YS02", "领料明细", 0, 0);
        // Each target matches on cost_value_ alone (car_value_ −1, the other values empty) and
        // gives the account to post.
        String target = "insert into ac_preset_target (corp_no_, preset_code_, tb_value_, class1_value_, class2_value_, class3_value_, cus_value_, dept_value_, bank_value_, sup_value_,"
                + " sup_group_value_, receive_value_, cost_value_, car_value_, payee_value_, charge_type_value_, acc_code_, obj_code_, item_code_)"
                + " values (?,?,'','','','','','','','','','',?,-1,'','',?,'','')";
        // YS01 maps the material-cost value of the enum, by ordinal, to 50010101.
        db.update(target, corp, "YS01", PresetFactorEntity.CostEnum.材料费用.ordinal(), "50010101");
        // YS02 has no cost value (−1) and maps to 1403.
        db.update(target, corp, "YS02", -1, "1403");
        List<Map<String, Object>> lines = send(handle, TBType.BA, tbNo);
        assertEquals("50010101", lines.get(0).get("acc_code_")); // the target of the material cost
        assertEquals(100.0, amount(lines.get(0), "dr_amount_")); // the material of both rows, 80 + 20
        assertEquals("1403", lines.get(1).get("acc_code_"));
        assertEquals(100.0, amount(lines.get(1), "cr_amount_"));
        assertEquals(5.0, db.queryForObject("select num_ from ac_source_detail where corp_no_=? and tb_no_=? and it_=2", Double.class, corp, tbNo)); // 2 + 3
    }

    @Test
    void aReceivableMovedToAnotherCustomerIsTakenFromOneCustomersAccountToTheOthers() throws Exception {
        // Uses the source for receivables offset against receivables.
        IHandle handle = firm("queueAccSourceRP_AROffsetAR");
        String tbNo = "RP" + System.nanoTime() % 1000000000L;
        db.update("insert into cusinfo (CorpNo_, Code_, ShortName_, Name_, Disable_) values (?,?,?,?,0)", corp, "C01", "甲", "甲公司");
        db.update("insert into cusinfo (CorpNo_, Code_, ShortName_, Name_, Disable_) values (?,?,?,?,0)", corp, "C02", "乙", "乙公司");
        // Moves 60 between C01 (obj_code_) and C02 (offset_code_); the offset type is stored as
        // the enum's ordinal.
        db.update("insert into t_arap_offseth (corp_no_, tb_, tb_no_, tb_date_, status_, obj_code_, offset_code_, offset_type_, amount_, remark_, final_, to_acc_)"
                + " values (?,'RP',?,'2025-06-10',1,'C01','C02',?,60,'转应收',1,0)", corp, tbNo, ArApOffsetHEntity.OffsetType.应收冲应收.ordinal());
        db.update("insert into t_arap_offsetb (corp_no_, tb_no_, it_, subject_, amount_, final_) values (?,?,1,'转应收',60,1)", corp, tbNo);
        List<Map<String, Object>> lines = send(handle, TBType.RP, tbNo);
        assertEquals(db.queryForObject("select AccCode_ from cusinfo where CorpNo_=? and Code_='C01'", String.class, corp), lines.get(0).get("acc_code_"));
        // C01's account is debited 60.
        assertEquals(60.0, amount(lines.get(0), "dr_amount_"));
        assertEquals(db.queryForObject("select AccCode_ from cusinfo where CorpNo_=? and Code_='C02'", String.class, corp), lines.get(1).get("acc_code_"));
        // C02's account is credited the same 60.
        assertEquals(60.0, amount(lines.get(1), "cr_amount_"));
    }
}
