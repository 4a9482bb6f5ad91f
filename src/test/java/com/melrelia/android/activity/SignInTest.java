package com.melrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melrelia.android.AppTest;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.prius.Technician;

import org.junit.Test;

public class SignInTest extends AppTest {

    @Test
    public void goodUserSignsInAndSyncs() {
        Tickets tickets = signInAndSync();
        Technician technician = Technician.FindByPK(101);
        assertNotNull(technician);
        assertEquals("Terry", technician.getUser().getFirstName());
        assertEquals(20, SOTicket.findBySearch().size());
        Info info = openTicket(tickets, 5004);
        Locations sites = openSites(info, Locations.class);
        LocationCEMM site = openSite(sites, 7031, LocationCEMM.class);
        assertEquals(7031, (int) site.getIntent().getIntExtra("ServiceOrderTicketLocationPK", 0));
    }
}
