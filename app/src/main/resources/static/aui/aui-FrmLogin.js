// aui.FrmLogin: the sign-in form of AppLogin. Signs in through the sign-in service (ApiUserLogin.getToken) with this
// browser's client id (cookie CLIENTID) as its device, then opens the home page with the token as the session (sid);
// a refusal shows the service's message.
window.aui = window.aui || {};
aui.FrmLogin = function (props) {
    var form = document.createElement('form');
    function add(tag, text) {
        var item = document.createElement(tag);
        item.textContent = text;
        form.appendChild(item);
        return item;
    }
    function input(name, type, label) {
        var item = document.createElement('input');
        item.name = name;
        item.type = type;
        item.placeholder = label;
        item.required = true;
        add('label', label).appendChild(item);
        return item;
    }
    function cookie(name) {
        var found = document.cookie.match(new RegExp('(?:^|;\\s*)' + name + '=([^;]*)'));
        return found ? decodeURIComponent(found[1]) : '';
    }
    add('h1', props.appName || '');
    add('p', props.slogan || '');
    var userCode = input('userCode', 'text', '帐号');
    var password = input('password', 'password', '密码');
    add('button', '登录').type = 'submit';
    var message = add('p', '');
    add('p', [props.companyName, props.companyICP].filter(Boolean).join(' '));
    form.onsubmit = function (event) {
        event.preventDefault();
        var clientId = cookie('CLIENTID');
        if (!clientId) {
            clientId = 'web' + Date.now().toString(36) + Math.random().toString(36).substring(2, 10);
            document.cookie = 'CLIENTID=' + clientId + '; path=/; max-age=315360000';
        }
        var head = {
            userCode: userCode.value, password: password.value, clientId: clientId,
            device: cookie('device') || 'pc', languageId: props.language
        };
        fetch('/services/ApiUserLogin.getToken', {
            method: 'POST', body: new URLSearchParams({ dataIn: JSON.stringify({ head: head }) })
        }).then(function (response) {
            return response.json();
        }).then(function (data) {
            if (data.state === 1)
                location.href = '/forms/WebDefault?sid=' + encodeURIComponent(data.head.token);
            else
                message.textContent = data.message;
        });
    };
    return form;
};
