// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Misc area: applauses, lost and found, access card requests and their lists of values, policy
// details, handsets on offer and handset requests.
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Applauses ("applauses": EmployeeID received one from RecognizerID for a value of
 * "applauseValues"), lost and found items ("lostFoundItems", of "lostFoundItemTypes"), access card
 * requests (choices from "lovs"), "policies" and "handsets" on offer.
 */
public final class MiscApi {

    private static final String EXPIRED = "Your session has expired, please sign in again";

    private MiscApi() {
    }

    public static void register(Registry registry) {
        registry.register("GETEMPRECOGNITIONSRECOGNIZER", MiscApi::applausesGiven);
        registry.register("GETAPPLAUSESBYEMPLOYEE", MiscApi::applausesReceived);
        registry.register("LOSTITEMS", (request, store) -> items(request, store, true));
        registry.register("FOUNDITEMS", (request, store) -> items(request, store, false));
        registry.register("ITEMSFORSELECTION", MiscApi::itemTypes);
        registry.register("ADDLOSTITEM", (request, store) -> addItem(request, store, true));
        registry.register("ADDFOUNDITEM", (request, store) -> addItem(request, store, false));
        registry.register("GETLOVREGION", MiscApi::lov);
        registry.register("GETLOVLOCATION", MiscApi::lov);
        registry.register("GETLOVISSUE", MiscApi::lov);
        registry.register("EMPLOYEEACCESSCARD", MiscApi::accessCard);
        registry.register("POLICYDETAIL", MiscApi::policyDetail);
        registry.register("GETHANDSETS", MiscApi::handsets);
        registry.register("BUYAHANDSET", MiscApi::buyHandset);
    }

    /** Params recognizer_employee_number, key. The applauses that employee gave, as an array. */
    static Reply applausesGiven(Request request, Store store) {
        return applauses(request, store, "recognizer_employee_number", "RecognizerID");
    }

    /** Params empnum, key. The applauses that employee received, as an array. */
    static Reply applausesReceived(Request request, Store store) {
        return applauses(request, store, "empnum", "EmployeeID");
    }

    /** Only the signed-in employee's own; a plain text message otherwise. "[]" when none. */
    private static Reply applauses(Request request, Store store, String param, String field) {
        JsonObject me = store.employeeByLoginKey(request.param("key"));
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        String employeeId = text(me, "EmployeeID");
        if (!employeeId.equals(request.param(param))) {
            return Reply.text("You can only see your own applauses");
        }
        JsonArray out = new JsonArray();
        for (JsonElement element : store.list("applauses")) {
            JsonObject applause = element.getAsJsonObject();
            if (!text(applause, field).equals(employeeId)) {
                continue;
            }
            JsonObject employee = store.employeeById(text(applause, "EmployeeID"));
            JsonObject recognizer = store.employeeById(text(applause, "RecognizerID"));
            String date = text(applause, "Date");
            JsonObject a = new JsonObject();
            a.addProperty("Applause ID", text(applause, "ApplauseID"));
            a.addProperty("Jazz Value ID", text(applause, "ValueID"));
            a.addProperty("Jazz Value Name", text(store.find("applauseValues", "ValueID", text(applause, "ValueID")), "Name"));
            a.addProperty("Applause Date", date);
            a.addProperty("Employee Name", text(employee, "Name"));
            a.addProperty("Employee Code", text(employee, "EmployeeID"));
            a.addProperty("Employee Division", text(employee, "DivisionName"));
            a.addProperty("Employee Department", text(employee, "DeptName"));
            a.addProperty("Recognizer Name", text(recognizer, "Name"));
            a.addProperty("Recognizer Emp Code", text(recognizer, "EmployeeID"));
            a.addProperty("Comments", text(applause, "Comments"));
            a.addProperty("Applause Year", date.substring(0, 4));
            a.addProperty("Recognizer Division", text(recognizer, "DivisionName"));
            a.addProperty("Recognizer Department", text(recognizer, "DeptName"));
            out.add(a);
        }
        return Reply.json(out);
    }

    /**
     * Params empnum, key, isLost. Every employee's reported lost (or found) items, newest first;
     * "[]" when none, a plain text message for a bad key.
     */
    static Reply items(Request request, Store store, boolean lost) {
        if (store.employeeByLoginKey(request.param("key")) == null) {
            return Reply.text(EXPIRED);
        }
        JsonArray items = store.list("lostFoundItems");
        JsonArray out = new JsonArray();
        for (int i = items.size() - 1; i >= 0; i--) {
            JsonObject item = items.get(i).getAsJsonObject();
            if (item.get("IsLost").getAsBoolean() != lost) {
                continue;
            }
            JsonObject reporter = store.employeeById(text(item, "EmployeeID"));
            JsonObject o = new JsonObject();
            o.addProperty("ID", text(item, "ID"));
            o.addProperty("Item ID", text(item, "ItemTypeID"));
            o.addProperty("Item", text(store.find("lostFoundItemTypes", "item_id", text(item, "ItemTypeID")), "item_name"));
            o.addProperty("Description", text(item, "Description"));
            o.addProperty("Employee Name", text(reporter, "Name"));
            o.addProperty("Emp #", text(reporter, "EmployeeID"));
            o.addProperty("Reported On", text(item, "ReportedOn"));
            out.add(o);
        }
        return Reply.json(out);
    }

    /** Params empnum, key. The item types, as [{item_id, item_name}]. */
    static Reply itemTypes(Request request, Store store) {
        if (store.employeeByLoginKey(request.param("key")) == null) {
            return Reply.text(EXPIRED);
        }
        return Reply.json(store.list("lostFoundItemTypes").deepCopy());
    }

    /**
     * Params empnum, key, itemTypeID (a known type), description (not blank), isLost. Stores the
     * item as reported now by the signed-in employee; answers {status, msg}.
     */
    static Reply addItem(Request request, Store store, boolean lost) {
        JsonObject me = store.employeeByLoginKey(request.param("key"));
        if (me == null) {
            return Reply.json(status("status", 401, EXPIRED));
        }
        String type = String.valueOf(request.param("itemTypeID"));
        if (store.find("lostFoundItemTypes", "item_id", type) == null) {
            return Reply.json(status("status", 400, "Please select an item"));
        }
        String description = request.param("description");
        if (description == null || description.trim().isEmpty()) {
            return Reply.json(status("status", 400, "Please enter some description"));
        }
        JsonObject item = new JsonObject();
        item.addProperty("ID", store.nextId("lostFoundItems", "ID"));
        item.addProperty("ItemTypeID", Integer.parseInt(type));
        item.addProperty("Description", description.trim());
        item.addProperty("EmployeeID", text(me, "EmployeeID"));
        item.addProperty("ReportedOn", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        item.addProperty("IsLost", lost);
        store.list("lostFoundItems").add(item);
        return Reply.json(status("status", 200, lost ? "Your lost item has been reported" : "Your found item has been reported"));
    }

    /** Params EmployeeID, Key, ModuleName, Type, ParentID. The matching values, as [{ID, Name}]. */
    static Reply lov(Request request, Store store) {
        if (store.employeeByLoginKey(request.param("Key")) == null) {
            return Reply.text(EXPIRED);
        }
        JsonArray out = new JsonArray();
        for (JsonElement element : store.list("lovs")) {
            JsonObject lov = element.getAsJsonObject();
            if (text(lov, "ModuleName").equals(request.param("ModuleName")) && text(lov, "Type").equals(request.param("Type"))
                    && text(lov, "ParentID").equals(request.param("ParentID"))) {
                JsonObject o = new JsonObject();
                o.addProperty("ID", text(lov, "ID"));
                o.addProperty("Name", text(lov, "Name"));
                out.add(o);
            }
        }
        return Reply.json(out);
    }

    /**
     * Params EmployeeID, key, EmployeeName, LOVID_Region, LOVID_Location,
     * LOVID_AccessCardIssueType (each a value of its list), Comments (not blank). Stores the
     * request as pending; answers {status, msg}.
     */
    static Reply accessCard(Request request, Store store) {
        JsonObject me = store.employeeByLoginKey(request.param("key"));
        if (me == null) {
            return Reply.json(status("status", 401, EXPIRED));
        }
        String[][] choices = {{"LOVID_Region", "Region", "Please select a region"},
                {"LOVID_Location", "Location", "Please select a location"},
                {"LOVID_AccessCardIssueType", "Type", "Please select an issue type"}};
        JsonObject saved = new JsonObject();
        saved.addProperty("RequestID", store.nextId("accessCardRequests", "RequestID"));
        saved.addProperty("EmployeeID", text(me, "EmployeeID"));
        saved.addProperty("EmployeeName", request.param("EmployeeName"));
        for (String[] choice : choices) {
            JsonObject lov = store.find("lovs", "ID", String.valueOf(request.param(choice[0])));
            if (lov == null || !text(lov, "ModuleName").equals("EmployeeAccessCard") || !text(lov, "Type").equals(choice[1])) {
                return Reply.json(status("status", 400, choice[2]));
            }
            saved.addProperty(choice[0], text(lov, "ID"));
        }
        String comments = request.param("Comments");
        if (comments == null || comments.trim().isEmpty()) {
            return Reply.json(status("status", 400, "Please enter comments"));
        }
        saved.addProperty("Comments", comments.trim());
        saved.addProperty("Status", "Pending");
        store.list("accessCardRequests").add(saved);
        return Reply.json(status("status", 200, "Your access card request has been submitted"));
    }

    /** Params EmployeeId, PolicyID, Key. Answers {Status 200, Data: {PolicyDetail (HTML)}}. */
    static Reply policyDetail(Request request, Store store) {
        if (store.employeeByLoginKey(request.param("Key")) == null) {
            return Reply.json(status("Status", 401, EXPIRED));
        }
        JsonObject policy = store.find("policies", "PolicyID", String.valueOf(request.param("PolicyID")));
        if (policy == null) {
            return Reply.json(status("Status", 404, "Policy not found"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("PolicyID", text(policy, "PolicyID"));
        data.addProperty("PolicyName", text(policy, "Name"));
        data.addProperty("PolicyDetail", text(policy, "PolicyDetail"));
        JsonObject out = status("Status", 200, "");
        out.add("Data", data);
        return Reply.json(out);
    }

    /** Param Key. The handsets on offer as [{title, price}]; a plain text message for a bad key. */
    static Reply handsets(Request request, Store store) {
        if (store.employeeByLoginKey(request.param("Key")) == null) {
            return Reply.text(EXPIRED);
        }
        JsonArray out = new JsonArray();
        for (JsonElement element : store.list("handsets")) {
            JsonObject row = new JsonObject();
            row.addProperty("title", text(element.getAsJsonObject(), "Title"));
            row.addProperty("price", text(element.getAsJsonObject(), "Price"));
            out.add(row);
        }
        return Reply.json(out);
    }

    /**
     * Params Key, username, phonetitle (a handset on offer). Stores one request per employee and
     * handset; answers {status, msg}.
     */
    static Reply buyHandset(Request request, Store store) {
        JsonObject me = store.employeeByLoginKey(request.param("Key"));
        if (me == null) {
            return Reply.json(status("status", 401, EXPIRED));
        }
        String title = String.valueOf(request.param("phonetitle"));
        if (store.find("handsets", "Title", title) == null) {
            return Reply.json(status("status", 404, "This handset is not on offer"));
        }
        String employeeId = text(me, "EmployeeID");
        for (JsonElement element : store.list("handsetRequests")) {
            JsonObject earlier = element.getAsJsonObject();
            if (text(earlier, "EmployeeID").equals(employeeId) && text(earlier, "Title").equals(title)) {
                return Reply.json(status("status", 400, "You have already requested " + title));
            }
        }
        JsonObject saved = new JsonObject();
        saved.addProperty("EmployeeID", employeeId);
        saved.addProperty("Username", request.param("username"));
        saved.addProperty("Title", title);
        store.list("handsetRequests").add(saved);
        return Reply.json(status("status", 200, "Your request for " + title + " has been submitted"));
    }

    private static JsonObject status(String statusKey, int status, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty(statusKey, status);
        out.addProperty(statusKey.equals("Status") ? "Message" : "msg", msg);
        return out;
    }
}
