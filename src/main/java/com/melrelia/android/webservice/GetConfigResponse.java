/*
 * Turns the server's configuration reply into twenty-one typed lists, one for each key named by
 * the TOKEN_ constants. parseResponse receives the reply as a JSONObject and first replaces every
 * list with a new empty one. Then, for each key that is present and not JSON null, it walks that
 * key's array in order and builds one model object from each element's JSONObject. A missing or
 * null key therefore gives an empty list, not null. Before parseResponse runs the fields are null,
 * since none has an initializer; the getters hand out the live lists and the setters replace them
 * outright.
 */
package com.melrelia.android.webservice;

import com.melrelia.android.prius.Action;
import com.melrelia.android.prius.ActionThreshold;
import com.melrelia.android.prius.AerationPart;
import com.melrelia.android.prius.AwtChemicalItemOrganic;
import com.melrelia.android.prius.Equipment;
import com.melrelia.android.prius.EventConfig;
import com.melrelia.android.prius.FollowUp;
import com.melrelia.android.prius.FollowUpPriority;
import com.melrelia.android.prius.ItemEPA;
import com.melrelia.android.prius.Location;
import com.melrelia.android.prius.Organic;
import com.melrelia.android.prius.OrganicWorkType;
import com.melrelia.android.prius.Precipitation;
import com.melrelia.android.prius.PrecipitationPercentage;
import com.melrelia.android.prius.Problem;
import com.melrelia.android.prius.ServiceKit;
import com.melrelia.android.prius.ServiceNumberType;
import com.melrelia.android.prius.SiteCondition;
import com.melrelia.android.prius.WindDirection;
import com.melrelia.android.prius.WindVelocity;
import com.melrelia.android.prius.WindVelocityFacility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigResponse extends ServiceResponse {
    /* Response message fields */
	private ArrayList<ServiceKit> serviceKits;
	/**
	 * Each list keeps the element order of its JSON array and is rebuilt from scratch on every
	 * parseResponse call, so entries are never merged across replies.
	 */
	private ArrayList<Organic> organics;
	private ArrayList<OrganicWorkType> organicWorkTypes;
	private ArrayList<AwtChemicalItemOrganic> awtChemicalItemOrganics;
	private ArrayList<AerationPart> aerationParts;
	private ArrayList<Action> actions;
	private ArrayList<Equipment> equipments;
	private ArrayList<Problem> problems;
	private ArrayList<Precipitation> precipitations;
	private ArrayList<PrecipitationPercentage> precipitationPercentages;
	private ArrayList<WindVelocity> windVelocities;
	private ArrayList<WindVelocityFacility> windVelocityFacilities;
	private ArrayList<WindDirection> windDirections;
	private ArrayList<Location> locations;
	private ArrayList<SiteCondition> siteConditions;
	private ArrayList<FollowUp> followUps;
	private ArrayList<FollowUpPriority> followUpPriorities;
	private ArrayList<ServiceNumberType> serviceNumberTypes;
	private ArrayList<ActionThreshold> actionThresholds;
	private ArrayList<ItemEPA> itemEPAs;
	private ArrayList<EventConfig> eventConfigs;
	
    /**
     * org.json matches keys case-sensitively, so each value must equal the server's spelling
     * exactly; a key spelled differently is treated as absent, and its list comes back empty
     * without any error.
     */
    private static final String TOKEN_SERVICEKITS = "ServiceKits";
    private static final String TOKEN_ORGANICS = "Organics";
    private static final String TOKEN_ORGANICWORKTYPES = "OrganicWorkTypes";
    /**
     * This key spells AWT in capitals while the field and accessors use Awt; only the string here
     * decides which JSON member is read.
     */
    private static final String TOKEN_AWTCHEMICALITEMORGANICS = "AWTChemicalItemOrganics";
    private static final String TOKEN_AERATIONPARTS = "AerationParts";
    private static final String TOKEN_ACTIONS = "Actions";
    private static final String TOKEN_EQUIPMENTS = "Equipments";
    private static final String TOKEN_PROBLEMS = "Problems";
    private static final String TOKEN_PRECIPITATIONS = "Precipitations";
    private static final String TOKEN_PRECIPITATIONPERCENTAGES = "PrecipitationPercentages";
    private static final String TOKEN_WINDVELOCITIES = "WindVelocities";
    private static final String TOKEN_WINDVELOCITYFACILITIES = "WindVelocityFacilities";
    private static final String TOKEN_WINDDIRECTIONS = "WindDirections";
    private static final String TOKEN_LOCATIONS = "Locations";
    private static final String TOKEN_SITECONDITIONS = "SiteConditions";
    private static final String TOKEN_FOLLOWUPS = "FollowUps";
    private static final String TOKEN_FOLLOWUPPRIORITIES = "FollowUpPriorities";
    private static final String TOKEN_SERVICENUMBERTYPES = "ServiceNumberTypes";
    private static final String TOKEN_ACTIONTHRESHOLDS = "ActionThresholds";
    private static final String TOKEN_ITEMEPAS = "ItemEPAs";
    private static final String TOKEN_EVENTCONFIGS = "EventConfigs";
	
    /**
     * The reply string goes to the base class unchanged; this constructor itself reads no JSON, so
     * the lists are filled only when parseResponse is invoked with an object.
     */
    public GetConfigResponse(String responseString) throws JSONException {
		super(responseString);
	}
    
    /**
     * Creates no lists, so each list field stays null until parseResponse runs or a setter assigns
     * one; a caller using this path must expect null from the getters.
     */
    public GetConfigResponse(String message, Throwable throwable) {
        super(message, throwable);
    }

	/**
     * {@inheritDoc}
     *
     * Extracts the fields values out of the JSONObject.
     * 
     * @param object JSONObject retrieved from server
     * @throws JSONException 
     */
    @Override
    protected void parseResponse(JSONObject object) throws JSONException {
    	// Every list is created before any key is read. A JSONException thrown partway therefore
    	// leaves the lists for keys already handled filled and all later ones empty but never
    	// null. A repeated call also discards earlier contents instead of appending to them.
    	serviceKits = new ArrayList<ServiceKit>();
    	organics = new ArrayList<Organic>();
    	organicWorkTypes = new ArrayList<OrganicWorkType>();
    	awtChemicalItemOrganics = new ArrayList<AwtChemicalItemOrganic>();
    	aerationParts = new ArrayList<AerationPart>();
    	actions = new ArrayList<Action>();
    	equipments = new ArrayList<Equipment>();
    	problems = new ArrayList<Problem>();
    	precipitations = new ArrayList<Precipitation>();
    	precipitationPercentages = new ArrayList<PrecipitationPercentage>();
    	windVelocities = new ArrayList<WindVelocity>();
    	windVelocityFacilities = new ArrayList<WindVelocityFacility>();
    	windDirections = new ArrayList<WindDirection>();
    	locations = new ArrayList<Location>();
    	siteConditions = new ArrayList<SiteCondition>();
    	followUps = new ArrayList<FollowUp>();
    	followUpPriorities = new ArrayList<FollowUpPriority>();
    	serviceNumberTypes = new ArrayList<ServiceNumberType>();
    	actionThresholds = new ArrayList<ActionThreshold>();
    	itemEPAs = new ArrayList<ItemEPA>();
    	eventConfigs = new ArrayList<EventConfig>();
        // The has and isNull pair treats a missing key and an explicit null alike, so
        // {"ServiceKits": null} and a reply lacking ServiceKits both leave serviceKits empty;
        // getJSONArray still throws JSONException when the value is present but is not an array,
        // such as a string.
        if (object.has(TOKEN_SERVICEKITS) && !object.isNull(TOKEN_SERVICEKITS)) {
            JSONArray skJSONArray = object.getJSONArray(TOKEN_SERVICEKITS);
            // The array is not modified inside the loop, so the loop runs once per element: a
            // ServiceKits array of three objects yields three ServiceKit entries in the same
            // order.
            for (int i=0; i<skJSONArray.length(); i++) {
            	// getJSONObject throws JSONException when an element is not an object, for
            	// instance a bare number, and that ends the whole parse rather than skipping the
            	// element.
            	JSONObject skObject = skJSONArray.getJSONObject(i);
            	// Reading the fields of each entry is left to the model class's JSONObject
            	// constructor; this method only picks the array and keeps its order.
            	ServiceKit serviceKit = new ServiceKit(skObject);
            	this.serviceKits.add(serviceKit);
            }
        }
        if (object.has(TOKEN_ORGANICS) && !object.isNull(TOKEN_ORGANICS)) {
            JSONArray oJSONArray = object.getJSONArray(TOKEN_ORGANICS);
            for (int i=0; i<oJSONArray.length(); i++) {
            	JSONObject oObject = oJSONArray.getJSONObject(i);
            	Organic organic = new Organic(oObject);
            	this.organics.add(organic);
            }
        }
        // Organics and OrganicWorkTypes come from separate keys into separate lists; nothing here
        // links an entry in one to an entry in the other.
        if (object.has(TOKEN_ORGANICWORKTYPES) && !object.isNull(TOKEN_ORGANICWORKTYPES)) {
            JSONArray owtJSONArray = object.getJSONArray(TOKEN_ORGANICWORKTYPES);
            for (int i=0; i<owtJSONArray.length(); i++) {
            	JSONObject owtObject = owtJSONArray.getJSONObject(i);
            	OrganicWorkType organicWorkType = new OrganicWorkType(owtObject);
            	this.organicWorkTypes.add(organicWorkType);
            }
        }
        // Reads the key AWTChemicalItemOrganics; a reply using another capitalization would leave
        // awtChemicalItemOrganics empty with no exception.
        if (object.has(TOKEN_AWTCHEMICALITEMORGANICS) && !object.isNull(TOKEN_AWTCHEMICALITEMORGANICS)) {
            JSONArray acioJSONArray = object.getJSONArray(TOKEN_AWTCHEMICALITEMORGANICS);
            for (int i=0; i<acioJSONArray.length(); i++) {
            	JSONObject acioObject = acioJSONArray.getJSONObject(i);
            	AwtChemicalItemOrganic awtChemicalItemOrganic = new AwtChemicalItemOrganic(acioObject);
            	this.awtChemicalItemOrganics.add(awtChemicalItemOrganic);
            }
        }
        if (object.has(TOKEN_AERATIONPARTS) && !object.isNull(TOKEN_AERATIONPARTS)) {
            JSONArray apJSONArray = object.getJSONArray(TOKEN_AERATIONPARTS);
            for (int i=0; i<apJSONArray.length(); i++) {
            	JSONObject apObject = apJSONArray.getJSONObject(i);
            	AerationPart aerationPart = new AerationPart(apObject);
            	this.aerationParts.add(aerationPart);
            }
        }
        // Example: with "Actions": [] the loop body never runs, and actions stays the empty list
        // created at the top, the same result as a missing or null Actions key.
        if (object.has(TOKEN_ACTIONS) && !object.isNull(TOKEN_ACTIONS)) {
            JSONArray acJSONArray = object.getJSONArray(TOKEN_ACTIONS);
            for (int i=0; i<acJSONArray.length(); i++) {
            	JSONObject acObject = acJSONArray.getJSONObject(i);
            	Action action = new Action(acObject);
            	this.actions.add(action);
            }
        }
        if (object.has(TOKEN_EQUIPMENTS) && !object.isNull(TOKEN_EQUIPMENTS)) {
            JSONArray eJSONArray = object.getJSONArray(TOKEN_EQUIPMENTS);
            for (int i=0; i<eJSONArray.length(); i++) {
            	JSONObject eObject = eJSONArray.getJSONObject(i);
            	Equipment equipment = new Equipment(eObject);
            	this.equipments.add(equipment);
            }
        }
        // Worked failure: if element 3 of Problems is not an object, problems keeps the entries
        // built from elements 0 to 2. The exception then propagates, and precipitations through
        // eventConfigs stay empty because their blocks never run.
        if (object.has(TOKEN_PROBLEMS) && !object.isNull(TOKEN_PROBLEMS)) {
            JSONArray pJSONArray = object.getJSONArray(TOKEN_PROBLEMS);
            for (int i=0; i<pJSONArray.length(); i++) {
            	JSONObject pObject = pJSONArray.getJSONObject(i);
            	Problem problem = new Problem(pObject);
            	this.problems.add(problem);
            }
        }
        if (object.has(TOKEN_PRECIPITATIONS) && !object.isNull(TOKEN_PRECIPITATIONS)) {
            JSONArray prJSONArray = object.getJSONArray(TOKEN_PRECIPITATIONS);
            for (int i=0; i<prJSONArray.length(); i++) {
            	JSONObject prObject = prJSONArray.getJSONObject(i);
            	Precipitation precipitation = new Precipitation(prObject);
            	this.precipitations.add(precipitation);
            }
        }
        // Precipitations and PrecipitationPercentages are likewise independent reads; their list
        // sizes need not match, and no entry is paired with another here.
        if (object.has(TOKEN_PRECIPITATIONPERCENTAGES) && !object.isNull(TOKEN_PRECIPITATIONPERCENTAGES)) {
            JSONArray ppJSONArray = object.getJSONArray(TOKEN_PRECIPITATIONPERCENTAGES);
            for (int i=0; i<ppJSONArray.length(); i++) {
            	JSONObject ppObject = ppJSONArray.getJSONObject(i);
            	PrecipitationPercentage precipitationPercentage = new PrecipitationPercentage(ppObject);
            	this.precipitationPercentages.add(precipitationPercentage);
            }
        }
        if (object.has(TOKEN_WINDVELOCITIES) && !object.isNull(TOKEN_WINDVELOCITIES)) {
            JSONArray wvJSONArray = object.getJSONArray(TOKEN_WINDVELOCITIES);
            for (int i=0; i<wvJSONArray.length(); i++) {
            	JSONObject wvObject = wvJSONArray.getJSONObject(i);
            	WindVelocity windVelocity = new WindVelocity(wvObject);
            	this.windVelocities.add(windVelocity);
            }
        }
        // A failure in WindVelocities stops parsing before this block, so windVelocityFacilities
        // would stay empty even if its own array were well formed.
        if (object.has(TOKEN_WINDVELOCITYFACILITIES) && !object.isNull(TOKEN_WINDVELOCITYFACILITIES)) {
            JSONArray wvfJSONArray = object.getJSONArray(TOKEN_WINDVELOCITYFACILITIES);
            for (int i=0; i<wvfJSONArray.length(); i++) {
            	JSONObject wvfObject = wvfJSONArray.getJSONObject(i);
            	WindVelocityFacility windVelocityFacility = new WindVelocityFacility(wvfObject);
            	this.windVelocityFacilities.add(windVelocityFacility);
            }
        }
        if (object.has(TOKEN_WINDDIRECTIONS) && !object.isNull(TOKEN_WINDDIRECTIONS)) {
            JSONArray wdJSONArray = object.getJSONArray(TOKEN_WINDDIRECTIONS);
            for (int i=0; i<wdJSONArray.length(); i++) {
            	JSONObject wdObject = wdJSONArray.getJSONObject(i);
            	WindDirection windDirection = new WindDirection(wdObject);
            	this.windDirections.add(windDirection);
            }
        }
        // Locations are collected only from this key's array; nothing in this method relates them
        // to any other list, such as the site conditions read next.
        if (object.has(TOKEN_LOCATIONS) && !object.isNull(TOKEN_LOCATIONS)) {
            JSONArray lJSONArray = object.getJSONArray(TOKEN_LOCATIONS);
            for (int i=0; i<lJSONArray.length(); i++) {
            	JSONObject lObject = lJSONArray.getJSONObject(i);
            	Location location = new Location(lObject);
            	this.locations.add(location);
            }
        }
        if (object.has(TOKEN_SITECONDITIONS) && !object.isNull(TOKEN_SITECONDITIONS)) {
            JSONArray scJSONArray = object.getJSONArray(TOKEN_SITECONDITIONS);
            for (int i=0; i<scJSONArray.length(); i++) {
            	JSONObject scObject = scJSONArray.getJSONObject(i);
            	SiteCondition siteCondition = new SiteCondition(scObject);
            	this.siteConditions.add(siteCondition);
            }
        }
        if (object.has(TOKEN_FOLLOWUPS) && !object.isNull(TOKEN_FOLLOWUPS)) {
            JSONArray fuJSONArray = object.getJSONArray(TOKEN_FOLLOWUPS);
            for (int i=0; i<fuJSONArray.length(); i++) {
            	JSONObject fuObject = fuJSONArray.getJSONObject(i);
            	FollowUp followUp = new FollowUp(fuObject);
            	this.followUps.add(followUp);
            }
        }
        // FollowUps and FollowUpPriorities each fill only their own list, and order within each
        // list is the array order from the reply.
        if (object.has(TOKEN_FOLLOWUPPRIORITIES) && !object.isNull(TOKEN_FOLLOWUPPRIORITIES)) {
            JSONArray fupJSONArray = object.getJSONArray(TOKEN_FOLLOWUPPRIORITIES);
            for (int i=0; i<fupJSONArray.length(); i++) {
            	JSONObject fupObject = fupJSONArray.getJSONObject(i);
            	FollowUpPriority followUpPriority = new FollowUpPriority(fupObject);
            	this.followUpPriorities.add(followUpPriority);
            }
        }
        if (object.has(TOKEN_SERVICENUMBERTYPES) && !object.isNull(TOKEN_SERVICENUMBERTYPES)) {
            JSONArray sntJSONArray = object.getJSONArray(TOKEN_SERVICENUMBERTYPES);
            for (int i=0; i<sntJSONArray.length(); i++) {
            	JSONObject sntObject = sntJSONArray.getJSONObject(i);
            	ServiceNumberType serviceNumberType = new ServiceNumberType(sntObject);
            	this.serviceNumberTypes.add(serviceNumberType);
            }
        }
        // Duplicate entries in an array are kept as separate objects, since the loop adds each
        // element without checking what the list already holds.
        if (object.has(TOKEN_ACTIONTHRESHOLDS) && !object.isNull(TOKEN_ACTIONTHRESHOLDS)) {
            JSONArray atJSONArray = object.getJSONArray(TOKEN_ACTIONTHRESHOLDS);
            for (int i=0; i<atJSONArray.length(); i++) {
            	JSONObject atObject = atJSONArray.getJSONObject(i);
            	ActionThreshold actionThreshold = new ActionThreshold(atObject);
            	this.actionThresholds.add(actionThreshold);
            }
        }
        // As in every block, a present but empty array and a missing key cannot be told apart
        // afterwards; both leave an empty list.
        if (object.has(TOKEN_ITEMEPAS) && !object.isNull(TOKEN_ITEMEPAS)) {
            JSONArray ieJSONArray = object.getJSONArray(TOKEN_ITEMEPAS);
            for (int i=0; i<ieJSONArray.length(); i++) {
            	JSONObject ieObject = ieJSONArray.getJSONObject(i);
            	ItemEPA itemEPA = new ItemEPA(ieObject);
            	this.itemEPAs.add(itemEPA);
            }
        }
        // Last block: once it finishes without an exception, all twenty-one lists are non-null,
        // whatever keys the reply carried.
        if (object.has(TOKEN_EVENTCONFIGS) && !object.isNull(TOKEN_EVENTCONFIGS)) {
            JSONArray ecJSONArray = object.getJSONArray(TOKEN_EVENTCONFIGS);
            for (int i=0; i<ecJSONArray.length(); i++) {
            	JSONObject ecObject = ecJSONArray.getJSONObject(i);
            	EventConfig eventConfig = new EventConfig(ecObject);
            	this.eventConfigs.add(eventConfig);
            }
        }
    }

	/**
	 * Returns the list itself, not a copy, so a caller's changes are seen by every later
	 * getServiceKits call; it returns null until parseResponse or setServiceKits has run.
	 */
	public ArrayList<ServiceKit> getServiceKits() {
		return serviceKits;
	}

	/**
	 * Stores the caller's reference as given, null included; a later parseResponse call replaces
	 * it with a new list rather than adding to it.
	 */
	public void setServiceKits(ArrayList<ServiceKit> serviceKits) {
		this.serviceKits = serviceKits;
	}

	public ArrayList<Organic> getOrganics() {
		return organics;
	}

	public void setOrganics(ArrayList<Organic> organics) {
		this.organics = organics;
	}

	public ArrayList<OrganicWorkType> getOrganicWorkTypes() {
		return organicWorkTypes;
	}

	public void setOrganicWorkTypes(ArrayList<OrganicWorkType> organicWorkTypes) {
		this.organicWorkTypes = organicWorkTypes;
	}

	/**
	 * Returns the live list that parseResponse filled from the AWTChemicalItemOrganics key.
	 */
	public ArrayList<AwtChemicalItemOrganic> getAwtChemicalItemOrganics() {
		return awtChemicalItemOrganics;
	}

	public void setAwtChemicalItemOrganics(
			ArrayList<AwtChemicalItemOrganic> awtChemicalItemOrganics) {
		this.awtChemicalItemOrganics = awtChemicalItemOrganics;
	}

	public ArrayList<AerationPart> getAerationParts() {
		return aerationParts;
	}

	public void setAerationParts(ArrayList<AerationPart> aerationParts) {
		this.aerationParts = aerationParts;
	}

	public ArrayList<Action> getActions() {
		return actions;
	}

	public void setActions(ArrayList<Action> actions) {
		this.actions = actions;
	}

	public ArrayList<Equipment> getEquipments() {
		return equipments;
	}

	public void setEquipments(ArrayList<Equipment> equipments) {
		this.equipments = equipments;
	}

	public ArrayList<Problem> getProblems() {
		return problems;
	}

	public void setProblems(ArrayList<Problem> problems) {
		this.problems = problems;
	}

	public ArrayList<Precipitation> getPrecipitations() {
		return precipitations;
	}

	public void setPrecipitations(ArrayList<Precipitation> precipitations) {
		this.precipitations = precipitations;
	}

	/**
	 * Returns the list built from PrecipitationPercentages, which is independent of
	 * getPrecipitations in size and order.
	 */
	public ArrayList<PrecipitationPercentage> getPrecipitationPercentages() {
		return precipitationPercentages;
	}

	public void setPrecipitationPercentages(
			ArrayList<PrecipitationPercentage> precipitationPercentages) {
		this.precipitationPercentages = precipitationPercentages;
	}

	public ArrayList<WindVelocity> getWindVelocities() {
		return windVelocities;
	}

	public void setWindVelocities(ArrayList<WindVelocity> windVelocities) {
		this.windVelocities = windVelocities;
	}

	public ArrayList<WindVelocityFacility> getWindVelocityFacilities() {
		return windVelocityFacilities;
	}

	public void setWindVelocityFacilities(
			ArrayList<WindVelocityFacility> windVelocityFacilities) {
		this.windVelocityFacilities = windVelocityFacilities;
	}

	public ArrayList<WindDirection> getWindDirections() {
		return windDirections;
	}

	public void setWindDirections(ArrayList<WindDirection> windDirections) {
		this.windDirections = windDirections;
	}

	public ArrayList<Location> getLocations() {
		return locations;
	}

	public void setLocations(ArrayList<Location> locations) {
		this.locations = locations;
	}

	public ArrayList<SiteCondition> getSiteConditions() {
		return siteConditions;
	}

	public void setSiteConditions(ArrayList<SiteCondition> siteConditions) {
		this.siteConditions = siteConditions;
	}

	public ArrayList<FollowUp> getFollowUps() {
		return followUps;
	}

	public void setFollowUps(ArrayList<FollowUp> followUps) {
		this.followUps = followUps;
	}

	public ArrayList<FollowUpPriority> getFollowUpPriorities() {
		return followUpPriorities;
	}

	public void setFollowUpPriorities(
			ArrayList<FollowUpPriority> followUpPriorities) {
		this.followUpPriorities = followUpPriorities;
	}

	/**
	 * The same live-list rule applies to every getter below: edits through the returned list
	 * change what this response holds.
	 */
	public ArrayList<ActionThreshold> getActionThresholds() {
		return actionThresholds;
	}

	public ArrayList<ServiceNumberType> getServiceNumberTypes() {
		return serviceNumberTypes;
	}

	public void setServiceNumberTypes(ArrayList<ServiceNumberType> serviceNumberTypes) {
		this.serviceNumberTypes = serviceNumberTypes;
	}

	/**
	 * Pairs with getActionThresholds even though it sits after getServiceNumberTypes; it
	 * overwrites the field that parseResponse fills from ActionThresholds.
	 */
	public void setActionThresholds(ArrayList<ActionThreshold> actionThresholds) {
		this.actionThresholds = actionThresholds;
	}

	public ArrayList<ItemEPA> getItemEPAs() {
		return itemEPAs;
	}

	public void setItemEPAs(ArrayList<ItemEPA> itemEPAs) {
		this.itemEPAs = itemEPAs;
	}

	public ArrayList<EventConfig> getEventConfigs() {
		return eventConfigs;
	}

	/**
	 * Like the other setters, this does no check, so passing null after a parse makes
	 * getEventConfigs return null again.
	 */
	public void setEventConfigs(ArrayList<EventConfig> eventConfigs) {
		this.eventConfigs = eventConfigs;
	}
}
