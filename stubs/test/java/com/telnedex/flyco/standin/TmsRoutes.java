/*
 * Every route goes through tms, which looks up the user in the users list by the api_token
 * parameter and refuses an unknown token, or a user whose is_tms_company is false, before the
 * UserRoute runs. sessions picks the tms_sessions whose session_users JSON text holds the user's
 * id. On copies of the training-type-5 sessions, it marks a requirement completed when
 * other_documents holds a matching document. save-other-assign adds such a document only after it
 * finds a non-empty file, an expiry date of four/two/two digits, and the requirement in one of the
 * user's type-5 sessions. It then serves the file under /files/. results works on copies, so
 * removing html and has_pdf leaves the data as it was.
 */
package com.telnedex.flyco.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.okhttp.mockwebserver.MockResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The training-records server's routes, for the stand-in server. A TMS request carries no
 * learning-server session: its user is the one whose api_token it carries, and that user's
 * company must keep training records.
 */
final class TmsRoutes {

    private TmsRoutes() {
    }

    /** A TMS route's answer for the user the token names. */
    interface UserRoute {
        MockResponse answer(Exchange ex, JsonObject user) throws IOException;
    }

    static void register(final StandInServer s) {
        tms(s, "user-assigns", (ex, user) -> s.ok(sessions(s, user, false)));
        tms(s, "user-other-assigns", (ex, user) -> s.ok(sessions(s, user, true)));

        tms(s, "save-other-assign", (ex, user) -> {
            byte[] document = ex.files.get("document");
            String expireDate = ex.param("expire_date");
            if (document == null || document.length == 0) {
                return s.fail("No document was sent.");
            }
            if (expireDate == null || !expireDate.matches("\\d{4}/\\d{2}/\\d{2}")) {
                return s.fail("The document needs an expiry date.");
            }
            JsonObject requirement = null;
            for (JsonElement session : sessions(s, user, true)) {
                if (session.getAsJsonObject().get("session_id").getAsString().equals(ex.param("tms_session_id"))) {
                    for (JsonElement r : session.getAsJsonObject().getAsJsonObject("training").getAsJsonArray("requirements")) {
                        if (r.getAsJsonObject().get("id").getAsString().equals(ex.param("related_id"))) {
                            requirement = r.getAsJsonObject();
                        }
                    }
                }
            }
            if (requirement == null) {
                return s.fail("This requirement is not assigned to you.");
            }
            String name = "document_" + user.get("user_id").getAsString() + "_" + ex.param("related_id") + ".jpg";
            s.putFile(name, document);
            JsonObject saved = new JsonObject();
            saved.addProperty("user_id", user.get("user_id").getAsString());
            saved.addProperty("session_id", ex.param("tms_session_id"));
            saved.addProperty("related_id", ex.param("related_id"));
            saved.addProperty("expire_date", expireDate);
            saved.addProperty("file", "${base}/files/" + name);
            documents(s).add(saved);
            return s.ok(null, requirement.get("name").getAsString() + " has been saved.");
        });

        tms(s, "submitted-forms-for-user", (ex, user) -> {
            JsonObject answer = new JsonObject();
            answer.add("ground_forms", ofUser(s, "ground_forms", user));
            return s.ok(answer);
        });

        tms(s, "results", (ex, user) -> {
            JsonArray results = ofUser(s, "simulator_results", user);
            for (JsonElement result : results) {
                result.getAsJsonObject().remove("html");
                result.getAsJsonObject().remove("has_pdf");
            }
            return s.ok(results);
        });

        tms(s, "form-result-detail", (ex, user) -> {
            JsonObject result = s.find("simulator_results", "id", String.valueOf(ex.param("form_result_id")));
            if (result == null || !result.get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                return s.fail("The result was not found.");
            }
            JsonObject detail = new JsonObject();
            detail.add("html", result.get("html"));
            if (result.get("has_pdf").getAsBoolean()) {
                String name = "result_" + result.get("id").getAsString() + ".pdf";
                s.putFile(name, pdf(result.get("form_title").getAsString()));
                detail.addProperty("pdf_link", "${base}/files/" + name);
            }
            return s.ok(detail);
        });
    }

    /** Adds a route that answers only a known token of a user whose company keeps training records. */
    private static void tms(final StandInServer s, String name, final UserRoute route) {
        s.route(StandInServer.TMS, name, ex -> {
            JsonObject user = ex.param("api_token") == null ? null : s.find("users", "api_token", ex.param("api_token"));
            if (user == null) {
                return s.fail("Your training records key is not valid. Please sign in again.");
            }
            if (!user.get("is_tms_company").getAsBoolean()) {
                return s.fail("Your company does not keep training records here.");
            }
            return route.answer(ex, user);
        });
    }

    /**
     * The sessions the user takes part in (only the other-training ones when asked), each other
     * requirement completed when the data says so or the user has sent its document.
     */
    private static JsonArray sessions(StandInServer s, JsonObject user, boolean otherOnly) {
        String userId = user.get("user_id").getAsString();
        JsonArray answer = new JsonArray();
        for (JsonElement element : s.list("tms_sessions")) {
            JsonObject session = element.getAsJsonObject();
            if (!session.get("session_users").toString().contains("\"user_id\":\"" + userId + "\"")
                    || otherOnly && session.get("training_type_id").getAsInt() != 5) {
                continue;
            }
            session = session.deepCopy();
            if (session.get("training_type_id").getAsInt() == 5) {
                for (JsonElement r : session.getAsJsonObject("training").getAsJsonArray("requirements")) {
                    JsonObject requirement = r.getAsJsonObject();
                    for (JsonElement d : documents(s)) {
                        JsonObject document = d.getAsJsonObject();
                        if (document.get("user_id").getAsString().equals(userId)
                                && document.get("session_id").getAsString().equals(session.get("session_id").getAsString())
                                && document.get("related_id").getAsString().equals(requirement.get("id").getAsString())) {
                            requirement.addProperty("is_completed", true);
                        }
                    }
                }
            }
            answer.add(session);
        }
        return answer;
    }

    private static JsonArray ofUser(StandInServer s, String list, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : s.list(list)) {
            if (row.getAsJsonObject().get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                rows.add(row.getAsJsonObject().deepCopy());
            }
        }
        return rows;
    }

    /** The documents users have sent for other requirements. */
    static JsonArray documents(StandInServer s) {
        if (!s.data().has("other_documents")) {
            s.data().add("other_documents", new JsonArray());
        }
        return s.list("other_documents");
    }

    /** A one-page PDF that names the form. */
    private static byte[] pdf(String title) {
        String text = "BT /F1 12 Tf 20 50 Td (" + title + ") Tj ET";
        String body = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 100]/Contents 4 0 R"
                + "/Resources<</Font<</F1<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>>>>>>>endobj\n"
                + "4 0 obj<</Length " + text.length() + ">>stream\n" + text + "\nendstream endobj\n"
                + "trailer<</Root 1 0 R>>\n%%EOF\n";
        return body.getBytes(StandardCharsets.ISO_8859_1);
    }
}
