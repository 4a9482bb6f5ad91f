/*
 * Checks the product screens reached from a site's Products list for four kinds of site. It covers
 * backpack, general, aquatic and aquatic weed sites, and checks the validation messages, which
 * fields are shown and the quantities the screen derives. Each test opens a product with
 * openProduct, changes its fields with text, and reads refused saves through saveFails. It ends by
 * reading the stored values back through SOTLProduct.findByPK. The three static helpers are also
 * called from other test classes, such as PartsTest.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.prius.SOTLProduct;
import com.melrelia.android.validation.ErrorManager;
import com.melrelia.android.validation.ValidationError;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ProductsTest extends AppTest {

    /** Location menu products → Products list (with count rows) → tap → the product's screen. */
    static <T extends Product> T openProduct(Activity location, int count, int productPK, Class<T> screen) {
        // This helper returns the screen opened for the product whose key is productPK.
        menu(location, R.id.products);
        Products products = next(location, Products.class);
        ListView list = products.findViewById(R.id.products);
        // The row count is checked before tapping, so a wrong site or missing sync data fails here
        // and not at the tap.
        assertEquals(count, list.getAdapter().getCount());
        // The row is matched by primary key, so its position in the list does not matter.
        tapRow(list, p -> ((SOTLProduct) p).getServiceOrderTicketLocationProductPK() == productPK);
        return next(products, screen);
    }

    /** Save is refused: the Errors screen opens over the product with these messages. */
    static List<String> saveFails(Activity screen) {
        // On a refused save the product screen must stay open while the Errors screen opens over
        // it.
        menu(screen, R.id.save);
        Errors errors = next(screen, Errors.class);
        assertFalse(screen.isFinishing());
        // Errors is finished and its result handed back, so the caller is back on the product
        // screen and can retry.
        errors.finish();
        returnResult(screen, errors);
        List<String> messages = new ArrayList<>();
        // The messages come from the ErrorManager singleton after the Errors screen has closed, in
        // the order they were reported. The list still holds the errors from this save.
        for (ValidationError e : ErrorManager.getInstance().getValidationErrors()) {
            messages.add(e.getMessage());
        }
        return messages;
    }

    /**
     * This setter for a view's text is used by every test here.
     */
    static void text(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
        // idle lets queued main-thread work run before the next assertion. The derived fields in
        // the aquatic weed test are checked right after a value is set, so they depend on this.
        idle();
    }

    @Test
    public void backpackProductsValidateAndStoreUsedQuantity() {
        Locations sites = openSites(openTicket(signInAndSync(), 5007), Locations.class);
        LocationCPBP site = openSite(sites, 7051, LocationCPBP.class);

        // The backpack site lists two products. Quantities are saved for both, and both are read
        // back at the end.
        ProductCPBP briquet = openProduct(site, 2, 70511, ProductCPBP.class);
        assertEquals("Larvicide briquet", text(briquet, R.id.product_name));
        // Backpack products do not show the actual dosage rate field.
        assertEquals(View.GONE, briquet.findViewById(R.id.actual_dosage_rate).getVisibility());
        text(briquet, R.id.used_quantity, "7");                    // more than twice the 3 allocated
        // 7 is more than twice the 3 allocated, so this one message is reported.
        assertEquals(List.of(app.getString(R.string.err_used_quantity)), saveFails(briquet));
        text(briquet, R.id.used_quantity, "2.5");                  // the item allows no decimals
        // The decimal-places message has the allowed count appended, here " max(0)".
        assertEquals(List.of(app.getString(R.string.err_decimal_places) + " max(0)"), saveFails(briquet));
        text(briquet, R.id.used_quantity, "5");
        menu(briquet, R.id.save);
        // Finishing the screen is how the test sees that a save was accepted.
        assertTrue(briquet.isFinishing());

        ProductCPBP granules = openProduct(site, 2, 70512, ProductCPBP.class);
        // This item takes two decimal places: 12.25 is saved as it is.
        text(granules, R.id.used_quantity, "12.25");
        menu(granules, R.id.save);
        assertTrue(granules.isFinishing());
        // The values are exact, so the delta is 0.
        assertEquals(5.0, SOTLProduct.findByPK(70511).getUsedQuantity(), 0);
        assertEquals(12.25, SOTLProduct.findByPK(70512).getUsedQuantity(), 0);
    }

    @Test
    public void generalProductErrorTapReturnsToTheProduct() {
        Locations sites = openSites(openTicket(signInAndSync(), 5011), Locations.class);
        ProductGNRL product = openProduct(openSite(sites, 7081, LocationTCHU.class), 1, 70811, ProductGNRL.class);
        // 2.5 is more than twice the 1 allocated.
        text(product, R.id.used_quantity, "2.5");                  // more than twice the 1 allocated
        menu(product, R.id.save);
        Errors errors = next(product, Errors.class);
        // Tapping the error row closes Errors with RESULT_CANCELED and starts no other screen. The
        // product screen keeps the value that was refused.
        tapRow(errors.findViewById(R.id.errors), e -> true);
        assertTrue(errors.isFinishing());
        assertNull(shadowOf(errors).getNextStartedActivity());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(errors).getResultCode());
        returnResult(product, errors);
        assertEquals("2.5", text(product, R.id.used_quantity));
        // 1.125 is within twice the allocation and keeps three decimal places, as the stored value
        // shows.
        text(product, R.id.used_quantity, "1.125");
        menu(product, R.id.save);
        assertTrue(product.isFinishing());
        assertEquals(1.125, SOTLProduct.findByPK(70811).getUsedQuantity(), 0);
    }

    @Test
    public void aquaticProductsAskDosageRateDepthAndAcres() {
        Tickets tickets = signInAndSync();
        // WT15: the kit asks for the technician's dosage rate; the item is Clean Water Act relevant.
        LocationAVCI avci = openSite(openSites(openTicket(tickets, 5015), Locations.class), 7111, LocationAVCI.class);
        ProductAWT herbicide = openProduct(avci, 2, 71111, ProductAWT.class);
        // For this kit both the dosage rate and the depth fields are shown.
        assertEquals(View.VISIBLE, herbicide.findViewById(R.id.actual_dosage_rate).getVisibility());
        assertEquals(View.VISIBLE, herbicide.findViewById(R.id.average_depth).getVisibility());
        text(herbicide, R.id.used_quantity, "1.2");
        // With a quantity entered but no dosage rate, only the dosage rate message is reported.
        assertEquals(List.of(app.getString(R.string.err_actual_dosage_rate)), saveFails(herbicide));
        text(herbicide, R.id.actual_dosage_rate, "0.45");
        text(herbicide, R.id.average_depth, "3");
        text(herbicide, R.id.average_acres, "1.25");
        menu(herbicide, R.id.save);
        assertTrue(herbicide.isFinishing());
        SOTLProduct stored = SOTLProduct.findByPK(71111);
        // The stored rate and acres equal the values typed in.
        assertEquals(0.45, stored.getActualDosageRate(), 0);
        assertEquals(1.25, stored.getAverageAcresTreated(), 0);

        // WT16: no dosage rate; depth and acres are required for an item without an EPA record.
        LocationMIT mit = openSite(openSites(openTicket(tickets, 5016), Locations.class), 7121, LocationMIT.class);
        ProductAWT granules = openProduct(mit, 2, 71211, ProductAWT.class);
        // The first product of this site hides both fields.
        assertEquals(View.GONE, granules.findViewById(R.id.actual_dosage_rate).getVisibility());
        assertEquals(View.GONE, granules.findViewById(R.id.average_depth).getVisibility());
        // That screen is closed before the next product is opened from the site's menu.
        granules.finish();
        ProductAWT oil = openProduct(mit, 2, 71212, ProductAWT.class);
        text(oil, R.id.used_quantity, "3");
        // These messages begin with the product name, and the depth message comes before the acres
        // message.
        assertEquals(List.of("Larvicide oil " + app.getString(R.string.err_average_depth_required),
                "Larvicide oil " + app.getString(R.string.err_average_acres_required)), saveFails(oil));
        text(oil, R.id.average_depth, "0.5");
        text(oil, R.id.average_acres, "1");
        menu(oil, R.id.save);
        assertTrue(oil.isFinishing());
        // Depth is stored as typed once both required fields are given.
        assertEquals(0.5, SOTLProduct.findByPK(71212).getAverageDepthTreated(), 0);
    }

    @Test
    public void aquaticWeedProductComputesQuantityFromCoverageDepthAndRate() {
        Locations sites = openSites(openTicket(signInAndSync(), 5005), Locations.class);
        LocationAWTI site = openSite(sites, 7042, LocationAWTI.class);
        ProductAWTI dye = openProduct(site, 3, 70422, ProductAWTI.class);
        // The organics menu item is hidden for the dye, which is not a chemical, and shown for the
        // copper product.
        assertFalse(shadowOf(dye).getOptionsMenu().findItem(R.id.productorganics).isVisible());   // not a chemical
        dye.finish();
        ProductAWTI copper = openProduct(site, 3, 70423, ProductAWTI.class);
        assertTrue(shadowOf(copper).getOptionsMenu().findItem(R.id.productorganics).isVisible());
        // The site size in acres is the base of the coverage and acres figures below.
        assertEquals("0.75", text(copper, R.id.site_size));         // acres
        assertEquals("gal/ACRE", text(copper, R.id.application_rate_units));
        assertEquals(View.VISIBLE, copper.findViewById(R.id.used_quantity_ounces).getVisibility());

        text(copper, R.id.coverage, "50");
        // 50 % coverage of 0.75 acres gives 0.375 acres.
        assertEquals("0.375", text(copper, R.id.average_acres));
        text(copper, R.id.average_depth, "4");
        text(copper, R.id.application_rate, "0.5");
        assertEquals("0.75", text(copper, R.id.used_quantity));    // 4 ft x 0.375 acres x 0.5 gal
        // The 0.75 gal is also shown in other units: 0.75 × 128 = 96 oz, 0.75 × 4 = 3 quarts, and
        // 0.75 × 3785.41 ≈ 2839.06 mL.
        assertEquals("96.0", text(copper, R.id.used_quantity_ounces));
        assertEquals("3.0", text(copper, R.id.used_quantity_quarts));
        assertEquals("2839.06", text(copper, R.id.used_quantity_mililiters));
        // Editing acres works backwards: 0.6 / 0.75 gives 80 % coverage, and 4 × 0.6 × 0.5 gives a
        // quantity of 1.2.
        text(copper, R.id.average_acres, "0.6");
        assertEquals("80", text(copper, R.id.coverage));
        assertEquals("1.2", text(copper, R.id.used_quantity));
        text(copper, R.id.used_quantity, "2");
        // A quantity typed by hand only updates the unit fields: 2 × 3785.41 ≈ 7570.82 mL.
        assertEquals("7570.82", text(copper, R.id.used_quantity_mililiters));

        text(copper, R.id.coverage, "100");                         // over the item's 80 %
        text(copper, R.id.average_depth, "");
        // Clearing the depth clears the computed quantity.
        assertEquals("", text(copper, R.id.used_quantity));
        text(copper, R.id.used_quantity, "2");
        // All three failures are reported together, in this order.
        assertEquals(List.of(app.getString(R.string.err_actual_dosage_rate),
                "Chelated copper " + app.getString(R.string.err_average_depth_required),
                "Chelated copper " + app.getString(R.string.err_max_coverage_exceeded)), saveFails(copper));

        text(copper, R.id.coverage, "80");
        // Setting the depth again recomputes the quantity from 4 × 0.6 × 0.5. So the 2 typed
        // earlier is replaced, and 1.2 is what gets stored.
        text(copper, R.id.average_depth, "4");
        text(copper, R.id.actual_dosage_rate, "0.5");
        menu(copper, R.id.save);
        assertTrue(copper.isFinishing());
        SOTLProduct stored = SOTLProduct.findByPK(70423);
        // Acres and quantity come from floating-point products, hence the small delta. Depth and
        // rate were typed in, so they are compared exactly.
        assertEquals(1.2, stored.getUsedQuantity(), 1e-9);
        assertEquals(0.6, stored.getAverageAcresTreated(), 1e-9);
        assertEquals(4.0, stored.getAverageDepthTreated(), 0);
        assertEquals(0.5, stored.getApplicationRate(), 0);
    }
}
