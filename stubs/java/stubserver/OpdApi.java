// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Medical (OPD) claims area: GETMEDICALEXPENSEDATA answers one stored claim.
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class OpdApi {

    private OpdApi() {
    }

    public static void register(Registry registry) {
        registry.register("GETMEDICALEXPENSEDATA", OpdApi::medicalExpenseData);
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
