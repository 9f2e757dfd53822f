// The functions the device check page (FrmVerifyClient) calls.

// 获取验证码: asks FrmVerifyClient.sendVerifyCode to text a code to the user's mobile for this device, and shows
// the answer's message.
function sendCode(sender) {
    fetch('FrmVerifyClient.sendVerifyCode', { method: 'POST' }).then(function (response) {
        return response.json();
    }).then(function (data) {
        alert(data.message);
    });
}
