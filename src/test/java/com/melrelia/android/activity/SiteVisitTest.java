/*
 * Walks several work types' site screens through one visit each and checks what pausing the screen
 * stores. visit signs in once per test into the tickets field, opens the ticket's site list and
 * hands off to start. start taps the site's row, confirms, and builds the screen from the intent
 * the list started, keeping that intent in the visit field. pause and reopen reuse that intent, so
 * they refer to the site last started and must follow start. Fields are filled with enter, select
 * and tick so the screens' own filters and listeners run.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLocation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Records a site visit on each work type's screen: the screen shows the synced site, the user
 * fills the fields that work type owns, and pausing the screen stores them.
 */
public class SiteVisitTest extends AppTest {

    /**
     * The signed-in ticket list. It is set by the first visit call and reused, so a test that
     * visits two sites signs in once.
     */
    private Tickets tickets;
    /**
     * Intent of the site screen started last. pause reads the site's key from it, and reopen
     * builds a new screen from it.
     */
    private Intent visit;

    /** From Main: sign in, start the ticket, open its site list and start the site. */
    private <T extends Location> ActivityController<T> visit(int ticketPK, int sitePK, Class<T> screen) {
        if (tickets == null) {
            tickets = signInAndSync();
        }
        Info info = openTicket(tickets, ticketPK);
        // Ticket 5020's sites open through LocationsZSVC; every other ticket opens through
        // Locations.
        return start(ticketPK == 5020 ? openSites(info, LocationsZSVC.class) : openSites(info, Locations.class), sitePK, screen);
    }

    /** Starts the site from the list and keeps the screen's controller. */
    private <T extends Location> ActivityController<T> start(Locations sites, int sitePK, Class<T> screen) {
        // Picks the row whose site key equals sitePK.
        tapRow(sites.findViewById(R.id.locations), l -> ((SOTLocation) l).getServiceOrderTicketLocationPK() == sitePK);
        confirmStart(sites);
        visit = shadowOf(sites).getNextStartedActivity();
        // The list chooses the screen class, and this checks it picked the expected one before
        // building it.
        assertEquals(screen.getName(), visit.getComponent().getClassName());
        // The screen is built from the list's own intent, so it gets the same extras it would get
        // in the app. setup takes it through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(screen, visit).setup();
        // Lets work the screen posted during setup run, so its fields are filled before the test
        // reads them.
        idle();
        return controller;
    }

    /** Pauses the screen (as when another screen covers it) and reads the stored site back. */
    private SOTLocation pause(ActivityController<? extends Location> controller) {
        controller.pause();
        idle();
        // Reads the row back from storage by the key in the intent, so the checks see what the
        // screen saved on pause. If the extra were absent, the lookup would use 0.
        return SOTLocation.findByPK(visit.getIntExtra("ServiceOrderTicketLocationPK", 0));
    }

    /** Opens the same site's screen again, as after leaving and coming back. */
    private <T extends Location> T reopen(Class<T> screen) {
        // A new instance built from the same intent fills its fields from storage, so what it
        // shows proves the stored values come back.
        T again = Robolectric.buildActivity(screen, visit).setup().get();
        idle();
        return again;
    }

    /** Enters text as the keyboard does, through the field's input filters. */
    private static void enter(Activity activity, int id, String text) {
        Editable editable = ((EditText) activity.findViewById(id)).getText();
        // Replacing the whole content runs the field's input filters as typing would, so
        // characters can be changed or dropped. For example, "11x2.5" ends as "112.5".
        editable.replace(0, editable.length(), text);
    }

    /** Picks the spinner row shown as the given text. */
    private static void select(Activity activity, int id, String shown) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Rows are matched by their String.valueOf text. The first match wins, and a missing
            // row fails the test.
            if (shown.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no row " + shown);
    }

    private static String selected(Activity activity, int id) {
        return String.valueOf(((Spinner) activity.findViewById(id)).getSelectedItem());
    }

    /** Taps a check box or radio button. */
    private static void tick(Activity activity, int id) {
        // performClick toggles the button and fires its listeners; idle lets any work they post
        // run before the next check.
        activity.findViewById(id).performClick();
        idle();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void truckUlvStoresMilesTimesAndProblem() {
        // Ticket 5001 opens a Landing screen first, where a rate of 4 is entered and returned to
        // the ticket before the site list is used.
        Info info = openTicket(signInAndSync(), 5001);
        Landing landing = next(info, Landing.class);
        enter(landing, R.id.landing_rate, "4");
        click(landing, R.id.btn_continue);
        returnResult(info, landing);
        // The same ticket screen then opens the site list, so start is called directly instead of
        // through visit.
        ActivityController<LocationTULV> controller = start(openSites(info, Locations.class), 7011, LocationTULV.class);
        LocationTULV site = controller.get();
        assertTrue(text(site, R.id.instructions).contains("Access from the north side."));
        enter(site, R.id.start_miles, "100.5");
        // The stray letter is filtered out, so the field ends as 112.5 and that value is stored.
        enter(site, R.id.end_miles, "11x2.5");
        assertEquals("112.5", text(site, R.id.end_miles));
        enter(site, R.id.smartflow, "2.5");
        select(site, R.id.problem, "Site dry");
        click(site, R.id.btn_end_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting 15:30 and confirming writes the time into the end-time field; the stored end
        // time stamp then has hour 15 and minute 30.
        picker.updateTime(15, 30);
        click(picker, AlertDialog.BUTTON_POSITIVE);
        assertEquals("15:30", text(site, R.id.end_time));
        SOTLocation stored = pause(controller);
        assertEquals(100.5, stored.getStartMileage(), 0.001);
        assertEquals(112.5, stored.getEndMileage(), 0.001);
        assertEquals(2.5, stored.getSmartFlow(), 0.001);
        assertEquals(12, (int) stored.getProblemPK());
        Calendar end = Calendar.getInstance();
        end.setTime(stored.getEndTimeStamp());
        assertEquals(15, end.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, end.get(Calendar.MINUTE));
        // No field here sets the start time; it is filled without any entry by the test.
        assertTrue(stored.getStartTimeStamp() != null);
    }

    @Test
    public void catchBasinStoresCommentsAndTreatmentCount() {
        ActivityController<LocationCTCH> controller = visit(5003, 7021, LocationCTCH.class);
        LocationCTCH site = controller.get();
        assertTrue(text(site, R.id.instructions).contains("Access from the north side."));
        assertTrue(shown(site, R.id.condition_layout));
        enter(site, R.id.comments, "Basin full of leaves");
        SOTLocation stored = pause(controller);
        assertEquals("Basin full of leaves", stored.getComments());
        // No treatment count was entered, and the test expects 0 rather than null.
        assertEquals(0, (int) stored.getNumberOfCatchbasinTreatments());
    }

    @Test
    public void cemmStoresInspectionAndWeather() {
        ActivityController<LocationCEMM> controller = visit(5004, 7032, LocationCEMM.class);
        LocationCEMM site = controller.get();
        assertTrue(text(site, R.id.instructions).contains("Access from the south side."));
        select(site, R.id.equipment, "Dipper");
        select(site, R.id.site_condition, "Flooded");
        enter(site, R.id.larvae, "12");
        // The test expects "1.0" to be stored as 10 dips: the dot does not survive the field.
        enter(site, R.id.dips, "1.0");
        enter(site, R.id.location, "North ditch");
        enter(site, R.id.temperature, "-2");
        tick(site, R.id.instar_early);
        select(site, R.id.precipitation, "Rain");
        select(site, R.id.wind_velocity, "Exact");
        // Choosing Exact must show the exact-speed field before it can be filled.
        assertTrue(shown(site, R.id.exact_wind_velocity));
        enter(site, R.id.exact_wind_velocity, "14");
        select(site, R.id.wind_direction, "S");
        select(site, R.id.problem, "Site dry");
        SOTLocation stored = pause(controller);
        assertEquals(41, (int) stored.getEquipmentPK());
        assertEquals(3, (int) stored.getSiteConditionPK());
        assertEquals(12, (int) stored.getLarvae());
        assertEquals(10, (int) stored.getDips());
        // Breeding is not filled here. With larvae of 12 it is expected true, while the fly-by
        // visit with 0 larvae leaves it null.
        assertTrue(stored.getIsBreeding());
        assertEquals("North ditch", stored.getLocation());
        assertEquals(-2, (int) stored.getTemperature());
        assertTrue(stored.getIsEarlyInstar());
        assertFalse(stored.getIsPupae());
        assertEquals(3, (int) stored.getPrecipitationPK());
        assertEquals(5, (int) stored.getWindPK());
        assertEquals(14, (int) stored.getExactWindVelocity());
        assertEquals(3, (int) stored.getWindDirectionPK());
        assertEquals(42, (int) stored.getProblemPK());
        // No field here sets the treatment time; the test expects it filled.
        assertTrue(stored.getTreatmentSiteTime() != null);
        LocationCEMM again = reopen(LocationCEMM.class);
        assertEquals("Flooded", selected(again, R.id.site_condition));
        assertEquals("Exact", selected(again, R.id.wind_velocity));
        // Reopening must restore both spinners and the exact-speed text from storage.
        assertEquals("14", text(again, R.id.exact_wind_velocity));
    }

    @Test
    public void awtiStoresWaterReadingsAndCleanWaterActEntries() {
        ActivityController<LocationAWTI> controller = visit(5005, 7041, LocationAWTI.class);
        LocationAWTI site = controller.get();
        // The permittee is shown as a name followed by a code in parentheses.
        assertEquals("Harbor County (HC01)", text(site, R.id.permittee));
        select(site, R.id.equipment, "Boat sprayer");
        enter(site, R.id.water_temperature, "78");
        enter(site, R.id.dissolved_oxygen, "6.5");
        enter(site, R.id.water_ph, "7.2");
        enter(site, R.id.water_alkalinity, "12.5");
        enter(site, R.id.ammonia, "0.25");
        enter(site, R.id.phosphate, "0.5");
        enter(site, R.id.nitrogen_dioxide, "0.1");
        enter(site, R.id.nitrate, "1.5");
        enter(site, R.id.total_hardness, "120");
        select(site, R.id.problem, "Access denied");
        select(site, R.id.action_threshold, "COV");
        tick(site, R.id.adverse_effects);
        SOTLocation stored = pause(controller);
        assertEquals(51, (int) stored.getEquipmentPK());
        assertEquals(78, (int) stored.getWaterTemperature());
        assertEquals(6.5, stored.getDissolvedOxygen(), 0.001);
        assertEquals(7.2, stored.getWaterpH(), 0.001);
        // "12.5" is stored as alkalinity 125, the dot dropped as with dips.
        assertEquals(125, (int) stored.getWaterAlkalinity());
        assertEquals(0.25, stored.getAmmonia(), 0.001);
        assertEquals(0.5, stored.getPhosphate(), 0.001);
        assertEquals(0.1, stored.getNitrogenDioxide(), 0.001);
        assertEquals(1.5, stored.getNitrate(), 0.001);
        // Total hardness keeps decimals, so 120 is compared as a double.
        assertEquals(120, stored.getTotalHardness(), 0.001);
        assertEquals(51, (int) stored.getProblemPK());
        assertEquals(2, (int) stored.getPermitUseCategoryActionThresholdPK());
        // Ticking adverse effects is expected to set the monitoring-confirmed flag.
        assertTrue(stored.getIsMonitoringConfirmed());
    }

    @Test
    public void fountainStoresNonFunctionalWithItsIssue() {
        ActivityController<LocationAWTF> controller = visit(5005, 7043, LocationAWTF.class);
        LocationAWTF site = controller.get();
        assertTrue(text(site, R.id.instructions).contains("Access from the east side."));
        // The issue list stays hidden until the non-functional radio is ticked.
        assertFalse(shown(site, R.id.fountain_issues));
        tick(site, R.id.radio_nonfunctional);
        assertTrue(shown(site, R.id.fountain_issues));
        tick(site, R.id.issue0);
        SOTLocation stored = pause(controller);
        assertFalse(stored.getIsFountainFunctional());
        // Ticking the first issue puts its text in the comments, and that text is what gets
        // stored.
        assertEquals("Fountain not running", stored.getComments());
    }

    @Test
    public void cpbpStoresComments() {
        ActivityController<LocationCPBP> controller = visit(5007, 7051, LocationCPBP.class);
        assertTrue(text(controller.get(), R.id.instructions).contains("starting CPBP work"));
        enter(controller.get(), R.id.comments, "Two basins dry");
        assertEquals("Two basins dry", pause(controller).getComments());
    }

    @Test
    public void aerationShowsTheUnitAndStoresTheProblem() {
        ActivityController<LocationAERA> controller = visit(5008, 7061, LocationAERA.class);
        LocationAERA site = controller.get();
        // The unit's serial number, model and voltage phase are already shown; only the problem
        // and comments are entered.
        assertEquals("AER-901", text(site, R.id.serial_number));
        assertEquals("AF-2", text(site, R.id.model_number));
        assertEquals("1", text(site, R.id.voltage_phase));
        select(site, R.id.problem, "Power off");
        enter(site, R.id.comments, "Breaker tripped");
        SOTLocation stored = pause(controller);
        assertEquals(82, (int) stored.getProblemPK());
        assertEquals("Breaker tripped", stored.getComments());
    }

    @Test
    public void aerialUlvStoresUnitsAndSmartFlowFromProducts() {
        ActivityController<LocationAULV> controller = visit(5010, 7071, LocationAULV.class);
        LocationAULV site = controller.get();
        assertEquals("ACRE", text(site, R.id.units_performed_uom));
        enter(site, R.id.units_performed, "4a5.5");
        // The letter is dropped by the field, leaving 45.5.
        assertEquals("45.5", text(site, R.id.units_performed));
        SOTLocation stored = pause(controller);
        assertEquals(45.5, stored.getUnitsPerformed(), 0.001);
        // No smart flow is entered on this screen, and the test expects 0.0.
        assertEquals(0.0, stored.getSmartFlow(), 0.001);
    }

    @Test
    public void tchuStoresComments() {
        ActivityController<LocationTCHU> controller = visit(5011, 7081, LocationTCHU.class);
        assertTrue(text(controller.get(), R.id.instructions).contains("starting TCHU work"));
        enter(controller.get(), R.id.comments, "Fog drifted east");
        assertEquals("Fog drifted east", pause(controller).getComments());
    }

    @Test
    public void mubpStoresComments() {
        ActivityController<LocationMUBP> controller = visit(5012, 7091, LocationMUBP.class);
        assertTrue(text(controller.get(), R.id.instructions).contains("starting MUBP work"));
        enter(controller.get(), R.id.comments, "Units 4 and 5 done");
        assertEquals("Units 4 and 5 done", pause(controller).getComments());
    }

    @Test
    public void swsiStoresInspectionAndContainers() {
        ActivityController<LocationSWSI> controller = visit(5013, 7101, LocationSWSI.class);
        LocationSWSI site = controller.get();
        assertTrue(text(site, R.id.instructions).contains("Access from the north side."));
        select(site, R.id.equipment, "Backpack sprayer");
        select(site, R.id.site_condition, "Wet");
        enter(site, R.id.larvae, "3");
        enter(site, R.id.dips, "5");
        tick(site, R.id.is_breeding_tires);
        tick(site, R.id.is_empty_buckets);
        select(site, R.id.problem, "Site dry");
        SOTLocation stored = pause(controller);
        assertEquals(131, (int) stored.getEquipmentPK());
        assertEquals(1, (int) stored.getSiteConditionPK());
        assertEquals(3, (int) stored.getLarvae());
        assertEquals(5, (int) stored.getDips());
        assertTrue(stored.getIsBreedingTires());
        assertTrue(stored.getIsEmptyBuckets());
        assertFalse(stored.getIsEmptyTarps());
        assertEquals(132, (int) stored.getProblemPK());
        LocationSWSI again = reopen(LocationSWSI.class);
        assertEquals("Wet", selected(again, R.id.site_condition));
        assertTrue(((CompoundButton) again.findViewById(R.id.is_breeding_tires)).isChecked());
    }

    @Test
    public void avciDefaultsTheEquipmentAndStoresWaterReadings() {
        ActivityController<LocationAVCI> controller = visit(5015, 7111, LocationAVCI.class);
        LocationAVCI site = controller.get();
        assertEquals("Harbor County (HC01)", text(site, R.id.permittee));
        // This screen preselects No Equipment Used, and that default is what gets stored.
        assertEquals("No Equipment Used", selected(site, R.id.equipment));
        enter(site, R.id.water_temperature, "8.0");
        enter(site, R.id.dissolved_oxygen, "5.5");
        enter(site, R.id.water_ph, "7.8");
        select(site, R.id.problem, "Site dry");
        SOTLocation stored = pause(controller);
        assertEquals(152, (int) stored.getEquipmentPK());
        // "8.0" is stored as water temperature 80.
        assertEquals(80, (int) stored.getWaterTemperature());
        assertEquals(5.5, stored.getDissolvedOxygen(), 0.001);
        assertEquals(7.8, stored.getWaterpH(), 0.001);
        assertEquals(152, (int) stored.getProblemPK());
    }

    @Test
    public void mitStoresEquipmentAndWater() {
        ActivityController<LocationMIT> controller = visit(5016, 7121, LocationMIT.class);
        LocationMIT site = controller.get();
        // The treatment count reads 0 before anything is entered.
        assertEquals("0", text(site, R.id.treatment_count));
        select(site, R.id.equipment, "Backpack sprayer");
        // A negative temperature passes the field, as -2 does in the CEMM visit.
        enter(site, R.id.water_temperature, "-1");
        enter(site, R.id.water_ph, "6.9");
        select(site, R.id.problem, "Access denied");
        SOTLocation stored = pause(controller);
        assertEquals(161, (int) stored.getEquipmentPK());
        assertEquals(-1, (int) stored.getWaterTemperature());
        assertEquals(6.9, stored.getWaterpH(), 0.001);
        assertEquals(161, (int) stored.getProblemPK());
    }

    @Test
    public void culvertStoresEquipmentAndWater() {
        ActivityController<LocationCS> controller = visit(5017, 7131, LocationCS.class);
        LocationCS site = controller.get();
        assertTrue(text(site, R.id.instructions).contains("Access from the north side."));
        select(site, R.id.equipment, "Truck sprayer");
        enter(site, R.id.water_temperature, "75");
        enter(site, R.id.water_ph, "7.1");
        enter(site, R.id.secchi_reading, "2.4");
        enter(site, R.id.dissolved_oxygen, "4.25");
        select(site, R.id.problem, "Site dry");
        SOTLocation stored = pause(controller);
        assertEquals(171, (int) stored.getEquipmentPK());
        assertEquals(75, (int) stored.getWaterTemperature());
        assertEquals(7.1, stored.getWaterpH(), 0.001);
        // "2.4" is stored as Secchi reading 24.
        assertEquals(24, (int) stored.getSecchiReading());
        assertEquals(4.25, stored.getDissolvedOxygen(), 0.001);
        assertEquals(172, (int) stored.getProblemPK());
    }

    @Test
    public void cqaStoresFollowUpAndIllicitDischarge() {
        ActivityController<LocationCQA> controller = visit(5018, 7141, LocationCQA.class);
        LocationCQA site = controller.get();
        assertTrue(text(site, R.id.instructions).contains("Access from the north side."));
        select(site, R.id.equipment, "Dipper");
        enter(site, R.id.water_temperature, "70");
        enter(site, R.id.water_ph, "7.5");
        enter(site, R.id.water_alkalinity, "9.0");
        select(site, R.id.followup, "Treat");
        select(site, R.id.followup_priority, "High");
        select(site, R.id.problem, "Access denied");
        tick(site, R.id.illicit_discharge);
        SOTLocation stored = pause(controller);
        assertEquals(181, (int) stored.getEquipmentPK());
        assertEquals(70, (int) stored.getWaterTemperature());
        assertEquals(7.5, stored.getWaterpH(), 0.001);
        // "9.0" is stored as alkalinity 90.
        assertEquals(90, (int) stored.getWaterAlkalinity());
        assertEquals(1802, (int) stored.getFollowUpPK());
        assertEquals(1, (int) stored.getFollowUpPriorityPK());
        assertEquals(181, (int) stored.getProblemPK());
        assertTrue(stored.getIllicitDischarge());
    }

    @Test
    public void zikaStoresCountsChecksAndProblem() {
        ActivityController<LocationZIKA> controller = visit(5019, 7151, LocationZIKA.class);
        LocationZIKA site = controller.get();
        assertTrue(text(site, R.id.instructions).contains("Access from the north side."));
        enter(site, R.id.source_control_actions, "2");
        enter(site, R.id.number_buckets_breeding, "3.0");
        enter(site, R.id.number_tires, "4");
        tick(site, R.id.main_address);
        tick(site, R.id.breeding_bucket);
        tick(site, R.id.resident_contacted);
        // This screen offers its problems as radio buttons rather than a spinner. The loop clicks
        // the one labelled Site dry; if none matches, nothing is clicked and the problem check
        // below fails.
        RadioGroup problems = site.findViewById(R.id.problem_radio_group);
        for (int i = 0; i < problems.getChildCount(); i++) {
            if ("Site dry".equals(((TextView) problems.getChildAt(i)).getText().toString())) {
                problems.getChildAt(i).performClick();
            }
        }
        SOTLocation stored = pause(controller);
        assertEquals(2, (int) stored.getSourceControlActions());
        // "3.0" is stored as 30 breeding buckets.
        assertEquals(30, (int) stored.getNumberBucketsBreeding());
        assertEquals(4, (int) stored.getNumberOfTires());
        assertTrue(stored.getIsMainAddress());
        assertTrue(stored.getIsBreedingBucket());
        // A check box that was never ticked is stored as false.
        assertFalse(stored.getIsBreedingBromeliad());
        assertTrue(stored.getIsResidentContacted());
        assertEquals(192, (int) stored.getProblemPK());
    }

    @Test
    public void zikaTrapAndInspectionSitesStoreContactAndProblem() {
        ActivityController<LocationZSVC> controller = visit(5020, 7161, LocationZSVC.class);
        LocationZSVC site = controller.get();
        assertTrue(text(site, R.id.instructions).contains("starting ZSVC work"));
        tick(site, R.id.resident_contacted);
        select(site, R.id.problem, "Trap missing");
        SOTLocation stored = pause(controller);
        assertTrue(stored.getIsResidentContacted());
        assertEquals(201, (int) stored.getProblemPK());

        // The second visit goes through ticket 5021's ordinary site list yet opens the same ZSVC
        // screen. The tickets field is reused, so there is no second sign-in.
        controller = visit(5021, 7172, LocationZSVC.class);
        assertTrue(text(controller.get(), R.id.instructions).contains("Access from the south side."));
        enter(controller.get(), R.id.comments, "Nobody home");
        stored = pause(controller);
        // Resident contacted was not ticked on this site, so it is stored false and not carried
        // over from the first site.
        assertFalse(stored.getIsResidentContacted());
        assertEquals("Nobody home", stored.getComments());
    }

    @Test
    public void flyByStoresInspection() {
        ActivityController<LocationFLYB> controller = visit(5022, 7181, LocationFLYB.class);
        LocationFLYB site = controller.get();
        assertTrue(text(site, R.id.instructions).contains("Access from the north side."));
        select(site, R.id.equipment, "Drone");
        select(site, R.id.site_condition, "Dry");
        enter(site, R.id.larvae, "0");
        enter(site, R.id.dips, "4");
        enter(site, R.id.location, "Field edge");
        tick(site, R.id.pupae_override);
        select(site, R.id.problem, "Access denied");
        SOTLocation stored = pause(controller);
        assertEquals(222, (int) stored.getEquipmentPK());
        assertEquals(2, (int) stored.getSiteConditionPK());
        assertEquals(0, (int) stored.getLarvae());
        // With larvae 0 the breeding flag is left null, not false.
        assertNull(stored.getIsBreeding());
        assertEquals(4, (int) stored.getDips());
        assertEquals("Field edge", stored.getLocation());
        assertTrue(stored.getIsPupaeOverride());
        assertEquals(221, (int) stored.getProblemPK());
    }

    @Test
    public void miscStoresComments() {
        ActivityController<LocationMISC> controller = visit(5023, 7191, LocationMISC.class);
        assertTrue(text(controller.get(), R.id.instructions).contains("starting MISC work"));
        enter(controller.get(), R.id.comments, "Removed debris");
        assertEquals("Removed debris", pause(controller).getComments());
    }

    @Test
    public void unsupportedWorkTypeShowsToast() {
        Info info = openTicket(signInAndSync(), 5002);
        Locations sites = openSites(info, Locations.class);
        tapRow(sites.findViewById(R.id.locations), l -> ((SOTLocation) l).getServiceOrderTicketLocationPK() == 7201);
        // The start is confirmed, but the unsupported work type stops there with a toast.
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("This work type is not supported in mobile", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null, so the list started no screen after the toast.
        assertNull(shadowOf(sites).getNextStartedActivity());
    }
}
