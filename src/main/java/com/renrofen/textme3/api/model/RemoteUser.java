/*
 * Maps one server user onto the local contact table. syncContact finds the matching contact
 * through findContact. It then either updates the name fields when the server sends different
 * non-null values or inserts a new contact, and finally looks the contact up again so the caller
 * gets the stored row. findContact also deletes duplicate matches, so each sync leaves at most one
 * contact for the key it matched on.
 */
package com.renrofen.textme3.api.model;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.ContactDao;

import java.util.List;

/**
 * One recipient of a conversation from the {@link ConversationData}
 */
public class RemoteUser {

    public String getUserId() {
        return userId;
    }

    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("lastname")
    private String lastName;

    @Expose
    @SerializedName("firstname")
    private String firstName;

    @Expose
    @SerializedName("phone")
    private String phone;

    public Contact syncContact(ContactDao contactDao) {

        Contact contact = findContact(contactDao);

        if(contact != null) {
            boolean shouldUpdate = false;

            // Only non-null server values are compared, and only the three names, so a changed
            // phone or userId never triggers an update.
            if (username != null && !username.equals(contact.getUserName())) {
                shouldUpdate = true;
            }
            if (firstName != null && !firstName.equals(contact.getFirstName())) {
                shouldUpdate = true;
            }
            if (lastName != null && !lastName.equals(contact.getLastName())) {
                shouldUpdate = true;
            }

            if (shouldUpdate) {
                updateContact(contactDao, contact);
                Log.i("RemoteUserResponse","contact changed on server side. local contact: " + contact.toString());
            }

            return findContact(contactDao);

        } else {
            // Create the contact in the DB
            contact = new Contact();
            // A new contact gets phone, username and userId but no first or last name.
            contact.setPhoneNumber(phone);
            contact.setUserName(username);
            contact.setUserId(userId);
            contactDao.insertOrReplace(contact);
            // If userId, username and phone are all null, findContact cannot match the row just
            // inserted, and this returns null.
            return findContact(contactDao);
        }
    }

    /**
     * All three names are copied, so once any one differs, a null first or last name from the
     * server overwrites the stored value.
     */
    private void updateContact(ContactDao contactDao, Contact contact) {
        contact.setUserName(username);
        contact.setFirstName(firstName);
        contact.setLastName(lastName);
        contactDao.update(contact);
    }

    /**
     * Lookup order is userId, then username, then phone. A later key is tried only while no
     * contact has been found.
     */
    @Nullable
    private Contact findContact(ContactDao contactDao) {
        Contact contact = null;
        List<Contact> foundContacts = null;
        if (userId != null) {
            foundContacts = contactDao.queryBuilder().where(ContactDao.Properties.UserId.eq(userId)).list();

        }

        if (username != null && (foundContacts == null || foundContacts.isEmpty())) {
            foundContacts = contactDao.queryBuilder().where(ContactDao.Properties.UserName.eq(username)).list();
        }

        if (phone != null && (foundContacts == null || foundContacts.isEmpty())) {
            foundContacts = contactDao.queryBuilder().where(ContactDao.Properties.PhoneNumber.eq(phone)).list();
        }

        if(foundContacts != null && foundContacts.size() > 0) {
            contact = foundContacts.get(0);

            // Example: if three rows share the userId, the first in query order is kept and the
            // other two are deleted from the table.
            for (int i = 1; i < foundContacts.size(); i++) {
                // clean up other contacts at the moment
                contactDao.delete(foundContacts.get(i));

            }
        }
        return contact;
    }
}
