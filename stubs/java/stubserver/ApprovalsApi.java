// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Approvals area: a manager approves or rejects the requests of their reports (leaves, travel,
// meeting rooms, claims, gate passes, PR/PO and confirmations, goals, CFT projects; flex is FlexApi's);
// requesters cancel their own; the read-only screens fetch gate passes, PR/PO and goals; the home
// lists a manager's pending approvals of those kinds (and flex) by type.
package stubserver;

import static stubserver.Store.text;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.Set;

public final class ApprovalsApi {

    private ApprovalsApi() {
    }

    static final String EXPIRED = "Your session has expired, please sign in again";

    public static void register(Registry registry) {
        status(registry, "UPDATELEAVEREQUESTSTATUS", "leaves", "LeaveID", "Leave request");
        status(registry, "UPDATEDOMESTICREQUESTSTATUS", "domesticTravel", "DataID", "Domestic travel request");
        status(registry, "UPDATEINTERNATIONALREQUESTSTATUS", "internationalTravel", "DataID", "International travel request");
        status(registry, "UPDATEMEETINGROOM", "meetingRoomBookings", "DataID", "Meeting room booking");
        status(registry, "UPDATELSM", "lateSittingMeals", "DataID", "Late sitting meal claim");
        status(registry, "UPDATEEVENTANDHOSPITALITY", "teamEvents", "DataID", "Event and hospitality claim");
        status(registry, "UPDATEMISC", "miscClaims", "DataID", "Miscellaneous claim");
        status(registry, "UPDATEGOVTEXPENSE", "govtClaims", "DataID", "Government expense claim");
        status(registry, "UPDATEGATEPASS", "gatePasses", "DataID", "Gate pass");
        registry.register("GETGATEPASSREQUEST", ApprovalsApi::gatePass);
        registry.register("GETPRPO", ApprovalsApi::prpo);
        registry.register("UPDATEPRPO", ApprovalsApi::updatePrpo);
        registry.register("GETGOALDETAILS", ApprovalsApi::goalDetails);
        registry.register("APPROVE_REJECT_GOAL", ApprovalsApi::approveRejectGoal);
        registry.register("EDITGOAL", ApprovalsApi::editGoal);
        registry.register("APPROVEREJECTCFT", ApprovalsApi::approveRejectCft);
        registry.register("GETMYAPPROVALS", ApprovalsApi::myApprovals);
    }

    /** The employee of the call's login key ("Key", "key" or "sessionKey"), or null. */
    static JsonObject signedIn(Request request, Store store) {
        for (String name : new String[] {"Key", "key", "sessionKey"}) {
            if (request.param(name) != null) {
                return store.employeeByLoginKey(request.param(name));
            }
        }
        return null;
    }

    /**
     * Why ME may not give REQUEST the STATUS ("Approved", "Rejected", "Reverted", "Cancelled"), or null
     * when they may: only the requester's manager approves or rejects, only the requester
     * cancels, and only a pending request changes.
     */
    static String refusal(JsonObject me, JsonObject request, String status, Store store) {
        String myId = text(me, "EmployeeID");
        JsonObject requester = store.employeeById(text(request, "EmployeeID"));
        if (status.equals("Cancelled") ? !myId.equals(text(requester, "EmployeeID"))
                : !myId.equals(text(requester, "ManagerID"))) {
            return status.equals("Cancelled") ? "Only the requester can cancel this request"
                    : "Only the requester's line manager can approve or reject this request";
        }
        if (!text(request, "Status").toLowerCase().startsWith("pending")) {
            return "This request is already " + text(request, "Status").toLowerCase();
        }
        return null;
    }

    static JsonObject answer(int status, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("msg", msg);
        return out;
    }

    /**
     * Registers NAME: params Key (or key), DataID, ApplicationStatus (Approved, Rejected or
     * Cancelled), approverComments (username, RequesterID, ip, EmployeeID, EmployeeName are
     * accepted and not checked). Sets the stored request's Status; answers {status, msg}.
     */
    static void status(Registry registry, String name, final String list, final String idField, final String label) {
        registry.register(name, (request, store) -> {
            JsonObject me = signedIn(request, store);
            if (me == null) {
                return Reply.json(answer(401, EXPIRED));
            }
            String status = String.valueOf(request.param("ApplicationStatus"));
            if (!Set.of("Approved", "Rejected", "Cancelled").contains(status)) {
                return Reply.json(answer(400, "Unknown application status " + status));
            }
            JsonObject item = store.find(list, idField, String.valueOf(request.param("DataID")));
            if (item == null) {
                return Reply.json(answer(404, label + " not found"));
            }
            String refusal = refusal(me, item, status, store);
            if (refusal != null) {
                return Reply.json(answer(403, refusal));
            }
            item.addProperty("Status", status);
            item.addProperty("ApproverComments", request.params().getOrDefault("approverComments", ""));
            return Reply.json(answer(200, label + " " + status.toLowerCase()));
        });
    }

    /**
     * Params key, DataID (EmployeeID is accepted and not checked). Answers {Status "200", Data:
     * the gate pass} to its requester and their manager, else {Status, Msg}.
     */
    static Reply gatePass(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.json(goalAnswer("401", EXPIRED));
        }
        JsonObject pass = visible(me, store.find("gatePasses", "DataID", String.valueOf(request.param("DataID"))), store);
        if (pass == null) {
            return Reply.json(goalAnswer("404", "Gate pass not found"));
        }
        JsonObject out = goalAnswer("200", "");
        out.add("Data", pass.deepCopy());
        return Reply.json(out);
    }

    /** ITEM when ME made it or manages its maker, else null. */
    static JsonObject visible(JsonObject me, JsonObject item, Store store) {
        JsonObject maker = item == null ? null : store.employeeById(text(item, "EmployeeID"));
        String myId = text(me, "EmployeeID");
        return maker != null && (myId.equals(text(maker, "EmployeeID")) || myId.equals(text(maker, "ManagerID"))) ? item : null;
    }

    /**
     * The PR/PO or confirmation of params dataID and SubApplicationTypeID (not checked when absent
     * or 0) that ME may see, or null.
     */
    static JsonObject prpoItem(Request request, Store store, JsonObject me) {
        JsonObject item = visible(me, store.find("prpo", "DataID", String.valueOf(request.param("dataID"))), store);
        String sub = request.param("SubApplicationTypeID");
        return item == null || sub == null || sub.equals("0") || sub.equals(text(item, "SubApplicationTypeID")) ? item : null;
    }

    /**
     * Params sessionKey, dataID, SubApplicationTypeID (employeeNumber is accepted and not
     * checked). Answers {details: the request as an HTML table}, else {status, msg}.
     */
    static Reply prpo(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.json(answer(401, EXPIRED));
        }
        JsonObject item = prpoItem(request, store, me);
        if (item == null) {
            return Reply.json(answer(404, "Request not found"));
        }
        StringBuilder html = new StringBuilder("<h3>" + escape(text(item, "Type") + " " + text(item, "Number")) + "</h3><table>");
        html.append(row("Requested by", text(store.employeeById(text(item, "EmployeeID")), "Name")));
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            if (!Set.of("DataID", "EmployeeID", "SubApplicationTypeID", "Type", "Number").contains(field.getKey())) {
                html.append(row(field.getKey(), field.getValue().getAsString()));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("details", html.append("</table>").toString());
        return Reply.json(out);
    }

    static String row(String name, String value) {
        return "<tr><td>" + escape(name) + "</td><td>" + escape(value) + "</td></tr>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Params sessionKey, dataID, status (1 or Approved, 2 or Rejected), comments,
     * SubApplicationTypeID. Sets the request's Status; answers {status, msg}.
     */
    static Reply updatePrpo(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.json(answer(401, EXPIRED));
        }
        String status = Map.of("1", "Approved", "Approved", "Approved", "2", "Rejected", "Rejected", "Rejected")
                .get(String.valueOf(request.param("status")));
        if (status == null) {
            return Reply.json(answer(400, "Unknown status " + request.param("status")));
        }
        JsonObject item = prpoItem(request, store, me);
        if (item == null) {
            return Reply.json(answer(404, "Request not found"));
        }
        String label = text(item, "Type") + " " + text(item, "Number");
        String refusal = refusal(me, item, status, store);
        if (refusal != null) {
            return Reply.json(answer(403, refusal));
        }
        item.addProperty("Status", status);
        item.addProperty("ApproverComments", request.params().getOrDefault("comments", ""));
        return Reply.json(answer(200, label + " " + status.toLowerCase()));
    }

    /** The goal and CFT answers' head: {Status, Msg}. */
    static JsonObject goalAnswer(String status, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("Status", status);
        out.addProperty("Msg", msg);
        return out;
    }

    /** {Status "200", Data: [{Message}]}. */
    static Reply goalDone(String message) {
        JsonObject done = new JsonObject();
        done.addProperty("Message", message);
        JsonArray data = new JsonArray();
        data.add(done);
        JsonObject out = goalAnswer("200", "");
        out.add("Data", data);
        return Reply.json(out);
    }

    /**
     * Params Key, GoalID (EmployeeID is accepted and not checked). Answers {Status "200", Data:
     * [{Key_Focus_Area, Goal, Target, Year, Manager_Comment}]} to the goal's owner and their
     * manager, else {Status, Msg}.
     */
    static Reply goalDetails(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.json(goalAnswer("401", EXPIRED));
        }
        JsonObject goal = visible(me, store.find("goals", "Objective_ID", String.valueOf(request.param("GoalID"))), store);
        if (goal == null) {
            return Reply.json(goalAnswer("404", "Goal not found"));
        }
        JsonObject details = new JsonObject();
        for (String field : new String[] {"Key_Focus_Area", "Goal", "Target", "Year", "Manager_Comment"}) {
            details.addProperty(field, text(goal, field));
        }
        JsonArray data = new JsonArray();
        data.add(details);
        JsonObject out = goalAnswer("200", "");
        out.add("Data", data);
        return Reply.json(out);
    }

    /**
     * Params Key, GoalId, GoalStatusId (2 approves, 3 sends the goal back: Reverted),
     * ManagerComments (EmployeeID, EmployeeManagerId are accepted and not checked). The goal
     * owner's manager decides a pending goal.
     */
    static Reply approveRejectGoal(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.json(goalAnswer("401", EXPIRED));
        }
        String status = Map.of("2", "Approved", "3", "Reverted").get(String.valueOf(request.param("GoalStatusId")));
        JsonObject goal = store.find("goals", "Objective_ID", String.valueOf(request.param("GoalId")));
        if (status == null || goal == null) {
            return Reply.json(goalAnswer("404", status == null ? "Unknown goal status" : "Goal not found"));
        }
        String refusal = refusal(me, goal, status, store);
        if (refusal != null) {
            return Reply.json(goalAnswer("403", refusal));
        }
        goal.addProperty("Status", status);
        goal.addProperty("Manager_Comment", request.params().getOrDefault("ManagerComments", ""));
        return goalDone("Goal " + status.toLowerCase());
    }

    /**
     * Params Key, GoalID, KeyFocusArea, Goal, Target (EmployeeID is accepted and not checked).
     * The owner of a reverted or cancelled goal changes it; it is pending approval again.
     */
    static Reply editGoal(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.json(goalAnswer("401", EXPIRED));
        }
        JsonObject goal = store.find("goals", "Objective_ID", String.valueOf(request.param("GoalID")));
        if (goal == null || !text(goal, "EmployeeID").equals(text(me, "EmployeeID"))) {
            return Reply.json(goalAnswer("404", "Goal not found"));
        }
        if (!Set.of("Reverted", "Cancelled").contains(text(goal, "Status"))) {
            return Reply.json(goalAnswer("409", "Only a reverted or cancelled goal can be changed"));
        }
        goal.addProperty("Key_Focus_Area", request.params().getOrDefault("KeyFocusArea", ""));
        goal.addProperty("Goal", request.params().getOrDefault("Goal", ""));
        goal.addProperty("Target", request.params().getOrDefault("Target", ""));
        goal.addProperty("Status", "Pending");
        return goalDone("Goal updated and sent for approval");
    }

    /**
     * Params Key, ProjectID, IsApprove (true or false), Comments (EmployeeID is accepted and not
     * checked). The project maker's manager decides a pending project; answers {Status, Msg}.
     */
    static Reply approveRejectCft(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.json(goalAnswer("401", EXPIRED));
        }
        JsonObject project = store.find("cftProjects", "ProjectID", String.valueOf(request.param("ProjectID")));
        if (project == null) {
            return Reply.json(goalAnswer("404", "CFT project not found"));
        }
        String status = "true".equals(request.param("IsApprove")) ? "Approved" : "Rejected";
        String refusal = refusal(me, project, status, store);
        if (refusal != null) {
            return Reply.json(goalAnswer("403", refusal));
        }
        project.addProperty("Status", status);
        project.addProperty("ApproverComments", request.params().getOrDefault("Comments", ""));
        return Reply.json(goalAnswer("200", "CFT project " + status.toLowerCase()));
    }

    /**
     * The kinds of request that the home's approvals list decides, in its group order: group
     * title, stored list, id field, application type, sub type (a PR/PO's: its field), status
     * field, title field (a leave's: its type's name), from and to fields ("" for none).
     */
    static final String[][] KINDS = {
        {"Leaves", "leaves", "LeaveID", "3", "0", "Status", "LeaveTypeID", "From", "To"},
        {"Domestic travel", "domesticTravel", "DataID", "2", "1", "Status", "", "From", "To"},
        {"International travel", "internationalTravel", "DataID", "2", "2", "Status", "", "From", "To"},
        {"Meeting rooms", "meetingRoomBookings", "DataID", "5", "0", "Status", "Room", "Date", ""},
        {"Late sitting meals", "lateSittingMeals", "DataID", "11", "0", "Status", "Title", "Date", ""},
        {"Events and hospitality", "teamEvents", "DataID", "12", "0", "Status", "Title", "ClaimDate", ""},
        {"Miscellaneous claims", "miscClaims", "DataID", "13", "0", "Status", "Title", "ClaimDate", ""},
        {"Government expenses", "govtClaims", "DataID", "15", "0", "Status", "Title", "ClaimDate", ""},
        {"Flex", "flexRequests", "RequestID", "16", "0", "RequestStatus", "EmployeeComments", "", ""},
        {"PR/PO", "prpo", "DataID", "17", "SubApplicationTypeID", "Status", "Number", "", ""},
        {"Gate passes", "gatePasses", "DataID", "22", "0", "Status", "Description", "", ""},
        {"Goals", "goals", "Objective_ID", "24", "0", "Status", "Goal", "Target", ""},
        {"CFT projects", "cftProjects", "ProjectID", "33", "0", "Status", "ProjectName", "", ""}};

    /**
     * Params Key. Answers {status 200, msg, approvals: {group title: [request, ...]}}: the groups
     * of KINDS that hold a pending request (a flex one Submitted) whose requester the signed-in
     * employee manages; a confirmation (a PR/PO of sub type 0) is decided on its own screen and is
     * left out. A request is {fromUser, imageName, title, fromDate, toDate, requestDate,
     * applicationTypeID, subApplicationTypeID, applicationTypeValue, dataID, requestStatus,
     * requesterID, phoneSetTaskID: a flex request's days joined by "-"}. Else {status, msg}.
     */
    static Reply myApprovals(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.json(answer(401, EXPIRED));
        }
        JsonObject groups = new JsonObject();
        for (String[] kind : KINDS) {
            JsonArray rows = new JsonArray();
            for (JsonElement element : store.list(kind[1])) {
                JsonObject item = element.getAsJsonObject();
                JsonObject requester = store.employeeById(text(item, "EmployeeID"));
                String status = text(item, kind[5]);
                String sub = kind[1].equals("prpo") ? text(item, kind[4]) : kind[4];
                if (!text(requester, "ManagerID").equals(text(me, "EmployeeID"))
                        || !(status.toLowerCase().startsWith("pending") || status.equals("Submitted"))
                        || kind[1].equals("prpo") && sub.equals("0")) {
                    continue;
                }
                String days = item.has("Days") ? String.join("-", new Gson().fromJson(item.get("Days"), String[].class)) : "";
                JsonObject row = new JsonObject();
                row.addProperty("fromUser", text(requester, "Name"));
                row.addProperty("imageName", text(requester, "ImageURL"));
                row.addProperty("title", kind[1].equals("leaves")
                        ? text(store.find("leaveTypes", "LeaveTypeID", text(item, "LeaveTypeID")), "LeaveType") : text(item, kind[6]));
                row.addProperty("fromDate", days.isEmpty() ? text(item, kind[7]) : days.split("-")[0]);
                row.addProperty("toDate", text(item, kind[8]));
                row.addProperty("requestDate", text(item, "SubmittedOn"));
                row.addProperty("applicationTypeID", Integer.parseInt(kind[3]));
                row.addProperty("subApplicationTypeID", Integer.parseInt(sub));
                row.addProperty("applicationTypeValue", kind[1].equals("prpo") ? text(item, "Type") : kind[0]);
                row.add("dataID", item.get(kind[2]));
                row.addProperty("requestStatus", status);
                row.addProperty("requesterID", text(requester, "EmployeeID"));
                row.addProperty("phoneSetTaskID", days);
                rows.add(row);
            }
            if (rows.size() > 0) {
                groups.add(kind[0], rows);
            }
        }
        JsonObject out = answer(200, "");
        out.add("approvals", groups);
        return Reply.json(out);
    }
}
