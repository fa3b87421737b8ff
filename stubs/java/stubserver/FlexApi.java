// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Flex area: flex day requests (flexRequests), their history by month, cancelling and approval.
package stubserver;

import static stubserver.Store.text;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * A flex request is stored as {RequestID, EmployeeID, RequestStatus (Submitted, Approved,
 * Reverted or Cancelled), EmployeeComments, ManagerComments (null until the manager answers),
 * Days: ["Mar 05, 2024", ...]}. Cancelled requests leave the history.
 */
public final class FlexApi {

    private static final String EXPIRED = "Your session has expired, please sign in again";

    private FlexApi() {
    }

    public static void register(Registry registry) {
        registry.register("NEWFLEX", FlexApi::newFlex);
        registry.register("FLEXHISTORY", FlexApi::history);
        registry.register("FLEXHISTORYMONTHS", FlexApi::months);
        registry.register("CANCELFLEX", FlexApi::cancel);
        registry.register("UPDATEFLEX", FlexApi::update);
    }

    /**
     * Params key, days ([{"flex_date": "Mar 05, 2024"}, ...]), empcomments (empnum is not
     * checked: the key names the employee). Answers [{Status: "1", Msg}] when stored, else a
     * plain text "Error: ..." message.
     */
    static Reply newFlex(Request request, Store store) {
        JsonObject me = store.employeeByLoginKey(request.param("key"));
        if (me == null) {
            return Reply.text("Error: " + EXPIRED);
        }
        Set<String> days = new LinkedHashSet<>();
        try {
            for (JsonElement day : JsonParser.parseString(String.valueOf(request.param("days"))).getAsJsonArray()) {
                days.add(format(parse(text(day.getAsJsonObject(), "flex_date"))));
            }
        } catch (RuntimeException | ParseException e) {
            days.clear();
        }
        if (days.isEmpty()) {
            return Reply.text("Error: Please select date");
        }
        for (JsonElement item : store.list("flexRequests")) {
            JsonObject flex = item.getAsJsonObject();
            if (text(flex, "EmployeeID").equals(text(me, "EmployeeID")) && held(flex)) {
                for (JsonElement day : flex.getAsJsonArray("Days")) {
                    if (days.contains(day.getAsString())) {
                        return Reply.text("Error: Flex is already requested for " + day.getAsString());
                    }
                }
            }
        }
        JsonObject flex = new JsonObject();
        flex.addProperty("RequestID", store.nextId("flexRequests", "RequestID"));
        flex.addProperty("EmployeeID", text(me, "EmployeeID"));
        flex.addProperty("RequestStatus", "Submitted");
        flex.addProperty("EmployeeComments", request.params().getOrDefault("empcomments", ""));
        flex.add("ManagerComments", JsonNull.INSTANCE);
        JsonArray stored = new JsonArray();
        days.forEach(stored::add);
        flex.add("Days", stored);
        store.list("flexRequests").add(flex);
        return answer("1", "Your flex request has been submitted");
    }

    /**
     * Params key, empnum (whose requests: the signed-in employee or one of their reports, else
     * none), month (any date of it, "Mar 01, 2024"); loginEmployeeNumber and requestid are not
     * used. Answers the requests with a day in that month as [{"Request ID", "Request Status",
     * "Employee Name", "Emp #", "Employee Comments", "Manager Comments", "Days": [{"Flex Day"}]}],
     * else a plain text message.
     */
    static Reply history(Request request, Store store) {
        JsonObject me = store.employeeByLoginKey(request.param("key"));
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        JsonObject employee = visible(me, store.employeeById(String.valueOf(request.param("empnum"))));
        String month;
        try {
            month = yearMonth(parse(String.valueOf(request.param("month"))));
        } catch (ParseException e) {
            return Reply.text("Please select a valid month");
        }
        JsonArray out = new JsonArray();
        for (JsonElement item : store.list("flexRequests")) {
            JsonObject flex = item.getAsJsonObject();
            if (!mine(flex, employee) || !months(flex).contains(month)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("Request ID", flex.get("RequestID"));
            row.addProperty("Request Status", text(flex, "RequestStatus"));
            row.addProperty("Employee Name", text(employee, "Name"));
            row.addProperty("Emp #", text(employee, "EmployeeID"));
            row.addProperty("Employee Comments", text(flex, "EmployeeComments"));
            row.add("Manager Comments", flex.get("ManagerComments"));
            JsonArray days = new JsonArray();
            for (JsonElement day : flex.getAsJsonArray("Days")) {
                JsonObject flexDay = new JsonObject();
                flexDay.add("Flex Day", day);
                days.add(flexDay);
            }
            row.add("Days", days);
            out.add(row);
        }
        // with "Manager Comments": null while the manager has not answered
        return new Reply(200, "application/json; charset=utf-8", new GsonBuilder().serializeNulls().create().toJson(out));
    }

    /**
     * Params key, empnum (as for FLEXHISTORY). Answers the months that hold the employee's flex
     * days, latest first, as [{"text": "March 2024", "value": "Mar 01, 2024"}], else a plain text
     * message.
     */
    static Reply months(Request request, Store store) {
        JsonObject me = store.employeeByLoginKey(request.param("key"));
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        JsonObject employee = visible(me, store.employeeById(String.valueOf(request.param("empnum"))));
        TreeSet<String> months = new TreeSet<>();
        for (JsonElement item : store.list("flexRequests")) {
            if (mine(item.getAsJsonObject(), employee)) {
                months.addAll(months(item.getAsJsonObject()));
            }
        }
        JsonArray out = new JsonArray();
        for (String month : months.descendingSet()) {
            try {
                Date first = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).parse(month);
                JsonObject row = new JsonObject();
                row.addProperty("text", new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(first));
                row.addProperty("value", format(first));
                out.add(row);
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        return Reply.json(out);
    }

    /**
     * Params key, requestid (empnum is not checked). The signed-in employee's own request, unless
     * cancelled already, becomes Cancelled. Answers [{Status, Msg}], [] for an unknown request,
     * or a plain text message for an unknown login key.
     */
    static Reply cancel(Request request, Store store) {
        JsonObject me = store.employeeByLoginKey(request.param("key"));
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        JsonObject flex = store.find("flexRequests", "RequestID", String.valueOf(request.param("requestid")));
        if (flex == null) {
            return Reply.json(new JsonArray());
        }
        if (!text(flex, "EmployeeID").equals(text(me, "EmployeeID"))) {
            return answer("0", "Error: This is not your flex request");
        }
        if (text(flex, "RequestStatus").equals("Cancelled")) {
            return answer("0", "Error: This flex request is already cancelled");
        }
        flex.addProperty("RequestStatus", "Cancelled");
        return answer("1", "Request cancelled successfully");
    }

    /**
     * Params key, requestid, status (Approved, or Reverted to send it back), comments (empnum and
     * days are not checked). The requester's manager answers a Submitted request. Answers
     * [{Status: 1, Msg}] when done, [{Status: 0, Msg: "Error: ..."}] when refused, [] for an
     * unknown request, or a plain text message for an unknown login key.
     */
    static Reply update(Request request, Store store) {
        JsonObject me = store.employeeByLoginKey(request.param("key"));
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        JsonObject flex = store.find("flexRequests", "RequestID", String.valueOf(request.param("requestid")));
        if (flex == null) {
            return Reply.json(new JsonArray());
        }
        String status = String.valueOf(request.param("status"));
        JsonObject requester = store.employeeById(text(flex, "EmployeeID"));
        if (!text(requester, "ManagerID").equals(text(me, "EmployeeID"))) {
            return answer("0", "Error: Only the employee's manager can answer this request");
        }
        if (!status.equals("Approved") && !status.equals("Reverted")) {
            return answer("0", "Error: Unknown status " + status);
        }
        if (!text(flex, "RequestStatus").equals("Submitted")) {
            return answer("0", "Error: This request is already " + text(flex, "RequestStatus").toLowerCase(Locale.ROOT));
        }
        flex.addProperty("RequestStatus", status);
        flex.addProperty("ManagerComments", request.params().getOrDefault("comments", ""));
        return answer("1", "Flex request " + status.toLowerCase(Locale.ROOT));
    }

    /** The employee when ME is them or their manager, else null (whose requests nobody has). */
    private static JsonObject visible(JsonObject me, JsonObject employee) {
        String myId = text(me, "EmployeeID");
        return myId.equals(text(employee, "EmployeeID")) || myId.equals(text(employee, "ManagerID")) ? employee : null;
    }

    /** A request of this employee that is not cancelled; none for a null employee. */
    private static boolean mine(JsonObject flex, JsonObject employee) {
        return employee != null && text(flex, "EmployeeID").equals(text(employee, "EmployeeID"))
                && !text(flex, "RequestStatus").equals("Cancelled");
    }

    /** A request whose days are taken: waiting for approval or approved. */
    private static boolean held(JsonObject flex) {
        String status = text(flex, "RequestStatus");
        return status.equals("Submitted") || status.equals("Approved");
    }

    private static Set<String> months(JsonObject flex) {
        Set<String> months = new TreeSet<>();
        for (JsonElement day : flex.getAsJsonArray("Days")) {
            try {
                months.add(yearMonth(parse(day.getAsString())));
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        return months;
    }

    private static Date parse(String day) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        format.setLenient(false);
        return format.parse(day);
    }

    private static String format(Date day) {
        return new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(day);
    }

    private static String yearMonth(Date day) {
        return new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(day);
    }

    private static Reply answer(String status, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("Status", status);
        result.addProperty("Msg", message);
        JsonArray out = new JsonArray();
        out.add(result);
        return Reply.json(out);
    }
}
