package com.telnedex.flyco.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.mockwebserver.MockResponse;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The learning server's sign-in, home, account and device routes, for the stand-in server.
 */
final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register(final StandInServer s) {
        final String L = StandInServer.LMS;

        s.route(L, "login/login/serviceGetPasswordPolicyRegex", ex -> s.ok(s.data().get("password_policy")));
        s.route(L, "login/login/serviceActiveDirectoryCompanies", ex -> s.ok(s.list("companies")));

        s.route(L, "login/login/serviceLogin", ex -> {
            JsonObject user = s.find("users", "user_name", String.valueOf(ex.param("username")));
            if (user == null || !user.get("password").getAsString().equals(ex.param("password"))) {
                return s.fail("The user name or password is wrong.");
            }
            return signIn(s, L, user);
        });

        s.route(L, "login/login/ws_client_login", ex -> {
            JsonObject user = s.find("users", "ws_token", String.valueOf(ex.param("token")));
            return user == null ? s.fail("The sign-in token is not valid.") : signIn(s, L, user);
        });

        s.route(L, "login/login/serviceLogout", ex -> {
            ex.requireUser();
            s.closeSession(L, ex.sessionId());
            return s.ok(null, "You have signed out.");
        });

        s.route(L, "login/login/serviceForgotPassword", ex -> {
            JsonObject user = s.find("users", "email", String.valueOf(ex.param("email")));
            return user == null
                    ? s.fail("No user has this e-mail address.")
                    : s.ok(null, "A password reset link has been sent to " + ex.param("email") + ".");
        });

        s.route(L, "login/login/servicePasswordReset", ex -> {
            JsonObject user = ex.requireUser();
            String password = ex.param("password");
            if (password == null || !password.equals(ex.param("password_repeat"))) {
                return s.fail("The passwords do not match.");
            }
            for (JsonElement regex : s.data().getAsJsonObject("password_policy").getAsJsonArray("regex_password")) {
                if (!Pattern.compile(regex.getAsJsonObject().get("regex_pattern").getAsString()).matcher(password).find()) {
                    return s.fail(regex.getAsJsonObject().get("message").getAsString());
                }
            }
            user.addProperty("password", password);
            user.addProperty("is_password_change_required", false);
            return s.ok(answerUser(s, user), "Your password has been changed.");
        });

        s.route(L, "login/login/serviceVersionCheck", ex -> s.ok(s.data().get("version")));

        // The web sign-in of a company: a form, and the sign-in it posts to, which opens the session.
        s.route(L, "login/sso/login", ex -> s.html("<html><body><form method='post' action='${base}/index.php?route=login/sso/serviceSsoSignIn&company="
                + ex.param("company") + "'><input name='username'/><input name='password' type='password'/><button>Sign in</button></form></body></html>"));
        s.route(L, "login/sso/serviceSsoSignIn", ex -> {
            JsonObject user = s.find("users", "user_name", String.valueOf(ex.param("username")));
            JsonObject company = s.find("companies", "short_code", String.valueOf(ex.param("company")));
            if (user == null || company == null || !user.get("password").getAsString().equals(ex.param("password"))
                    || !company.get("company_id").getAsString().equals(user.get("company_id").getAsString())) {
                return s.html("<html><body>The company sign-in failed.</body></html>");
            }
            return s.html("<html><body>Signed in.</body></html>").setHeader("Set-Cookie", s.openSession(L, user.get("user_id").getAsString()));
        });
        s.route(L, "login/sso/serviceCheckLoginInfo", ex -> {
            JsonObject user = ex.requireUser();
            user.addProperty("ws_token", UUID.randomUUID().toString());
            return s.ok(answerUser(s, user));
        });

        s.route(L, "device/device/serviceRefreshDevice", ex -> {
            JsonObject user = ex.requireUser();
            JsonObject device = new JsonObject();
            device.addProperty("user_id", user.get("user_id").getAsString());
            device.addProperty("fcm_token", ex.param("fcm_token"));
            device.addProperty("device_token", ex.param("device_token"));
            devices(s).add(device);
            return s.ok(null);
        });

        s.route(L, "user/user/serviceUpdateUserImage", ex -> {
            JsonObject user = ex.requireUser();
            byte[] image = ex.files.get("profile_image");
            if (image == null || image.length == 0) {
                return s.fail("No image was sent.");
            }
            String name = "profile_" + user.get("user_id").getAsString() + "_" + image.length + ".jpg";
            s.putFile(name, image);
            user.addProperty("profile_image_url", "${base}/files/" + name);
            return s.ok(null, "Your photo has been updated.");
        });

        s.route(L, "common/home/serviceDashBoard", ex -> s.ok(dashboard(s, ex.requireUser())));
        s.route(L, "common/home/serviceTimeLine", ex -> {
            String userId = ex.requireUser().get("user_id").getAsString();
            JsonArray rows = new JsonArray();
            for (JsonElement row : s.list("timeline")) {
                if (row.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                    rows.add(row);
                }
            }
            return s.ok(rows);
        });

        s.route(L, "page/page_detail/servicePageDetail", ex -> {
            JsonObject page = s.find("pages", "page_id", String.valueOf(ex.param("page_id")));
            return page == null ? s.fail("The page was not found.") : s.ok(page);
        });

        s.route(L, "information/content/serviceUnreadDocumentCount", ex -> {
            String userId = ex.requireUser().get("user_id").getAsString();
            int unread = 0;
            if (s.data().has("documents")) {
                for (JsonElement document : s.list("documents")) {
                    if (!document.getAsJsonObject().getAsJsonArray("read_by").toString().contains("\"" + userId + "\"")) {
                        unread++;
                    }
                }
            }
            return s.ok(unread);
        });

        s.route(L, "course/course/serviceCategoryList", ex -> s.ok(categoryList(s, ex.requireUser())));
    }

    /** Opens a session, gives the user a sign-in token, and answers the user with the session cookie. */
    private static MockResponse signIn(StandInServer s, String realm, JsonObject user) {
        user.addProperty("ws_token", user.has("ws_token") ? user.get("ws_token").getAsString() : UUID.randomUUID().toString());
        return s.ok(answerUser(s, user)).setHeader("Set-Cookie", s.openSession(realm, user.get("user_id").getAsString()));
    }

    /** The user as the app receives it: without the password, with the password policy. */
    static JsonObject answerUser(StandInServer s, JsonObject user) {
        JsonObject answer = user.deepCopy();
        answer.remove("password");
        answer.add("password_policy", s.data().get("password_policy"));
        return answer;
    }

    static JsonArray devices(StandInServer s) {
        if (!s.data().has("devices")) {
            s.data().add("devices", new JsonArray());
        }
        return s.list("devices");
    }

    private static JsonObject dashboard(StandInServer s, JsonObject user) {
        JsonObject stats = user.getAsJsonObject("stats");
        JsonObject dashboard = new JsonObject();
        for (String key : new String[]{"completed_course_count", "watched_slide_count", "completed_exam_count", "solved_question_count"}) {
            dashboard.addProperty(key, stats == null || !stats.has(key) ? 0 : stats.get(key).getAsInt());
        }
        return dashboard;
    }

    /**
     * The required and self-study categories with their courses and counts. Categories and
     * courses come from the data; a category lists the courses whose category_id is its own.
     */
    static JsonObject categoryList(StandInServer s, JsonObject user) {
        JsonObject answer = new JsonObject();
        JsonArray required = new JsonArray();
        JsonArray selfStudy = new JsonArray();
        int requiredCount = 0;
        int selfStudyCount = 0;
        int liveCount = 0;
        for (JsonElement element : s.list("categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            JsonArray courses = new JsonArray();
            int expired = 0;
            int trackMode = 0;
            for (JsonElement course : s.list("courses")) {
                JsonObject c = course.getAsJsonObject();
                if (c.get("category_id").getAsString().equals(category.get("category_id").getAsString())) {
                    courses.add(c);
                    expired += c.has("is_expired") && c.get("is_expired").getAsBoolean() ? 1 : 0;
                    trackMode += c.has("is_track_mode") && c.get("is_track_mode").getAsBoolean() ? 1 : 0;
                }
            }
            boolean isRequired = "required".equals(category.get("category_type").getAsString());
            category.add("courses", courses);
            category.addProperty("number_of_courses", courses.size());
            category.addProperty(isRequired ? "num_of_required_courses" : "num_of_self_study_courses", courses.size());
            category.addProperty("num_of_track_mode_courses", trackMode);
            category.addProperty("num_of_expired_courses", expired);
            if (isRequired) {
                required.add(category);
                requiredCount += courses.size();
            } else {
                selfStudy.add(category);
                selfStudyCount += courses.size();
            }
        }
        if (s.data().has("live_courses")) {
            liveCount = s.list("live_courses").size();
        }
        answer.add("required", required);
        answer.add("selfstudy", selfStudy);
        answer.addProperty("required_course_count", requiredCount);
        answer.addProperty("selfstudy_course_count", selfStudyCount);
        answer.addProperty("required_live_course_count", liveCount);
        answer.addProperty("systemExamCount", s.data().has("system_exams") ? s.list("system_exams").size() : 0);
        answer.addProperty("documentsCount", s.data().has("documents") ? s.list("documents").size() : 0);
        return answer;
    }
}
