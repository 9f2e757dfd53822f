// aui.babel.loadAuiPage(part, id, props): draws the page part (a function of its props giving an element) into
// the element of the id. Named by UIReact for every page that loads a part.
window.aui = window.aui || {};
aui.babel = {
    loadAuiPage: function (part, id, props) {
        var box = document.getElementById(id);
        box.innerHTML = '';
        box.appendChild(part(props || {}));
    }
};
