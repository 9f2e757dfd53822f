// The functions the QR scan page (FrmQRDedecode) calls: its picture box and 重新选择 open the picker of form1's
// file field, 识别二维码 posts form1 with the chosen picture to FrmQRDedecode.decode.
function uploadQRCode() {
    document.querySelector('#form1 input[type=file]').click();
}

function submitImage() {
    document.getElementById('form1').submit();
}
