// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Team area: a manager's team members and the feedback they received (teamFeedback), with goals.
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TeamApi {

    private TeamApi() {
    }

    public static void register(Registry registry) {
        registry.register("GETTEAMMEMBER", TeamApi::teamMembers);
        registry.register("WHOLETEAMSUMMARY", TeamApi::wholeTeamSummary);
        registry.register("INDIVIDUALTEAMSUMMARY", TeamApi::individualTeamSummary);
    }

    /**
     * Params Key, EmployeeID (the signed-in employee), EmployeeManager (whose reports are listed;
     * the signed-in employee when absent), ExcludeEmployeeID, ProjectID (a cftProjects id: its
     * members but the signed-in employee are listed instead). Answers {Status, Data: members}.
     */
    static Reply teamMembers(Request request, Store store) {
        JsonObject me = signedIn(request, store, "EmployeeID");
        if (me == null) {
            return Reply.json(status("401", "Your session has expired, please sign in again"));
        }
        String manager = request.param("EmployeeManager");
        if (manager == null) {
            manager = text(me, "EmployeeID");
        }
        JsonObject project = store.find("cftProjects", "ProjectID", String.valueOf(request.param("ProjectID")));
        JsonArray data = new JsonArray();
        for (JsonObject employee : project == null ? reports(store, manager) : members(store, project, text(me, "EmployeeID"))) {
            String id = text(employee, "EmployeeID");
            if (id.equals(request.param("ExcludeEmployeeID"))) {
                continue;
            }
            JsonObject member = new JsonObject();
            member.addProperty("Employee", text(employee, "Name"));
            member.addProperty("Employee_Num", id);
            member.addProperty("Grade", text(employee, "Grade"));
            member.addProperty("Designation", text(employee, "Designation"));
            member.addProperty("Region", text(employee, "Region"));
            member.addProperty("City", text(employee, "Location"));
            member.addProperty("Division", text(employee, "DivisionName"));
            member.addProperty("Department", text(employee, "DeptName"));
            member.addProperty("Is_Manager", reports(store, id).isEmpty() ? "No" : "Yes");
            member.addProperty("ImageURL", text(employee, "ImageURL"));
            data.add(member);
        }
        JsonObject out = status("200", "");
        out.add("Data", data);
        return Reply.json(out);
    }

    /** Params Key, EmployeeID. Answers {Status, Data: the counts received by all the reports}. */
    static Reply wholeTeamSummary(Request request, Store store) {
        JsonObject me = signedIn(request, store, "EmployeeID");
        if (me == null) {
            return Reply.json(status("401", "Your session has expired, please sign in again"));
        }
        Set<String> team = new HashSet<>();
        for (JsonObject employee : reports(store, text(me, "EmployeeID"))) {
            team.add(text(employee, "EmployeeID"));
        }
        JsonObject out = status("200", "");
        out.add("Data", summary(store, team));
        return Reply.json(out);
    }

    /**
     * Params Key, LogInEmployeeID (the signed-in manager), EmployeeID (one of their reports).
     * Answers {Status, Data: {ReceivedFeedbackSummary, Goal}}.
     */
    static Reply individualTeamSummary(Request request, Store store) {
        JsonObject me = signedIn(request, store, "LogInEmployeeID");
        if (me == null) {
            return Reply.json(status("401", "Your session has expired, please sign in again"));
        }
        String memberId = String.valueOf(request.param("EmployeeID"));
        JsonObject member = store.employeeById(memberId);
        if (member == null || !text(member, "ManagerID").equals(text(me, "EmployeeID"))) {
            return Reply.json(status("404", "This employee is not in your team"));
        }
        JsonArray goals = new JsonArray();
        for (JsonElement goal : store.list("goals")) {
            if (text(goal.getAsJsonObject(), "EmployeeID").equals(memberId)) {
                goals.add(goal.deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("ReceivedFeedbackSummary", summary(store, Set.of(memberId)));
        data.add("Goal", goals);
        JsonObject out = status("200", "");
        out.add("Data", data);
        return Reply.json(out);
    }

    /**
     * The feedback received by the employees in TEAM, counted by type (P praise, T tip, O other):
     * role expectations (category 1), ways of work (2, with Other), goals (3), then all of them.
     */
    private static JsonArray summary(Store store, Set<String> team) {
        int[][] counts = new int[4][3];
        String types = "PTO";
        for (JsonElement item : store.list("teamFeedback")) {
            JsonObject feedback = item.getAsJsonObject();
            int category = Integer.parseInt(text(feedback, "CategoryID"));
            int type = types.indexOf(text(feedback, "FeedbackType"));
            if (team.contains(text(feedback, "ToEmployeeID")) && category >= 1 && category <= 3 && type >= 0) {
                counts[category - 1][type]++;
                counts[3][type]++;
            }
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < 4; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("Praise", counts[i][0]);
            row.addProperty("Tip", counts[i][1]);
            if (i == 1 || i == 3) {
                row.addProperty("Other", counts[i][2]);
            }
            out.add(row);
        }
        return out;
    }

    /** The employee of the login key, when ID_PARAM names that same employee; else null. */
    private static JsonObject signedIn(Request request, Store store, String idParam) {
        JsonObject me = store.employeeByLoginKey(request.param("Key"));
        return me != null && text(me, "EmployeeID").equals(request.param(idParam)) ? me : null;
    }

    private static List<JsonObject> reports(Store store, String managerId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement item : store.list("employees")) {
            if (!managerId.isEmpty() && text(item.getAsJsonObject(), "ManagerID").equals(managerId)) {
                out.add(item.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> members(Store store, JsonObject project, String myId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : project.getAsJsonArray("Members")) {
            if (!id.getAsString().equals(myId)) {
                out.add(store.employeeById(id.getAsString()));
            }
        }
        return out;
    }

    private static JsonObject status(String status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("Status", status);
        out.addProperty("Msg", message);
        return out;
    }
}
