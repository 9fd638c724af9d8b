// Part of the stand-in for the app's remote servers (see TeenServer): the web pages the app's WebViews
// and share links open, as plain HTML made from the data.
package server;

import java.util.List;
import java.util.Map;

import static server.Http.escape;

final class Pages {

    private final DataStore store;

    Pages(DataStore store) {
        this.store = store;
    }

    /**
     * /mobileH5/soulTest.jsp: the page of a psychological test. SoulTestDetailActivity fills it through
     * the page's initData(title, period, content, topicid, appToken) and hears from it through the
     * "NativeController" bridge (showSource, back). With an expired login the page's text is the
     * expired-login JSON, which showSource hands to analyzeJson.
     */
    String soulTest(String expiredJson) {
        StringBuilder b = head("心理测评");
        if (expiredJson != null) {
            b.append("<body><pre id=\"src\">").append(escape(expiredJson)).append("</pre>");
        } else {
            b.append("<body><h2 id=\"title\">心理测评</h2><p id=\"period\"></p>")
                    .append("<div id=\"content\">正在加载问卷……</div>")
                    .append("<p><button onclick=\"if(window.NativeController)NativeController.back();\">返回</button></p>");
        }
        b.append("<script>")
                .append("function initData(title,period,content,topicid,token){")
                .append("var t=document.getElementById('title');if(!t)return;")
                .append("t.innerText=title;document.getElementById('period').innerText='测评时间：'+period;")
                .append("document.getElementById('content').innerHTML=content;}")
                .append("window.onload=function(){if(window.NativeController)")
                .append("NativeController.showSource(document.body.innerText);};")
                .append("</script></body></html>");
        return b.toString();
    }

    /** /mobileH5/appDownload.html: the download page the share menu links to, with the newest version. */
    String appDownload() {
        StringBuilder b = head("青少年宫 App 下载");
        b.append("<body><h2>青少年宫</h2>");
        DataStore.Dataset ds = store.dataset("88");
        List<Map<String, String>> versions = ds == null ? null : store.select(ds, null, "");
        if (versions != null && !versions.isEmpty()) {
            Map<String, String> v = versions.get(0);
            b.append("<p>最新版本：").append(escape(v.get("versionname"))).append("</p>")
                    .append("<p>").append(escape(v.get("content"))).append("</p>")
                    .append("<p><a href=\"").append(escape(v.get("url"))).append("\">下载安卓版</a></p>");
        }
        return b.append("</body></html>").toString();
    }

    /** /info/cn/{id}: a column's web page, listing its articles. Null when there is no such column. */
    String column(String cnId) {
        Map<String, String> column = store.find("columns", "cn_id", cnId);
        List<Map<String, String>> items = store.all("content", "cn_id", cnId);
        if (column == null && items.isEmpty()) {
            return null;
        }
        String name = column == null ? "栏目" + cnId : DataStore.value(column, "cn_name");
        StringBuilder b = head(name);
        b.append("<body><h2>").append(escape(name)).append("</h2>");
        if (column != null && !DataStore.value(column, "cn_desc").isEmpty()) {
            b.append("<p>").append(escape(column.get("cn_desc"))).append("</p>");
        }
        b.append("<ul>");
        for (Map<String, String> item : items) {
            b.append("<li><b>").append(escape(item.get("ct_title"))).append("</b> <small>")
                    .append(escape(item.get("release_time"))).append("</small><br>")
                    .append(escape(item.get("ct_desc"))).append("</li>");
        }
        return b.append("</ul></body></html>").toString();
    }

    private static StringBuilder head(String title) {
        return new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
                .append(escape(title)).append("</title></head>");
    }
}
