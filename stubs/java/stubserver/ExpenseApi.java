// Stub replacement of the HR backend (a stand-in for tests and local runs).
// Expense claims area: currency rates, categories, claimable trips, and the claims themselves
// (miscellaneous, events and hospitality, late sitting meals, government expenses, medical),
// stored one list per kind and listed back with their stages; the employee's advances.
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

public final class ExpenseApi {

    private ExpenseApi() {
    }

    static final String EXPIRED = "Your session has expired, please sign in again";

    public static void register(Registry registry) {
        registry.register("CURRENCYRATES", ExpenseApi::currencyRates);
        registry.register("GETCATEGORIES", ExpenseApi::miscCategories);
        registry.register("CLAIMABLETRIPS", ExpenseApi::claimableTrips);
        registry.register("POSTMISC", ExpenseApi::postMisc);
        registry.register("GETMISC", ExpenseApi::getMisc);
        registry.register("GETTEAMEVENTSSUBCATEGORIES", ExpenseApi::eventSubCategories);
        registry.register("POSTTEAMEVENT", ExpenseApi::postTeamEvent);
        registry.register("GETEVENTHOSPITALITY", ExpenseApi::getTeamEvent);
        registry.register("GETGOVERMENTEXPENSECATEGORIES", ExpenseApi::govtCategories);
        registry.register("GETGOVERNMENTEXPENSE", ExpenseApi::getGovtExpense);
        registry.register("POSTGOVERMENTEXPENSE", ExpenseApi::postGovtExpense);
        registry.register("GETEXPENSECLAIMSTATUSES", ExpenseApi::claimStatuses);
        registry.register("ADVANCEHISTORY", ExpenseApi::advanceHistory);
        registry.register("POSTLATESITTINGMEAL", ExpenseApi::postLateSittingMeal);
        registry.register("EXPENSETYPE", ExpenseApi::opdExpenseTypes);
        registry.register("GETOPDDEPENDENT", ExpenseApi::opdDependents);
    }

    /** The employee of the call's login key ("Key" or "key"), or null. */
    static JsonObject signedIn(Request request, Store store) {
        String key = request.param("Key") != null ? request.param("Key") : request.param("key");
        return store.employeeByLoginKey(key);
    }

    /** The answer the claim screens read: {"status": STATUS, "msg": MSG}. */
    static Reply answer(int status, String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        out.addProperty("msg", msg);
        return Reply.json(out);
    }

    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    static boolean isDate(String value) {
        try {
            LocalDate.parse(value == null ? "" : value.trim());
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /** VALUE as a whole number, or 0 when it is none. */
    static int count(String value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The currency with this code, or null. */
    static JsonObject currency(Store store, String code) {
        return code == null ? null : store.find("currencies", "Code", code.trim());
    }

    /** AMOUNT of CURRENCY in rupees at the stored rate, to two decimals; null when no number. */
    static BigDecimal toPkr(JsonObject currency, String amount) {
        try {
            BigDecimal value = new BigDecimal(amount.trim().replace(",", ""));
            return value.signum() <= 0 ? null
                    : new BigDecimal(value.multiply(currency.get("RateToPKR").getAsBigDecimal())
                    .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The comma-separated names of files that the employee uploaded, as stored attachments
     * [{Name, Url, ImageCode}]; null when a name is not one of their uploads.
     */
    static JsonArray attachments(Store store, JsonObject me, String names) {
        JsonArray out = new JsonArray();
        for (String name : names.split(",")) {
            JsonObject upload = store.find("uploads", "name", name.trim());
            if (upload == null || !text(upload, "EmployeeID").equals(text(me, "EmployeeID"))) {
                return null;
            }
            JsonObject attachment = new JsonObject();
            attachment.addProperty("Name", name.trim());
            attachment.addProperty("Url", "https://files.galbenia.example/claims/" + name.trim());
            attachment.addProperty("ImageCode", text(upload, "UploadID"));
            out.add(attachment);
        }
        return out;
    }

    /**
     * The claim of list KIND to store: for DataID 0 or none a new record (DataID, EmployeeID,
     * Status "Pending") added to the list; else the employee's own stored claim, which they may
     * change while it is pending or sent back (null when there is no such claim of theirs).
     */
    static JsonObject claimToWrite(Store store, String kind, JsonObject me, String dataId) {
        if (blank(dataId) || dataId.trim().equals("0")) {
            JsonObject claim = new JsonObject();
            claim.addProperty("DataID", store.nextId(kind, "DataID"));
            claim.addProperty("EmployeeID", text(me, "EmployeeID"));
            claim.addProperty("Status", "Pending");
            claim.addProperty("ApproverComments", "");
            claim.addProperty("SubmittedOn", LocalDate.now().toString());
            store.list(kind).add(claim);
            return claim;
        }
        JsonObject claim = store.find(kind, "DataID", dataId.trim());
        if (claim == null || !text(claim, "EmployeeID").equals(text(me, "EmployeeID"))) {
            return null;
        }
        String status = text(claim, "Status").toLowerCase();
        if (!(status.startsWith("pending") || status.equals("rejected") || status.equals("reverted"))) {
            return null;
        }
        claim.addProperty("Status", "Pending");
        return claim;
    }

    /** The employee's own claim of list KIND with this DataID, or null. */
    static JsonObject ownClaim(Store store, String kind, JsonObject me, String dataId) {
        JsonObject claim = dataId == null ? null : store.find(kind, "DataID", dataId.trim());
        return claim != null && text(claim, "EmployeeID").equals(text(me, "EmployeeID")) ? claim : null;
    }

    /**
     * Params key, date (yyyy-MM-dd). Answers the stored currencies [{Code, Name, RateToPKR}];
     * a plain text message for an unknown key or a date that is none.
     */
    static Reply currencyRates(Request request, Store store) {
        if (signedIn(request, store) == null) {
            return Reply.text(EXPIRED);
        }
        if (!isDate(request.param("date"))) {
            return Reply.text("Please give a valid date");
        }
        return Reply.json(store.list("currencies").deepCopy());
    }

    /**
     * Params key (EmployeeId, IsExpat, GradeName are accepted). Answers the names of the
     * miscellaneous claims' categories as a JSON array; a plain text message for an unknown key.
     */
    static Reply miscCategories(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        JsonArray out = new JsonArray();
        for (JsonElement item : store.list("expenseCategories")) {
            JsonObject category = item.getAsJsonObject();
            if (text(category, "Claim").equals("MISC")) {
                out.add(text(category, "Name"));
            }
        }
        return Reply.json(out);
    }

    /**
     * Params key, EmployeeID, category. Answers {"Status": "200", "Data": [{TafID, Location,
     * StartDate, EndDate}]} with the signed-in employee's approved trips (international ones only
     * for "International Hotel"), or {"Status": "404", "Msg"} when there are none; a plain text
     * message for an unknown key.
     */
    static Reply claimableTrips(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        boolean internationalOnly = "International Hotel".equals(request.param("category"));
        JsonArray data = new JsonArray();
        for (JsonElement item : store.list("tafTrips")) {
            JsonObject trip = item.getAsJsonObject();
            if (text(trip, "EmployeeID").equals(text(me, "EmployeeID")) && text(trip, "Status").equals("Approved")
                    && (!internationalOnly || text(trip, "Type").equals("International"))) {
                JsonObject row = new JsonObject();
                for (String field : new String[] {"TafID", "Location", "StartDate", "EndDate"}) {
                    row.add(field, trip.get(field));
                }
                data.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("Status", data.size() == 0 ? "404" : "200");
        if (data.size() == 0) {
            out.addProperty("Msg", "No claimable trips found");
        } else {
            out.add("Data", data);
        }
        return Reply.json(out);
    }

    /**
     * Params Key, DataID (0 for a new claim), claimPurpose, UserAmount, currency, claimImageName
     * (uploaded names, comma-separated), category, ClaimDate, TAFID (claimAmount, username,
     * SerialVerificationCode, ip are accepted: the amount is worked out here from the stored
     * rate). Stores the claim in miscClaims and answers {"status": 200, "msg"}; {"status": 400,
     * "msg"} for missing or wrong input; a plain text message for an unknown key.
     */
    static Reply postMisc(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        String category = request.param("category");
        JsonObject known = category == null ? null : store.find("expenseCategories", "Name", category);
        if (known == null || !text(known, "Claim").equals("MISC")) {
            return answer(400, "Please select a valid category");
        }
        if (blank(request.param("claimPurpose"))) {
            return answer(400, "Please enter description");
        }
        int tafId = 0;
        if (category.equals("City Tax") || category.equals("International Hotel") || category.equals("FT Hotel/AirFare")) {
            JsonObject trip = store.find("tafTrips", "TafID", String.valueOf(request.param("TAFID")).trim());
            if (trip == null || !text(trip, "EmployeeID").equals(text(me, "EmployeeID")) || !text(trip, "Status").equals("Approved")) {
                return answer(400, "Please select TAF");
            }
            tafId = trip.get("TafID").getAsInt();
        }
        JsonObject fields = new JsonObject();
        Reply refusal = checkAmountAndFiles(request, store, me, "claimImageName", fields);
        if (refusal != null) {
            return refusal;
        }
        fields.addProperty("Title", request.param("claimPurpose").trim());
        fields.addProperty("Category", category);
        fields.addProperty("TAFID", tafId);
        return store(request, store, me, "miscClaims", fields, "Miscellaneous claim");
    }

    /**
     * The checks every claim form shares: a valid ClaimDate, a known currency, a positive
     * UserAmount and uploaded attachments (names in param FILES). Puts ClaimDate, Currency,
     * UserAmount, Amount (in rupees at the stored rate) and ClaimAttachments on FIELDS and answers
     * null, or answers the refusal.
     */
    static Reply checkAmountAndFiles(Request request, Store store, JsonObject me, String files, JsonObject fields) {
        if (!isDate(request.param("ClaimDate"))) {
            return answer(400, "Please enter a valid claim date");
        }
        JsonObject currency = currency(store, request.param("currency"));
        if (currency == null) {
            return answer(400, "Please select a currency");
        }
        BigDecimal pkr = request.param("UserAmount") == null ? null : toPkr(currency, request.param("UserAmount"));
        if (pkr == null) {
            return answer(400, "Please enter a valid amount");
        }
        JsonArray attached = blank(request.param(files)) ? null : attachments(store, me, request.param(files));
        if (attached == null) {
            return answer(400, "Attachment is required");
        }
        fields.addProperty("ClaimDate", request.param("ClaimDate").trim());
        fields.addProperty("Currency", text(currency, "Code"));
        fields.addProperty("UserAmount", new BigDecimal(request.param("UserAmount").trim().replace(",", "")));
        fields.addProperty("Amount", pkr);
        fields.add("ClaimAttachments", attached);
        return null;
    }

    /** Stores FIELDS on the claim of list KIND (new for DataID 0) and answers its message. */
    static Reply store(Request request, Store store, JsonObject me, String kind, JsonObject fields, String what) {
        JsonObject claim = claimToWrite(store, kind, me, request.param("DataID"));
        if (claim == null) {
            return answer(400, "This claim can no longer be changed");
        }
        for (String field : fields.keySet()) {
            claim.add(field, fields.get(field));
        }
        return answer(200, what + " " + claim.get("DataID").getAsInt() + " submitted for approval");
    }

    /**
     * Params Key, category (Internal or External). Answers the names of that group's event and
     * hospitality sub-categories as a JSON array; a plain text message for an unknown key.
     */
    static Reply eventSubCategories(Request request, Store store) {
        if (signedIn(request, store) == null) {
            return Reply.text(EXPIRED);
        }
        JsonArray out = new JsonArray();
        for (JsonElement item : store.list("expenseCategories")) {
            JsonObject category = item.getAsJsonObject();
            if (text(category, "Claim").equals("EVENT") && text(category, "Group").equals(request.param("category"))) {
                out.add(text(category, "Name"));
            }
        }
        return Reply.json(out);
    }

    /**
     * Params Key, DataID (0 for a new claim), category (Internal or External), subCategory (one
     * of its group's), subCategoryOther (the details for "Other"), claimDetail, numOfPeople,
     * UserAmount, currency, claimImageName, ClaimDate, ApprovalNumber (claimAmount, username,
     * SerialVerificationCode, ip are accepted). Stores the claim in teamEvents and answers
     * {"status": 200, "msg"}; {"status": 400, "msg"} for missing or wrong input; a plain text
     * message for an unknown key.
     */
    static Reply postTeamEvent(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        String group = request.param("category");
        String sub = request.param("subCategory");
        boolean known = false;
        for (JsonElement item : store.list("expenseCategories")) {
            JsonObject category = item.getAsJsonObject();
            known |= text(category, "Claim").equals("EVENT") && text(category, "Group").equals(group) && text(category, "Name").equals(sub);
        }
        if (!known) {
            return answer(400, "Please select sub category");
        }
        if ("Other".equals(sub) && blank(request.param("subCategoryOther"))) {
            return answer(400, "Please enter the other sub category");
        }
        if (blank(request.param("claimDetail"))) {
            return answer(400, "Please enter details");
        }
        int people = count(request.param("numOfPeople"));
        if (people <= 0) {
            return answer(400, "Please enter number of peoples");
        }
        JsonObject fields = new JsonObject();
        Reply refusal = checkAmountAndFiles(request, store, me, "claimImageName", fields);
        if (refusal != null) {
            return refusal;
        }
        fields.addProperty("Title", sub + ": " + request.param("claimDetail").trim());
        fields.addProperty("Category", group);
        fields.addProperty("SubCategory", sub);
        fields.addProperty("SubCategoryOther", "Other".equals(sub) ? request.param("subCategoryOther").trim() : "");
        fields.addProperty("ClaimDetail", request.param("claimDetail").trim());
        fields.addProperty("NumOfPeople", people);
        fields.addProperty("ApprovalNumber", group.equals("External") ? String.valueOf(request.param("ApprovalNumber")).trim() : "");
        return store(request, store, me, "teamEvents", fields, "Event and hospitality claim");
    }

    /**
     * Params Key, DataID (0 for a new claim), claimPurpose, numOfPeople, claimAmount (in rupees),
     * claimImageName (username, currency, SerialVerificationCode are accepted). Stores the claim,
     * dated today, in lateSittingMeals and answers {"status": 200, "msg"}; {"status": 400, "msg"}
     * for missing or wrong input; a plain text message for an unknown key.
     */
    static Reply postLateSittingMeal(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        if (blank(request.param("claimPurpose"))) {
            return answer(400, "Please enter purpose");
        }
        int people = count(request.param("numOfPeople"));
        if (people <= 0) {
            return answer(400, "Please enter no of peoples");
        }
        BigDecimal pkr = request.param("claimAmount") == null ? null : toPkr(currency(store, "PKR"), request.param("claimAmount"));
        if (pkr == null) {
            return answer(400, "Please enter a valid amount");
        }
        JsonArray attached = blank(request.param("claimImageName")) ? null : attachments(store, me, request.param("claimImageName"));
        if (attached == null) {
            return answer(400, "Attachment is required");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("Title", request.param("claimPurpose").trim());
        fields.addProperty("Date", LocalDate.now().toString());
        fields.addProperty("NumOfPeople", people);
        fields.addProperty("Currency", "PKR");
        fields.addProperty("Amount", pkr);
        fields.add("ClaimAttachments", attached);
        return store(request, store, me, "lateSittingMeals", fields, "Late sitting meal claim");
    }

    /**
     * Param key. Answers the OPD claim types [{ID, claim_type}] after the form's placeholder row
     * (ID 0, "Type of Expense"); a plain text message for an unknown key.
     */
    static Reply opdExpenseTypes(Request request, Store store) {
        if (signedIn(request, store) == null) {
            return Reply.text(EXPIRED);
        }
        JsonArray out = new JsonArray();
        JsonObject placeholder = new JsonObject();
        placeholder.addProperty("ID", 0);
        placeholder.addProperty("claim_type", "Type of Expense");
        out.add(placeholder);
        out.addAll(store.list("opdClaimTypes").deepCopy());
        return Reply.json(out);
    }

    /**
     * Param key (username, employeeId are accepted). Answers the signed-in employee's dependents
     * [{dependent_id, dependent_name, relation_name}] after the form's placeholder row (0,
     * "Patient"); a plain text message for an unknown key.
     */
    static Reply opdDependents(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        JsonArray out = new JsonArray();
        JsonObject placeholder = new JsonObject();
        placeholder.addProperty("dependent_id", 0);
        placeholder.addProperty("dependent_name", "Patient");
        placeholder.addProperty("relation_name", "");
        out.add(placeholder);
        for (JsonElement item : store.list("dependents")) {
            if (text(item.getAsJsonObject(), "EmployeeID").equals(text(me, "EmployeeID"))) {
                JsonObject row = item.getAsJsonObject().deepCopy();
                row.remove("EmployeeID");
                out.add(row);
            }
        }
        return Reply.json(out);
    }

    /**
     * Params Key, DataID. Answers the signed-in employee's miscellaneous claim (ClaimPurpose,
     * Category, ClaimDate, Currency, UserAmount, ClaimAmount in rupees, TAFID, Status,
     * ApproverComments, ClaimAttachments [{Name, Url, ImageCode}]); "{}" when they have no such
     * claim; a plain text message for an unknown key.
     */
    static Reply getMisc(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        JsonObject claim = ownClaim(store, "miscClaims", me, request.param("DataID"));
        JsonObject out = new JsonObject();
        if (claim != null) {
            out.addProperty("ClaimPurpose", text(claim, "Title"));
            for (String field : new String[] {"Category", "ClaimDate", "Currency", "UserAmount", "TAFID", "Status", "ApproverComments"}) {
                out.addProperty(field, text(claim, field));
            }
            out.addProperty("ClaimAmount", text(claim, "Amount"));
            out.add("ClaimAttachments", claim.get("ClaimAttachments").deepCopy());
        }
        return Reply.json(out);
    }

    /**
     * Params Key, DataID. Answers the signed-in employee's events and hospitality claim (Category,
     * SubCategory, ApprovalNumber, ClaimDetail, NumOfPeople, ClaimDate, Currency, UserAmount,
     * ClaimAmount in rupees, Status, ApproverComments, ClaimAttachments [{Name, Url, ImageCode}]);
     * "{}" when they have no such claim; a plain text message for an unknown key.
     */
    static Reply getTeamEvent(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        JsonObject claim = ownClaim(store, "teamEvents", me, request.param("DataID"));
        JsonObject out = new JsonObject();
        if (claim != null) {
            for (String field : new String[] {"Category", "SubCategory", "ApprovalNumber", "ClaimDetail", "NumOfPeople",
                    "ClaimDate", "Currency", "UserAmount", "Status", "ApproverComments"}) {
                out.addProperty(field, text(claim, field));
            }
            out.addProperty("ClaimAmount", text(claim, "Amount"));
            out.add("ClaimAttachments", claim.get("ClaimAttachments").deepCopy());
        }
        return Reply.json(out);
    }

    /**
     * Param Key. Answers the names of the government expense categories as a JSON array; a plain
     * text message for an unknown key.
     */
    static Reply govtCategories(Request request, Store store) {
        if (signedIn(request, store) == null) {
            return Reply.text(EXPIRED);
        }
        JsonArray out = new JsonArray();
        for (JsonElement item : store.list("expenseCategories")) {
            JsonObject category = item.getAsJsonObject();
            if (text(category, "Claim").equals("GOVT")) {
                out.add(text(category, "Name"));
            }
        }
        return Reply.json(out);
    }

    /**
     * Params Key, DataID. Answers the signed-in employee's government expense claim (Category,
     * ClaimDetail, NumOfPeople, ApprovalNumber, ClaimDate, Currency, UserAmount, ClaimAmount in
     * rupees, Status, ApproverComments, ClaimAttachments [{Name, Url, ImageCode}]); "{}" when they
     * have no such claim; a plain text message for an unknown key.
     */
    static Reply getGovtExpense(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        JsonObject claim = ownClaim(store, "govtClaims", me, request.param("DataID"));
        JsonObject out = new JsonObject();
        if (claim != null) {
            for (String field : new String[] {"Category", "ClaimDetail", "NumOfPeople", "ApprovalNumber", "ClaimDate",
                    "Currency", "UserAmount", "Status", "ApproverComments"}) {
                out.addProperty(field, text(claim, field));
            }
            out.addProperty("ClaimAmount", text(claim, "Amount"));
            out.add("ClaimAttachments", claim.get("ClaimAttachments").deepCopy());
        }
        return Reply.json(out);
    }

    /**
     * Params key, DataID (0 for a new claim), category (a government expense category),
     * claimDetail (the individual, designation and organization), numOfPeople, UserAmount,
     * currency, claimImages (uploaded names, comma-separated), ClaimDate, ApprovalNumber
     * (claimAmount, username, SerialVerificationCode, ip are accepted). Stores the claim in
     * govtClaims and answers {"status": 200, "msg"}; {"status": 400, "msg"} for missing or wrong
     * input or a claim that can no longer change; a plain text message for an unknown key.
     */
    static Reply postGovtExpense(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        String category = request.param("category");
        JsonObject known = category == null ? null : store.find("expenseCategories", "Name", category);
        if (known == null || !text(known, "Claim").equals("GOVT")) {
            return answer(400, "Please select a valid category");
        }
        if (blank(request.param("claimDetail"))) {
            return answer(400, "Please enter name of individual, desgnation & organization");
        }
        int people = count(request.param("numOfPeople"));
        if (people <= 0) {
            return answer(400, "Please enter no of peoples");
        }
        JsonObject fields = new JsonObject();
        Reply refusal = checkAmountAndFiles(request, store, me, "claimImages", fields);
        if (refusal != null) {
            return refusal;
        }
        fields.addProperty("Title", category + ": " + request.param("claimDetail").trim());
        fields.addProperty("Category", category);
        fields.addProperty("ClaimDetail", request.param("claimDetail").trim());
        fields.addProperty("NumOfPeople", people);
        fields.addProperty("ApprovalNumber", blank(request.param("ApprovalNumber")) ? "" : request.param("ApprovalNumber").trim());
        return store(request, store, me, "govtClaims", fields, "Government expense claim");
    }

    /** A row of the claim status list: {Amount, Detail, Date, Status, ID, Title}. */
    static JsonObject statusRow(Object amount, String detail, String date, String status, String id, String title) {
        JsonObject row = new JsonObject();
        row.addProperty("Amount", String.valueOf(amount));
        row.addProperty("Detail", detail);
        row.addProperty("Date", date);
        row.addProperty("Status", status);
        row.addProperty("ID", id);
        row.addProperty("Title", title);
        return row;
    }

    /**
     * Params Key, EmployeeID (the signed-in employee's). Answers the employee's claims by kind,
     * {"Travel", "Medical", "Events", "Misc", "LateSittingMeal", "Government"}, each a list of
     * {Amount (rupees), Detail, Date, Status, ID, Title}; "{}" when they have no claim; a plain
     * text message for an unknown key or another employee's id.
     */
    static Reply claimStatuses(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        String myId = text(me, "EmployeeID");
        if (!myId.equals(request.param("EmployeeID"))) {
            return Reply.text("You can only view your own claims");
        }
        JsonObject out = new JsonObject();
        JsonArray medical = new JsonArray();
        for (JsonElement item : store.list("opdClaims")) {
            JsonObject claim = item.getAsJsonObject();
            if (text(claim, "EmployeeID").equals(myId)) {
                int amount = 0;
                StringBuilder types = new StringBuilder();
                String date = "";
                for (JsonElement e : claim.getAsJsonArray("Expenses")) {
                    JsonObject expense = e.getAsJsonObject();
                    amount += expense.get("expense_amount").getAsInt();
                    types.append(types.length() == 0 ? "" : ", ").append(text(expense, "claim_type_name"));
                    date = date.isEmpty() ? text(expense, "expense_date") : date;
                }
                medical.add(statusRow(amount, types.toString(), date, text(claim, "status_value"), text(claim, "DataID"),
                        text(claim, "claim_description")));
            }
        }
        out.add("Medical", medical);
        String[][] kinds = {{"Travel", "travelClaims", "ClaimDate"}, {"Events", "teamEvents", "ClaimDate"},
            {"Misc", "miscClaims", "ClaimDate"},
            {"LateSittingMeal", "lateSittingMeals", "Date"}, {"Government", "govtClaims", "ClaimDate"}};
        int count = medical.size();
        for (String[] kind : kinds) {
            JsonArray rows = new JsonArray();
            for (JsonElement item : store.list(kind[1])) {
                JsonObject claim = item.getAsJsonObject();
                if (text(claim, "EmployeeID").equals(myId)) {
                    String detail = claim.has("NumOfPeople") ? text(claim, "NumOfPeople") + " people" : text(claim, "Category");
                    rows.add(statusRow(text(claim, "Amount"), detail, text(claim, kind[2]), text(claim, "Status"),
                            text(claim, "DataID"), text(claim, "Title")));
                }
            }
            count += rows.size();
            out.add(kind[0], rows);
        }
        return Reply.json(count == 0 ? new JsonObject() : out);
    }

    /**
     * Params key, empnum (the signed-in employee's). Answers the employee's advances, newest first,
     * [{ID, advance_type_id, "Submission Date", Purpose, "Employee Name", "Emp #", Installments,
     * Amount, "Advance Type", "Approval Status"}] ("[]" when none); a plain text message for an
     * unknown key or another employee's number.
     */
    static Reply advanceHistory(Request request, Store store) {
        JsonObject me = signedIn(request, store);
        if (me == null) {
            return Reply.text(EXPIRED);
        }
        if (!text(me, "EmployeeID").equals(request.param("empnum"))) {
            return Reply.text("You can only view your own advances");
        }
        JsonArray out = new JsonArray();
        for (JsonElement item : store.list("advances")) {
            JsonObject advance = item.getAsJsonObject();
            if (text(advance, "EmployeeID").equals(text(me, "EmployeeID"))) {
                JsonObject row = new JsonObject();
                row.add("ID", advance.get("ID"));
                row.add("advance_type_id", advance.get("AdvanceTypeID"));
                row.addProperty("Submission Date", text(advance, "SubmissionDate"));
                row.addProperty("Purpose", text(advance, "Purpose"));
                row.addProperty("Employee Name", text(me, "Name"));
                row.addProperty("Emp #", text(me, "EmployeeID"));
                row.add("Installments", advance.get("Installments"));
                row.add("Amount", advance.get("Amount"));
                row.addProperty("Advance Type", text(advance, "AdvanceType"));
                row.addProperty("Approval Status", text(advance, "Status"));
                out.add(row);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) {
            newestFirst.add(out.get(i));
        }
        return Reply.json(newestFirst);
    }
}
