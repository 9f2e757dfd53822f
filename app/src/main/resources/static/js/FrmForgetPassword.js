// The functions the forgotten-password page (FrmForgetPassword) calls.

// 图形码: shows a new picture code for this form's ticket (FrmForgetPassword.getVerifyPic keeps its digits).
function changeImg() {
    var ticket = document.getElementById('ticket').value;
    document.querySelector('.codeImg').src = 'FrmForgetPassword.getVerifyPic?ticket=' + encodeURIComponent(ticket)
        + '&time=' + Date.now();
}

// 获取验证码: sends the mobile, the picture code and the ticket to FrmForgetPassword.sendVerifyCode, which texts a
// code to the mobile, and shows the answer's message; a picture code it has checked is spent, so a new one is shown.
function sendCode(sender) {
    var fields = new URLSearchParams();
    ['mobile', 'imgVerifyCode', 'ticket'].forEach(function (name) {
        fields.append(name, document.getElementById(name).value);
    });
    fetch('FrmForgetPassword.sendVerifyCode', { method: 'POST', body: fields }).then(function (response) {
        return response.json();
    }).then(function (data) {
        alert(data.message);
        if (!data.result)
            changeImg();
    });
}
