// The functions the buttons of the QR scan page (FrmQRDedecode) call.

// The picture box and 重新选择: open the picker of form1's file field.
function uploadQRCode() {
    document.querySelector('#form1 input[type=file]').click();
}

// 识别二维码: posts form1, with the chosen picture, to FrmQRDedecode.decode.
function submitImage() {
    document.getElementById('form1').submit();
}
