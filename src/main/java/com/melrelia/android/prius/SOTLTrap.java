/*
 * Holds one trap record for a service order ticket location and moves it between the local
 * database, JSON and validation. A record is built in one of three ways: from a cursor row, from a
 * JSON object, or new from a location PK with a fresh GUID. The static finders read rows through
 * the shared DatabaseAdapter, and insert, update and delete write back through it, with insert
 * storing the new row's PK on the object. validate checks required fields, duplicates among stored
 * traps and type-specific service steps, and returns every failure together. The related action
 * and location records load lazily on first request and stay cached on the object.
 */
package com.melrelia.android.prius;

import android.app.Activity;
import android.database.Cursor;

import com.melrelia.android.R;
import com.melrelia.android.activity.Trap;
import com.melrelia.android.database.DatabaseAdapter;
import com.melrelia.android.util.JSONable;
import com.melrelia.android.util.Utils;
import com.melrelia.android.validation.ValidationError;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements JSONable through toJSONObject and toJSONString. JSON keys match the cursor column
 * names except the malfunction flag, which both the JSON constructor and toJSONObject spell
 * IsMalFunction, so a JSON round trip keeps it.
 */
public class SOTLTrap implements JSONable {

    /**
     * Trap type codes held in trapTypePK. getTrapType maps each code to the DESC_ string with the
     * same suffix, and validate adds extra checks only for TYPE_BG and TYPE_IN2CARE.
     */
    public static final int TYPE_GRAVID = 1;
    public static final int TYPE_LIGHT = 2;
    public static final int TYPE_ABC = 3;
    public static final int TYPE_ABC_WEST_NILE = 4;
    public static final int TYPE_ABC_LIGHT = 5;
    public static final int TYPE_BG = 6;
    public static final int TYPE_AGO = 7;
    public static final int TYPE_IN2CARE = 8;
    public static final int TYPE_OVIPOSITION = 9;
    /**
     * Display names returned by getTrapType; nothing here stores them or parses them back into
     * codes.
     */
    public static final String DESC_GRAVID = "Gravid";
    public static final String DESC_LIGHT = "Light";
    public static final String DESC_ABC = "ABC";
    public static final String DESC_ABC_WEST_NILE = "ABC - West Nile Virus";
    public static final String DESC_ABC_LIGHT = "ABC - Light Trap";
    public static final String DESC_BG = "BG";
    public static final String DESC_AGO = "AGO";
    public static final String DESC_IN2CARE = "In2Care";
    public static final String DESC_OVIPOSITION = "Oviposition";

    /**
     * Local row key. It stays null for a record made with the location-PK constructor until insert
     * assigns it, and validate uses null here to decide whether to run the duplicate check.
     */
    private Integer serviceOrderTicketLocationTrapPK;
    /**
     * Only the new-record constructor sets this to a random UUID; the cursor and JSON constructors
     * take whatever the source holds.
     */
    private String serviceOrderTicketLocationTrapGUID;
    /**
     * Parent location key, set by the new-record constructor and used by getSOTLocation to load
     * the location.
     */
    private Integer serviceOrderTicketLocationPK;
    private Integer trapPK;
    private Integer trapTypePK;
    /**
     * Action code kept as a string. validate compares it with "D" and "FS", and getAction looks
     * the action up by this value.
     */
    private String actionPK;
    private String trapNumber;
    private Date date;
    /**
     * The false initializer only survives in the new-record constructor; the cursor and JSON
     * constructors replace it with whatever Utils.toBoolean returns.
     */
    private Boolean isMalfunction = false;
    private Integer roughMaleCount;
    private Integer roughFemaleCount;
    /**
     * validate requires latitude and longitude to be non-null, but it makes no range check on
     * either.
     */
    private Double latitude;
    private Double longitude;
    /**
     * When this is TRUE, validate requires comments and skips every type-specific service check.
     */
    private Boolean isProblem;
    private Boolean isCheckWater;
    private Boolean isFillWater;
    private Boolean isSecureTrap;
    private Boolean isReplaceGauze;
    private Boolean isAddPacket;
    private Boolean isFillDryIce;
    private Boolean isReplaceNet;
    private Boolean isReplaceBattery;
    private Boolean isLarvaePresent;
    private Boolean isLiveLarvaePresent;
    private Boolean isLivePupaePresent;
    private Boolean isPupaeSkinsPresent;
    private String comments;
    /**
     * The audit fields have no setters here. They come only from a cursor row or JSON and go back
     * out through toJSONObject.
     */
    private String createdBy;
    private Date createDate;
    private String modifiedBy;
    private Date modifiedDate;
    /**
     * Lazy caches filled by getAction and getSOTLocation. Neither is read from the cursor or
     * written to JSON.
     */
    private Action action;
    private SOTLocation sotLocation;

    /**
     * Reads only the cursor's current row. The caller must position the cursor first, as the
     * finders do with moveToFirst or moveToNext, and the caller remains responsible for closing
     * it.
     */
    public SOTLTrap(Cursor c) {
        this.serviceOrderTicketLocationTrapPK = Utils.toInteger(c, "ServiceOrderTicketLocationTrapPK");
        this.serviceOrderTicketLocationTrapGUID = Utils.toString(c, "ServiceOrderTicketLocationTrapGUID");
        this.serviceOrderTicketLocationPK = Utils.toInteger(c, "ServiceOrderTicketLocationPK");
        this.trapPK = Utils.toInteger(c, "TrapPK");
        this.trapTypePK = Utils.toInteger(c, "TrapTypePK");
        this.actionPK = Utils.toString(c, "ActionPK");
        this.trapNumber = Utils.toString(c, "TrapNumber");
        this.date = Utils.toDate(c, "Date");
        // The cursor column is IsMalfunction, while the JSON constructor and toJSONObject use
        // IsMalFunction.
        this.isMalfunction = Utils.toBoolean(c, "IsMalfunction");
        this.roughMaleCount = Utils.toInteger(c, "RoughMaleCount");
        this.roughFemaleCount = Utils.toInteger(c, "RoughFemaleCount");
        this.latitude = Utils.toDouble(c, "Latitude");
        this.longitude = Utils.toDouble(c, "Longitude");
        this.isProblem = Utils.toBoolean(c, "IsProblem");
        this.isCheckWater = Utils.toBoolean(c, "IsCheckWater");
        this.isFillWater = Utils.toBoolean(c, "IsFillWater");
        this.isSecureTrap = Utils.toBoolean(c, "IsSecureTrap");
        this.isReplaceGauze = Utils.toBoolean(c, "IsReplaceGauze");
        this.isAddPacket = Utils.toBoolean(c, "IsAddPacket");
        this.isFillDryIce = Utils.toBoolean(c, "IsFillDryIce");
        this.isReplaceNet = Utils.toBoolean(c, "IsReplaceNet");
        this.isReplaceBattery = Utils.toBoolean(c, "IsReplaceBattery");
        this.isLarvaePresent = Utils.toBoolean(c, "IsLarvaePresent");
        this.isLiveLarvaePresent = Utils.toBoolean(c, "IsLiveLarvaePresent");
        this.isLivePupaePresent = Utils.toBoolean(c, "IsLivePupaePresent");
        this.isPupaeSkinsPresent = Utils.toBoolean(c, "IsPupaeSkinsPresent");
        this.comments = Utils.toString(c, "Comments");
        this.createdBy = Utils.toString(c, "CreatedBy");
        this.createDate = Utils.toDate(c, "CreateDate");
        this.modifiedBy = Utils.toString(c, "ModifiedBy");
        this.modifiedDate = Utils.toDate(c, "ModifiedDate");
    }

    /**
     * Starts a new, unsaved record under the given location. The PK stays null until insert, the
     * GUID is a fresh random UUID and the date is now. Every other field stays null apart from
     * isMalfunction, which starts false.
     */
    public SOTLTrap(Integer serviceOrderTicketLocationPK) {
        this.serviceOrderTicketLocationTrapGUID = UUID.randomUUID().toString();
        this.serviceOrderTicketLocationPK = serviceOrderTicketLocationPK;
        this.date = new Date();
    }

    /**
     * Mirrors the cursor constructor key for key, except that the malfunction flag is read from
     * IsMalFunction. The constructor declares JSONException, so callers must handle it.
     */
    public SOTLTrap(JSONObject jso) throws JSONException {
        this.serviceOrderTicketLocationTrapPK = Utils.toInteger(jso, "ServiceOrderTicketLocationTrapPK");
        this.serviceOrderTicketLocationTrapGUID = Utils.toString(jso, "ServiceOrderTicketLocationTrapGUID");
        this.serviceOrderTicketLocationPK = Utils.toInteger(jso, "ServiceOrderTicketLocationPK");
        this.trapPK = Utils.toInteger(jso, "TrapPK");
        this.trapTypePK = Utils.toInteger(jso, "TrapTypePK");
        this.actionPK = Utils.toString(jso, "ActionPK");
        this.trapNumber = Utils.toString(jso, "TrapNumber");
        this.date = Utils.toDate(jso, "Date");
        this.isMalfunction = Utils.toBoolean(jso, "IsMalFunction");
        this.roughMaleCount = Utils.toInteger(jso, "RoughMaleCount");
        this.roughFemaleCount = Utils.toInteger(jso, "RoughFemaleCount");
        this.latitude = Utils.toDouble(jso, "Latitude");
        this.longitude = Utils.toDouble(jso, "Longitude");
        this.isProblem = Utils.toBoolean(jso, "IsProblem");
        this.isCheckWater = Utils.toBoolean(jso, "IsCheckWater");
        this.isFillWater = Utils.toBoolean(jso, "IsFillWater");
        this.isSecureTrap = Utils.toBoolean(jso, "IsSecureTrap");
        this.isReplaceGauze = Utils.toBoolean(jso, "IsReplaceGauze");
        this.isAddPacket = Utils.toBoolean(jso, "IsAddPacket");
        this.isFillDryIce = Utils.toBoolean(jso, "IsFillDryIce");
        this.isReplaceNet = Utils.toBoolean(jso, "IsReplaceNet");
        this.isReplaceBattery = Utils.toBoolean(jso, "IsReplaceBattery");
        this.isLarvaePresent = Utils.toBoolean(jso, "IsLarvaePresent");
        this.isLiveLarvaePresent = Utils.toBoolean(jso, "IsLiveLarvaePresent");
        this.isLivePupaePresent = Utils.toBoolean(jso, "IsLivePupaePresent");
        this.isPupaeSkinsPresent = Utils.toBoolean(jso, "IsPupaeSkinsPresent");
        this.comments = Utils.toString(jso, "Comments");
        this.createdBy = Utils.toString(jso, "CreatedBy");
        this.createDate = Utils.toDate(jso, "CreateDate");
        this.modifiedBy = Utils.toString(jso, "ModifiedBy");
        this.modifiedDate = Utils.toDate(jso, "ModifiedDate");
    }

    /**
     * Returns null when the adapter gives no cursor or an empty one, and uses only the first row
     * when several match. The finally block closes the cursor even if building the record throws.
     */
    public static SOTLTrap findByPK(int sotltPK) {
        Cursor c = null;
        SOTLTrap sotlt = null;
        try {
            c = DatabaseAdapter.getInstance().fetchSOTLTrap(Integer.valueOf(sotltPK));
            if (c != null && c.moveToFirst()) {
                sotlt = new SOTLTrap(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return sotlt;
    }

    /**
     * Uses the same lookup-and-close pattern as findByPK but keys on the trap number, so a number
     * shared by several rows yields only the first.
     */
    public static SOTLTrap findByTrapNumber(String trapNumber) {
        Cursor c = null;
        SOTLTrap sotlt = null;
        try {
            c = DatabaseAdapter.getInstance().fetchSOTLTrap(trapNumber);
            if (c != null && c.moveToFirst()) {
                sotlt = new SOTLTrap(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return sotlt;
    }

    /**
     * Collects every row for the given key into a new list, which is empty when nothing matches.
     * Starting from the cursor's initial position, moveToNext visits the first row as well.
     * validate calls this with null to get the list it checks for duplicates.
     */
    public static ArrayList<SOTLTrap> findBySearch(Integer sotPK) {
        Cursor traps = null;
        ArrayList<SOTLTrap> traplist = new ArrayList<SOTLTrap>();
        try {
            traps = DatabaseAdapter.getInstance().fetchSOTLTraps(sotPK);
            while (traps.moveToNext()) {
                traplist.add(new SOTLTrap(traps));
            }
        } finally {
            if (traps != null) {
                traps.close();
            }
        }
        return traplist;
    }

    /**
     * Stores the key returned by the adapter, narrowed by the int cast, as this record's PK. From
     * then on validate treats the object as saved and skips its duplicate check.
     */
    public void insert() {
        int pk = (int) DatabaseAdapter.getInstance().insertSOTLTrap(this);
        this.serviceOrderTicketLocationTrapPK = Integer.valueOf(pk);
    }

    /**
     * Hands the whole object to the adapter; which fields pick the row to change is decided there.
     */
    public void update() {
        DatabaseAdapter.getInstance().updateSOTLTrap(this);
    }

    public void delete() {
        DatabaseAdapter.getInstance().deleteSOTLTrap(this);
    }

    /**
     * Runs every check and returns all failures in one list, which is empty when the record
     * passes; no check stops the others. Each error carries the message from the activity's
     * resources, this record's PK in both key positions, and Trap.class.
     */
    public ArrayList<ValidationError> validate(Activity activity) {
        ArrayList<ValidationError> errorlist = new ArrayList<ValidationError>();
        ValidationError ve = null;
        // Only null counts as missing in these checks, so an empty trap number or an empty comment
        // passes.
        if (this.trapNumber == null) {
            ve = new ValidationError(activity.getResources().getString(R.string.err_trap_number_required),
                this.serviceOrderTicketLocationTrapPK, this.serviceOrderTicketLocationTrapPK, Trap.class, null);
            errorlist.add(ve);
        }
        if (this.latitude == null) {
            ve = new ValidationError(activity.getResources().getString(R.string.err_latitude_required),
                this.serviceOrderTicketLocationTrapPK, this.serviceOrderTicketLocationTrapPK, Trap.class, null);
            errorlist.add(ve);
        }
        if (this.longitude == null) {
            ve = new ValidationError(activity.getResources().getString(R.string.err_longitude_required),
                this.serviceOrderTicketLocationTrapPK, this.serviceOrderTicketLocationTrapPK, Trap.class, null);
            errorlist.add(ve);
        }
        // A comment is required only when isProblem is exactly TRUE; a null isProblem is treated
        // like false.
        if (Boolean.TRUE.equals(this.isProblem) && this.comments == null) {
            ve = new ValidationError(activity.getResources().getString(R.string.err_comment_required),
                this.serviceOrderTicketLocationTrapPK, this.serviceOrderTicketLocationTrapPK, Trap.class, null);
            errorlist.add(ve);
        }
        // Only unsaved records get the duplicate check. contains relies on equals, so any stored
        // trap sharing this trapPK or trap number counts; for example, a new record numbered 12
        // fails when a stored trap is numbered 12.
        if (this.serviceOrderTicketLocationTrapPK == null) {
            if (findBySearch(null).contains(this)) {
                ve = new ValidationError(activity.getResources().getString(R.string.err_trap_number_duplicate),
                    this.serviceOrderTicketLocationTrapPK, this.serviceOrderTicketLocationTrapPK, Trap.class, null);
                errorlist.add(ve);
            }
        }

        // Type-specific steps apply only when no problem is flagged, a type is set and the action
        // code is not "D". Types other than BG and In2Care have no extra checks and fall out of
        // the switch.
        if (!Boolean.TRUE.equals(this.isProblem) && this.trapTypePK != null && !"D".equals(actionPK)) {
            switch (this.trapTypePK) {
                case SOTLTrap.TYPE_BG:
                    // Each service flag counts as done only when it is TRUE, so null and false
                    // both add the error. For a BG trap with dry ice filled, the net replaced and
                    // the battery flag left null, only the battery error is added.
                    if (this.isFillDryIce == null || (this.isFillDryIce != null &&
                        !this.isFillDryIce)) {
                        ve = new ValidationError(
                            activity.getResources().getString(R.string.err_fill_dry_ice_required),
                            this.serviceOrderTicketLocationTrapPK,
                            this.serviceOrderTicketLocationTrapPK, Trap.class, null);
                        errorlist.add(ve);
                    }
                    if (this.isReplaceNet == null || (this.isReplaceNet != null &&
                        !this.isReplaceNet)) {
                        ve = new ValidationError(
                            activity.getResources().getString(R.string.err_replace_net_required),
                            this.serviceOrderTicketLocationTrapPK,
                            this.serviceOrderTicketLocationTrapPK, Trap.class, null);
                        errorlist.add(ve);
                    }
                    // Because && binds tighter than ||, this condition still reads as null or
                    // false, the same as the checks that group it differently.
                    if (this.isReplaceBattery == null || (this.isReplaceBattery != null) &&
                        !this.isReplaceBattery) {
                        ve = new ValidationError(
                            activity.getResources().getString(R.string.err_replace_battery_required),
                            this.serviceOrderTicketLocationTrapPK,
                            this.serviceOrderTicketLocationTrapPK, Trap.class, null);
                        errorlist.add(ve);
                    }
                    break;
                // In2Care traps must have water checked and the trap secured whatever the action
                // code is.
                case SOTLTrap.TYPE_IN2CARE:
                    if (this.isCheckWater == null || (this.isCheckWater != null &&
                        !this.isCheckWater)) {
                        ve = new ValidationError(
                            activity.getResources().getString(R.string.err_check_water_required),
                            this.serviceOrderTicketLocationTrapPK,
                            this.serviceOrderTicketLocationTrapPK, Trap.class, null);
                        errorlist.add(ve);
                    }
                    if (this.isSecureTrap == null || (this.isSecureTrap != null) &&
                        !this.isSecureTrap) {
                        ve = new ValidationError(
                            activity.getResources().getString(R.string.err_secure_trap_required),
                            this.serviceOrderTicketLocationTrapPK,
                            this.serviceOrderTicketLocationTrapPK, Trap.class, null);
                        errorlist.add(ve);
                    }
                    // Gauze and packet are required only when the action code is exactly "FS", on
                    // top of the water and securing checks.
                    if ("FS".equals(actionPK)) {
                        if (this.isReplaceGauze == null || (this.isReplaceGauze != null) &&
                            !this.isReplaceGauze) {
                            ve = new ValidationError(
                                activity.getResources().getString(R.string.err_replace_gauze_required),
                                this.serviceOrderTicketLocationTrapPK,
                                this.serviceOrderTicketLocationTrapPK, Trap.class, null);
                            errorlist.add(ve);
                        }
                        if (this.isAddPacket == null || (this.isAddPacket != null) &&
                            !this.isAddPacket) {
                            ve = new ValidationError(
                                activity.getResources().getString(R.string.err_add_packet_required),
                                this.serviceOrderTicketLocationTrapPK,
                                this.serviceOrderTicketLocationTrapPK, Trap.class, null);
                            errorlist.add(ve);
                        }
                    }
            }
        }
        return errorlist;
    }

    /**
     * Loads the action once by actionPK and caches it. A null lookup result is not cached, so it
     * is tried again on the next call, and setActionPK does not clear an action already cached.
     */
    public Action getAction() {
        if (this.action == null && this.actionPK != null) {
            this.action = Action.findByPK(this.actionPK);
        }
        return this.action;
    }

    /**
     * Works like getAction, keyed on the location PK. setServiceOrderTicketLocationPK leaves an
     * already cached location in place.
     */
    public SOTLocation getSOTLocation() {
        if (this.sotLocation == null && this.serviceOrderTicketLocationPK != null) {
            this.sotLocation = SOTLocation.findByPK(this.serviceOrderTicketLocationPK);
        }
        return this.sotLocation;
    }

    /**
     * Returns "N/A" for a null or unlisted code. For example, trapTypePK 6 gives "BG" and 10 gives
     * "N/A".
     */
    public String getTrapType() {
        String rv = "N/A";
        if (this.trapTypePK != null) {
            switch (this.trapTypePK) {
                case SOTLTrap.TYPE_GRAVID:
                    rv = SOTLTrap.DESC_GRAVID;
                    break;
                case SOTLTrap.TYPE_LIGHT:
                    rv = SOTLTrap.DESC_LIGHT;
                    break;
                case SOTLTrap.TYPE_ABC:
                    rv = SOTLTrap.DESC_ABC;
                    break;
                case SOTLTrap.TYPE_ABC_WEST_NILE:
                    rv = SOTLTrap.DESC_ABC_WEST_NILE;
                    break;
                case SOTLTrap.TYPE_ABC_LIGHT:
                    rv = SOTLTrap.DESC_ABC_LIGHT;
                    break;
                case SOTLTrap.TYPE_BG:
                    rv = SOTLTrap.DESC_BG;
                    break;
                case SOTLTrap.TYPE_AGO:
                    rv = SOTLTrap.DESC_AGO;
                    break;
                case SOTLTrap.TYPE_IN2CARE:
                    rv = SOTLTrap.DESC_IN2CARE;
                    break;
                case SOTLTrap.TYPE_OVIPOSITION:
                    rv = SOTLTrap.DESC_OVIPOSITION;
                    break;
            }
        }
        return rv;
    }

    public Integer getServiceOrderTicketLocationTrapPK() {
        return this.serviceOrderTicketLocationTrapPK;
    }

    /**
     * Setting this back to null makes validate treat the record as unsaved again and run the
     * duplicate check.
     */
    public void setServiceOrderTicketLocationTrapPK(Integer sotltPK) {
        this.serviceOrderTicketLocationTrapPK = sotltPK;
    }

    public String getServiceOrderTicketLocationTrapGUID() {
        return this.serviceOrderTicketLocationTrapGUID;
    }

    public void setServiceOrderTicketLocationTrapGUID(String gui) {
        this.serviceOrderTicketLocationTrapGUID = gui;
    }

    public Integer getServiceOrderTicketLocationPK() {
        return this.serviceOrderTicketLocationPK;
    }

    public void setServiceOrderTicketLocationPK(Integer sotlPK) {
        this.serviceOrderTicketLocationPK = sotlPK;
    }

    public Integer getTrapPK() {
        return this.trapPK;
    }

    public void setTrapPK(Integer trapPK) {
        this.trapPK = trapPK;
    }

    public Integer getTrapTypePK() {
        return this.trapTypePK;
    }

    public void setTrapTypePK(Integer trapTypePK) {
        this.trapTypePK = trapTypePK;
    }

    public String getActionPK() {
        return this.actionPK;
    }

    public void setActionPK(String actionPK) {
        this.actionPK = actionPK;
    }

    public String getTrapNumber() {
        return this.trapNumber;
    }

    public void setTrapNumber(String trapNumber) {
        this.trapNumber = trapNumber;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Boolean getIsMalfunction() {
        return this.isMalfunction;
    }

    public void setIsMalfunction(Boolean isMalfunction) {
        this.isMalfunction = isMalfunction;
    }

    public Integer getRoughMaleCount() {
        return this.roughMaleCount;
    }

    public void setRoughMaleCount(Integer roughMaleCount) {
        this.roughMaleCount = roughMaleCount;
    }

    public Integer getRoughFemaleCount() {
        return this.roughFemaleCount;
    }

    public void setRoughFemaleCount(Integer roughFemaleCount) {
        this.roughFemaleCount = roughFemaleCount;
    }

    public Double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Boolean getIsProblem() {
        return this.isProblem;
    }

    public void setIsProblem(Boolean isProblem) {
        this.isProblem = isProblem;
    }

    public Boolean getIsCheckWater() {
        return this.isCheckWater;
    }

    public void setIsCheckWater(Boolean isCheckWater) {
        this.isCheckWater = isCheckWater;
    }

    public Boolean getIsFillWater() {
        return this.isFillWater;
    }

    public void setIsFillWater(Boolean isFillWater) {
        this.isFillWater = isFillWater;
    }

    public Boolean getIsSecureTrap() {
        return this.isSecureTrap;
    }

    public void setIsSecureTrap(Boolean isSecureTrap) {
        this.isSecureTrap = isSecureTrap;
    }

    public Boolean getIsReplaceGauze() {
        return this.isReplaceGauze;
    }

    public void setIsReplaceGauze(Boolean isReplaceGauze) {
        this.isReplaceGauze = isReplaceGauze;
    }

    public Boolean getIsAddPacket() {
        return this.isAddPacket;
    }

    public void setIsAddPacket(Boolean isAddPacket) {
        this.isAddPacket = isAddPacket;
    }

    public Boolean getIsFillDryIce() {
        return this.isFillDryIce;
    }

    /**
     * This is the only setter for isFillDryIce, which validate requires to be TRUE for BG traps.
     */
    public void setISFillDryIce(Boolean isFillDryIce) {
        this.isFillDryIce = isFillDryIce;
    }

    public Boolean getIsReplaceNet() {
        return this.isReplaceNet;
    }

    public void setIsReplaceNet(Boolean isReplaceNet) {
        this.isReplaceNet = isReplaceNet;
    }

    public Boolean getIsReplaceBattery() {
        return this.isReplaceBattery;
    }

    public void setIsReplaceBattery(Boolean isReplaceBattery) {
        this.isReplaceBattery = isReplaceBattery;
    }

    public Boolean getIsLarvaePresent() {
        return this.isLarvaePresent;
    }

    public void setIsLarvaePresent(Boolean isLarvaePresent) {
        this.isLarvaePresent = isLarvaePresent;
    }

    public Boolean getIsLiveLarvaePresent() {
        return this.isLiveLarvaePresent;
    }

    public void setIsLiveLarvaePresent(Boolean isLiveLarvaePresent) {
        this.isLiveLarvaePresent = isLiveLarvaePresent;
    }

    public Boolean getIsLivePupaePresent() {
        return this.isLivePupaePresent;
    }

    public void setIsLivePupaePresent(Boolean isLivePupaePresent) {
        this.isLivePupaePresent = isLivePupaePresent;
    }

    public Boolean getIsPupaeSkinsPresent() {
        return this.isPupaeSkinsPresent;
    }

    public void setIsPupaeSkinsPresent(Boolean isPupaeSkinsPresent) {
        this.isPupaeSkinsPresent = isPupaeSkinsPresent;
    }

    public String getComments() {
        return this.comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    @Override
    public boolean equals(Object o) {
        // Either key alone is enough, and only this object's keys are tested for null. A record
        // whose trapPK and trapNumber are both null equals nothing, not even itself. The cast is
        // reached only after the instanceof test passes.
        boolean rv = false;
        // Two traps are equal when they share a trap PK or a trap number
        if ((rv || (o != null  && o instanceof SOTLTrap)) &&
            ((this.trapPK != null && this.trapPK.equals(((SOTLTrap) o).getTrapPK())) ||
                (this.trapNumber != null && this.trapNumber.equals(((SOTLTrap) o).getTrapNumber())))) {
            rv = true;
        }
        return rv;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // Plain fields that are null drop out of the result, because org.json removes a key when
        // put is given a null value. Dates go through Utils.toJSONDate, and the cached action and
        // location are left out.
        JSONObject o = new JSONObject();
        o.put("ServiceOrderTicketLocationTrapPK", this.serviceOrderTicketLocationTrapPK);
        o.put("ServiceOrderTicketLocationTrapGUID", this.serviceOrderTicketLocationTrapGUID);
        o.put("ServiceOrderTicketLocationPK", this.serviceOrderTicketLocationPK);
        o.put("TrapPK", this.trapPK);
        o.put("TrapTypePK", this.trapTypePK);
        o.put("ActionPK", this.actionPK);
        o.put("TrapNumber", this.trapNumber);
        o.put("Date", Utils.toJSONDate(this.date));
        // Written as IsMalFunction to match the key that the JSON constructor reads.
        o.put("IsMalFunction", this.isMalfunction);
        o.put("RoughMaleCount", this.roughMaleCount);
        o.put("RoughFemaleCount", this.roughFemaleCount);
        o.put("Latitude", this.latitude);
        o.put("Longitude", this.longitude);
        o.put("IsProblem", this.isProblem);
        o.put("IsCheckWater", this.isCheckWater);
        o.put("IsFillWater", this.isFillWater);
        o.put("IsSecureTrap", this.isSecureTrap);
        o.put("IsReplaceGauze", this.isReplaceGauze);
        o.put("IsAddPacket", this.isAddPacket);
        o.put("IsFillDryIce", this.isFillDryIce);
        o.put("IsReplaceNet", this.isReplaceNet);
        o.put("IsReplaceBattery", this.isReplaceBattery);
        o.put("IsLarvaePresent", this.isLarvaePresent);
        o.put("IsLiveLarvaePresent", this.isLiveLarvaePresent);
        o.put("IsLivePupaePresent", this.isLivePupaePresent);
        o.put("IsPupaeSkinsPresent", this.isPupaeSkinsPresent);
        o.put("Comments", this.comments);
        o.put("CreatedBy", this.createdBy);
        o.put("CreateDate", Utils.toJSONDate(this.createDate));
        o.put("ModifiedBy", this.modifiedBy);
        o.put("ModifiedDate", Utils.toJSONDate(this.modifiedDate));
        return o;
    }

    @Override
    public String toJSONString() throws JSONException {
        // Builds a new JSONObject on each call, so the string reflects the current field values.
        return toJSONObject().toString();
    }

}
