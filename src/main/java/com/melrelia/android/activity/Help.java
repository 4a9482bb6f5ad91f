/*
 * Help screen listing phone contacts taken from the service order tickets returned by
 * SOTicket.findBySearch. Each ticket can add a supervisor contact and a hotline contact, and
 * duplicates are removed by phone number. Tapping a contact opens the dialer with that number. The
 * help menu item inherited from BaseActivity is hidden here, since this is already the help
 * screen.
 */
package com.melrelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelia.android.R;
import com.melrelia.android.prius.SOTicket;
import com.melrelia.android.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Help extends BaseActivity {

    private static final String CLASSTAG = Address.class.getSimpleName();

    private ListView contactsListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help);
        setTitle(R.string.title_help);

        initializeListView();
    }

    private void initializeListView() {

        contactsListView = findViewById(R.id.contacts);

        TextView textView = findViewById(R.id.empty);
        // When no contacts are found, the list shows this empty text view instead.
        contactsListView.setEmptyView(textView);

        handleRefresh();

        contactsListView.setTextFilterEnabled(true);
        contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleClick((Contact) parent.getAdapter().getItem(position));
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // R.id.help comes from the menu BaseActivity inflates; disabling and hiding it stops Help
        // from opening itself.
        menu.findItem(R.id.help).setEnabled(false);
        menu.findItem(R.id.help).setVisible(false);
        return true;
    }

    protected void handleRefresh() {

        List<SOTicket> sotList = SOTicket.findBySearch();

        List<Contact> contacts = new ArrayList<Contact>();
        Iterator<SOTicket> sotIterator = sotList.iterator();
        while (sotIterator.hasNext()) {
            SOTicket sot = sotIterator.next();

            // A supervisor is listed only if a phone number exists; missing names still go through
            // Utils.toDisplay.
            if (sot.getSupervisorPhoneNo() != null) {
                // Both the first and the last name go through Utils.toDisplay before they are
                // joined.
                Contact contact = new Contact(Utils.toDisplay(sot.getSupervisorFirstName()) + " " + Utils.toDisplay(sot.getSupervisorLastName()), sot.getSupervisorPhoneNo());
                // contains uses Contact.equals, which compares phone numbers only, so the first
                // entry with a number wins; if a supervisor and a hotline share one number, only
                // the supervisor is listed.
                if (!contacts.contains(contact))
                    contacts.add(contact);
            }

            if (sot.getHotlinePhone() != null) {
                // The hotline name is stored as-is; getView applies Utils.toDisplay when it shows
                // it.
                Contact contact = new Contact(sot.getHotlineName(), sot.getHotlinePhone());
                if (!contacts.contains(contact))
                    contacts.add(contact);
            }
        }

        ContactsAdapter sotAdapter = new ContactsAdapter(this, contacts);
        contactsListView.setAdapter(sotAdapter);
    }

    private void handleClick(Contact contact) {
        String telURI = "tel:" + contact.getPhoneNumber();
        Intent i = new Intent(Intent.ACTION_DIAL);
        i.setData(Uri.parse(telURI));
        startActivity(i);
    }

    private class Contact {
        private String name;
        private String phoneNumber;

        Contact(String name, String phoneNumber) {
            this.name = name;
            this.phoneNumber = phoneNumber;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        public boolean equals(Object object) {
            boolean rv = false;
            // Two contacts are equal only when this one has a non-null phone number equal to the
            // other's; names are ignored.
            if (object != null && object instanceof Contact && this.phoneNumber != null && this.phoneNumber.equals(((Contact) object).getPhoneNumber()))
                rv = true;
            return rv;
        }
    }

    private class ContactsAdapter extends ArrayAdapter<Contact> {

        public ContactsAdapter(Context context, List<Contact> contacts) {
            super(context, R.layout.contacts_item, contacts);
        }

        /**
         * Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only when a
         * row is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            ViewHolder viewHolder;

            // check if view already exists
            if (view == null) {
                // Inflated with a null parent, so the row is not attached here; the list attaches
                // the returned view.
                view = getLayoutInflater().inflate(R.layout.contacts_item, null);

                // setup viewholder
                viewHolder = new ViewHolder();
                viewHolder.nameTextView = (TextView) view.findViewById(R.id.name);
                viewHolder.phoneNumberTextView = (TextView) view.findViewById(R.id.phone_number);

                view.setTag(viewHolder);
            }

            // get data holder
            else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Text is set on every call, because a recycled row still shows the previous contact.
            Contact contact = getItem(position);

            viewHolder.nameTextView.setText(Utils.toDisplay(contact.getName()));
            viewHolder.phoneNumberTextView.setText(Utils.toDisplay(contact.getPhoneNumber()));

            return view;
        }
    }

    /**
     * Holds the two text views of a row so they are looked up once per inflated row.
     */
    class ViewHolder {
        TextView nameTextView;
        TextView phoneNumberTextView;
    }
}
