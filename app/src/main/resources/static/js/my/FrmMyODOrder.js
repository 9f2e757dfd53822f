// The functions the phone page of my sales orders (FrmMyODOrder.execute_phone) calls. Its lines' checkboxes have no
// name: each function names the checked ones checkValues, as the form's handler reads them, and posts the form.

// 生成销售单 (tab 待发货): posts the checked lines (TBNo_`It_`WaitNum) with the first one's customer as opera to
// FrmMyODOrder.makeBC, which makes one sales slip for that customer.
function makeBC(formId) {
    var form = document.getElementById(formId);
    var boxes = form.querySelectorAll('input[type=checkbox]:checked');
    var opera = document.createElement('input');
    opera.type = 'hidden';
    opera.name = 'opera';
    opera.value = boxes.length ? boxes[0].closest('.order_item').querySelector('input[name=cusCode]').value : '';
    form.appendChild(opera);
    postChecked(form, boxes);
}

// 结案 (tabs 待排产, 生产中): asks for the closing remark and posts it as remark_ with the checked lines
// (TBNo_`It_) to FrmMyODOrder.postData, which closes them.
function settleOrder(formId) {
    var form = document.getElementById(formId);
    var remark = prompt('请输入结案备注');
    if (remark == null)
        return;
    form.querySelector('input[name=remark_]').value = remark;
    postChecked(form, form.querySelectorAll('input[type=checkbox]:checked'));
}

function postChecked(form, boxes) {
    boxes.forEach(function (box) {
        box.name = 'checkValues';
    });
    form.submit();
}

// A status tab (SsrFormStyleExtends.getCustomSearchTabs, 草稿 … 已完成): the tab's key into the hidden field beside
// the tabs (Status_), and the search form sent again.
function updateTab(tab, key) {
    tab.parentNode.querySelector('input[type=hidden]').value = key;
    tab.closest('form').requestSubmit();
}
