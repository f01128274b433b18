package com.telnedex.flyco.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.telnedex.flyco.service.MobiServices;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The learning server's message and forum routes, for the stand-in server. Messages are filed per
 * user (inbox, sent, deleted by "deleted_by"); forum topics and replies sent are kept in the data.
 * A thread's page lives on the learning server's own host, where the app's session cookies apply.
 */
final class SocialRoutes {

    private SocialRoutes() {
    }

    static void register(final StandInServer s) {
        final String L = StandInServer.LMS;

        s.route(L, "message/message/serviceMessages", ex -> {
            String me = ex.requireUser().get("user_id").getAsString();
            String folder = String.valueOf(ex.param("message_type"));
            if (!folder.matches("inbox|sent|deleted")) {
                return s.fail("Unknown message folder.");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement element : s.list("messages")) {
                JsonObject m = element.getAsJsonObject();
                boolean toMe = m.get("to_user_id").getAsString().equals(me);
                boolean fromMe = m.get("from_user_id").getAsString().equals(me);
                boolean deleted = m.getAsJsonArray("deleted_by").toString().contains("\"" + me + "\"");
                if (folder.equals("deleted") ? deleted && (toMe || fromMe)
                        : !deleted && (folder.equals("inbox") ? toMe : fromMe)) {
                    rows.add(message(s, m, fromMe));
                }
            }
            return s.ok(rows);
        });

        s.route(L, "forum/category/serviceForumCategoryList", ex -> {
            ex.requireUser();
            String parent = ex.param("parent_category_id");
            JsonArray rows = new JsonArray();
            for (JsonElement element : s.list("forum_categories")) {
                JsonElement p = element.getAsJsonObject().get("parent_category_id");
                if (parent == null ? p.isJsonNull() : !p.isJsonNull() && p.getAsString().equals(parent)) {
                    rows.add(element);
                }
            }
            return s.ok(rows);
        });

        s.route(L, "forum/forum/serviceForumList", ex -> {
            ex.requireUser();
            JsonArray rows = new JsonArray();
            for (JsonElement element : s.list("forums")) {
                JsonObject forum = element.getAsJsonObject();
                if (forum.get("forum_category_id").getAsString().equals(ex.param("forum_category_id"))) {
                    JsonObject row = forum.deepCopy();
                    row.remove("posts");
                    JsonObject author = s.find("users", "user_id", forum.get("user_id").getAsString());
                    row.addProperty("user", name(author));
                    row.add("user_image_url", author.get("profile_image_url"));
                    row.addProperty("mobile_detail_url", MobiServices.BASE_PATH + "forum/forum/mobileDetail&forum_id=" + forum.get("forum_id").getAsString());
                    rows.add(row);
                }
            }
            return s.ok(rows);
        });

        s.route(L, "forum/forum/serviceSend", ex -> {
            JsonObject user = ex.requireUser();
            String text = ex.param("description");
            if (!"POST".equals(ex.method) || !"insert".equals(ex.param("form_type")) || text == null || text.trim().isEmpty()) {
                return s.fail("The text of the post is missing.");
            }
            JsonObject post = new JsonObject();
            post.addProperty("post_id", String.valueOf(nextId(s)));
            post.add("user_id", user.get("user_id"));
            post.addProperty("text", text);
            if ("forum".equals(ex.param("type"))) {
                String title = ex.param("title");
                String category = String.valueOf(ex.param("forum_category_id"));
                if (title == null || title.trim().isEmpty() || s.find("forum_categories", "forum_category_id", category) == null) {
                    return s.fail("A topic needs a title and a category.");
                }
                JsonObject forum = new JsonObject();
                forum.addProperty("forum_id", String.valueOf(nextId(s) + 1));
                forum.addProperty("forum_category_id", category);
                forum.addProperty("title", title);
                forum.add("user_id", user.get("user_id"));
                forum.addProperty("date_added", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                forum.add("posts", new JsonArray());
                forum.getAsJsonArray("posts").add(post);
                s.list("forums").add(forum);
                return s.ok(null, "Your topic has been created.");
            }
            JsonObject forum = s.find("forums", "forum_id", String.valueOf(ex.param("forum_id")));
            if (!"forum_reply".equals(ex.param("type")) || forum == null) {
                return s.fail("The topic was not found.");
            }
            if (ex.param("reply_to_id") != null) {
                if (!forum.getAsJsonArray("posts").toString().contains("\"post_id\":\"" + ex.param("reply_to_id") + "\"")) {
                    return s.fail("The post you reply to was not found.");
                }
                post.addProperty("reply_to_id", ex.param("reply_to_id"));
            }
            forum.getAsJsonArray("posts").add(post);
            return s.ok(null, "Your reply has been sent.");
        });

        // The thread page the forum screen's WebView shows, with a reply link under each post.
        s.route(L, "forum/forum/mobileDetail", ex -> {
            JsonObject forum = s.find("forums", "forum_id", String.valueOf(ex.param("forum_id")));
            if (ex.user() == null || forum == null) {
                return s.html("<html><body>Please sign in to read the forum.</body></html>");
            }
            StringBuilder page = new StringBuilder("<html><body><h1>" + forum.get("title").getAsString() + "</h1>");
            for (JsonElement element : forum.getAsJsonArray("posts")) {
                JsonObject post = element.getAsJsonObject();
                page.append("<div><b>").append(name(s.find("users", "user_id", post.get("user_id").getAsString())))
                        .append("</b><p>").append(post.get("text").getAsString()).append("</p><a href='")
                        .append(MobiServices.BASE_PATH).append("forum/forum/reply&forum_id=").append(forum.get("forum_id").getAsString())
                        .append("&reply_to_id=").append(post.get("post_id").getAsString()).append("'>Reply</a></div>");
            }
            return s.html(page.append("</body></html>").toString());
        });
    }

    /** A message as the folder list shows it: names, short content and tag with its colour. */
    private static JsonObject message(StandInServer s, JsonObject m, boolean fromMe) {
        JsonObject row = m.deepCopy();
        row.remove("deleted_by");
        row.addProperty("from_user", name(s.find("users", "user_id", m.get("from_user_id").getAsString())));
        row.addProperty("to_user", name(s.find("users", "user_id", m.get("to_user_id").getAsString())));
        row.add("message_contact", row.get(fromMe ? "to_user" : "from_user"));
        String content = m.get("message_content").getAsString();
        row.addProperty("message_short_content", content.length() > 40 ? content.substring(0, 40) + "..." : content);
        JsonObject tag = m.has("message_tag_id") ? s.find("message_tags", "message_tag_id", m.get("message_tag_id").getAsString()) : null;
        row.add("message_tag_data", tag == null ? JsonNull.INSTANCE : tag);
        if (tag != null) {
            row.add("message_tag_name", tag.get("tag_name"));
            int color = Integer.parseInt(tag.get("color").getAsString().substring(1), 16);
            JsonObject rgb = new JsonObject();
            rgb.addProperty("r", color >> 16 & 0xFF);
            rgb.addProperty("g", color >> 8 & 0xFF);
            rgb.addProperty("b", color & 0xFF);
            row.add("color_RGB", rgb);
        }
        return row;
    }

    private static String name(JsonObject user) {
        return user.get("name").getAsString() + " " + user.get("surname").getAsString();
    }

    /** One more than the highest forum or post id so far. */
    private static int nextId(StandInServer s) {
        int max = 0;
        for (JsonElement forum : s.list("forums")) {
            max = Math.max(max, forum.getAsJsonObject().get("forum_id").getAsInt());
            for (JsonElement post : forum.getAsJsonObject().getAsJsonArray("posts")) {
                max = Math.max(max, post.getAsJsonObject().get("post_id").getAsInt());
            }
        }
        return max + 1;
    }
}
