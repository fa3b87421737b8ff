// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Medical (OPD) claims area: POSTMEDICALEXPENSE stores a claim in opdClaims, GETMEDICALEXPENSEDATA
// answers one stored claim.
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

public final class OpdApi {

    /** The date as the form's picker writes it: "January 20,2026". */
    static final DateTimeFormatter PICKER_DATE = DateTimeFormatter.ofPattern("MMMM d,yyyy", Locale.ENGLISH);

    private OpdApi() {
    }

    public static void register(Registry registry) {
        registry.register("GETMEDICALEXPENSEDATA", OpdApi::medicalExpenseData);
        registry.register("POSTMEDICALEXPENSE", OpdApi::postMedicalExpense);
    }

    /**
     * Params Key, ExpenseDate (as the form's picker writes it), ExpenseTypeID (an OPD claim type),
     * DependentID (one of the employee's dependents; 0 for the employee), ClaimAmount (whole
     * rupees), Comments, claimImageName (the employee's uploaded names, comma-separated; none is
     * allowed) (username, EmployeeID, DataID are accepted). Stores a new claim, pending for
     * approval, in opdClaims and answers {"status": 200, "msg"}; {"status": 400, "msg"} for
     * missing or wrong input; a plain text message for an unknown key.
     */
    static Reply postMedicalExpense(Request request, Store store) {
        JsonObject me = ExpenseApi.signedIn(request, store);
        if (me == null) {
            return Reply.text(ExpenseApi.EXPIRED);
        }
        LocalDate date;
        try {
            date = LocalDate.parse(String.valueOf(request.param("ExpenseDate")).trim(), PICKER_DATE);
        } catch (DateTimeParseException e) {
            return ExpenseApi.answer(400, "Please Enter Date");
        }
        JsonObject type = store.find("opdClaimTypes", "ID", String.valueOf(request.param("ExpenseTypeID")).trim());
        if (type == null) {
            return ExpenseApi.answer(400, "Please Enter Expence Type");
        }
        int amount = ExpenseApi.count(request.param("ClaimAmount"));
        if (amount <= 0) {
            return ExpenseApi.answer(400, "Please Enter Amount");
        }
        int dependentId = ExpenseApi.count(request.param("DependentID"));
        JsonObject patient = store.find("dependents", "dependent_id", String.valueOf(dependentId));
        if (dependentId != 0 && (patient == null || !text(patient, "EmployeeID").equals(text(me, "EmployeeID")))) {
            return ExpenseApi.answer(400, "Please Select Patient Name");
        }
        String names = request.param("claimImageName");
        JsonArray attached = ExpenseApi.blank(names) ? new JsonArray() : ExpenseApi.attachments(store, me, names);
        if (attached == null) {
            return ExpenseApi.answer(400, "Attachment not found");
        }
        JsonObject expense = new JsonObject();
        expense.addProperty("expense_date", date.toString());
        expense.addProperty("claim_type_name", text(type, "claim_type"));
        expense.addProperty("dependent_name", dependentId == 0 ? text(me, "Name") : text(patient, "dependent_name"));
        expense.addProperty("relation_name", dependentId == 0 ? "Self" : text(patient, "relation_name"));
        expense.addProperty("expense_amount", amount);
        expense.addProperty("dependent_id", dependentId);
        JsonArray expenses = new JsonArray();
        expenses.add(expense);
        JsonArray files = new JsonArray();
        for (JsonElement item : attached) {
            JsonObject file = new JsonObject();
            file.addProperty("FileName", text(item.getAsJsonObject(), "Name"));
            file.addProperty("FileUrl", text(item.getAsJsonObject(), "Url"));
            files.add(file);
        }
        JsonObject claim = new JsonObject();
        claim.addProperty("DataID", store.nextId("opdClaims", "DataID"));
        claim.addProperty("EmployeeID", text(me, "EmployeeID"));
        claim.addProperty("status_value", "Pending for approval");
        claim.addProperty("claim_description", request.param("Comments") == null ? "" : request.param("Comments").trim());
        claim.add("Expenses", expenses);
        claim.add("OPDAttachments", files);
        store.list("opdClaims").add(claim);
        return ExpenseApi.answer(200, "Medical claim " + claim.get("DataID").getAsInt() + " submitted for approval");
    }

    /**
     * Params Key, DataID (username, employeeId are accepted and not checked). Answers the claim
     * (status_value, claim_amount as the sum of its expenses, claim_description, Expenses,
     * OPDAttachments) when the signed-in employee made it or is its maker's manager; "{}" when
     * there is no such claim for them; a plain text message for an unknown login key.
     */
    static Reply medicalExpenseData(Request request, Store store) {
        JsonObject me = store.employeeByLoginKey(request.param("Key"));
        if (me == null) {
            return Reply.text("Your session has expired, please sign in again");
        }
        String myId = text(me, "EmployeeID");
        JsonObject claim = store.find("opdClaims", "DataID", String.valueOf(request.param("DataID")));
        JsonObject maker = claim == null ? null : store.employeeById(text(claim, "EmployeeID"));
        if (maker == null || !(myId.equals(text(maker, "EmployeeID")) || myId.equals(text(maker, "ManagerID")))) {
            return Reply.json(new JsonObject());
        }
        JsonArray expenses = claim.getAsJsonArray("Expenses");
        int amount = 0;
        for (JsonElement expense : expenses) {
            amount += expense.getAsJsonObject().get("expense_amount").getAsInt();
        }
        JsonObject out = new JsonObject();
        out.addProperty("status_value", text(claim, "status_value"));
        out.addProperty("claim_amount", amount);
        out.addProperty("claim_description", text(claim, "claim_description"));
        out.add("Expenses", expenses.deepCopy());
        out.add("OPDAttachments", claim.getAsJsonArray("OPDAttachments").deepCopy());
        return Reply.json(out);
    }
}
