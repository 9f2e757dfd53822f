package site.obvoro.common.admin.other.func;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The formula functions as the voucher templates (AccTranHelper) and the report rows use them. */
class FunctionManageTest {

    @Test
    void mathComputesTheFormulaOfATemplate() {
        // AccTranHelper hands the formula without its leading "=", the fields already replaced
        assertEquals("6", new Function_Math().process(new FunctionManage(), "3*2"));
        assertEquals("-1.75", new Function_Math().process(new FunctionManage(), "(1+2)*3/4-5--1"));
    }

    @Test
    void manageComputesNestedFunctionsAndKeepsOtherText() {
        var manage = new FunctionManage();
        assertEquals("100", manage.process("math(2*50)"));
        assertEquals("100", manage.process("if(true,math(2*50),3)"));
        assertEquals("3", manage.process("if(false,math(2*50),3)"));
        assertEquals("200", manage.process("case(7, >=10, 500, >=5, 200, 0)"));
        assertEquals("a 3 b", manage.process("a math(1+2) b"));
    }
}
