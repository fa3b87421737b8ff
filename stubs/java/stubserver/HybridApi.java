// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Hybrid schedule area: timings to choose from (coreWorkingHours), submitted schedules
// (hybridSchedules) by week, their approval or cancellation, and the colleagues to look up.
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class HybridApi {

    /** Week statuses: 1 pending, 2 rejected, 3 approved, 4 cancelled. */
    private static final String PENDING = "1";
    private static final String EXPIRED = "Your session has expired, please sign in again";
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US);

    private HybridApi() {
    }

    public static void register(Registry registry) {
        registry.register("GETCOREWORKINGHOURS", HybridApi::coreWorkingHours);
        registry.register("SUBMITHYBRIDSCHEDULER", HybridApi::submit);
        registry.register("GETDETAILHYBRIDSCHEDULES", HybridApi::details);
        registry.register("GETEMPLOYEES", HybridApi::employees);
        registry.register("UPDATEHYBRIDREQUESTSTATUS", HybridApi::updateStatus);
    }

    /**
     * Params Key, EmployeeId. Answers [{status, msg, data: [coreWorkingHours]}]; a bad key gets
     * 401 with [{status, msg}].
     */
    static Reply coreWorkingHours(Request request, Store store) {
        if (signedIn(request, store, "EmployeeId") == null) {
            return new Reply(401, "application/json; charset=utf-8", answer("401", EXPIRED).toString());
        }
        JsonArray data = new JsonArray();
        data.add(store.object("coreWorkingHours").deepCopy());
        return Reply.json(answer("200", "", data));
    }

    /**
     * Params Key, EmployeeId, selectedDates [{date: "MMM dd, yyyy"}], coreTimingId, firstHalfId,
     * secondHalfId, silentHours [{from, to}], comments. Stores the schedule with its dates grouped
     * by week (Monday to Sunday), each week pending. Answers [{status, msg}].
     */
    static Reply submit(Request request, Store store) {
        JsonObject me = signedIn(request, store, "EmployeeId");
        if (me == null) {
            return Reply.json(answer("401", EXPIRED));
        }
        JsonObject hours = store.object("coreWorkingHours");
        TreeMap<LocalDate, TreeSet<LocalDate>> weeks = new TreeMap<>();
        JsonArray silentHours = new JsonArray();
        try {
            for (JsonElement item : JsonParser.parseString(request.param("selectedDates")).getAsJsonArray()) {
                LocalDate day = LocalDate.parse(text(item.getAsJsonObject(), "date"), APP_DATE);
                weeks.computeIfAbsent(day.with(DayOfWeek.MONDAY), k -> new TreeSet<>()).add(day);
            }
            for (JsonElement item : JsonParser.parseString(request.param("silentHours")).getAsJsonArray()) {
                JsonObject row = new JsonObject();
                row.addProperty("from", text(item.getAsJsonObject(), "from"));
                row.addProperty("To", text(item.getAsJsonObject(), "to"));
                silentHours.add(row);
            }
        } catch (RuntimeException e) { // missing or malformed JSON, or a date that doesn't parse
            return Reply.json(answer("400", "Please select dates"));
        }
        String comments = request.param("comments");
        if (weeks.isEmpty()) {
            return Reply.json(answer("400", "Please select dates"));
        } else if (timing(hours, "coreTiming", request.param("coreTimingId")) == null
                || timing(hours, "firstHalf", request.param("firstHalfId")) == null
                || timing(hours, "secondHalf", request.param("secondHalfId")) == null) {
            return Reply.json(answer("400", "Please select the timings"));
        } else if (comments == null || comments.trim().isEmpty()) {
            return Reply.json(answer("400", "Please Enter Comments"));
        }
        JsonArray weekList = new JsonArray();
        for (TreeSet<LocalDate> days : weeks.values()) {
            JsonObject week = new JsonObject();
            week.addProperty("weekId", String.valueOf(weekList.size() + 1));
            JsonArray dates = new JsonArray();
            for (LocalDate day : days) {
                dates.add(day.toString());
            }
            week.add("dates", dates);
            week.addProperty("status", PENDING);
            weekList.add(week);
        }
        JsonObject schedule = new JsonObject();
        schedule.addProperty("RequestID", store.nextId("hybridSchedules", "RequestID"));
        schedule.addProperty("EmployeeID", text(me, "EmployeeID"));
        schedule.addProperty("SubmitDate", LocalDateTime.now().format(STAMP));
        schedule.addProperty("coreTimingId", request.param("coreTimingId"));
        schedule.addProperty("firstHalfId", request.param("firstHalfId"));
        schedule.addProperty("secondHalfId", request.param("secondHalfId"));
        schedule.addProperty("EmployeeComments", comments.trim());
        schedule.addProperty("ManagerComments", "");
        schedule.add("silentHours", silentHours);
        schedule.add("weeks", weekList);
        store.list("hybridSchedules").add(schedule);
        return Reply.json(answer("200", "Your hybrid schedule has been submitted"));
    }

    /**
     * Params Key, EmployeeId, colleagueId (whose schedules; the caller's own when empty),
     * requestId (that one schedule, other filters then unused), Year (of submission), fromDate and
     * toDate ("MMM dd, yyyy": schedules with a day in that span); Status is accepted and not
     * checked. Answers [{status, msg, data: [schedules]}].
     */
    static Reply details(Request request, Store store) {
        JsonObject me = signedIn(request, store, "EmployeeId");
        if (me == null) {
            return Reply.json(answer("401", EXPIRED, new JsonArray()));
        }
        String subject = blank(request.param("colleagueId")) ? text(me, "EmployeeID") : request.param("colleagueId");
        String requestId = request.param("requestId");
        String year = request.param("Year");
        LocalDate from;
        LocalDate to;
        try {
            from = blank(request.param("fromDate")) ? LocalDate.MIN : LocalDate.parse(request.param("fromDate"), APP_DATE);
            to = blank(request.param("toDate")) ? LocalDate.MAX : LocalDate.parse(request.param("toDate"), APP_DATE);
        } catch (DateTimeParseException e) {
            return Reply.json(answer("400", "Invalid date", new JsonArray()));
        }
        JsonObject hours = store.object("coreWorkingHours");
        JsonArray data = new JsonArray();
        for (JsonElement item : store.list("hybridSchedules")) {
            JsonObject schedule = item.getAsJsonObject();
            if (!text(schedule, "EmployeeID").equals(subject)) {
                continue;
            }
            boolean match = blank(requestId)
                    ? (blank(year) || text(schedule, "SubmitDate").substring(6, 10).equals(year)) && hasDayWithin(schedule, from, to)
                    : text(schedule, "RequestID").equals(requestId);
            if (match) {
                data.add(render(schedule, hours));
            }
        }
        return Reply.json(answer("200", "", data));
    }

    /**
     * Params Key, loggedInUserID, employeeID (the search text: part of a name, or an id). Answers
     * the other employees found as [{ID, DisplayName}]; a bad key gets 401.
     */
    static Reply employees(Request request, Store store) {
        JsonObject me = signedIn(request, store, "loggedInUserID");
        if (me == null) {
            throw new ApiFailure(401, EXPIRED);
        }
        String search = String.valueOf(request.param("employeeID")).trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonElement item : store.list("employees")) {
            JsonObject employee = item.getAsJsonObject();
            String id = text(employee, "EmployeeID");
            if (!id.equals(text(me, "EmployeeID"))
                    && (text(employee, "Name").toLowerCase(Locale.ROOT).contains(search) || id.equals(search))) {
                JsonObject found = new JsonObject();
                found.addProperty("ID", id);
                found.addProperty("DisplayName", text(employee, "Name"));
                out.add(found);
            }
        }
        return Reply.json(out);
    }

    /**
     * Params Key, EmployeeId, requestId, requestedDates [{weekId, status}], Comments, IsCancel. With
     * IsCancel 1 the requester cancels the listed weeks ("Cancel"); else the requester's manager
     * approves ("Approve") or rejects ("Reject") them and the Comments become the manager's.
     * Only pending weeks change; "already processed" when none of the listed weeks is pending.
     * Answers [{status, msg}].
     */
    static Reply updateStatus(Request request, Store store) {
        JsonObject me = signedIn(request, store, "EmployeeId");
        if (me == null) {
            return Reply.json(answer("401", EXPIRED));
        }
        JsonObject schedule = store.find("hybridSchedules", "RequestID", String.valueOf(request.param("requestId")));
        JsonObject requester = schedule == null ? null : store.employeeById(text(schedule, "EmployeeID"));
        boolean cancel = "1".equals(request.param("IsCancel"));
        String myId = text(me, "EmployeeID");
        if (requester == null || !myId.equals(text(requester, cancel ? "EmployeeID" : "ManagerID"))) {
            return Reply.json(answer("404", "No record found"));
        }
        Map<String, String> newStatus = Map.of("Approve", "3", "Reject", "2", "Cancel", "4");
        JsonArray decisions;
        try {
            decisions = JsonParser.parseString(request.param("requestedDates")).getAsJsonArray();
        } catch (RuntimeException e) {
            decisions = new JsonArray();
        }
        int pending = 0;
        for (JsonElement item : decisions) { // check them all before changing any
            JsonObject week = week(schedule, text(item.getAsJsonObject(), "weekId"));
            String status = text(item.getAsJsonObject(), "status");
            if (week == null || !newStatus.containsKey(status) || cancel != status.equals("Cancel")) {
                return Reply.json(answer("400", "Please select status"));
            } else if (PENDING.equals(text(week, "status"))) {
                pending++;
            }
        }
        if (decisions.size() == 0) {
            return Reply.json(answer("400", "Please select status"));
        } else if (pending == 0) {
            return Reply.json(answer("400", "This request has already been processed"));
        }
        for (JsonElement item : decisions) { // weeks already decided or cancelled stay as they are
            JsonObject week = week(schedule, text(item.getAsJsonObject(), "weekId"));
            if (PENDING.equals(text(week, "status"))) {
                week.addProperty("status", newStatus.get(text(item.getAsJsonObject(), "status")));
            }
        }
        if (!cancel) {
            schedule.addProperty("ManagerComments", String.valueOf(request.param("Comments")).trim());
        }
        return Reply.json(answer("200", "Request has been updated successfully"));
    }

    /** A schedule as the app reads it: header texts, comments, status, weeks and silent hours. */
    private static JsonObject render(JsonObject schedule, JsonObject hours) {
        JsonObject out = new JsonObject();
        out.addProperty("Hybrid Request ID", text(schedule, "RequestID"));
        out.addProperty("Emp #", text(schedule, "EmployeeID"));
        out.addProperty("Hybrid Submit Date", text(schedule, "SubmitDate"));
        out.addProperty("coreTiming", timing(hours, "coreTiming", text(schedule, "coreTimingId")));
        out.addProperty("firstHalf", timing(hours, "firstHalf", text(schedule, "firstHalfId")));
        out.addProperty("secondHalf", timing(hours, "secondHalf", text(schedule, "secondHalfId")));
        out.addProperty("Employee Comments", text(schedule, "EmployeeComments"));
        out.addProperty("Manager Comments", text(schedule, "ManagerComments"));
        TreeSet<String> statuses = new TreeSet<>();
        JsonArray requestedDays = new JsonArray();
        for (JsonElement item : schedule.getAsJsonArray("weeks")) {
            JsonObject week = item.getAsJsonObject();
            StringBuilder dates = new StringBuilder();
            for (JsonElement day : week.getAsJsonArray("dates")) {
                dates.append(dates.length() == 0 ? "" : ",")
                        .append(LocalDate.parse(day.getAsString()).format(DAY)).append(" 12:00:00 AM");
            }
            JsonObject row = new JsonObject();
            row.addProperty("weekId", text(week, "weekId"));
            row.addProperty("dates", dates.toString());
            row.addProperty("status", text(week, "status"));
            requestedDays.add(row);
            statuses.add(text(week, "status"));
        }
        out.addProperty("Approval Status", approvalStatus(statuses));
        out.add("requestedDays", requestedDays);
        out.add("silentHours", schedule.getAsJsonArray("silentHours").deepCopy());
        return out;
    }

    /** Pending while a week is; else Approved, Rejected or Cancelled when all weeks agree. */
    private static String approvalStatus(TreeSet<String> statuses) {
        if (statuses.contains(PENDING)) {
            return "Pending";
        } else if (statuses.contains("3")) {
            return statuses.size() == 1 ? "Approved" : "Partially Approved";
        }
        return statuses.contains("2") ? "Rejected" : "Cancelled";
    }

    private static boolean hasDayWithin(JsonObject schedule, LocalDate from, LocalDate to) {
        for (JsonElement week : schedule.getAsJsonArray("weeks")) {
            for (JsonElement day : week.getAsJsonObject().getAsJsonArray("dates")) {
                LocalDate date = LocalDate.parse(day.getAsString());
                if (!date.isBefore(from) && !date.isAfter(to)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject week(JsonObject schedule, String weekId) {
        for (JsonElement week : schedule.getAsJsonArray("weeks")) {
            if (text(week.getAsJsonObject(), "weekId").equals(weekId)) {
                return week.getAsJsonObject();
            }
        }
        return null;
    }

    /** The label of the timing with this id in list NAME of coreWorkingHours, or null. */
    private static String timing(JsonObject hours, String name, String timingId) {
        for (JsonElement item : hours.getAsJsonArray(name)) {
            if (text(item.getAsJsonObject(), "timingId").equals(timingId)) {
                return text(item.getAsJsonObject(), "timing");
            }
        }
        return null;
    }

    /** The employee of the login key, when ID_PARAM names that same employee; else null. */
    private static JsonObject signedIn(Request request, Store store, String idParam) {
        JsonObject me = store.employeeByLoginKey(request.param("Key"));
        return me != null && text(me, "EmployeeID").equals(request.param(idParam)) ? me : null;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static JsonArray answer(String status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("msg", message);
        JsonArray array = new JsonArray();
        array.add(out);
        return array;
    }

    private static JsonArray answer(String status, String message, JsonArray data) {
        JsonArray array = answer(status, message);
        array.get(0).getAsJsonObject().add("data", data);
        return array;
    }
}
