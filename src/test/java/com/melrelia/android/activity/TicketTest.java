/*
 * Fills in the ticket details screen as a user would and checks validation and what is stored.
 * pickTime and fillDetails drive the pickers and fields; saveWithErrors expects the Errors screen
 * and returns its messages, and save expects the screen to finish. One test walks three tickets of
 * different work types: weather fields with a temperature out of range, the service request
 * fields, and units performed. Each ticket is read back with SOTicket.findByPK to see what was
 * stored.
 */
package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.validation.ValidationError;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TicketTest extends AppTest {

    /** Picks a time with the time button's picker, as a user would. */
    static void pickTime(Ticket ticket, int buttonId, int hour, int minute) {
        click(ticket, buttonId);
        // The time button opens its picker as the latest dialog; updateTime then the positive
        // button makes the dialog report the time back to the button.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        click(picker, AlertDialog.BUTTON_POSITIVE);
    }

    /** Enters what every ticket needs: start 08:00, end 09:30, the temperature. */
    static void fillDetails(Ticket ticket, String temperature) {
        pickTime(ticket, R.id.btn_timestamp_time, 8, 0);
        pickTime(ticket, R.id.btn_timestampend_time, 9, 30);
        type(ticket, R.id.temperature, temperature);
    }

    /** The messages the Errors screen lists. */
    static List<String> errorMessages(Errors errors) {
        ListView list = errors.findViewById(R.id.errors);
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The Errors list's items are ValidationError objects; only their messages are kept,
            // in list order.
            messages.add(((ValidationError) list.getAdapter().getItem(i)).getMessage());
        }
        return messages;
    }

    private static Ticket openDetails(Tickets tickets, int ticketPK) {
        Info info = openTicket(tickets, ticketPK);
        menu(info, R.id.ticket);
        return next(info, Ticket.class);
    }

    /** Saves an invalid ticket: the Errors screen lists the errors; Back returns to the ticket. */
    private static List<String> saveWithErrors(Ticket ticket) {
        menu(ticket, R.id.complete);
        // An invalid ticket opens Errors instead of finishing.
        Errors errors = next(ticket, Errors.class);
        List<String> messages = errorMessages(errors);
        errors.onBackPressed();
        // Returning the Errors result leaves the ticket open for correcting, which the next
        // assertion checks.
        returnResult(ticket, errors);
        assertFalse(ticket.isFinishing());
        return messages;
    }

    private static void save(Ticket ticket) {
        menu(ticket, R.id.complete);
        // A valid save finishes the screen; callers read the stored row back to see what was
        // saved.
        assertTrue(ticket.isFinishing());
    }

    @Test
    public void detailsAreValidatedAndStored() {
        Tickets tickets = signInAndSync();
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");

        // Aquatic weed ticket: weather with precipitation percentage; a temperature out of range.
        Ticket ticket = openDetails(tickets, 5005);
        // Ticket 5005's type shows the precipitation percentage and hides the service request
        // number; ticket 5013 below shows the reverse.
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.precipitation_percentage).getVisibility());
        assertEquals(View.GONE, ticket.findViewById(R.id.service_request_number).getVisibility());
        fillDetails(ticket, "130");
        ((Spinner) ticket.findViewById(R.id.precipitation)).setSelection(2);            // Rain
        ((Spinner) ticket.findViewById(R.id.precipitation_percentage)).setSelection(1); // 50%
        ((Spinner) ticket.findViewById(R.id.wind_velocity)).setSelection(3);            // Exact
        // Idling lets the Exact choice take effect before the exact wind velocity is typed.
        idle();
        type(ticket, R.id.exact_wind_velocity, "12");
        ((Spinner) ticket.findViewById(R.id.wind_direction)).setSelection(1);           // E
        type(ticket, R.id.comments, "Gusty by the outfall");
        // 130 is above 120, the only error, and nothing is stored: the temperature stays null.
        assertEquals(List.of("Temperature must be between -20 and 120."), saveWithErrors(ticket));
        assertNull(SOTicket.findByPK(5005).getTemperature());
        type(ticket, R.id.temperature, "85");
        save(ticket);
        SOTicket stored = SOTicket.findByPK(5005);
        assertEquals(85, (int) stored.getTemperature());
        assertEquals("08:00", hhmm.format(stored.getJobTimeStamp()));
        assertEquals("09:30", hhmm.format(stored.getJobTimeStampEnd()));
        // Stored keys are not spinner positions: precipitation position 2 stores 3, percentage 1
        // stores 2, wind velocity 3 stores 5, wind direction 1 stores 2.
        assertEquals(3, (int) stored.getPrecipitationPK());
        assertEquals(2, (int) stored.getPrecipitationPercentagePK());
        assertEquals(5, (int) stored.getWindPK());
        assertEquals(12, (int) stored.getExactWindVelocity());
        assertEquals(2, (int) stored.getWindDirectionPK());
        assertEquals("Gusty by the outfall", stored.getComments());

        // Storm water kit asks for the service request: a type without number and date is refused.
        ticket = openDetails(tickets, 5013);
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.service_request_number).getVisibility());
        assertEquals(View.GONE, ticket.findViewById(R.id.precipitation_percentage).getVisibility());
        fillDetails(ticket, "70");
        ((Spinner) ticket.findViewById(R.id.service_request_number_type)).setSelection(1);
        // The number is cleared and no date picked, so both errors are reported, number first.
        type(ticket, R.id.service_request_number, "");
        assertEquals(List.of("Service request number is required.", "Service request date is required."), saveWithErrors(ticket));
        type(ticket, R.id.service_request_number, "SR-2291");
        click(ticket, R.id.btn_service_request_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Picker months count from zero, so month 4 is the fifth month, formatted as 05 below.
        picker.updateDate(2024, 4, 17);
        click(picker, AlertDialog.BUTTON_POSITIVE);
        save(ticket);
        stored = SOTicket.findByPK(5013);
        assertEquals(1, (int) stored.getServiceNumberTypePK());
        assertEquals("SR-2291", stored.getServiceRequestNumber());
        assertEquals("05/17/2024", new SimpleDateFormat("MM/dd/yyyy").format(stored.getServiceRequestDate()));

        // Catch basin / backpack work type records units performed.
        ticket = openDetails(tickets, 5007);
        fillDetails(ticket, "72");
        type(ticket, R.id.units_performed, "6.5");
        save(ticket);
        // The fractional value is stored as given, compared with a small tolerance.
        assertEquals(6.5, SOTicket.findByPK(5007).getUnitsPerformed(), 1e-9);
    }
}
