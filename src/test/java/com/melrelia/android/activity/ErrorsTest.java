package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.melrelia.android.AppTest;
import com.melrelia.android.R;
import com.melrelia.android.prius.SOTicket;

import org.junit.Test;

import java.util.List;

public class ErrorsTest extends AppTest {

    /** Taps the error at position in the Errors list. */
    private static void tapError(Errors errors, int position) {
        ListView list = errors.findViewById(R.id.errors);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
        assertTrue(errors.isFinishing());
    }

    @Test
    public void tapOpensTheScreenOwningTheFieldAndReturnsThere() {
        Tickets tickets = signInAndSync();
        Info info = openTicket(tickets, 5004);
        menu(info, R.id.complete);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        Errors errors = next(info, Errors.class);
        assertEquals(List.of("End date and time are required.", "Temperature is required."), TicketTest.errorMessages(errors));

        // The ticket's fields belong to the Ticket screen: the tap opens it for this ticket.
        tapError(errors, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(errors).getResultCode());
        Ticket ticket = next(errors, Ticket.class);
        assertEquals(5004, ticket.getIntent().getIntExtra("ServiceOrderTicketPK", 0));

        // An error of the Ticket screen itself, listed from there: the tap returns to it unchanged.
        TicketTest.fillDetails(ticket, "200");
        menu(ticket, R.id.complete);
        Errors own = next(ticket, Errors.class);
        assertEquals(List.of("Temperature must be between -20 and 120."), TicketTest.errorMessages(own));
        tapError(own, 0);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(own).getResultCode());
        assertNull(shadowOf(own).getNextStartedActivity());
        returnResult(ticket, own);
        assertEquals("200", ((EditText) ticket.findViewById(R.id.temperature)).getText().toString());

        type(ticket, R.id.temperature, "75");
        menu(ticket, R.id.complete);
        assertTrue(ticket.isFinishing());
        // Back on Info, which checks the ticket again: nothing left to fix.
        returnResult(info, errors);
        assertNull(shadowOf(info).getNextStartedActivity());
        assertFalse(info.isFinishing());
        assertEquals(75, (int) SOTicket.findByPK(5004).getTemperature());
    }
}
