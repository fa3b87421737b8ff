// Stub replacement of the HR backend (a stand-in for tests and local runs).
// News area: a news item's details, its like/dislike/seen/acknowledge actions, share count and survey.
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;

/**
 * A news item ("news", by NewsID, which the app sends as the notification id) keeps its counts
 * and, per action, the employees who did it (LikedBy, DislikedBy, SeenBy, ReadBy). Its optional
 * Survey keeps each employee's answers in Responses and the votes per option.
 */
public final class NewsApi {

    private NewsApi() {
    }

    public static void register(Registry registry) {
        registry.register("GETNEWSDETAILS", NewsApi::details);
        registry.register("FLASHREADLIKE", NewsApi::action);
        registry.register("FLASHREADLIKETemp", NewsApi::action);
        registry.register("FLASHSHARE", NewsApi::share);
        registry.register("GETSURVEY", NewsApi::survey);
        registry.register("PostSurveyFeedback", NewsApi::postSurvey);
    }

    /**
     * Params NotificationID, key. Answers a one-item array with the item as this employee sees
     * it (each *Action is the employee's current state); an empty array for a bad key or item.
     */
    static Reply details(Request request, Store store) {
        JsonObject employee = store.employeeByLoginKey(request.param("key"));
        JsonObject item = store.find("news", "NewsID", String.valueOf(request.param("NotificationID")));
        JsonArray out = new JsonArray();
        if (employee == null || item == null) {
            return Reply.json(out);
        }
        String employeeId = text(employee, "EmployeeID");
        JsonObject news = new JsonObject();
        news.addProperty("Title", text(item, "Title"));
        news.addProperty("Date", text(item, "Date"));
        news.addProperty("Description", text(item, "Body"));
        int fileType = item.has("FileTypeID") ? item.get("FileTypeID").getAsInt() : 1;
        news.addProperty("FileTypeID", fileType);
        news.addProperty("IsVideo", fileType == 2);
        news.addProperty("Image", text(item, "Image"));
        news.addProperty("AudioImage", text(item, "AudioImage"));
        news.addProperty("IsRead", item.has("Acknowledge") && item.get("Acknowledge").getAsBoolean());
        news.addProperty("ReadAction", has(item, "ReadBy", employeeId) ? "Read" : "UnRead");
        news.addProperty("LikeAction", has(item, "LikedBy", employeeId) ? "Like" : "UnLike");
        news.addProperty("DislikeAction", has(item, "DislikedBy", employeeId) ? "Dislike1" : "Dislike0");
        news.addProperty("SeenAction", has(item, "SeenBy", employeeId) ? "Seen" : "UnSeen");
        news.addProperty("LikeCount", count(item, "LikeCount"));
        news.addProperty("DisLikeCount", count(item, "DislikeCount"));
        news.addProperty("SeenCount", count(item, "SeenCount"));
        news.addProperty("ShareCount", count(item, "ShareCount"));
        news.addProperty("DeepSharingUrl", "peopleapp://news?N_ID=" + text(item, "NewsID"));
        news.addProperty("OnlySurvey", item.has("OnlySurvey") && item.get("OnlySurvey").getAsBoolean());
        out.add(news);
        return Reply.json(out);
    }

    /**
     * Params NotifcationID, Key, Action: Like / UnLike, Dislike1 / Dislike0 (a like clears the
     * employee's dislike and the other way round), Seen or Read (each once per employee).
     * Answers Status 200, msg = the action and the counts after it.
     */
    static Reply action(Request request, Store store) {
        JsonObject employee = store.employeeByLoginKey(request.param("Key"));
        JsonObject item = store.find("news", "NewsID", String.valueOf(request.param("NotifcationID")));
        String action = String.valueOf(request.param("Action"));
        if (employee == null) {
            return Reply.json(status("Status", "401", "msg", "Invalid key"));
        }
        if (item == null) {
            return Reply.json(status("Status", "404", "msg", "News item not found"));
        }
        String employeeId = text(employee, "EmployeeID");
        switch (action) {
            case "Like":
                mark(item, "LikedBy", "LikeCount", employeeId, true);
                mark(item, "DislikedBy", "DislikeCount", employeeId, false);
                break;
            case "UnLike":
                mark(item, "LikedBy", "LikeCount", employeeId, false);
                break;
            case "Dislike1":
                mark(item, "DislikedBy", "DislikeCount", employeeId, true);
                mark(item, "LikedBy", "LikeCount", employeeId, false);
                break;
            case "Dislike0":
                mark(item, "DislikedBy", "DislikeCount", employeeId, false);
                break;
            case "Seen":
                mark(item, "SeenBy", "SeenCount", employeeId, true);
                break;
            case "Read":
                mark(item, "ReadBy", "ReadCount", employeeId, true);
                break;
            default:
                return Reply.json(status("Status", "400", "msg", "Unknown action: " + action));
        }
        JsonObject out = new JsonObject();
        out.addProperty("Status", "200");
        out.addProperty("msg", action);
        out.addProperty("LikeCount", count(item, "LikeCount"));
        out.addProperty("DisLikeCount", count(item, "DislikeCount"));
        out.addProperty("SeenCount", count(item, "SeenCount"));
        out.addProperty("ReadCount", count(item, "ReadCount"));
        return Reply.json(out);
    }

    /** Params NotifcationID, Key. Counts one share; answers Status 200 with the count as Data. */
    static Reply share(Request request, Store store) {
        JsonObject employee = store.employeeByLoginKey(request.param("Key"));
        JsonObject item = store.find("news", "NewsID", String.valueOf(request.param("NotifcationID")));
        if (employee == null) {
            return Reply.json(status("Status", "401", "Msg", "Invalid key"));
        }
        if (item == null) {
            return Reply.json(status("Status", "404", "Msg", "News item not found"));
        }
        item.addProperty("ShareCount", count(item, "ShareCount") + 1);
        JsonObject out = status("Status", "200", "Msg", "Shared");
        out.addProperty("Data", String.valueOf(count(item, "ShareCount")));
        return Reply.json(out);
    }

    /**
     * Params NotificationID, Key. Answers the item's survey: its questions and options, or once
     * this employee has answered (IsSubmit) the questions with the employee's answers. Status 404
     * when the item has no survey.
     */
    static Reply survey(Request request, Store store) {
        JsonObject employee = store.employeeByLoginKey(request.param("Key"));
        if (employee == null) {
            return Reply.json(status("Status", "401", "Msg", "Invalid key"));
        }
        JsonObject survey = survey(store, request.param("NotificationID"));
        if (survey == null) {
            return Reply.json(status("Status", "404", "Msg", "No survey"));
        }
        JsonObject response = response(survey, text(employee, "EmployeeID"));
        JsonObject data = new JsonObject();
        data.add("SurveyID", survey.get("SurveyID"));
        data.addProperty("SurveyName", text(survey, "SurveyName"));
        data.addProperty("IsSubmit", response != null);
        JsonArray questions = new JsonArray();
        for (JsonElement element : survey.getAsJsonArray("Questions")) {
            JsonObject question = element.getAsJsonObject();
            JsonObject q = new JsonObject();
            q.addProperty("Question", text(question, "Question"));
            if (response != null) {
                JsonArray answers = new JsonArray();
                for (JsonElement value : response.getAsJsonObject("Answers").getAsJsonArray(text(question, "QuestionID"))) {
                    JsonObject answer = new JsonObject();
                    answer.add("SeletedOption", value);
                    answers.add(answer);
                }
                q.add("Answer", answers);
            } else {
                q.add("QuestionID", question.get("QuestionID"));
                q.add("ControlTypeID", question.get("ControlTypeID"));
                q.addProperty("ControlType", text(question, "ControlType"));
                JsonArray options = new JsonArray();
                for (JsonElement option : question.getAsJsonArray("Options")) {
                    JsonObject o = new JsonObject();
                    o.add("OptionID", option.getAsJsonObject().get("OptionID"));
                    o.addProperty("OptionValue", text(option.getAsJsonObject(), "OptionValue"));
                    options.add(o);
                }
                q.add("SurveyOptionList", options);
            }
            questions.add(q);
        }
        data.add(response != null ? "QuestionAnswers" : "SurveyQuestionList", questions);
        JsonObject out = new JsonObject();
        out.addProperty("Status", 200);
        out.add("Data", data);
        return Reply.json(out);
    }

    /**
     * Params NotificationID, SurveyID, Key, SurveyFeedback
     * ({"SurveyFeedBackList":[{"QuestionID":..,"ControlTypeID":..,"Answer":[{"OptionID":..,"OptionValue":..}]}]}).
     * Every question needs an answer of its own options (one for a radio question, a text or a
     * rating of 1 to 5 for types 3 and 4); stored once per employee, picked options get a vote.
     */
    static Reply postSurvey(Request request, Store store) {
        JsonObject employee = store.employeeByLoginKey(request.param("Key"));
        if (employee == null) {
            return Reply.json(status("status", "401", "msg", "Invalid key"));
        }
        JsonObject survey = survey(store, request.param("NotificationID"));
        if (survey == null || !text(survey, "SurveyID").equals(request.param("SurveyID"))) {
            return Reply.json(status("status", "404", "msg", "Survey not found"));
        }
        String employeeId = text(employee, "EmployeeID");
        if (response(survey, employeeId) != null) {
            return Reply.json(status("status", "400", "msg", "You have already submitted this survey"));
        }
        JsonArray feedback;
        try {
            feedback = JsonParser.parseString(String.valueOf(request.param("SurveyFeedback")))
                    .getAsJsonObject().getAsJsonArray("SurveyFeedBackList");
        } catch (RuntimeException e) {
            feedback = null;
        }
        JsonObject answers = new JsonObject();
        List<JsonObject> votes = new ArrayList<>();
        for (JsonElement element : survey.getAsJsonArray("Questions")) {
            JsonObject question = element.getAsJsonObject();
            JsonArray values = answers(question, feedback, votes);
            if (values == null) {
                return Reply.json(status("status", "400", "msg", "Please answer every question"));
            }
            answers.add(text(question, "QuestionID"), values);
        }
        for (JsonObject option : votes) {
            option.addProperty("Votes", count(option, "Votes") + 1);
        }
        JsonObject response = new JsonObject();
        response.addProperty("EmployeeID", employeeId);
        response.add("Answers", answers);
        survey.getAsJsonArray("Responses").add(response);
        return Reply.json(status("status", "200", "msg", "Thank you for your feedback"));
    }

    /** The answer texts of QUESTION in FEEDBACK (picked options added to VOTES), or null if invalid. */
    private static JsonArray answers(JsonObject question, JsonArray feedback, List<JsonObject> votes) {
        JsonArray sent = null;
        for (JsonElement element : feedback == null ? new JsonArray() : feedback) {
            JsonObject entry = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            if (text(entry, "QuestionID").equals(text(question, "QuestionID")) && entry.has("Answer")) {
                sent = entry.getAsJsonArray("Answer");
            }
        }
        String type = text(question, "ControlTypeID");
        if (sent == null || sent.isEmpty() || (type.equals("1") && sent.size() != 1)) {
            return null;
        }
        JsonArray values = new JsonArray();
        for (JsonElement element : sent) {
            JsonObject answer = element.getAsJsonObject();
            JsonObject option = null;
            for (JsonElement o : question.getAsJsonArray("Options")) {
                if (text(o.getAsJsonObject(), "OptionID").equals(text(answer, "OptionID"))) {
                    option = o.getAsJsonObject();
                }
            }
            String value = text(answer, "OptionValue").trim();
            if (option == null || (type.equals("3") && value.isEmpty()) || (type.equals("4") && !rating(value))) {
                return null;
            }
            if (type.equals("1") || type.equals("2")) {
                votes.add(option);
                value = text(option, "OptionValue");
            }
            values.add(value);
        }
        return values;
    }

    private static boolean rating(String value) {
        try {
            double rating = Double.parseDouble(value);
            return rating >= 1 && rating <= 5;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static JsonObject survey(Store store, String newsId) {
        JsonObject item = store.find("news", "NewsID", String.valueOf(newsId));
        return item == null ? null : item.getAsJsonObject("Survey");
    }

    /** The employee's stored answers to SURVEY, or null. */
    private static JsonObject response(JsonObject survey, String employeeId) {
        for (JsonElement element : survey.getAsJsonArray("Responses")) {
            if (text(element.getAsJsonObject(), "EmployeeID").equals(employeeId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean has(JsonObject item, String list, String employeeId) {
        return item.has(list) && item.getAsJsonArray(list).contains(new JsonPrimitive(employeeId));
    }

    /** Adds the employee to (ON) or removes from the item's LIST, keeping COUNT_FIELD in step. */
    private static void mark(JsonObject item, String list, String countField, String employeeId, boolean on) {
        if (!item.has(list)) {
            item.add(list, new JsonArray());
        }
        JsonArray ids = item.getAsJsonArray(list);
        JsonPrimitive id = new JsonPrimitive(employeeId);
        if (on && !ids.contains(id)) {
            ids.add(id);
            item.addProperty(countField, count(item, countField) + 1);
        } else if (!on && ids.remove(id)) {
            item.addProperty(countField, count(item, countField) - 1);
        }
    }

    private static int count(JsonObject item, String field) {
        return item.has(field) ? item.get(field).getAsInt() : 0;
    }

    private static JsonObject status(String statusKey, String status, String msgKey, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty(statusKey, status);
        out.addProperty(msgKey, msg);
        return out;
    }
}
