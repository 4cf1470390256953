// 详情页面的公用部分：读查询串，向服务器取详情（经系统代理），显示，调用插件（res/xml/config.xml 的 feature 名）
var API = "http://api.medlib.example/medicine/";
var medicines = [];

function param(name) {
    var m = new RegExp("[?&]" + name + "=([^&]*)").exec(location.search);
    return m ? decodeURIComponent(m[1].replace(/\+/g, " ")) : "";
}

function esc(text) {
    var div = document.createElement("div");
    div.textContent = text == null ? "" : String(text);
    return div.innerHTML;
}

// 取详情：成功时以回复调用 show，否则显示回复的 msg
function load(path, params, show) {
    params.sessionId = param("sessionId");
    var query = [];
    for (var name in params) {
        query.push(encodeURIComponent(name) + "=" + encodeURIComponent(params[name]));
    }
    var xhr = new XMLHttpRequest();
    xhr.open("GET", API + path + "?" + query.join("&"));
    xhr.onload = function () {
        var reply = null;
        try {
            reply = JSON.parse(xhr.responseText);
        } catch (e) {
        }
        if (reply && reply.success) {
            document.getElementById("content").innerHTML = show(reply);
        } else {
            message(reply && reply.msg ? reply.msg : "加载失败");
        }
    };
    xhr.onerror = function () {
        message("网络请求失败！");
    };
    xhr.send();
}

function message(text) {
    document.getElementById("content").innerHTML = '<p class="message">' + esc(text) + '</p>';
}

// 一节：标题和文字，没有文字时不显示
function section(title, text) {
    return text ? "<h3>" + esc(title) + "</h3><p>" + esc(text) + "</p>" : "";
}

// 药品标签 {id, name}：点击时经插件打开药品说明书
function labels(title, list) {
    var html = "";
    (list || []).forEach(function (m) {
        html += '<span class="label" data-index="' + medicines.length + '">' + esc(m.name) + "</span>";
        medicines.push(m);
    });
    return html ? "<h3>" + esc(title) + "</h3><div>" + html + "</div>" : "";
}

// 图片（网址以逗号分隔）：点击时经插件 LookPicture 查看大图，name 为大图界面的标题
var pictureName = "";
var pictureUrls = [];

function pictures(name, photo) {
    var html = "";
    pictureName = name;
    pictureUrls = (photo || "").split(",").filter(function (url) {
        return url;
    });
    pictureUrls.forEach(function (url, i) {
        html += '<img src="' + esc(url) + '" data-picture="' + i + '">';
    });
    return html;
}

document.addEventListener("click", function (e) {
    var index = e.target.getAttribute("data-index");
    var picture = e.target.getAttribute("data-picture");
    if (index != null) {
        var m = medicines[index];
        cordova.exec(null, null, "OnLableClick", "OnLable", [JSON.stringify({id: m.id, name: m.name})]);
    } else if (picture != null) {
        cordova.exec(null, null, "LookPicture", "photoClick", [pictureName, pictureUrls, Number(picture)]);
    }
});

// 页面标题栏的返回按钮：service 为所在界面的插件
function exit(service) {
    cordova.exec(null, null, service, "exit", []);
}
