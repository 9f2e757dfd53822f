// aui.AdPlayerMC: the kanban player of FrmKanbanPlayer (execute, preview, kanbanPlay). Its prop json is the
// advert as SvrAdvertDevice.getPlayList / SvrAdvertContent.getAdvertContentBodyAll give it: the head (advert_name_)
// and the body rows, its pages in their order (summary_, content_, pic_, video_), shown one under another.
window.aui = window.aui || {};
aui.AdPlayerMC = function (props) {
    var data = JSON.parse(props.json);
    var box = document.createElement('div');
    function add(owner, tag, text) {
        var item = document.createElement(tag);
        item.textContent = text || '';
        owner.appendChild(item);
        return item;
    }
    add(box, 'h1', data.head.advert_name_);
    var body = data.body || [];
    body.slice(1).forEach(function (values) {
        var row = {};
        body[0].forEach(function (field, i) {
            row[field] = values[i];
        });
        var page = add(box, 'section');
        add(page, 'h2', row.summary_);
        add(page, 'p', row.content_);
        if (row.pic_)
            add(page, 'img').src = row.pic_;
        if (row.video_) {
            var video = add(page, 'video');
            video.src = row.video_;
            video.controls = true;
        }
    });
    return box;
};
