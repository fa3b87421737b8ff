// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Sign-in area: SIGNIN checks the credentials and answers the employee's profile.
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class SignInApi {

    private SignInApi() {
    }

    public static void register(Registry registry) {
        registry.register("SIGNIN", SignInApi::signIn);
    }

    /**
     * Params username, password (deviceId, deviceType, msisdn, versioncode, appKey are accepted
     * and not checked). Answers the profile as a JSON object, or a plain text message.
     */
    static Reply signIn(Request request, Store store) {
        String username = request.param("username");
        String password = request.param("password");
        JsonObject employee = username == null ? null : store.employeeByUsername(username.trim());
        if (employee == null || password == null || !password.equals(text(employee, "password"))) {
            return Reply.text("Invalid username or password");
        }
        String employeeId = text(employee, "EmployeeID");
        JsonObject manager = store.employeeById(text(employee, "ManagerID"));
        JsonObject hod = store.employeeById(text(employee, "HoDID"));
        JsonObject domestic = store.employeeById(text(employee, "DomesticTravelApprovalEmpID"));
        JsonObject international = store.employeeById(text(employee, "InternationalTravelApprovalEmpID"));

        JsonObject out = new JsonObject();
        copy(out, employee, "Name", "EmployeeID", "DeptID", "DeptName", "DivisionID", "DivisionName",
                "OfficialEmail", "MobileNumber");
        out.addProperty("ManagerID", text(manager, "EmployeeID"));
        out.addProperty("ManagerName", text(manager, "Name"));
        out.addProperty("ManagerEmail", text(manager, "OfficialEmail"));
        copy(out, employee, "Grade", "GradeName", "HRStatus", "HRStatusTitle", "HireDate", "AppointmentDate");
        out.addProperty("HoDID", text(hod, "EmployeeID"));
        out.addProperty("HoDName", text(hod, "Name"));
        out.addProperty("HoDEmail", text(hod, "OfficialEmail"));
        copy(out, employee, "Address", "username");
        out.addProperty("encPassword",
                Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
        copy(out, employee, "Location", "Designation", "GrossSalary", "CNIC");
        out.addProperty("LoginKey", store.startSession(employee));
        out.addProperty("DomesticTravelApprovalName", text(domestic, "Name"));
        out.addProperty("InternationalTravelApprovalName", text(international, "Name"));
        out.addProperty("DomesticTravelApprovalEmpID", text(domestic, "EmployeeID"));
        out.addProperty("InternationalTravelApprovalEmpID", text(international, "EmployeeID"));
        copy(out, employee, "JazzCashStatus", "BackDatedTAFAllowed");
        out.addProperty("NotificationCount", String.valueOf(unreadNotifications(store, employeeId)));
        copy(out, employee, "ImageURL", "Gender", "IsExpat");
        out.addProperty("LineManagerId", text(manager, "EmployeeID"));
        out.addProperty("LineManagerName", text(manager, "Name"));
        out.addProperty("LineManagerDesignation", text(manager, "Designation"));
        out.addProperty("LineManagerImageURL", text(manager, "ImageURL"));
        out.addProperty("Is_Manager", store.find("employees", "ManagerID", employeeId) != null ? "Yes" : "No");
        copy(out, employee, "OfficeLocation");

        JsonObject survey = store.object("signInSurvey");
        boolean pending = survey != null
                && !survey.getAsJsonArray("AnsweredBy").contains(new JsonPrimitive(employeeId));
        out.addProperty("SurveyName", pending ? text(survey, "SurveyName") : "");
        out.addProperty("SurveyID", pending ? survey.get("SurveyID").getAsInt() : 0);
        out.addProperty("SurveyTypeID", pending ? survey.get("SurveyTypeID").getAsInt() : 0);
        out.add("SurveyQuestion", pending ? survey.getAsJsonArray("SurveyQuestion").deepCopy() : new JsonArray());
        out.addProperty("AppVersion", store.string("appVersion"));
        out.addProperty("IsSurveyMandatory", pending && survey.get("IsSurveyMandatory").getAsBoolean());

        out.addProperty("IsHOD", !employeeId.isEmpty() && employeeId.equals(text(hod, "EmployeeID")));
        out.addProperty("IsCFTMember", employee.get("IsCFTMember").getAsBoolean());
        out.addProperty("CanAddCFT", employee.get("CanAddCFT").getAsBoolean());
        return Reply.json(out);
    }

    private static void copy(JsonObject out, JsonObject employee, String... fields) {
        for (String field : fields) {
            out.addProperty(field, text(employee, field));
        }
    }

    private static int unreadNotifications(Store store, String employeeId) {
        int count = 0;
        for (JsonElement item : store.list("notifications")) {
            JsonObject notification = item.getAsJsonObject();
            if (text(notification, "EmployeeID").equals(employeeId) && !notification.get("IsRead").getAsBoolean()) {
                count++;
            }
        }
        return count;
    }
}
