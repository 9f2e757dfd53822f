// aui.FrmMyContact: the personal address book of FrmMyContact. Its props are the user (userCode, userName); no
// service of the program lists the address book, so it shows the user and the way to the page's own form for a
// new entry (FrmMyContact.append, which goes on to FrmMyContact.modify).
window.aui = window.aui || {};
aui.FrmMyContact = function (props) {
    var box = document.createElement('div');
    var user = document.createElement('p');
    user.textContent = props.userName + ' (' + props.userCode + ')';
    box.appendChild(user);
    var append = document.createElement('a');
    append.href = 'FrmMyContact.append';
    append.textContent = '新增通讯资料';
    box.appendChild(append);
    return box;
};
