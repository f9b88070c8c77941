/*
 * Reconciles the app's stored contacts with the device contacts provider. A zip runs two loaders,
 * one reading app contacts from the database and one reading account names from the device, then
 * passes both lists to a synchronized method. That method creates, renames or relinks a device
 * entry for each app contact whose lookup key is not among those account names. The pipeline runs
 * only when the read-contacts permission is granted; otherwise an observable emitting false is
 * returned at once. Errors from the contact loader go to Timber, and errors from the zipped
 * pipeline go to Crashlytics.
 */
package com.renrofen.textme3.contactsync

import android.util.Log

import com.crashlytics.android.Crashlytics
import com.renrofen.sdk.base.feature.permission.PermissionManager
import com.renrofen.sdk.model.contact.AppContact
import com.renrofen.sdk.model.contact.DeviceContact
import com.renrofen.textme3.TextMeUp
import com.renrofen.textme3.database.DatabaseManager
import com.renrofen.textme3.database.gen.Contact
import com.renrofen.textme3.database.gen.ContactDao
import com.renrofen.textme3.session.CurrentUser

import java.util.ArrayList
import java.util.concurrent.Callable

import rx.Observable
import rx.functions.Action1
import rx.functions.Func2
import rx.schedulers.Schedulers

import timber.log.Timber

/**
 * Class that holds methods to sync contacts
 */
class ContactsSyncUtil {

    companion object {

        var TAG = "ContactsSyncUtil"

        /**
         * Sync contacts if permitted.
         */
        fun syncContactsIfPermitted(): Observable<Boolean> {
            if (PermissionManager.isPermissionGranted(TextMeUp.getGlobalContext(), android.Manifest.permission.READ_CONTACTS)) {
                // Each loader emits one list, so the zip emits a single Boolean from SyncCombiner.
                // subscribeOn moves both loaders and the sync work onto the computation scheduler.
                return Observable.zip(contactsObservable, accountNamesObservable, SyncCombiner)
                        .subscribeOn(Schedulers.computation())
                        .doOnError(CrashlyticsErrorLogger)
            } else {
                Log.i(TAG, "Contacts permission not enabled")
                // Callers get the same false that syncContacts returns when nothing changed.
                return Observable.just<Boolean>(false)
            }
        }

        /**
         * The observable is built once, but fromCallable defers the call, so each subscription to
         * the zip runs the database query again.
         */
        val contactsObservable = Observable.fromCallable(ContactsLoader).doOnError(TimberErrorLogger)

        val accountNamesObservable = Observable.fromCallable(AccountNamesLoader)

        /**
         * Sync TextMe contacts with the local device contacts
         *
         * @return true if any contact was synced
         */
        @Synchronized
        private fun syncContacts(textmeContacts: List<Contact>?, localAccountNames: List<String>?): Boolean {
            // @Synchronized holds the companion's lock here, so overlapping sync pipelines never
            // run this loop at the same time.
            if (textmeContacts != null) {
                // A null account list is treated as empty, so every contact gets processed.
                val localAccounts = localAccountNames ?: ArrayList()
                var dirty = false
                for (textmeContact in textmeContacts) {
                    // A contact whose lookup key already appears as an account name counts as in
                    // sync and is skipped. For example, key "abc" with accounts ["abc"] is
                    // skipped, while a null key is processed.
                    if (!localAccounts.contains(textmeContact.lookUpKey)) {
                        val context = TextMeUp.getGlobalContext()
                        // Find an existing contact if it exists
                        val appContact = AppContact.findBy(context, AppContact.Field.USER_ID, textmeContact.userId)
                        var rawContactId: Long

                        // If an app contact exists for this user id or a lookup key is stored, the
                        // raw id is resolved from the key. Otherwise a device entry is found or
                        // created from the user id and username.
                        if (appContact != null || textmeContact.lookUpKey != null) {
                            // Restore or Update contact id from lookup key
                            rawContactId = DeviceContact.findRawContactId(context, textmeContact.lookUpKey).toLong()

                            if (appContact == null) {
                                try {
                                    // A failed create is only printed; the loop still refreshes
                                    // the lookup key and marks the result dirty.
                                    AppContact.create(context, textmeContact.userId.toString(), textmeContact.username, rawContactId)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }

                            } else {
                                // The entry is saved only when the username differs, so unchanged
                                // names cost no write.
                                if (appContact.name != textmeContact.username) {
                                    appContact.name = textmeContact.username
                                    appContact.save(context)
                                } else {
                                    Log.i(TAG, appContact.name + " not modified")
                                }
                            }
                        } else { // Missing contact
                            rawContactId = AppContact.findOrCreate(TextMeUp.getShared().applicationContext, textmeContact.userId, textmeContact.username)
                            // Only this branch stores the raw id on the app contact.
                            textmeContact.rawContactId = rawContactId
                        }
                        // Every processed contact gets its lookup key refreshed from the resolved
                        // raw id before the update.
                        textmeContact.lookUpKey = DeviceContact.findLookUpKey(context, rawContactId)
                        try {
                            textmeContact.update()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // This is set even if the update above threw, so true means a contact was
                        // processed, not that it was saved.
                        dirty = true
                    }

                }
                return dirty
            } else {
                // A null contact list is logged and reported as "nothing synced".
                Crashlytics.log("No textmeContacts in app")
                return false
            }
        }

        /**
         * Load all TextMe contacts with a username, removing deleted contacts and the current user's contact.
         *
         * @return [List] of [Contact]
         */
        internal object ContactsLoader : Callable<List<Contact>> {

            override fun call(): List<Contact> {
                val context = TextMeUp.getGlobalContext()
                val dbManager = DatabaseManager.getInstance()

                // get ALL our contacts with a non-null username then filter out deleted contacts

                var contacts = dbManager.contactDao
                        .queryBuilder()
                        .where(ContactDao.Properties.UserName.isNotNull)
                        .list()
                // Names with the prefix "deleted" are dropped, so both "deleted_42" and
                // "deletedUser" go.
                contacts = contacts.filterNot { contact ->
                    contact.username.startsWith("deleted")
                }.toMutableList()

                val currentUser = CurrentUser.loadCurrentUser(context)

                // The removal relies on Contact equality; if nothing matches, the list is returned
                // unchanged.
                if (currentUser != null) contacts.remove(currentUser.getContact(context))

                return contacts
            }
        }

        /**
         * Load a list of account names from local DeviceContacts.
         *
         * @return A [List] of account names that represent the [Contact].lookupKey
         */
        internal object AccountNamesLoader : Callable<List<String>> {

            override fun call(): List<String> {
                val context = TextMeUp.getGlobalContext()
                // Selects only data rows of the app's own account mimetype, ordered by sort_key,
                // then turns the cursor into a list of account names.
                val cursor = context.contentResolver.query(DeviceContact.Contract.Data.URI, DeviceContact.Contract.Data.ACCOUNT_PROJECTION,
                        "(mimetype = 'vnd.android.cursor.item/vnd.com.renrofen.textme3.account')", null /* selectionArgs s*/, "sort_key")
                return DeviceContact.accountNamesFrom(cursor)
            }
        }

        /**
         * Used to combine lists of [Contact] and AccountNames correctly.
         */
        internal object SyncCombiner : Func2<List<Contact>, List<String>, Boolean> {
            override fun call(contacts: List<Contact>?, localAccounts: List<String>?): Boolean {
                // Called by zip once both loaders have emitted, so both lists arrive together.
                return syncContacts(contacts, localAccounts)
            }
        }

        /**
         * Error logging to Timber
         */
        internal object TimberErrorLogger : Action1<Throwable> {

            override fun call(e: Throwable?) {
                logError(e)
            }

            fun logError(e: Throwable?) {
                // Only the message is logged, not the stack trace.
                Timber.e(e!!.message)
            }
        }

        /**
         * Error handler for logging to [Crashlytics] when syncing contacts.
         */
        internal object CrashlyticsErrorLogger : Action1<Throwable> {

            override fun call(e: Throwable?) {
                logError(e)
            }

            fun logError(e: Throwable?) {
                Log.e(TAG, e!!.message)
                // The Crashlytics entry is a fixed text; the error's message goes only to logcat.
                Crashlytics.log("Error on syncing contacts")
            }
        }
    }
}
