// Stub replacement of the HR backend (a stand-in for tests and local runs).
// IT tickets area: the desktop's forms, drafts, the forms' dropdowns, submitted complaints and
// requests, their read-only detail and the approver's answer.
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class TicketApi {

    private static final String EXPIRED = "Your session has expired, please sign in again";
    private static final String FILES = "https://files.galbenia.example/tickets/";

    private TicketApi() {
    }

    private static LocalDate pickedDate(String value) {
        return LocalDate.parse(value.trim(), OpdApi.PICKER_DATE);
    }

    public static void register(Registry registry) {
        registry.register("GETTICKETITEMS", TicketApi::items);
        registry.register("CREATEDRAFTREQUEST", (request, store) -> draft(request, store, "Complaint"));
        registry.register("CREATEREQUESTDRAFTTICKET", (request, store) -> draft(request, store, "Request"));
        registry.register("TICKETLOCATIONDROPDOWN", TicketApi::locations);
        registry.register("GETAPPROVALS", TicketApi::approvers);
        registry.register("STARTSUBMISSION", (request, store) -> submit(request, store, "Complaint"));
        registry.register("STARTSUBMISSIONREQUEST", (request, store) -> submit(request, store, "Request"));
        registry.register("JAZZITDETAIL", TicketApi::detail);
        registry.register("JAZZITUPDATE", TicketApi::update);
    }

    /**
     * Params EmployeeID, key. Answers {Status 200, Data [{FormItemName, ItemImage ("" when the
     * item has none), FormType, FormItemID}]}: the ticketItems of each of the ticketCategories,
     * category by category; {Status 401, Msg} for a bad key.
     */
    static Reply items(Request request, Store store) {
        if (signedIn(store, request.param("key"), request.param("EmployeeID")) == null) {
            return Reply.json(status("401", EXPIRED, null));
        }
        JsonArray data = new JsonArray();
        for (JsonElement category : store.list("ticketCategories")) {
            for (JsonElement element : store.list("ticketItems")) {
                JsonObject item = element.getAsJsonObject();
                if (text(item, "CategoryID").equals(text(category.getAsJsonObject(), "CategoryID"))) {
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"FormItemName", "ItemImage", "FormType", "FormItemID"}) {
                        row.addProperty(field, text(item, field));
                    }
                    data.add(row);
                }
            }
        }
        return Reply.json(status("200", "", data));
    }

    /**
     * Params EmployeeID, key (+ ItemID, a ticketItems form, for a request). Opens a draft ticket
     * and answers {Status 200, Data}: a complaint's Data is {id: ticket number, class, ticketid:
     * draft id}, a request's {ticketid: ticket number, id: draft id}, the names the app stores
     * them under; {Status 4xx, Msg, Data {}} for an unknown key or form item.
     */
    static Reply draft(Request request, Store store, String kind) {
        JsonObject me = signedIn(store, request.param("key"), request.param("EmployeeID"));
        if (me == null) {
            return Reply.json(status("401", EXPIRED, new JsonObject()));
        }
        String itemId = request.param("ItemID");
        if (kind.equals("Request") && store.find("ticketItems", "FormItemID", String.valueOf(itemId)) == null) {
            return Reply.json(status("404", "invalid form item id", new JsonObject()));
        }
        int id = store.nextId("tickets", "TicketID");
        JsonObject ticket = new JsonObject();
        ticket.addProperty("TicketID", id);
        ticket.addProperty("DraftID", "DR-" + id);
        ticket.addProperty("Class", kind);
        ticket.addProperty("EmployeeID", text(me, "EmployeeID"));
        ticket.addProperty("ItemID", itemId == null ? "" : itemId);
        ticket.addProperty("Status", "Draft");
        store.list("tickets").add(ticket);
        JsonObject data = new JsonObject();
        data.addProperty(kind.equals("Complaint") ? "id" : "ticketid", String.valueOf(id));
        data.addProperty(kind.equals("Complaint") ? "ticketid" : "id", "DR-" + id);
        data.addProperty("class", kind);
        return Reply.json(status("200", "Draft created", data));
    }

    /** Params EmployeeID, Key. Answers {Status 200, Data [{description, value}]}; 401 for a bad key. */
    static Reply locations(Request request, Store store) {
        if (signedIn(store, request.param("Key"), request.param("EmployeeID")) == null) {
            throw new ApiFailure(401, EXPIRED);
        }
        JsonArray data = new JsonArray();
        for (JsonElement item : store.list("ticketLocations")) {
            JsonObject row = new JsonObject();
            row.addProperty("description", text(item.getAsJsonObject(), "Name"));
            row.addProperty("value", text(item.getAsJsonObject(), "LocationID"));
            data.add(row);
        }
        return Reply.json(status("200", "", data));
    }

    /**
     * Params EmployeeID, Key, Type. For "" answers the heads of department (HOD) and division
     * heads (DIV), for "LM" the caller's line manager (LM), each as [{displayname, personid}];
     * {Status 401, Msg} for a bad key.
     */
    static Reply approvers(Request request, Store store) {
        JsonObject me = signedIn(store, request.param("Key"), request.param("EmployeeID"));
        if (me == null) {
            return Reply.json(status("401", EXPIRED, null));
        }
        JsonObject data = new JsonObject();
        if ("LM".equals(request.param("Type"))) {
            data.add("LM", people(store, Set.of(text(me, "ManagerID"))));
        } else {
            Set<String> hods = new LinkedHashSet<>();
            for (JsonElement item : store.list("employees")) {
                hods.add(text(item.getAsJsonObject(), "HoDID"));
            }
            Set<String> heads = new LinkedHashSet<>();
            for (JsonElement item : store.list("divisions")) {
                heads.add(text(item.getAsJsonObject(), "HeadID"));
            }
            data.add("HOD", people(store, hods));
            data.add("DIV", people(store, heads));
        }
        return Reply.json(status("200", "", data));
    }

    private static JsonArray people(Store store, Set<String> ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject person = store.employeeById(id);
            if (person != null) {
                JsonObject row = new JsonObject();
                row.addProperty("displayname", text(person, "Name"));
                row.addProperty("personid", id);
                out.add(row);
            }
        }
        return out;
    }

    /**
     * Multipart params EmployeeID, key, TicketId, DraftID (the caller's open draft of this kind),
     * Loc (a ticket location's value), Description, for a complaint ItemID, for a request HOD,
     * DIV, LM, JoiningDate, FromDate, ToDate, InstallationType, InstallationDuration, Platform,
     * DurationType; the files under "". Submits the draft (status Pending) with the files as its
     * attachments and answers {Status 200}; {Status 4xx, Msg} otherwise.
     */
    static Reply submit(Request request, Store store, String kind) {
        JsonObject me = signedIn(store, request.param("key"), request.param("EmployeeID"));
        if (me == null) {
            return Reply.json(status("401", EXPIRED, null));
        }
        JsonObject ticket = store.find("tickets", "TicketID", String.valueOf(request.param("TicketId")));
        if (ticket == null || !text(ticket, "Class").equals(kind) || !text(ticket, "Status").equals("Draft")
                || !text(ticket, "EmployeeID").equals(text(me, "EmployeeID"))
                || !text(ticket, "DraftID").equals(request.param("DraftID"))) {
            return Reply.json(status("404", "No open draft ticket, please start again", null));
        }
        if (store.find("ticketLocations", "LocationID", String.valueOf(request.param("Loc"))) == null) {
            return Reply.json(status("400", "Please Select Location", null));
        }
        String description = request.param("Description") == null ? "" : request.param("Description").trim();
        if (description.isEmpty()) {
            return Reply.json(status("400", "Please write description", null));
        }
        if (kind.equals("Complaint")) {
            if (store.find("ticketItems", "FormItemID", String.valueOf(request.param("ItemID"))) == null) {
                return Reply.json(status("400", "invalid form item id", null));
            }
            ticket.addProperty("ItemID", request.param("ItemID"));
        } else {
            for (String field : new String[]{"HOD", "DIV", "LM"}) {
                String person = request.param(field);
                if (person != null && !person.isEmpty() && !person.equals("0") && store.employeeById(person) == null) {
                    return Reply.json(status("400", "Unknown " + field + ": " + person, null));
                }
            }
            String from = request.param("FromDate") == null ? "" : request.param("FromDate");
            String to = request.param("ToDate") == null ? "" : request.param("ToDate");
            if (!from.isEmpty() && !to.isEmpty() && pickedDate(from).isAfter(pickedDate(to))) {
                return Reply.json(status("400", "The starting date is after the ending date", null));
            }
            for (String field : new String[]{"HOD", "DIV", "LM", "JoiningDate", "FromDate", "ToDate",
                    "InstallationType", "InstallationDuration", "Platform", "DurationType"}) {
                ticket.addProperty(field, request.param(field) == null ? "" : request.param(field));
            }
        }
        JsonArray attachments = new JsonArray();
        for (Map.Entry<String, Request.Upload> file : request.files().entrySet()) {
            String filename = file.getValue().filename();
            String type = filename.contains(".") ? filename.substring(filename.lastIndexOf('.') + 1) : "";
            int uploadId = store.nextId("uploads", "UploadID");
            String name = "JIT_" + text(ticket, "TicketID") + "_" + uploadId + (type.isEmpty() ? "" : "." + type);
            JsonObject upload = new JsonObject();
            upload.addProperty("UploadID", uploadId);
            upload.addProperty("name", name);
            upload.addProperty("EmployeeID", text(me, "EmployeeID"));
            upload.addProperty("type", "JIT");
            upload.addProperty("size", file.getValue().bytes().length);
            store.list("uploads").add(upload);
            JsonObject attachment = new JsonObject();
            attachment.addProperty("attachment_content", FILES + name);
            attachment.addProperty("attachment_title", filename);
            attachment.addProperty("attachment_type", type);
            attachments.add(attachment);
        }
        ticket.addProperty("Description", description);
        ticket.addProperty("LocationID", request.param("Loc"));
        ticket.addProperty("ReportDate", LocalDate.now().toString());
        ticket.add("Attachments", attachments);
        ticket.addProperty("Status", "Pending");
        return Reply.json(status("200", "Submitted", null));
    }

    /**
     * Params TicketID, EmployeeID, Key. Answers {Status 200, Data: the ticket's fields under the
     * names the read-only screen reads, with its Attachments} to its maker or its approver;
     * {Status 4xx, Msg} otherwise.
     */
    static Reply detail(Request request, Store store) {
        JsonObject me = signedIn(store, request.param("Key"), request.param("EmployeeID"));
        if (me == null) {
            return Reply.json(status("401", EXPIRED, null));
        }
        JsonObject ticket = store.find("tickets", "TicketID", String.valueOf(request.param("TicketID")));
        String myId = text(me, "EmployeeID");
        if (ticket == null || text(ticket, "Status").equals("Draft")
                || !(myId.equals(text(ticket, "EmployeeID")) || myId.equals(approver(store, ticket)))) {
            return Reply.json(status("404", "Ticket not found", null));
        }
        JsonObject data = new JsonObject();
        data.addProperty("ticketid", text(ticket, "TicketID"));
        data.addProperty("status", text(ticket, "Status"));
        data.addProperty("description", text(ticket, "Description"));
        data.addProperty("reportdate", text(ticket, "ReportDate"));
        data.addProperty("reportedby", text(store.employeeById(text(ticket, "EmployeeID")), "Name"));
        data.addProperty("userlocation", text(store.find("ticketLocations", "LocationID", text(ticket, "LocationID")), "Name"));
        data.addProperty("HOD", text(store.employeeById(text(ticket, "HOD")), "Name"));
        data.addProperty("DIV", text(store.employeeById(text(ticket, "DIV")), "Name"));
        data.addProperty("LM", text(store.employeeById(text(ticket, "LM")), "Name"));
        data.addProperty("JOININGDATE", text(ticket, "JoiningDate"));
        data.addProperty("DURATION", text(ticket, "InstallationDuration"));
        data.addProperty("DURATIONTYPE", text(ticket, "DurationType"));
        data.addProperty("INSTALLTYPE", text(ticket, "InstallationType"));
        data.addProperty("PLATFORM", text(ticket, "Platform"));
        data.addProperty("FROMDATE", text(ticket, "FromDate"));
        data.addProperty("TODATE", text(ticket, "ToDate"));
        data.add("Attachments", ticket.getAsJsonArray("Attachments").deepCopy());
        return Reply.json(status("200", "", data));
    }

    /**
     * Params EmployeeID, Key, TicketUID, Status ("1" approve, "2" reject), Comments (needed to
     * reject). Only the ticket's approver may answer a pending ticket; answers {Status 200, Msg}
     * or {Status 4xx, Msg}.
     */
    static Reply update(Request request, Store store) {
        JsonObject me = signedIn(store, request.param("Key"), request.param("EmployeeID"));
        if (me == null) {
            return Reply.json(status("401", EXPIRED, null));
        }
        JsonObject ticket = store.find("tickets", "TicketID", String.valueOf(request.param("TicketUID")));
        if (ticket == null || !text(me, "EmployeeID").equals(approver(store, ticket))) {
            return Reply.json(status("404", "Ticket not found", null));
        }
        if (!text(ticket, "Status").equals("Pending")) {
            return Reply.json(status("409", "This ticket is already " + text(ticket, "Status").toLowerCase(), null));
        }
        String comments = request.param("Comments") == null ? "" : request.param("Comments").trim();
        String answer = request.param("Status");
        if (!"1".equals(answer) && !"2".equals(answer)) {
            return Reply.json(status("400", "Unknown status", null));
        }
        if (answer.equals("2") && comments.isEmpty()) {
            return Reply.json(status("400", "Please add a reason for rejection", null));
        }
        ticket.addProperty("Status", answer.equals("1") ? "Approved" : "Rejected");
        ticket.addProperty("ApproverComments", comments);
        return Reply.json(status("200", "Ticket " + text(ticket, "Status").toLowerCase(), null));
    }

    /** Who answers a ticket: its HOD, else its line manager, else its maker's manager. */
    private static String approver(Store store, JsonObject ticket) {
        for (String field : new String[]{"HOD", "LM"}) {
            String person = text(ticket, field);
            if (!person.isEmpty() && !person.equals("0")) {
                return person;
            }
        }
        return text(store.employeeById(text(ticket, "EmployeeID")), "ManagerID");
    }

    private static JsonObject signedIn(Store store, String loginKey, String employeeId) {
        JsonObject me = store.employeeByLoginKey(loginKey);
        return me != null && text(me, "EmployeeID").equals(employeeId) ? me : null;
    }

    private static JsonObject status(String status, String message, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("Status", status);
        out.addProperty("Msg", message);
        if (data != null) {
            out.add("Data", data);
        }
        return out;
    }
}
