// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Incident reporting area: offices, region and city names, incident categories and the reports.
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.Locale;

public final class IncidentApi {

    private static final String EXPIRED = "Your session has expired, please sign in again";

    private IncidentApi() {
    }

    public static void register(Registry registry) {
        registry.register("GETREGIONOFFICES", IncidentApi::regionOffices);
        registry.register("LOADCITIES", IncidentApi::cities);
        registry.register("GETLOVCATEGORIES", IncidentApi::categories);
        registry.register("INCIDENTREPORTING", IncidentApi::report);
    }

    /**
     * Params Key, region_name. Answers the offices (ticketLocations) of that region, all of them
     * for "", as [{LocationID, LocationName}]; a plain text message for an unknown login key.
     */
    static Reply regionOffices(Request request, Store store) {
        if (store.employeeByLoginKey(request.param("Key")) == null) {
            return Reply.text(EXPIRED);
        }
        String region = request.param("region_name") == null ? "" : request.param("region_name");
        JsonArray out = new JsonArray();
        for (JsonElement item : store.list("ticketLocations")) {
            JsonObject office = item.getAsJsonObject();
            if (region.isEmpty() || text(office, "Region").equalsIgnoreCase(region)) {
                JsonObject row = new JsonObject();
                row.addProperty("LocationID", text(office, "LocationID"));
                row.addProperty("LocationName", text(office, "Name"));
                out.add(row);
            }
        }
        return Reply.json(out);
    }

    /**
     * Params Key, prefix. Answers the region and city names starting with the prefix (case
     * ignored), all of them for ""; a plain text message for an unknown login key.
     */
    static Reply cities(Request request, Store store) {
        if (store.employeeByLoginKey(request.param("Key")) == null) {
            return Reply.text(EXPIRED);
        }
        String prefix = request.param("prefix") == null ? "" : request.param("prefix").toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonElement item : store.list("regions")) {
            JsonObject region = item.getAsJsonObject();
            addIfMatches(out, text(region, "Region"), prefix);
            for (JsonElement city : region.getAsJsonArray("Cities")) {
                addIfMatches(out, city.getAsString(), prefix);
            }
        }
        return Reply.json(out);
    }

    private static void addIfMatches(JsonArray out, String name, String prefix) {
        if (name.toLowerCase(Locale.ROOT).startsWith(prefix)) {
            out.add(name);
        }
    }

    /**
     * Params EmployeeID, Key, ModuleName (IncidentReporting). Answers {Status 200, Data: the
     * categories with their SubCategory lists}; {Status 401, msg} for an unknown login key,
     * {Status 404, msg} for another module.
     */
    static Reply categories(Request request, Store store) {
        if (store.employeeByLoginKey(request.param("Key")) == null) {
            return Reply.json(answer("Status", 401, EXPIRED));
        }
        if (!"IncidentReporting".equals(request.param("ModuleName"))) {
            return Reply.json(answer("Status", 404, "No categories for this module"));
        }
        JsonObject out = answer("Status", 200, "");
        out.add("Data", store.list("incidentCategories").deepCopy());
        return Reply.json(out);
    }

    /**
     * Params key, EmployeeID, LovName (category), LovID (its sub category; 0 for a category
     * without any), Date, Time, Region, City, Building (office name), Comments,
     * IncidentAttachmentName (comma-joined names of the reporter's IR uploads). Stores the report
     * in `incidents` and answers {status 200, msg with its reference}; {status 4xx, msg} for an
     * unknown login key or a missing or unknown value.
     */
    static Reply report(Request request, Store store) {
        JsonObject me = store.employeeByLoginKey(request.param("key"));
        if (me == null || !text(me, "EmployeeID").equals(request.param("EmployeeID"))) {
            return Reply.json(answer("status", 401, EXPIRED));
        }
        JsonObject category = store.find("incidentCategories", "CategoryName", String.valueOf(request.param("LovName")));
        if (category == null) {
            return Reply.json(answer("status", 400, "Please select category"));
        }
        JsonArray subCategories = category.getAsJsonArray("SubCategory");
        String lovId = String.valueOf(request.param("LovID"));
        boolean subCategoryFound = subCategories.isEmpty() && lovId.equals("0");
        for (JsonElement sub : subCategories) {
            subCategoryFound |= text(sub.getAsJsonObject(), "SubCategoryID").equals(lovId);
        }
        if (!subCategoryFound) {
            return Reply.json(answer("status", 400, "Please select sub category"));
        }
        for (String field : new String[]{"Date", "Time", "Region", "City", "Comments"}) {
            if (request.param(field) == null || request.param(field).trim().isEmpty()) {
                return Reply.json(answer("status", 400, "Please enter " + field.toLowerCase(Locale.ROOT)));
            }
        }
        String building = request.param("Building") == null ? "" : request.param("Building");
        if (!building.isEmpty() && store.find("ticketLocations", "Name", building) == null) {
            return Reply.json(answer("status", 400, "Unknown office: " + building));
        }
        JsonArray attachments = new JsonArray();
        String names = request.param("IncidentAttachmentName") == null ? "" : request.param("IncidentAttachmentName");
        for (String name : names.split(",")) {
            if (name.isEmpty()) {
                continue;
            }
            JsonObject upload = store.find("uploads", "name", name);
            if (upload == null || !text(upload, "EmployeeID").equals(text(me, "EmployeeID")) || !text(upload, "type").equals("IR")) {
                return Reply.json(answer("status", 400, "Attachment not found: " + name));
            }
            attachments.add(name);
        }
        int id = store.nextId("incidents", "IncidentID");
        JsonObject incident = new JsonObject();
        incident.addProperty("IncidentID", id);
        incident.addProperty("EmployeeID", text(me, "EmployeeID"));
        incident.addProperty("CategoryID", text(category, "CategoryID"));
        incident.addProperty("SubCategoryID", lovId);
        for (String field : new String[]{"Date", "Time", "Region", "City", "Building", "Comments"}) {
            incident.addProperty(field, request.param(field) == null ? "" : request.param(field).trim());
        }
        incident.add("Attachments", attachments);
        incident.addProperty("ReportedOn", LocalDate.now().toString());
        incident.addProperty("Status", "Reported");
        store.list("incidents").add(incident);
        return Reply.json(answer("status", 200, "Your incident has been reported (IR-" + id + ")"));
    }

    private static JsonObject answer(String statusKey, int status, String message) {
        JsonObject out = new JsonObject();
        out.addProperty(statusKey, status);
        out.addProperty("msg", message);
        return out;
    }
}
