// Stand-in for the content part of the app's own server (part of StubServer): the news and info
// articles of a module and its week of courses, answered from content.json for modules of the right
// type in own.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Response;

public class ContentApi {
    private static final int COURSE_LIST = 1;
    private static final int NEWS_LIST = 2;
    private static final int INFO_LIST = 3;
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private final StubServer server;

    private ContentApi(StubServer server) {
        this.server = server;
    }

    static ContentApi register(StubServer server) {
        ContentApi api = new ContentApi(server);
        server.route("GET", "/news/list/{moduleId}", api::newsList);
        server.route("GET", "/news/item/{id}", api::newsItem);
        server.route("GET", "/info/list/{moduleId}", api::infoList);
        server.route("GET", "/info/item/{id}", api::infoItem);
        server.route("GET", "/json/courseItems/{moduleId}", api::courseItems);
        return api;
    }

    private JSONObject content() throws Exception {
        return server.data().getJSONObject("content");
    }

    /** Whether the module exists and is of the given type. */
    private boolean isModule(String id, int type) throws Exception {
        JSONObject module = server.own.module(id);
        return module != null && module.optInt("type") == type;
    }

    /** An article or a list of them, with the base and style sheet their HTML is shown with. */
    private Response articles(Object data) throws Exception {
        return Response.json(new JSONObject().put("data", data).put("config", content().getJSONObject("articleConfig")));
    }

    /** The module's news, newest first. */
    private Response newsList(Call call) throws Exception {
        if (!isModule(call.param("moduleId"), NEWS_LIST)) {
            return Response.notFound();
        }
        List<JSONObject> news = StubServer.where(content().getJSONArray("news"), "moduleId", call.param("moduleId"));
        news.sort(Comparator.comparing((JSONObject item) -> OffsetDateTime.parse(item.optString("publishDate"))).reversed());
        return articles(new JSONArray(news));
    }

    private Response newsItem(Call call) throws Exception {
        JSONObject item = StubServer.find(content().getJSONArray("news"), "id", call.param("id"));
        return item == null ? Response.notFound() : articles(item);
    }

    /** The module's groups of articles, each with its items. */
    private Response infoList(Call call) throws Exception {
        if (!isModule(call.param("moduleId"), INFO_LIST)) {
            return Response.notFound();
        }
        return articles(new JSONArray(StubServer.where(content().getJSONArray("infoGroups"), "moduleId", call.param("moduleId"))));
    }

    private Response infoItem(Call call) throws Exception {
        JSONArray groups = content().getJSONArray("infoGroups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject item = StubServer.find(groups.getJSONObject(i).getJSONArray("items"), "id", call.param("id"));
            if (item != null) {
                return articles(item);
            }
        }
        return Response.notFound();
    }

    /**
     * The module's week: its share texts, a banner for some days and the courses by day and start
     * time, each with its day's name and its start in minutes after midnight.
     */
    private Response courseItems(Call call) throws Exception {
        JSONObject week = StubServer.find(content().getJSONArray("courses"), "moduleId", call.param("moduleId"));
        if (!isModule(call.param("moduleId"), COURSE_LIST) || week == null) {
            return Response.notFound();
        }
        JSONObject answer = new JSONObject(week.getJSONObject("share").toString());
        JSONArray banners = new JSONArray();
        for (JSONObject banner : objects(week.getJSONArray("banners"))) {
            banners.put(new JSONObject(banner.toString()).put("dow", DAYS[banner.getInt("dowInt")]));
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : objects(week.getJSONArray("items"))) {
            String[] start = item.getString("startTime").split(":");
            items.add(new JSONObject(item.toString()).put("dow", DAYS[item.getInt("dowInt")])
                    .put("startTs", Integer.parseInt(start[0]) * 60 + Integer.parseInt(start[1])));
        }
        items.sort(Comparator.comparing((JSONObject item) -> (item.optInt("dowInt") + 6) % 7)
                .thenComparing(item -> item.optString("startTime")));
        return Response.json(answer.put("banners", banners).put("courseItemJSONDTOList", new JSONArray(items)));
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            found.add(array.optJSONObject(i));
        }
        return found;
    }
}
