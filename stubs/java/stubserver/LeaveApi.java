// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Leave area: leave types and balances, holidays, applying for a leave (stored in "leaves" with
// Status "Pending") and the planned-leave list of an employee and their reports.
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class LeaveApi {

    private LeaveApi() {
    }

    static final String EXPIRED = "Your session has expired, please sign in again";
    /** Dates as the app sends them ("Mar 05, 2024"). */
    static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.ENGLISH);
    /** Dates as the planned-leave list reads them ("03/05/2024", a time may follow). */
    static final DateTimeFormatter LIST_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH);

    public static void register(Registry registry) {
        registry.register("GETLEAVETYPES", LeaveApi::leaveTypes);
        registry.register("GETLEAVES", LeaveApi::leaves);
        registry.register("GETHOLIDAYS", LeaveApi::holidays);
        registry.register("APPLYFORLEAVE", LeaveApi::apply);
        registry.register("GETLEAVELIST", LeaveApi::leaveList);
    }

    /** The employee of the call's login key ("Key" or "key"), or null. */
    static JsonObject signedIn(Request request, Store store) {
        String key = request.param("Key") != null ? request.param("Key") : request.param("key");
        return store.employeeByLoginKey(key);
    }

    /** The employee's leaveBalances rows, one per leave type they may apply for. */
    static List<JsonObject> balances(Store store, String employeeId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : store.list("leaveBalances")) {
            if (text(row.getAsJsonObject(), "EmployeeID").equals(employeeId)) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    /** Days a stored leave takes: each day from From to To, half for a half-day (DayTypeID 2, 3). */
    static double days(JsonObject leave) {
        long count = ChronoUnit.DAYS.between(LocalDate.parse(text(leave, "From")), LocalDate.parse(text(leave, "To"))) + 1;
        String dayType = text(leave, "DayTypeID");
        return dayType.isEmpty() || dayType.equals("1") ? count : count / 2.0;
    }

    /** Days of the employee's leaves of this type whose Status is one of STATUSES (any when null). */
    static double daysTaken(Store store, String employeeId, String typeId, String... statuses) {
        double total = 0;
        for (JsonElement item : store.list("leaves")) {
            JsonObject leave = item.getAsJsonObject();
            if (text(leave, "EmployeeID").equals(employeeId) && text(leave, "LeaveTypeID").equals(typeId)
                    && (statuses.length == 0 ? counts(leave) : List.of(statuses).contains(text(leave, "Status")))) {
                total += days(leave);
            }
        }
        return total;
    }

    /** Whether a leave holds its days: not rejected or cancelled. */
    static boolean counts(JsonObject leave) {
        return !List.of("Rejected", "Cancelled").contains(text(leave, "Status"));
    }

    /** Days of the type still free to apply for: entitled less availed less every leave that counts. */
    static double balance(Store store, JsonObject row) {
        return row.get("Entitled").getAsDouble() - row.get("Availed").getAsDouble()
                - daysTaken(store, text(row, "EmployeeID"), text(row, "LeaveTypeID"));
    }

    static JsonPrimitive number(double value) {
        return value == Math.rint(value) ? new JsonPrimitive((long) value) : new JsonPrimitive(value);
    }

    /**
     * Params Key, EmployeeID (not checked against the key). Answers {Status "200", Msg, Data: [{Type
     * ID, Image, Type Name}]} with the types the employee has a balance of; {Status "401", Msg}
     * for an unknown login key.
     */
    static Reply leaveTypes(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        JsonObject out = new JsonObject();
        if (me == null) {
            out.addProperty("Status", "401");
            out.addProperty("Msg", EXPIRED);
            return Reply.json(out);
        }
        JsonArray data = new JsonArray();
        for (JsonObject row : balances(store, text(me, "EmployeeID"))) {
            JsonObject type = store.find("leaveTypes", "LeaveTypeID", text(row, "LeaveTypeID"));
            JsonObject item = new JsonObject();
            item.addProperty("Type ID", text(type, "LeaveTypeID"));
            item.addProperty("Image", text(type, "Image"));
            item.addProperty("Type Name", text(type, "LeaveType"));
            data.add(item);
        }
        out.addProperty("Status", "200");
        out.addProperty("Msg", "");
        out.add("Data", data);
        return Reply.json(out);
    }

    /**
     * Params Key (username, empid, Gender are accepted and not checked). Answers the leave table:
     * [{Leave Type, Leaves Allowed, Leaves Availed (with approved leaves), Pending Leaves (the
     * balance)}]; 401 with a message for an unknown login key.
     */
    static Reply leaves(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            throw new ApiFailure(401, EXPIRED);
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : balances(store, text(me, "EmployeeID"))) {
            String typeId = text(row, "LeaveTypeID");
            JsonObject item = new JsonObject();
            item.addProperty("Leave Type", text(store.find("leaveTypes", "LeaveTypeID", typeId), "LeaveType"));
            item.add("Leaves Allowed", row.get("Entitled"));
            item.add("Leaves Availed", number(row.get("Availed").getAsDouble()
                    + daysTaken(store, text(me, "EmployeeID"), typeId, "Approved")));
            item.add("Pending Leaves", number(balance(store, row)));
            out.add(item);
        }
        return Reply.json(out);
    }

    /**
     * Params Key (EmployeeId is accepted and not checked). Answers [{Holiday, Date ("Mar 23,
     * 2026")}] in date order; a plain text message for an unknown login key.
     */
    static Reply holidays(Request request, Store store) {
        if (signedIn(request, store) == null) {
            return Reply.text(EXPIRED);
        }
        List<JsonObject> holidays = new ArrayList<>();
        for (JsonElement item : store.list("holidays")) {
            holidays.add(item.getAsJsonObject());
        }
        holidays.sort(Comparator.comparing(h -> text(h, "Date")));
        JsonArray out = new JsonArray();
        for (JsonObject holiday : holidays) {
            JsonObject item = new JsonObject();
            item.addProperty("Holiday", text(holiday, "Title"));
            item.addProperty("Date", LocalDate.parse(text(holiday, "Date")).format(APP_DATE));
            out.add(item);
        }
        return Reply.json(out);
    }

    static Reply result(String result, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("result", result);
        out.addProperty("msg", msg);
        return Reply.json(out);
    }

    static LocalDate appDate(String value) {
        try {
            return value == null ? null : LocalDate.parse(value.trim(), APP_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Params Key, leavetype (the type's name), datefrom, datetill ("Mar 05, 2024"), day_type_id
     * (1 full day, 2 and 3 half days; username, Gender are accepted and not checked). Stores the
     * leave as Pending and answers {result "success", msg}; {result "error", msg} for an unknown
     * key, a type the employee has no balance of, missing or reversed dates, a leave overlapping
     * one of theirs that still counts, or more days than the balance.
     */
    static Reply apply(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return result("error", EXPIRED);
        }
        String myId = text(me, "EmployeeID");
        JsonObject type = store.find("leaveTypes", "LeaveType", String.valueOf(request.param("leavetype")));
        JsonObject row = null;
        for (JsonObject balance : balances(store, myId)) {
            if (type != null && text(balance, "LeaveTypeID").equals(text(type, "LeaveTypeID"))) {
                row = balance;
            }
        }
        if (row == null) {
            return result("error", "Please select a leave type you can apply for");
        }
        LocalDate from = appDate(request.param("datefrom"));
        LocalDate till = appDate(request.param("datetill"));
        if (from == null || till == null) {
            return result("error", "Please select the leave dates");
        }
        if (till.isBefore(from)) {
            return result("error", "The leave cannot end before it starts");
        }
        String dayType = String.valueOf(request.param("day_type_id"));
        if (!List.of("1", "2", "3").contains(dayType)) {
            return result("error", "Please select full day or half day");
        }
        for (JsonElement item : store.list("leaves")) {
            JsonObject leave = item.getAsJsonObject();
            if (text(leave, "EmployeeID").equals(myId) && counts(leave)
                    && !LocalDate.parse(text(leave, "From")).isAfter(till) && !LocalDate.parse(text(leave, "To")).isBefore(from)) {
                return result("error", "You already have a leave from " + LocalDate.parse(text(leave, "From")).format(APP_DATE)
                        + " to " + LocalDate.parse(text(leave, "To")).format(APP_DATE));
            }
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("LeaveID", store.nextId("leaves", "LeaveID"));
        leave.addProperty("EmployeeID", myId);
        leave.add("LeaveTypeID", row.get("LeaveTypeID"));
        leave.addProperty("From", from.toString());
        leave.addProperty("To", till.toString());
        leave.addProperty("DayTypeID", Integer.parseInt(dayType));
        leave.addProperty("SubmitDate", LocalDate.now().toString());
        leave.addProperty("Status", "Pending");
        double balance = balance(store, row);
        if (days(leave) > balance) {
            return result("error", "Your " + text(type, "LeaveType") + " balance is " + number(balance) + " days; this leave takes "
                    + number(days(leave)) + " days");
        }
        store.list("leaves").add(leave);
        return result("success", "Your leave request has been submitted for approval");
    }

    /**
     * Params key, dateFrom, dateTo ("Mar 01, 2024"; statusFilter, filter, employeeNumber,
     * toEmployeeNumber are accepted: every caller sends 0, 0 and the signed-in employee's own
     * number). Answers [{status "200", data: the leaves of the employee and of their reports that
     * touch the dates, in date order}], each {From Date, To Date, Leave Submit Date as
     * "MM/dd/yyyy hh:mm:ss a", Employee Name, Leave Type, Approval Status, Emp #, Leave Request ID,
     * Leave Dates: each day as "MM/dd/yyyy"}; 401 or 400 with a message for an unknown key or
     * missing dates.
     */
    static Reply leaveList(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            throw new ApiFailure(401, EXPIRED);
        }
        LocalDate from = appDate(request.param("dateFrom"));
        LocalDate to = appDate(request.param("dateTo"));
        if (from == null || to == null) {
            throw new ApiFailure(400, "Please select the dates");
        }
        String myId = text(me, "EmployeeID");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : store.list("leaves")) {
            JsonObject leave = item.getAsJsonObject();
            JsonObject employee = store.employeeById(text(leave, "EmployeeID"));
            if ((myId.equals(text(employee, "EmployeeID")) || myId.equals(text(employee, "ManagerID")))
                    && !LocalDate.parse(text(leave, "From")).isAfter(to) && !LocalDate.parse(text(leave, "To")).isBefore(from)) {
                found.add(leave);
            }
        }
        found.sort(Comparator.comparing(l -> text(l, "From")));
        JsonArray data = new JsonArray();
        for (JsonObject leave : found) {
            LocalDate start = LocalDate.parse(text(leave, "From"));
            LocalDate end = LocalDate.parse(text(leave, "To"));
            String submitted = text(leave, "SubmitDate");
            JsonObject item = new JsonObject();
            item.addProperty("From Date", start.format(LIST_DATE) + " 12:00:00 AM");
            item.addProperty("To Date", end.format(LIST_DATE) + " 12:00:00 AM");
            item.addProperty("Employee Name", text(store.employeeById(text(leave, "EmployeeID")), "Name"));
            item.addProperty("Leave Type", text(store.find("leaveTypes", "LeaveTypeID", text(leave, "LeaveTypeID")), "LeaveType"));
            item.addProperty("Approval Status", text(leave, "Status"));
            item.addProperty("Emp #", text(leave, "EmployeeID"));
            item.addProperty("Leave Submit Date", submitted.isEmpty() ? ""
                    : LocalDate.parse(submitted).format(LIST_DATE) + " 12:00:00 AM");
            item.addProperty("Leave Request ID", text(leave, "LeaveID"));
            JsonArray dates = new JsonArray();
            for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
                dates.add(day.format(LIST_DATE));
            }
            item.add("Leave Dates", dates);
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "200");
        answer.add("data", data);
        JsonArray out = new JsonArray();
        out.add(answer);
        return Reply.json(out);
    }
}
