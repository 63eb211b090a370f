// Stand-in for the app's API server (test/development only): not part of the app.
package com.zalsabex.askdr.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.zalsabex.askdr.notify.type.MessageType;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The medical road: columns, their articles, comments, likes, collections and the article pages.
 * The same articles serve the column API (yltx.*) and the older reading API (info.*, where an
 * article is a "paper" of a paper type).
 * <ul>
 * <li>yltx.columnInfo.findColumnInfoApp {token|creater}: {ALL_COLUMN: the caller's bar (all
 * columns until it saves its own), CUSTOMER_COLUMN: every column}; insertColumnInfoWithRes {list
 * [{fkTColTid}]} saves the bar and answers the same.</li>
 * <li>yltx.articleInfo.findBottomListPage {fkTColTid, pageNo, pageSize}: {ALL: a page of the
 * column's articles, newest first, APP_RECOMMEND: its recommended ones (page 1 only)}.</li>
 * <li>yltx.articleComments.insertArticleComments {fkTArtTid, content} and
 * findArticleCommentsCount {fkTArtTid} -> {articleCommentsCount}.</li>
 * <li>yltx.userArtCollect.insertUserArtCollect / delUserArtCollect {fkTArtTid},
 * findUserArtCollect (the caller's collection, newest first), findUserArtPublish (articles the
 * caller wrote), searchArtList {keyword, type 1 collected / 2 written}.</li>
 * <li>yltx.articleInfo.shareMsg {bindReciver, model (200 a user, 800 a talk group), fkTArtTid (the
 * article's tid or page link), summary}: the article goes there as a link message (type 6) from the
 * sharer (title, summary or the article's own, picture, page link); answers the message.</li>
 * <li>info.paperType.findPaperType, info.paper.findPaperListForPatient {paperTypeId} (its papers,
 * newest first), findPaperForPatient {paperTypeId} (top_display: the newest, bottom_display: the
 * others by issue month), info.paper.findPaperCollect, info.collect.insertCollect / delCollect {paperId},
 * info.discuss.findDiscussCount {paperId} (number of comments), info.discuss.insertDiscuss
 * {paperId, discussType, content[, parentId]}: discussType 0 and 1 are a reader's like / dislike,
 * once per reader and paper (a second one answers 2101 {@link #MSG_ALREADY_LIKED}); others are
 * comments.</li>
 * <li>Pages ({@link #PAGE_PATH}, under the host config's artile_url): {@code a/<tid>} the article
 * (title, author, likes, comments), {@code a/<tid>/d/} its discussion;
 * {@link #COL_TYPE_PATH} the column types as a JSON array [{id, name}].</li>
 * </ul>
 */
public class MedicalRoadMethods implements Methods {

    public static final String PAGE_PATH = "/article/a/";
    public static final String COL_TYPE_PATH = "/article/yltx_col_type.json";
    static final String CODE_ALREADY_LIKED = "2101";
    /** "You have already liked this" */
    static final String MSG_ALREADY_LIKED = "\u60a8\u5df2\u7ecf\u8d5e\u8fc7\u4e86";

    private final StubServer server;

    static final class Article {
        final JsonObject info = new JsonObject();
        final List<JsonObject> comments = new ArrayList<JsonObject>();
        /** reader -> discussType 0 (like) or 1 (dislike) */
        final Map<String, Integer> likes = new LinkedHashMap<String, Integer>();
        boolean recommended;

        String tid() {
            return info.get("tid").getAsString();
        }
    }

    private final List<JsonObject> colTypes = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> columns = new LinkedHashMap<String, JsonObject>();
    private final Map<String, Article> articles = new LinkedHashMap<String, Article>();
    /** reader -> column tids of the bar */
    private final Map<String, List<String>> bars = new LinkedHashMap<String, List<String>>();
    /** reader -> collected article tids, oldest first */
    private final Map<String, Set<String>> collects = new LinkedHashMap<String, Set<String>>();
    /** paper type tid -> name */
    private final Map<String, String> paperTypes = new LinkedHashMap<String, String>();

    MedicalRoadMethods(StubServer server) {
        this.server = server;
    }

    // ---- data a test or an operator puts in -----------------------------------------------

    public synchronized void addColumnType(String id, String name) {
        JsonObject type = new JsonObject();
        type.addProperty("id", id);
        type.addProperty("name", name);
        colTypes.add(type);
    }

    /** A column; colType 1 shows its first article as a page, any other type as a list. */
    public synchronized String addColumn(String name, int colType) {
        JsonObject column = new JsonObject();
        String tid = Store.newTid();
        column.addProperty("tid", tid);
        column.addProperty("colName", name);
        column.addProperty("colType", colType);
        column.addProperty("colDesc", name);
        column.addProperty("searchSort", columns.size());
        columns.put(tid, column);
        return tid;
    }

    /** A paper type of the older reading pages, e.g. "2" patients say, "3" doctors say. */
    public synchronized void addPaperType(String tid, String name) {
        paperTypes.put(tid, name);
    }

    /**
     * An article written by the user authorTid (its display name and hospital as author), in a
     * column and/or a paper type (either may be null).
     */
    public synchronized String addArticle(String columnTid, String paperTypeTid, String authorTid, String title,
            String summary, boolean recommended) {
        Article article = new Article();
        String tid = Store.newTid();
        JsonObject info = article.info;
        info.addProperty("tid", tid);
        info.addProperty("paperTid", tid);
        info.addProperty("artTitle", title);
        info.addProperty("title", title);
        info.addProperty("summary", summary);
        info.addProperty("content", summary);
        info.addProperty("contentSummary", summary);
        info.addProperty("createTime", System.currentTimeMillis() + articles.size());
        info.addProperty("fkTColTid", columnTid == null ? "" : columnTid);
        info.addProperty("colnumId", columnTid == null ? "" : columnTid);
        info.addProperty("paperType", paperTypeTid == null ? "" : paperTypeTid);
        info.addProperty("fkUserTid", authorTid);
        info.addProperty("authorId", authorTid);
        info.addProperty("applyFlag", 0);
        info.addProperty("canApply", "1");
        Store.User author = server.store().user(authorTid);
        String name = "";
        String unit = "";
        if (author != null) {
            synchronized (author.info) {
                name = text(author.info, "displayName");
                unit = text(author.info, "hospital");
            }
        }
        info.addProperty("author", name);
        info.addProperty("authorUserName", name);
        info.addProperty("paperSource", name);
        info.addProperty("doctorUnit", unit);
        article.recommended = recommended;
        articles.put(tid, article);
        return tid;
    }

    /** The article's cover picture: a "key@bucket" of the files ({@link FileMethods}) or an address. */
    public synchronized void setCover(String articleTid, String cover) {
        articles.get(articleTid).info.addProperty("coverUrl", cover);
    }

    /**
     * What another reader (a user tid) does on the article's page: discussType 0 like, 1 dislike,
     * anything else a comment.
     */
    public void discuss(String readerTid, String articleTid, String content, String discussType) {
        try {
            addComment(readerTid, articleTid, content, discussType, null);
        } catch (ApiException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** The user collected the article earlier. */
    public void collect(String userTid, String articleTid) {
        try {
            setCollected(userTid, articleTid, true);
        } catch (ApiException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** Likes (discussType 0) of an article. */
    public synchronized int likesOf(String articleTid) {
        return count(articles.get(articleTid).likes, 0);
    }

    /** The comment texts of an article, oldest first. */
    public synchronized List<String> commentsOf(String articleTid) {
        List<String> result = new ArrayList<String>();
        for (JsonObject c : articles.get(articleTid).comments) {
            result.add(c.get("content").getAsString());
        }
        return result;
    }

    // ---- methods ------------------------------------------------------------------------------

    @Override
    public void addTo(MethodRegistry r) {
        r.add("yltx.columnInfo.findColumnInfoApp", new Handler() {
            public Object handle(Call call) throws ApiException {
                return columnList(reader(call));
            }
        });
        r.add("yltx.columnInfo.insertColumnInfoWithRes", new Handler() {
            public Object handle(Call call) throws ApiException {
                String reader = reader(call);
                List<String> bar = new ArrayList<String>();
                for (JsonElement e : JsonParser.parseString(call.required("list")).getAsJsonArray()) {
                    String tid = e.getAsJsonObject().get("fkTColTid").getAsString();
                    synchronized (MedicalRoadMethods.this) {
                        if (!columns.containsKey(tid)) {
                            throw new ApiException(ApiException.FAILED, "no such column");
                        }
                    }
                    bar.add(tid);
                }
                synchronized (MedicalRoadMethods.this) {
                    bars.put(reader, bar);
                }
                return columnList(reader);
            }
        });
        r.add("yltx.articleInfo.findBottomListPage", new Handler() {
            public Object handle(Call call) throws ApiException {
                return columnArticles(reader(call), call.required("fkTColTid"), number(call, "pageNo", 1),
                        number(call, "pageSize", 20));
            }
        });
        r.add("yltx.articleComments.insertArticleComments", new Handler() {
            public Object handle(Call call) throws ApiException {
                addComment(reader(call), call.required("fkTArtTid"), call.required("content"), "3", null);
                return null;
            }
        });
        r.add("yltx.articleComments.findArticleCommentsCount", new Handler() {
            public Object handle(Call call) throws ApiException {
                JsonObject count = new JsonObject();
                synchronized (MedicalRoadMethods.this) {
                    count.addProperty("articleCommentsCount", commentCount(article(call.required("fkTArtTid"))));
                }
                return count;
            }
        });
        Handler collect = new Handler() {
            public Object handle(Call call) throws ApiException {
                setCollected(call.requireUser().tid, call.required("fkTArtTid"), call.method.endsWith("insertUserArtCollect"));
                return null;
            }
        };
        r.add("yltx.userArtCollect.insertUserArtCollect", collect);
        r.add("yltx.userArtCollect.delUserArtCollect", collect);
        r.add("yltx.userArtCollect.findUserArtCollect", new Handler() {
            public Object handle(Call call) throws ApiException {
                String reader = call.requireUser().tid;
                return page(collected(reader, ""), reader, call);
            }
        });
        r.add("yltx.userArtCollect.findUserArtPublish", new Handler() {
            public Object handle(Call call) throws ApiException {
                String reader = call.requireUser().tid;
                return page(written(reader, ""), reader, call);
            }
        });
        r.add("yltx.userArtCollect.searchArtList", new Handler() {
            public Object handle(Call call) throws ApiException {
                String reader = call.requireUser().tid;
                String keyword = call.required("keyword").toLowerCase(Locale.ROOT);
                String type = call.required("type");
                List<Article> found = "1".equals(type) ? collected(reader, keyword) : written(reader, keyword);
                return page(found, reader, call);
            }
        });
        r.add("yltx.articleInfo.shareMsg", new Handler() {
            public Object handle(Call call) throws ApiException {
                return share(call.requireUser(), call.required("bindReciver"), call.required("fkTArtTid"),
                        call.str("summary"), call.has("model") ? call.str("model") : "200");
            }
        });
        // the older reading API
        r.add("info.paperType.findPaperType", new Handler() {
            public Object handle(Call call) throws ApiException {
                String reader = reader(call);
                JsonArray result = new JsonArray();
                synchronized (MedicalRoadMethods.this) {
                    for (Map.Entry<String, String> e : paperTypes.entrySet()) {
                        JsonObject type = new JsonObject();
                        type.addProperty("paperTypeTid", e.getKey());
                        type.addProperty("paperTypeName", e.getValue());
                        type.add("papers", papers(reader, byType(e.getKey())));
                        result.add(type);
                    }
                }
                return result;
            }
        });
        r.add("info.paper.findPaperListForPatient", new Handler() {
            public Object handle(Call call) throws ApiException {
                String reader = reader(call);
                return page(byType(call.required("paperTypeId")), reader, call);
            }
        });
        r.add("info.paper.findPaperForPatient", new Handler() {
            public Object handle(Call call) throws ApiException {
                String reader = reader(call);
                List<Article> list = byType(call.required("paperTypeId"));
                int pageNo = number(call, "pageNo", 1);
                int pageSize = number(call, "pageSize", 10);
                JsonObject result = new JsonObject();
                synchronized (MedicalRoadMethods.this) {
                    if (!list.isEmpty()) {
                        JsonObject top = paper(reader, list.get(0));
                        top.addProperty("linkTitle", top.get("title").getAsString());
                        result.add("top_display", top);
                    }
                    // the others by issue (the month they came out), a page of them
                    List<Article> rest = list.size() > 1 ? list.subList(1, list.size()) : new ArrayList<Article>();
                    rest = rest.subList(Math.min(rest.size(), (pageNo - 1) * pageSize), Math.min(rest.size(), pageNo * pageSize));
                    Map<String, JsonArray> issues = new LinkedHashMap<String, JsonArray>();
                    for (Article a : rest) {
                        String issue = new java.text.SimpleDateFormat("yyyy-MM").format(
                                new java.util.Date(a.info.get("createTime").getAsLong()));
                        if (!issues.containsKey(issue)) {
                            issues.put(issue, new JsonArray());
                        }
                        issues.get(issue).add(paper(reader, a));
                    }
                    JsonArray bottom = new JsonArray();
                    for (Map.Entry<String, JsonArray> e : issues.entrySet()) {
                        JsonObject issue = new JsonObject();
                        issue.addProperty("tranche_name", e.getKey());
                        issue.add("tranche", e.getValue());
                        bottom.add(issue);
                    }
                    result.add("bottom_display", bottom);
                }
                return result;
            }
        });
        r.add("info.paper.findPaperCollect", new Handler() {
            public Object handle(Call call) throws ApiException {
                String reader = call.requireUser().tid;
                return page(collected(reader, ""), reader, call);
            }
        });
        Handler paperCollect = new Handler() {
            public Object handle(Call call) throws ApiException {
                setCollected(call.requireUser().tid, call.required("paperId"), call.method.endsWith("insertCollect"));
                return null;
            }
        };
        r.add("info.collect.insertCollect", paperCollect);
        r.add("info.collect.delCollect", paperCollect);
        r.add("info.discuss.findDiscussCount", new Handler() {
            public Object handle(Call call) throws ApiException {
                synchronized (MedicalRoadMethods.this) {
                    return String.valueOf(commentCount(article(call.required("paperId"))));
                }
            }
        });
        r.add("info.discuss.insertDiscuss", new Handler() {
            public Object handle(Call call) throws ApiException {
                addComment(reader(call), call.required("paperId"), call.required("content"), call.required("discussType"),
                        call.has("parentId") ? call.str("parentId") : null);
                return null;
            }
        });
    }

    /** The caller: its user tid, else the device it names. */
    private static String reader(Call call) throws ApiException {
        if (call.session != null) {
            return call.requireUser().tid;
        }
        String device = call.has("creater") ? call.str("creater") : call.str("clientDevice");
        if (device.length() == 0) {
            throw new ApiException(ApiException.LESS_PARAMS, "missing parameter: token or creater");
        }
        return "device:" + device;
    }

    private static int number(Call call, String name, int defaultValue) {
        try {
            return call.has(name) ? Integer.parseInt(call.str(name).trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private Article article(String tid) throws ApiException {
        Article article = articles.get(tid);
        if (article == null) {
            throw new ApiException(ApiException.FAILED, "no such article");
        }
        return article;
    }

    private synchronized JsonObject columnList(String reader) {
        List<String> bar = bars.get(reader);
        JsonArray all = new JsonArray();
        for (String tid : bar != null ? bar : new ArrayList<String>(columns.keySet())) {
            all.add(columns.get(tid).deepCopy());
        }
        JsonArray customer = new JsonArray();
        for (JsonObject column : columns.values()) {
            customer.add(column.deepCopy());
        }
        JsonObject result = new JsonObject();
        result.add("ALL_COLUMN", all);
        result.add("CUSTOMER_COLUMN", customer);
        return result;
    }

    private synchronized JsonObject columnArticles(String reader, String columnTid, int pageNo, int pageSize)
            throws ApiException {
        if (!columns.containsKey(columnTid)) {
            throw new ApiException(ApiException.FAILED, "no such column");
        }
        List<Article> list = new ArrayList<Article>();
        JsonArray recommended = new JsonArray();
        for (Article a : newestFirst()) {
            if (columnTid.equals(a.info.get("fkTColTid").getAsString())) {
                list.add(a);
                if (a.recommended && pageNo == 1) {
                    recommended.add(paper(reader, a));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("ALL", slice(list, reader, pageNo, pageSize));
        result.add("APP_RECOMMEND", recommended);
        result.add("PC_RECOMMEND", new JsonArray());
        return result;
    }

    private List<Article> newestFirst() {
        List<Article> list = new ArrayList<Article>(articles.values());
        Collections.reverse(list);
        return list;
    }

    private synchronized List<Article> byType(String paperTypeTid) {
        List<Article> list = new ArrayList<Article>();
        for (Article a : newestFirst()) {
            if (paperTypeTid.equals(a.info.get("paperType").getAsString())) {
                list.add(a);
            }
        }
        return list;
    }

    private synchronized List<Article> collected(String reader, String keyword) {
        List<Article> list = new ArrayList<Article>();
        Set<String> tids = collects.get(reader);
        if (tids != null) {
            for (String tid : tids) {
                Article a = articles.get(tid);
                if (matches(a, keyword)) {
                    list.add(0, a);
                }
            }
        }
        return list;
    }

    private synchronized List<Article> written(String reader, String keyword) {
        List<Article> list = new ArrayList<Article>();
        for (Article a : newestFirst()) {
            if (reader.equals(a.info.get("fkUserTid").getAsString()) && matches(a, keyword)) {
                list.add(a);
            }
        }
        return list;
    }

    private static boolean matches(Article a, String keyword) {
        return keyword.length() == 0
                || a.info.get("artTitle").getAsString().toLowerCase(Locale.ROOT).contains(keyword)
                || a.info.get("author").getAsString().toLowerCase(Locale.ROOT).contains(keyword);
    }

    private Reply page(List<Article> list, String reader, Call call) {
        int pageNo = number(call, "pageNo", 1);
        int pageSize = number(call, "pageSize", 15);
        JsonArray data;
        synchronized (this) {
            data = slice(list, reader, pageNo, pageSize);
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalCount", list.size());
        page.addProperty("totalPage", (list.size() + pageSize - 1) / Math.max(pageSize, 1));
        return Reply.ok(data).page(page);
    }

    private JsonArray slice(List<Article> list, String reader, int pageNo, int pageSize) {
        return papers(reader, list.subList(Math.min(list.size(), (pageNo - 1) * pageSize),
                Math.min(list.size(), pageNo * pageSize)));
    }

    private JsonArray papers(String reader, List<Article> list) {
        JsonArray result = new JsonArray();
        for (Article a : list) {
            result.add(paper(reader, a));
        }
        return result;
    }

    /** An article as the reader sees it: with its collect flag and its page links. */
    private JsonObject paper(String reader, Article a) {
        JsonObject info = a.info.deepCopy();
        Set<String> tids = collects.get(reader);
        info.addProperty("isCollect", tids != null && tids.contains(a.tid()) ? 1 : 0);
        String link = server.baseUrl() + PAGE_PATH.substring(1) + a.tid();
        info.addProperty("zuiMeiLink", link);
        info.addProperty("shareLink", link);
        info.addProperty("shareTitle", a.info.get("artTitle").getAsString());
        return info;
    }

    private synchronized void setCollected(String reader, String tid, boolean collected) throws ApiException {
        article(tid);
        Set<String> tids = collects.get(reader);
        if (tids == null) {
            tids = new LinkedHashSet<String>();
            collects.put(reader, tids);
        }
        if (collected) {
            tids.add(tid);
        } else {
            tids.remove(tid);
        }
    }

    private synchronized void addComment(String reader, String tid, String content, String discussType, String parentId)
            throws ApiException {
        Article article = article(tid);
        if ("0".equals(discussType) || "1".equals(discussType)) {
            if (article.likes.containsKey(reader)) {
                throw new ApiException(CODE_ALREADY_LIKED, MSG_ALREADY_LIKED);
            }
            article.likes.put(reader, Integer.parseInt(discussType));
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("tid", Store.newTid());
        comment.addProperty("content", content);
        comment.addProperty("discussType", discussType);
        comment.addProperty("fkUserTid", reader);
        comment.addProperty("nickName", nameOf(reader));
        comment.addProperty("createTime", System.currentTimeMillis());
        if (parentId != null) {
            comment.addProperty("parentId", parentId);
        }
        article.comments.add(comment);
    }

    private String nameOf(String reader) {
        Store.User user = server.store().user(reader);
        if (user == null) {
            return "Guest";
        }
        synchronized (user.info) {
            String name = text(user.info, "displayName");
            return text(user.info, "nickname").length() > 0 ? text(user.info, "nickname") : name;
        }
    }

    /**
     * The article (its tid, or its page link) goes from the sender to a user (model 200) or a talk
     * group (800) as a link message (type 6, the Base64 of an OuterLink: title, summary, picture and
     * page link; the title its hint). Answers the message.
     */
    private Object share(Store.User sender, String receiver, String article, String summary, String model)
            throws ApiException {
        String tid = article.contains(PAGE_PATH) ? article.substring(article.indexOf(PAGE_PATH) + PAGE_PATH.length())
                : article;
        JsonObject link;
        synchronized (this) {
            link = paper(sender.tid, article(tid));
        }
        String title = link.get("artTitle").getAsString();
        JsonObject fields = new JsonObject();
        fields.addProperty("bindReciver", receiver);
        fields.addProperty("module", model);
        fields.addProperty("type", "6");
        fields.addProperty("content", Base64.getEncoder().encodeToString(MessageType.OuterLink.newBuilder().setTitle(title)
                .setContent(summary.length() > 0 ? summary : text(link, "summary")).setIcon(text(link, "coverUrl"))
                .setUrl(link.get("shareLink").getAsString()).build().toByteArray()));
        fields.addProperty("hint", title);
        return server.part(ChatMethods.class).sendAs(sender.tid, "notify.messageType.text", fields);
    }

    /** Comments that are not likes or dislikes. */
    private static int commentCount(Article a) {
        return a.comments.size() - a.likes.size();
    }

    private static int count(Map<String, Integer> likes, int type) {
        int n = 0;
        for (Integer t : likes.values()) {
            if (t == type) {
                n++;
            }
        }
        return n;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ---- pages --------------------------------------------------------------------------------

    /** Serves the article pages and the column types (see the class comment). */
    public HttpHandler pages() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body;
                String type = "text/html; charset=utf-8";
                int status = 200;
                synchronized (MedicalRoadMethods.this) {
                    if (path.equals(COL_TYPE_PATH)) {
                        JsonArray types = new JsonArray();
                        for (JsonObject t : colTypes) {
                            types.add(t.deepCopy());
                        }
                        body = types.toString();
                        type = "application/json; charset=utf-8";
                    } else {
                        String rest = path.substring(PAGE_PATH.length());
                        boolean discussion = rest.endsWith("/d/") || rest.endsWith("/d");
                        String tid = discussion ? rest.substring(0, rest.lastIndexOf("/d")) : rest;
                        Article a = articles.get(tid);
                        if (a == null) {
                            status = 404;
                            body = "<html><body>No such article</body></html>";
                        } else {
                            body = page(a, discussion);
                        }
                    }
                }
                server.log("page " + path + " -> " + status);
                byte[] bytes = body.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        };
    }

    private String page(Article a, boolean discussion) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
        sb.append(escape(a.info.get("artTitle").getAsString())).append("</title></head><body>");
        if (!discussion) {
            sb.append("<h1>").append(escape(a.info.get("artTitle").getAsString())).append("</h1>");
            sb.append("<p class=\"author\">").append(escape(a.info.get("author").getAsString())).append("</p>");
            sb.append("<div class=\"content\">").append(escape(a.info.get("content").getAsString())).append("</div>");
        }
        sb.append("<p class=\"likes\">Likes: ").append(count(a.likes, 0)).append("</p>");
        StringBuilder list = new StringBuilder();
        for (JsonObject c : a.comments) {
            list.append("<li>").append(escape(c.get("nickName").getAsString())).append(": ")
                    .append(escape(c.get("content").getAsString())).append("</li>");
        }
        sb.append("<p class=\"comments\">Comments: ").append(commentCount(a)).append("</p><ul>").append(list).append("</ul>");
        return sb.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
