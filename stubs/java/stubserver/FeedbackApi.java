// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Feedback area: feedback given (kept in teamFeedback, which the team summaries count), requests
// for feedback (feedbackRequests) and the questions of the values form (feedbackQuestions).
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonObject;
import java.time.LocalDate;

public final class FeedbackApi {

    /** teamFeedback's CategoryID of each kind of feedback. */
    static final String ROLE_EXPECTATION = "1";
    static final String VALUES = "2";

    private FeedbackApi() {
    }

    public static void register(Registry registry) {
        registry.register("SUBMIT_FEEDBACK_FORROLEEXPECTATION", (request, store) -> give(request, store, ROLE_EXPECTATION));
        registry.register("SUBMIT_FEEDBACK_FOR_VALUES_NONMANAGER", (request, store) -> give(request, store, VALUES));
        registry.register("SUBMIT_FEEDBACK_FOR_VALUES_MANAGER", FeedbackApi::giveAnswers);
        registry.register("FEEDBACKREQUESTON_ROLEEXPECTATION", (request, store) -> ask(request, store, ROLE_EXPECTATION));
        registry.register("FEEDBACKREQUESTON_VALUES", (request, store) -> ask(request, store, VALUES));
        registry.register("GETFEEDBACKQsLIST", FeedbackApi::questions);
    }

    /**
     * Params Key, EmployeeID, ToEmployeeID ("0": the sender's line manager), FeedbackType
     * (P praise, T tip), FeedbackComments, AnonymousMark, ProjectID (files may be attached). Answers
     * {Status, Msg}.
     */
    static Reply give(Request request, Store store, String category) {
        JsonObject me = signedIn(request, store);
        JsonObject to = me == null ? null : recipient(request, store, me);
        String type = String.valueOf(request.param("FeedbackType"));
        String comments = String.valueOf(request.param("FeedbackComments")).trim();
        if (me == null || to == null) {
            return Reply.json(me == null ? expired() : status("404", "Please select an employee"));
        }
        if (!type.equals("P") && !type.equals("T")) {
            return Reply.json(status("400", "Please select praise or tip"));
        }
        if (comments.isEmpty() || comments.equals("null")) {
            return Reply.json(status("400", "Please write comment"));
        }
        store.list("teamFeedback").add(feedback(request, store, me, to, category, type, comments));
        return Reply.json(status("200", "Feedback submitted successfully"));
    }

    /**
     * The values form: params Key, EmployeeID, ToEmployeeID, Answer1-3 (one at least),
     * AnonymousMark, ProjectID, FeedbackID (the request answered, "" for none), files. Kept as
     * values feedback of type O (other), the non-blank answers one a line. Answers {Status, Msg}.
     */
    static Reply giveAnswers(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        JsonObject to = me == null ? null : recipient(request, store, me);
        if (me == null || to == null) {
            return Reply.json(me == null ? expired() : status("404", "Please select an employee"));
        }
        StringBuilder answers = new StringBuilder();
        for (String name : new String[] {"Answer1", "Answer2", "Answer3"}) {
            String answer = request.param(name) == null ? "" : request.param(name).trim();
            if (!answer.isEmpty()) {
                answers.append(answers.length() == 0 ? "" : "\n").append(answer);
            }
        }
        if (answers.length() == 0) {
            return Reply.json(status("400", "Please give atleast one answer"));
        }
        String requestId = request.param("FeedbackID") == null ? "" : request.param("FeedbackID");
        JsonObject asked = requestId.isEmpty() ? null : store.find("feedbackRequests", "RequestID", requestId);
        if (!requestId.isEmpty() && (asked == null || !text(asked, "ToEmployeeID").equals(text(me, "EmployeeID"))
                || !text(asked, "EmployeeID").equals(text(to, "EmployeeID")))) {
            return Reply.json(status("404", "Feedback request not found"));
        }
        JsonObject item = feedback(request, store, me, to, VALUES, "O", answers.toString());
        if (asked != null) {
            asked.addProperty("Status", "Replied");
            item.addProperty("RequestID", asked.get("RequestID").getAsInt());
        }
        store.list("teamFeedback").add(item);
        return Reply.json(status("200", "Feedback submitted successfully"));
    }

    /**
     * Params Key, EmployeeID, ToEmployeeID (whom the sender asks; "0": the line manager),
     * FeedbackComments, ProjectID. Kept as a pending request. Answers {Status, Msg}.
     */
    static Reply ask(Request request, Store store, String category) {
        JsonObject me = signedIn(request, store);
        JsonObject to = me == null ? null : recipient(request, store, me);
        String comments = String.valueOf(request.param("FeedbackComments")).trim();
        if (me == null || to == null) {
            return Reply.json(me == null ? expired() : status("404", "Please select an employee"));
        }
        if (comments.isEmpty() || comments.equals("null")) {
            return Reply.json(status("400", "Please write comment"));
        }
        JsonObject item = new JsonObject();
        item.addProperty("RequestID", store.nextId("feedbackRequests", "RequestID"));
        item.addProperty("EmployeeID", text(me, "EmployeeID"));
        item.addProperty("ToEmployeeID", text(to, "EmployeeID"));
        item.addProperty("CategoryID", category);
        item.addProperty("FeedbackComments", comments);
        item.addProperty("ProjectID", String.valueOf(request.param("ProjectID")));
        item.addProperty("Status", "Pending");
        item.addProperty("Date", LocalDate.now().toString());
        store.list("feedbackRequests").add(item);
        return Reply.json(status("200", "Feedback request sent successfully"));
    }

    /** Params Key, EmployeeID. Answers {Status, Msg, Data: [{QuestionID, Question}]}. */
    static Reply questions(Request request, Store store) {
        if (signedIn(request, store) == null) {
            return Reply.json(expired());
        }
        JsonObject out = status("200", "");
        out.add("Data", store.list("feedbackQuestions").deepCopy());
        return Reply.json(out);
    }

    /** A teamFeedback item, in the shape of the seeded ones, with the anonymous mark and project. */
    private static JsonObject feedback(Request request, Store store, JsonObject me, JsonObject to, String category,
            String type, String comments) {
        JsonObject item = new JsonObject();
        item.addProperty("FeedbackID", store.nextId("teamFeedback", "FeedbackID"));
        item.addProperty("EmployeeID", text(me, "EmployeeID"));
        item.addProperty("ToEmployeeID", text(to, "EmployeeID"));
        item.addProperty("CategoryID", category);
        item.addProperty("FeedbackType", type);
        item.addProperty("FeedbackComments", comments);
        item.addProperty("Date", LocalDate.now().toString());
        item.addProperty("AnonymousMark", "1".equals(request.param("AnonymousMark")) ? "1" : "0");
        item.addProperty("ProjectID", String.valueOf(request.param("ProjectID")));
        return item;
    }

    /** The employee of the login key, when EmployeeID names that same employee; else null. */
    private static JsonObject signedIn(Request request, Store store) {
        JsonObject me = store.employeeByLoginKey(request.param("Key"));
        return me != null && text(me, "EmployeeID").equals(request.param("EmployeeID")) ? me : null;
    }

    /**
     * The employee ToEmployeeID names, other than the sender; "0" (the give form's line-manager
     * tab picks no one) names the sender's line manager. Null when there is none.
     */
    private static JsonObject recipient(Request request, Store store, JsonObject me) {
        String id = request.param("ToEmployeeID");
        if (id == null) {
            return null;
        }
        JsonObject to = store.employeeById(id.equals("0") ? text(me, "ManagerID") : id);
        return to == null || to == me ? null : to;
    }

    private static JsonObject expired() {
        return status("401", "Your session has expired, please sign in again");
    }

    private static JsonObject status(String status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("Status", status);
        out.addProperty("Msg", message);
        return out;
    }
}
