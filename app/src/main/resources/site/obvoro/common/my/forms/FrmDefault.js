// The functions the menu pages of FrmDefault call (the menus drawn by UICommonMenu: moduleMenu, otherRole,
// myMenus, history, menuLibrary). UICustomPage names this file, as /frmDefault.js (the form's bean id), as it lies
// beside the form's class.

// A menu's 打开: goes to its page (beanId: the menu's address, or its permission request when locked), in a new
// window when the user's option MenuAutoNewWindow is on. No page or service of the program keeps a day's use of
// menus, so it only opens the page.
function appendTodayMenuSummary(beanId, openNewWindow) {
    if (openNewWindow)
        window.open(beanId);
    else
        location.href = beanId;
}

// A menu's star: TFrmUserMenu.collectMenu adds the menu to the user's menus at hand (mode append) or takes it away
// (cancel). On success the star shows the answer's icon, its next click does the other mode, and the list
// 我的常用菜单 beside (UISheetCommonMenus, on a PC) gains or loses the menu, drawn from its hidden template. After a
// cancel, unless the user's option CancelCollectUserMenu is on (the hidden input cancelCollectUserMenu), the
// answer is shown with the choice never to be told again (FrmDefault.neverNotify).
function collectCommonMenu(sender, menuCode, mode, lock) {
    var fields = new URLSearchParams({ menuCode: menuCode, mode: mode });
    fetch('TFrmUserMenu.collectMenu', { method: 'POST', body: fields }).then(function (response) {
        return response.json();
    }).then(function (data) {
        if (!data.result) {
            alert(data.message);
            return;
        }
        var next = mode == 'append' ? 'cancel' : 'append';
        sender.querySelector('img').src = data.icon;
        sender.onclick = function () {
            collectCommonMenu(sender, menuCode, next, lock);
        };
        var list = document.querySelector('.commonMenus .contents ul');
        if (list) {
            if (mode == 'append')
                appendAsideMenu(list, sender.closest('.commonMenu'), menuCode, lock);
            else
                removeAsideMenu(list, menuCode);
        }
        var notify = document.querySelector('input[name=cancelCollectUserMenu]');
        if (mode == 'cancel' && notify && notify.value != 'on'
                && confirm(data.message + '\n\n取消收藏我的常用菜单不再弹窗提醒?')) {
            fetch('FrmDefault.neverNotify', { method: 'POST' }).then(function () {
                notify.value = 'on';
            });
        }
    });
}

function appendAsideMenu(list, menu, menuCode, lock) {
    var item = document.querySelector('.defaultHideMenu .defaultMenuLi').cloneNode(true);
    item.removeAttribute('class');
    var name = menu.querySelector('.menuFullName').dataset.name;
    var link = item.querySelector('a');
    link.href = lock ? 'FrmMyMenusProcApply.append?menuCode=' + menuCode : menuCode;
    if (!lock)
        link.target = '_blank';
    link.title = name;
    link.dataset.code = menuCode;
    link.dataset.name = name;
    link.querySelector('img').src = menu.querySelector('img').src;
    item.querySelector('.formNo').textContent = menu.querySelector('.menuCodeNum').textContent;
    item.querySelector('.menuName').textContent = name;
    if (!lock)
        item.querySelector('.menuLockIcon').remove();
    list.querySelectorAll('.menuNoData').forEach(function (empty) {
        empty.remove();
    });
    list.appendChild(item);
}

function removeAsideMenu(list, menuCode) {
    list.querySelectorAll('a[data-code]').forEach(function (link) {
        if (link.dataset.code == menuCode)
            link.closest('li').remove();
    });
    if (!list.querySelector('li'))
        list.appendChild(document.querySelector('.defaultHideMenu .menuNoData').cloneNode(true));
}

// A menu's 复制: puts the menu's name (the first argument; the pages always pass false after it) on the clipboard.
function copyElementText(text) {
    var area = document.createElement('textarea');
    area.value = text;
    document.body.appendChild(area);
    area.select();
    document.execCommand('copy');
    area.remove();
}
