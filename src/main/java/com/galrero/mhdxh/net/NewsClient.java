package com.galrero.mhdxh.net;

import com.galrero.mhdxh.app.MyApp;
import com.galrero.mhdxh.model.NewsItem;
import com.galrero.market.tools.IniFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the news server (messages of the home tab and the message centre, news of the news
 * tab). Its base URL is defaultConfig.ini [news] url and ends with '/'. Requests are HTTP GET:
 * <ul>
 * <li>base + "list?ids=" + the channel ids joined by ',' (message-centre ids or one news category
 * code): the items of those channels, newest first, as UTF-8 text with one item per line:
 * id, TAB, time ("yyyy-MM-dd HH:mm"), TAB, title.</li>
 * <li>base + "detail?id=" + an item id: the article as an HTML page.</li>
 * </ul>
 */
public final class NewsClient {

    private NewsClient() {
    }

    /**
     * Replaces the content of out with the items of the channels; out ends up empty when the server
     * cannot be reached. It blocks, so it runs off the UI thread.
     */
    public static void load(String[] ids, List out) {
        ArrayList items = new ArrayList();
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            joined.append(i == 0 ? "" : ",").append(ids[i]);
        }
        DefaultHttpClient client = new DefaultHttpClient();
        client.setHttpRequestRetryHandler(new RetryHandler());
        try {
            HttpGet request = new HttpGet(getBaseUrl() + "list?ids=" + URLEncoder.encode(joined.toString(), "UTF-8"));
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200 && response.getEntity() != null) {
                String[] lines = EntityUtils.toString(response.getEntity(), "UTF-8").split("\r?\n");
                for (int i = 0; i < lines.length; i++) {
                    String[] parts = lines[i].split("\t", 3);
                    if (parts.length == 3) {
                        NewsItem item = new NewsItem();
                        item.id = parts[0];
                        item.time = parts[1];
                        item.title = parts[2];
                        items.add(item);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        out.clear();
        out.addAll(items);
    }

    /** The address of an item's article. */
    public static String detailUrl(String id) {
        try {
            return getBaseUrl() + "detail?id=" + URLEncoder.encode(id, "UTF-8");
        } catch (IOException e) {
            return getBaseUrl();
        }
    }

    private static String getBaseUrl() {
        IniFile iniFile = new IniFile();
        iniFile.load(MyApp.appContext, "defaultConfig.ini");
        return iniFile.getValue("news", "url", "");
    }
}
