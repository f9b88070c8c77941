/*
 * Sends the app's conversation and messaging calls to the server and turns each Retrofit callback
 * into an object posted on an Otto bus or handed to the request's own callback. Most request
 * methods follow the same path: check connectivity, read the authorization header, pick a service
 * method, then map success and failure into response objects. A missing header throws, while being
 * offline is reported through the network error handler, a toast or a failed-message post.
 * dispatchOutgoing screens recipients with libphonenumber before fetchConversation asks the server
 * for a conversation. The wrappers at the bottom route bus posts, intent edits, phone number
 * parsing, Crashlytics logging and Retrofit response reads through DexBridge flags and
 * StartTimeStats timing, so a disabled library turns the call into a no-op with a default return.
 */
package com.renrofen.textme3.api.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.core.request.PromotionRequest;
import com.renrofen.sdk.api.core.request.error.RequestDispatcher;
import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.api.network.ApiErrorFactory;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.sdk.util.network.NetworkErrorHandler;
import com.renrofen.sdk.util.network.NetworkUtils;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.InCallActivity;
import com.renrofen.textme3.activity.MainActivity;
import com.renrofen.textme3.api.model.ConversationData;
import com.renrofen.textme3.api.model.ConversationResponse;
import com.renrofen.textme3.api.model.FailedMessageHandler;
import com.renrofen.textme3.api.model.MessageBatchResponse;
import com.renrofen.textme3.api.model.SendRequest;
import com.renrofen.textme3.api.model.SyncResponse;
import com.renrofen.textme3.api.request.ContactsRequest;
import com.renrofen.textme3.api.request.ConversationListRequest;
import com.renrofen.textme3.api.request.ConversationSettingsRequest;
import com.renrofen.textme3.api.request.MessageStatusRequest;
import com.renrofen.textme3.api.request.OutgoingMessage;
import com.renrofen.textme3.api.request.PhoneNumberRequest;
import com.renrofen.textme3.api.request.SendMessageRequest;
import com.renrofen.textme3.database.gen.Contact;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.model.AnalyticsEvent2;
import com.renrofen.textme3.session.CurrentUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class ApiRequests {

    /**
     * Log tag for the messages here; it is also passed to ProgressDialogConfiguration, so the
     * dismiss events carry it.
     */
    private static final String TAG = "b";

    /**
     * Sync new messages.
     *
     * @param request containing requirements for the request
     */
    public static void syncMessages2(final ConversationListRequest request) {

        // The context comes from the request and drives the connectivity check, the auth header
        // and service creation. The request also carries the output targets, a bus and an optional
        // callback, and either of them may be null.
        final Context context = request.getContext();

        if (NetworkUtils.isConnected(context)) {


            // One callback object serves every endpoint variant chosen below, so each sync path
            // reports through the same bus and callback pair.
            Callback<SyncResponse> callback = new Callback<SyncResponse>() {

                @Override
                public void success(SyncResponse response, Response response2) {
                    // Success is forwarded to a named helper so the delivery steps live in one
                    // method.
                    handleSuccess(response, response2);
                }

                public void handleSuccess(SyncResponse syncResponse, Response response) {
                    Log.d(TAG, "Success");

                    // The synced flag is copied from the request's loading state before anything
                    // is delivered, so bus subscribers and the callback see the same value.
                    syncResponse.setSynced(request.isLoading());
                    // Return messages
                    if (request.getResponseBus() != null) {
                        busPost(request.getResponseBus(), syncResponse);
                    }
                    if (request.getCallback() != null) {
                        request.getCallback().onSuccess(syncResponse);
                    }

                }

                @Override
                public void failure(RetrofitError error) {

                    // On failure an empty SyncResponse with hasMore set to false goes to the bus,
                    // so bus listeners receive a response that reports no further pages. The
                    // callback instead gets an ApiError built from the Retrofit error.
                    SyncResponse response = new SyncResponse();
                    response.setHasMore(false);
                    // Return failure
                    if (request.getResponseBus() != null) {
                        busPost(request.getResponseBus(), response);
                    }
                    if (request.getCallback() != null) {
                        request.getCallback().onError(ApiErrorFactory.fromRetrofitError(ApiError.class, error));
                    }
                }
            };

            String authHeader = getAuthorization(context);

            // A null header means the request cannot be authorized. The method throws a
            // RuntimeException on the caller's thread instead of reporting a failure, so callers
            // must not start a sync before the header exists.
            if (authHeader != null) {
                // A finished request goes to the pull-to-reload endpoint with query, cursor and
                // limit. Otherwise syncMessages is used, and the filter is added only when one is
                // set.
                if (request.isFinished()) {

                    getService(context).pullToReload(authHeader, request.getQuery(), request.getCursor(), request.getLimit(), callback);

                } else {

                    if (request.getFilter() != null) {
                        getService(context).syncMessages(authHeader, request.getQuery(), request.getCursor(), request.getLimit(), request.getFilter(), callback);
                    } else {
                        getService(context).syncMessages(authHeader, request.getQuery(), request.getCursor(), request.getLimit(), callback);
                    }
                }

            } else {
                String message = "Authorization header null - can't perfom request";
                Log.e(TAG, message);
                throw new RuntimeException(message);
            }
        } else
        // NO NETWORK CONNECTION
        {
            // When offline, no callback or bus post happens; the request is handed to the shared
            // NetworkErrorHandler instead.
            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }

    /**
     * <p>
     * Send a message
     * </p>
     *
     * @param request
     */
    public static void sendMessage2(final SendMessageRequest request) {

        final Context context = request.getContext();

        // The sending number may be null. In that case the action check is skipped and the
        // analytics below use "TM" as the from code.
        final PhoneNumber phoneNumber = request.getPhoneNumber();

        // A number needing action is handed to MainActivity only when the context is that
        // activity. The send continues either way.
        if (phoneNumber != null && phoneNumber.requiresAction()) {
            // The action hand-off needs a MainActivity context; with any other context the
            // number's required action is not shown.
            if (context instanceof MainActivity) {
                ((MainActivity) context).handlePhoneNumberAction(phoneNumber);
            }
        }

        if (NetworkUtils.isConnected(context)) {

            String authHeader = getAuthorization(context);

            if (authHeader != null) {

                // The request is converted to its builder form for the body. The anonymous
                // callback keeps request and phoneNumber so both handlers can read them after the
                // call returns.
                getService(context).sendMessage(authHeader, request.toBuilder(), new Callback<MessageBatchResponse>() {

                    @Override
                    public void success(MessageBatchResponse batchResponse, Response response) {
                        handleSuccess(batchResponse, response);
                    }

                    /**
                     * <p>
                     * Handle a success request
                     * <p/>
                     * There are 2 events : <br/>
                     * <li/>One is a simple event from server response
                     * <li/>Second is an event from analytics for our metrics
                     * </p>
                     *
                     * @param batchResponse
                     * @param response
                     */
                    public void handleSuccess(MessageBatchResponse batchResponse, Response response) {
                        Log.d(TAG, "Success");

                        // Both ISO codes start as "TM". They are replaced only when a sending
                        // number exists or the first recipient parses to a region.
                        String from = "TM";
                        if (phoneNumber != null) {
                            from = phoneNumber.getCountryIso();
                        }

                        String toNumberIso = "TM";

                        // The analytics event is built only when the request count is nonzero and
                        // at least one recipient is present. A count of 0, a null list or an empty
                        // list skips straight to filling the batch response.
                        if (request.getCount() != 0 && request.getRecipients() != null && request.getRecipients().size() > 0) {

                            int recipientsCount = request.getCount();

                            // Only the first recipient is parsed, with an empty region, so it must
                            // be in international form, and a NumberParseException leaves "TM" in
                            // place. Example: count 3 with a first recipient starting "+33" gives
                            // to_iso_code "FR" and recipients_count 3. When the libphonenumber
                            // flag is off, parsing returns null before touching the null util, and
                            // the region lookup returns early on the same flag.
                            if (recipientsCount >= 1) {
                                PhoneNumberUtil phoneUtil = getPhoneNumberUtil();
                                try {
                                    toNumberIso = getRegionCode(phoneUtil, parsePhoneNumber(phoneUtil, request.getRecipients().get(0), ""));
                                } catch (NumberParseException e) {
                                }
                            }

                            AnalyticsEvent2 event = new AnalyticsEvent2("send_message", new ArrayList<String>(Arrays.asList(new String[]{"message"})))
                                    .putString("from_iso_code", from)
                                    .putInt("recipients_count", recipientsCount);

                            // The region lookup may yield null, so to_iso_code is only added when
                            // a value came back.
                            if (toNumberIso != null) {
                                event.putString("to_iso_code", toNumberIso);
                            }

                            // The attachment field prefers the first attachment's type. Without an
                            // attachment, a body containing a Google Maps query link is recorded
                            // as "location". Otherwise no attachment field is sent.
                            if (request.getContent() != null
                                    && request.getContent().getFirstAttachment() != null) {
                                event.putString("attachment", request.getContent().getFirstAttachment().getType());
                            } else if (request.getContent() != null
                                    && request.getContent().getBody() != null
                                    && request.getContent().getBody().contains("http://maps.google.com/maps?q")) {
                                event.putString("attachment", "location");
                            }

                            // Analytics go to the app's ad bus, which is separate from the
                            // request's response bus that receives the batch result.
                            busPost(TextMeUp.getAdBus(), event);

                        }

                        // Fill empty UUIDs if message had some
                        batchResponse.setUnusedIds(request.getUuids());

                        // Set source
                        batchResponse.setSource(request.getConversationIds() != null && request.getConversationIds().size() > 0 ? request.getConversationIds().get(0) : null);

                        // Return message
                        busPost(request.getResponseBus(), batchResponse);
                    }

                    /**
                     * <p>
                     * Handle a failed request
                     * </p>
                     *
                     * <li/>One is a simple event from server response <br/>
                     * <li/>Second is an event from analytics for our metrics
                     *
                     * @param error
                     */
                    @Override
                    public void failure(RetrofitError error) {

                        RequestDispatcher dispatcher = new RequestDispatcher();

                        // Flag the message to failed
                        FailedMessageHandler failedMessage = new FailedMessageHandler(request);


                        // errorCode stays null unless the error body is a MessageBatchResponse. A
                        // different body type or a null body throws inside the try, where it is
                        // printed and swallowed, so the failure handling below still runs.
                        String errorCode = null;
                        try {
                            errorCode = ((MessageBatchResponse)error.getBody()).getError();
                            // Only "EXPIRED_FROM_PHONE", compared ignoring case, attaches the
                            // sending number to the failed-message object, and this happens before
                            // that object is posted.
                            if ("EXPIRED_FROM_PHONE".equalsIgnoreCase(errorCode)) {
                                failedMessage.setPhoneNumber(request.getFromPhone());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // The failed message is posted first, so listeners learn of the failure
                        // even if the promotion parsing below throws.
                        busPost(request.getResponseBus(), failedMessage);

                        // Try to obtain a valid PromoRequest that might be served with such API error. Send it on the Bus if it is.
                        try {
                            // The promotion is posted on the response bus only when dispatch
                            // returns false. Any exception from parsing or dispatching is printed
                            // and dropped.
                            PromotionRequest promoRequest = ApiErrorFactory.fromRetrofitError(PromotionRequest.class, error);

                            if (!dispatcher.dispatch(promoRequest, request)) {
                                busPost(request.getResponseBus(), promoRequest);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A null error code becomes an empty string for both the action and the
                        // "error" field, so the failure event is still built and posted.
                        AnalyticsEvent2 event = new AnalyticsEvent2("failed_msg", new ArrayList<String>(Arrays.asList(new String[]{"message", "batch"})))
                            .setAction(errorCode == null ? "" : errorCode).putString("error", errorCode != null ? errorCode : "");

                        busPost(TextMeUp.getAdBus(), event);
                    }
                });


            } else {
                String message = "Authorization header null - can't perfom request";
                Log.e(TAG, message);
                throw new RuntimeException(message);
            }
        } else
        // NO NETWORK CONNECTION
        {
            // When offline, no request is made. The message goes straight to the response bus as a
            // FailedMessageHandler, the same type the failure path posts.
            busPost(request.getResponseBus(), new FailedMessageHandler(request));
        }
    }

    /**
     * Overload that lets callers send an outgoing message through the shared dispatch name; it
     * forwards to dispatchOutgoing.
     */
    public static void dispatch(OutgoingMessage message) {
        dispatchOutgoing(message);
    }

    /**
     * Overload that forwards a settings change to updateConversationProperty.
     */
    public static void dispatch(ConversationSettingsRequest request) {
        updateConversationProperty(request);
    }

    public static void dispatchOutgoing(OutgoingMessage message) {


        final Context context = message.getContext();

        final ArrayList<String> recipientNumbers = message.getRecipients();
        // Emergency recipients are screened before anything else. Calls can stop on the country
        // condition below, and texts are handed to MainActivity.startTextTo and never reach the
        // server from here.
        if (Contact.containsEmergencyNumber(recipientNumbers)) {

            if (message.getType() == OutgoingMessage.MessageType.CALL) {

                // Canada only
                if (message.getPhoneNumber() != null && !"CA".equalsIgnoreCase(message.getPhoneNumber().getCountryIso())
                        || !"CA".equalsIgnoreCase(CurrentUser.getCurrentUser().getCountryIso())) {
                    Toast.makeText(context, context.getString(R.string.emergency_service_dialog_title), Toast.LENGTH_SHORT).show();
                    return;
                }

            } else if (message.getType() == OutgoingMessage.MessageType.TEXT) {
                // A text to an emergency recipient ends here after the hand-off to MainActivity.
                MainActivity.startTextTo(context, "911", message.getContactName());
                return;
            }
        }

        // Check if message or call is supported on the selected phone number type
        if (message.getPhoneNumber() != null) {

            boolean isNotSupported = false;

            if (message.getType() == OutgoingMessage.MessageType.TEXT) {
                isNotSupported = !message.getPhoneNumber().supportsTexting();
                if (isNotSupported) {
                    Toast.makeText(message.getContext(), message.getContext().getString(R.string.this_number_doesnt_support_texting), Toast.LENGTH_LONG).show();
                }
            } else if (message.getType() == OutgoingMessage.MessageType.CALL) {
                isNotSupported = !message.getPhoneNumber().supportsCalling();
                if (isNotSupported) {
                    Toast.makeText(message.getContext(), message.getContext().getString(R.string.this_number_doesnt_support_calling), Toast.LENGTH_LONG).show();
                }
            }
        }

        // Collects the recipients that libphonenumber accepts as valid. Its size decides below
        // between one fetch for all recipients and one fetch per number.
        final ArrayList<String> allowedContacts = new ArrayList<>();
        // Guards the get(0) below. With no recipients, parsing is skipped and allowedContacts
        // stays empty.
        if (message.getRecipients().size() >= 1) {
            String destination = message.getRecipients().get(0);

            // Launch the in-call activity directly for a destination starting with '*'
            if (destination.startsWith("*")) {

                // A destination beginning with '*' skips parsing and the server lookup. It opens
                // InCallActivity as an outbound call from a user action, in a new task.
                Intent intent = new Intent(context, InCallActivity.class);
                putBooleanExtra(intent, "EXTRA_FROM_USER_ACTION", true);
                putBooleanExtra(intent, "EXTRA_OUTBOUND_CALL", true);
                putStringExtra(intent, "EXTRA_DESTINATION", destination);
                setIntentFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivitySafely(context, intent);

                ((Activity) context).finish();
                // The context was cast to Activity and finished just before this return, so this
                // branch needs an Activity context or it throws ClassCastException.
                return;
            }

            // Check for matching country for number parsing
            Locale locale = Locale.getDefault();

            // The device locale's country is the region used for numbers written without '+'. For
            // example, a national-format number on a French locale is read as French, while a
            // number starting "+44" is read from its own prefix with an empty region.
            String currentRegion = locale.getCountry();

            PhoneNumberUtil phoneUtil = getPhoneNumberUtil();

            // Each recipient is parsed in turn, and index i is also used to rewrite that entry in
            // place.
            for (int i = 0; i < recipientNumbers.size(); i++) {
                String number = message.getRecipients().get(i);

                Phonenumber.PhoneNumber phoneNumber;
                try {
                    if (number.startsWith("+")) {
                        phoneNumber = parsePhoneNumber(phoneUtil, number, "");
                    } else {
                        phoneNumber = parsePhoneNumber(phoneUtil, number, currentRegion);
                    }
                    // parsePhoneNumber returns null when the libphonenumber flag is off, and then
                    // the recipient is neither allowed nor rewritten.
                    if (phoneNumber != null) {
                        boolean isValidNumber = isValidPhoneNumber(phoneUtil, phoneNumber);

                        if (isValidNumber) {
                            allowedContacts.add(number);
                        } else {
                            // An invalid number made only of digits is prefixed with '#' in the
                            // message's own recipient list, so "12345" becomes "#12345". Invalid
                            // numbers with other characters are left unchanged, and neither kind
                            // is added to allowedContacts.
                            if (number.matches("[0-9]+")) {
                                message.getRecipients().set(i, "#" + number);
                            }
                        }
                    }

                } catch (NumberParseException e) {
                    // A parse failure is only logged, and the number is neither allowed nor
                    // rewritten.
                    Log.e(TAG, "Couldn't parse number to send message", e);
                }
            }
        }

        // Dispatch
        if(allowedContacts.size() == 0){
            // Allow local numbers not to be parsed or recognized
            fetchConversation(message, context);
        } else {
            // With valid recipients, a message already marked as sent keeps only those recipients
            // and makes one fetch. Otherwise each valid number gets its own copy.
            if (message.isSent()) {
                message.setRecipients(allowedContacts);
                fetchConversation(message, context);
            } else {
                // Chunk requests
                for (int i = 0; i < allowedContacts.size(); i++) {
                    // Each piece is a copy of the original with a single recipient. Example: three
                    // valid numbers give three fetches; the first copy has count 3 and the other
                    // two have count 0, and fetchConversation passes that count on as the retry
                    // count.
                    OutgoingMessage pieceOfOutgoing = new OutgoingMessage(message);
                    ArrayList<String> pieceOfNumber = new ArrayList<String>();
                    pieceOfNumber.add(allowedContacts.get(i));
                    pieceOfOutgoing.setRecipients(pieceOfNumber);
                    // Only the first piece carries the total count
                    if (i == 0) {
                        pieceOfOutgoing.setCount(allowedContacts.size());
                    } else {
                        pieceOfOutgoing.setCount(0);
                    }
                    fetchConversation(pieceOfOutgoing, context);
                }
            }
        }
    }

    private static void fetchConversation(final OutgoingMessage message, final Context context) {

        // Unlike the public methods, an offline fetch shows an error_no_network toast instead of
        // using NetworkErrorHandler.
        if (NetworkUtils.isConnected(context)) {
            String authHeader = getAuthorization(context);
            if (authHeader != null) {
                // The recipients go as a list. The selected number's id is sent as a string, or
                // null when no sending number is set.
                getService(context).getConversation(authHeader, message.getRecipients(), (message.getPhoneNumber() != null) ? String.valueOf(message.getPhoneNumber().getNumberId()) : null, new Callback<ConversationResponse>() {
                    @Override
                    public void success(ConversationResponse response, Response response2) {
                        handleSuccess(response, response2);
                    }

                    public void handleSuccess(ConversationResponse conversationResponse, Response response) {
                        // The server response is filled with the outgoing message's fields before
                        // posting, so one posted object carries both the server data and the
                        // message's type, number, attachment, target and context.
                        conversationResponse.setAction(message.getType());
                        conversationResponse.setPhoneNumber(message.getPhoneNumber());
                        conversationResponse.setAutoCall(message.isEnabled());
                        conversationResponse.setPendingMessage(message.getContactName());
                        conversationResponse.setPendingAttachment(message.getAttachment());
                        conversationResponse.setContext(context);
                        conversationResponse.setTarget(message.getConversationId());
                        conversationResponse.setLocalId(message.getText());
                        // Only a positive count is kept and anything else becomes 0, so in a
                        // chunked send only the first piece carries the total.
                        if (message.getCount() > 0) {
                            conversationResponse.setRetryCount(message.getCount());
                        } else {
                            conversationResponse.setRetryCount(0);
                        }
                        busPost(message.getResponseBus(), conversationResponse);
                        Log.d(TAG, "Success");
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Log.e(TAG, "THE ERROR IS ", retrofitError);
                        try {

                            // A ConversationResponse error body gets its context set and is posted
                            // to the response bus the same way as a success result. Any other body
                            // is tried as a promotion.
                            if (retrofitError.getBody() instanceof ConversationResponse) {
                                ConversationResponse er = (ConversationResponse) retrofitError.getBody();
                                er.setContext(context);
                                busPost(message.getResponseBus(), er);

                            } else {

                                RequestDispatcher dispatcher = new RequestDispatcher();

                                // Try to obtain a valid PromoRequest that might be served with such API error. Send it on the Bus if it is.
                                try {
                                    PromotionRequest promoRequest = ApiErrorFactory.fromRetrofitError(PromotionRequest.class, retrofitError);

                                    // The promotion goes on the bus only when the dispatcher
                                    // returns false.
                                    if (!dispatcher.dispatch(promoRequest, message)) {
                                        busPost(message.getResponseBus(), promoRequest);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            // The body of the response could not be handled
                            logCrashlytics(getResponseUrl(retrofitError.getResponse()));
                            // If handling the body throws, the response URL, the body's string
                            // form and the exception are each sent to Crashlytics. Each of these
                            // steps is skipped while its library flag is off.
                            logCrashlytics(String.valueOf(getResponseBody(retrofitError.getResponse())));
                            logCrashlyticsException(e);
                        }
                    }
                });
            } else {
                String errorMessage = "Authorization header null - can't perfom request";
                Log.e(TAG, errorMessage);
                throw new RuntimeException(errorMessage);
            }
        } else {
            Toast.makeText(message.getContext(), message.getContext().getString(R.string.error_no_network), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetch conversation from server with a list of phone numers
     */
    public static void fetchConversations(final PhoneNumberRequest request) {

        final Context context = request.getContext();

        if (NetworkUtils.isConnected(context)) {

            String authHeader = getAuthorization(context);

            if (authHeader != null) {

                // The numbers and the selected number's id go to getConversations along with a
                // constant false flag. Results go only to the request's callback, never to a bus.
                getService(context).getConversations(authHeader, request.getNumbers(),
                        (request.getPhoneNumber() != null) ? String.valueOf(request.getPhoneNumber().getNumberId()) : null, 
                        false, new Callback<List<ConversationResponse>>() {

                    @Override
                    public void success(List<ConversationResponse> conversations, Response response) {
                        handleSuccess(conversations, response);
                    }

                    public void handleSuccess(List<ConversationResponse> conversations, Response response) {
                        // With no callback set, a successful result is dropped.
                        if (request.getCallback() != null) {
                            request.getCallback().onSuccess(conversations);
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {

                        try {

                            // A ConversationResponse error body gets no handling on this path. Any
                            // other body is parsed as a promotion, and a promotion the dispatcher
                            // does not take is passed to the callback's onError.
                            if (!(retrofitError.getBody() instanceof ConversationResponse)) {

                                RequestDispatcher dispatcher = new RequestDispatcher();

                                // Try to obtain a valid PromoRequest that might be served with such API error. Send it on the Bus if it is.
                                try {
                                    PromotionRequest promoRequest = ApiErrorFactory.fromRetrofitError(PromotionRequest.class, retrofitError);

                                    if (!dispatcher.dispatch(promoRequest, request)) {
                                        if (request.getCallback() != null) {
                                            request.getCallback().onError(promoRequest);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading the body is printed and reported to
                            // Crashlytics.
                            retrofitError.printStackTrace();
                            logCrashlyticsException(e);
                        }
                    }
                });
            } else {
                String message = "Authorization header null - can't perfom request";
                Log.e(TAG, message);
                throw new RuntimeException(message);
            }
        } else
        // NO NETWORK CONNECTION
        {
            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }


    /**
     * Update the status of messages
     *
     * @param request The MessageStatusRequest that contains all the details about the MessageStatusUpdate to do
     */
    public static void updateMessages2(final MessageStatusRequest request) {

        final Context context = request.getContext();

        if (NetworkUtils.isConnected(context)) {

            String authHeader = getAuthorization(context);

            if (authHeader != null) {

                // The request builds its own body. The callback reads the request again to fill
                // the response object.
                getService(context).updateMessages(authHeader, request.build(), new Callback<SendRequest>() {

                    @Override
                    public void success(SendRequest response, Response response2) {
                        handleSuccess(response, response2);
                    }

                    public void handleSuccess(SendRequest sendRequest, Response response2) {

                        // On success, the progress dialog is dismissed only when the request asked
                        // to be notified. The failure and offline paths dismiss it every time.
                        if (request.isNotify()) {
                            // Close the dialog
                            busPost(TextMeUp.getAdBus(), new ProgressDialogConfiguration(TAG).dismiss());
                        }

                        Log.d(TAG, "Success");

                        // The response is filled from the request: status, attempt count and
                        // message ids. The conversation is copied in only when the count is not 3.
                        if (request.getCount() != 3)
                            sendRequest.setConversation(request.getConversation());
                        sendRequest.setStatus(request.getMessageStatus());
                        sendRequest.setAttempt(request.getCount());
                        sendRequest.setParams(request.getMessageIds());
                        busPost(request.getResponseBus(), sendRequest);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        // Close the dialog
                        busPost(TextMeUp.getAdBus(), new ProgressDialogConfiguration(TAG).dismiss());

                        RequestDispatcher dispatcher = new RequestDispatcher();

                        // Try to obtain a valid PromoRequest that might be served with such API error. Send it on the Bus if it is.
                        try {
                            PromotionRequest promoRequest = ApiErrorFactory.fromRetrofitError(PromotionRequest.class, error);

                            // The promotion is posted on the response bus only when dispatch
                            // returns false. No failed-status object is posted on this path.
                            if (!dispatcher.dispatch(promoRequest, request)) {
                                busPost(request.getResponseBus(), promoRequest);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                String message = "Authorization header null - can't perfom request";
                Log.e(TAG, message);
                throw new RuntimeException(message);
            }
        } else {

            // Close the dialog
            busPost(TextMeUp.getAdBus(), new ProgressDialogConfiguration(TAG).dismiss());

            // The dialog is dismissed before the offline error is shown, so it does not stay open
            // without a request.
            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }

    /**
     * Update conversation property
     */
    public static void updateConversationProperty(final ConversationSettingsRequest request) {

        final Context context = request.getContext();

        if (NetworkUtils.isConnected(context)) {

            // Success posts the updated conversation on the app-wide event bus rather than on a
            // per-request bus, and a null body posts nothing. Failure only shows a toast that
            // includes the raw response.
            Callback<ConversationData> callback = new Callback<ConversationData>() {

                @Override
                public void success(ConversationData conversationResponse, Response response) {
                    handleSuccess(conversationResponse, response);
                }

                public void handleSuccess(ConversationData updatedConversation, Response response) {
                    Log.d(TAG, "Success");
                    if (updatedConversation != null) {
                        busPost(TextMeUp.getEventBus(), updatedConversation);
                    }

                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    Toast.makeText(context, "Fail to update conversation " + retrofitError.getResponse(), Toast.LENGTH_SHORT).show();
                }
            };


            String authHeader = getAuthorization(context);

            if (authHeader != null) {

                ConversationSettingsRequest.ConversationSetting setting = request.getSetting();
                // String-valued settings (muted_until, title, custom_title and sound) send the
                // request's extra value. The hidden and blocked settings send its enabled flag.
                // Any other setting sends no request, so the callback never fires.
                if(setting.equals(ConversationSettingsRequest.ConversationSetting.muted_until)
                        || setting.equals(ConversationSettingsRequest.ConversationSetting.title)
                        || setting.equals(ConversationSettingsRequest.ConversationSetting.custom_title)
                        || setting.equals(ConversationSettingsRequest.ConversationSetting.sound)) {
                    // String
                    getService(context).updateConversationPropertyString(authHeader, request.getLabel(), request.getExtra(), request.getSettingName(), callback);

                } else if(setting.equals(ConversationSettingsRequest.ConversationSetting.hidden)
                        || setting.equals(ConversationSettingsRequest.ConversationSetting.blocked)) {
                    // Boolean

                    getService(context).updateConversationPropertyBoolean(authHeader, request.getLabel(), request.isEnabled(), request.getSettingName(), callback);

                }

            } else {
                String message = "Authorization header null - can't perfom request";
                Log.e(TAG, message);
                throw new RuntimeException(message);
            }
        } else
        // NO NETWORK CONNECTION
        {
            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }

    /**
     * A service is requested from ConversationApiFactory on every call, built with the base URL
     * and a basic request interceptor from ApiClientFactory.
     */
    private static ConversationService getService(Context context) {
        return ConversationApiFactory.createConversationService(context, ApiClientFactory.getBaseUrl(context), ApiClientFactory.createBasicRequestInterceptor(context));
    }

    /**
     * May return null; most callers throw a RuntimeException when it does.
     */
    private static String getAuthorization(Context context) {
        return ApiClientFactory.getAuthorizationHeader(context);
    }


    /**
     * Provides information about the recipients eligibility
     *
     * @param request
     */
    public static void fetchGroupEligibility(final ContactsRequest request) {

        Context context = request.getContext();

        if (NetworkUtils.isConnected(context)) {

            String authHeader = getAuthorization(context);

            // Eligibility is looked up by the request's ids and query. Both success and failure
            // post a MessageSendResult with the request's message attached, so one subscriber type
            // handles both outcomes.
            getService(context).getGroupMessageEligibility(authHeader, request.getIds(), request.getQuery(), new Callback<MessageSendResult>() {

                @Override
                public void success(MessageSendResult messageSendResult, Response response) {
                    handleSuccess(messageSendResult, response);
                }

                // Handle success with a body
                public void handleSuccess(MessageSendResult messageSendResult, Response response) {

                    // Add message details
                    messageSendResult.setDetails(request.getMessage());

                    // Return messages
                    ApiRequests.busPost(request.getResponseBus(), messageSendResult);
                }

                @Override
                public void failure(RetrofitError error) {

                    // The error body is read as a MessageSendResult when possible, and a null
                    // result is replaced by an empty one, so listeners always receive an object.
                    MessageSendResult result = (MessageSendResult) error.getBodyAs(MessageSendResult.class);
                    if (result == null) {
                        result = new MessageSendResult();
                    }

                    result.setDetails(request.getMessage());

                    // The HTTP status becomes the error code only when a response exists, so a
                    // failure without a response leaves it unset. A disabled Retrofit flag makes
                    // the status 0.
                    if (error.getResponse() != null) {
                        result.setErrorCode(getResponseStatus(error.getResponse()));
                    }
                    // Return error
                    ApiRequests.busPost(request.getResponseBus(), result);
                }
            });

        } else {
            // NO NETWORK CONNECTION
            NetworkErrorHandler.getInstance().showNetworkError(request);
        }
    }

    // Instrumented wrappers: SDK calls are skipped while the SDK is disabled and timed otherwise

    public static void startActivitySafely(Context context, Intent intent) {
        // Logs the call and then starts the activity, ignoring a null intent. Unlike the other
        // wrappers, it has no SDK flag check and no timing.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        context.startActivity(intent);
    }

    public static Intent putStringExtra(Intent intent, String name, String value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        // For a null intent, DexBridge returns an empty Intent object. Otherwise putExtra returns
        // the same intent, so calls can be chained.
        if (intent == null) return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        return intent.putExtra(name, value);
    }

    public static Intent putBooleanExtra(Intent intent, String name, boolean value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Z)Landroid/content/Intent;");
        // Same null handling as the string variant, for a boolean extra.
        if (intent == null) return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        return intent.putExtra(name, value);
    }

    public static Intent setIntentFlags(Intent intent, int value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setFlags(I)Landroid/content/Intent;");
        // setFlags replaces any flags already on the intent, and a null intent yields an empty
        // object from DexBridge.
        if (intent == null) return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        return intent.setFlags(value);
    }

    public static void busPost(com.squareup.otto.Bus bus, Object object) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        // Posting is skipped entirely while the Otto flag is off, so every bus result in this
        // class, failures included, is dropped then. Otherwise the post is timed between
        // startMeasure and stopMeasure.
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) return;
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
        bus.post(object);
        instance.stopMeasure("Lcom/squareup/b/b;->c(Ljava/lang/Object;)V");
    }

    public static Phonenumber.PhoneNumber parsePhoneNumber(PhoneNumberUtil phoneUtil, CharSequence number,
            String region) throws NumberParseException {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;)Lcom/google/i18n/phonenumbers/l$a;");
        // Returns null when the libphonenumber flag is off, and callers treat that as no number
        // rather than as a parse error. A NumberParseException from parse propagates to the
        // caller.
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) return null;
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;)Lcom/google/i18n/phonenumbers/l$a;");
        Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, region);
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/j;->a(Ljava/lang/CharSequence;Ljava/lang/String;)Lcom/google/i18n/phonenumbers/l$a;");
        return phoneNumber;
    }

    public static PhoneNumberUtil getPhoneNumberUtil() {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        // Returns null when the flag is off. The other libphonenumber wrappers check the same flag
        // first and return before using the util.
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) return null;
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/j;->a()Lcom/google/i18n/phonenumbers/j;");
        return phoneUtil;
    }

    public static boolean isValidPhoneNumber(PhoneNumberUtil phoneUtil, Phonenumber.PhoneNumber phoneNumber) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->c(Lcom/google/i18n/phonenumbers/l$a;)Z");
        // Reports false when the flag is off, so every number counts as invalid then.
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) return false;
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j;->c(Lcom/google/i18n/phonenumbers/l$a;)Z");
        boolean valid = phoneUtil.isValidNumber(phoneNumber);
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/j;->c(Lcom/google/i18n/phonenumbers/l$a;)Z");
        return valid;
    }

    private static String getRegionCode(PhoneNumberUtil phoneUtil, Phonenumber.PhoneNumber phoneNumber) {
        Logger.d("LibPhoneNumber|SafeDK: Call> Lcom/google/i18n/phonenumbers/j;->d(Lcom/google/i18n/phonenumbers/l$a;)Ljava/lang/String;");
        // When disabled, it returns an empty String object from DexBridge. When enabled,
        // libphonenumber supplies the region code for the parsed number.
        if (!DexBridge.isSDKEnabled("com.google.i18n.phonenumbers")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.i18n.phonenumbers",
                "Lcom/google/i18n/phonenumbers/j;->d(Lcom/google/i18n/phonenumbers/l$a;)Ljava/lang/String;");
        String regionCode = phoneUtil.getRegionCodeForNumber(phoneNumber);
        instance.stopMeasure("Lcom/google/i18n/phonenumbers/j;->d(Lcom/google/i18n/phonenumbers/l$a;)Ljava/lang/String;");
        return regionCode;
    }

    private static void logCrashlyticsException(Throwable throwable) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        // Each Crashlytics wrapper does nothing while the Crashlytics flag is off, so those
        // reports are lost without an error.
        if (!DexBridge.isSDKEnabled("com.crashlytics")) return;
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        instance.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    private static void logCrashlytics(String text) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) return;
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        Crashlytics.log(text);
        instance.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
    }

    private static TypedInput getResponseBody(Response response) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/client/Response;->getBody()Lretrofit/mime/TypedInput;");
        // The Retrofit wrappers check the "retrofit2" flag and return a default when it is off:
        // null here, an empty object for the URL, and 0 for the status.
        if (!DexBridge.isSDKEnabled("retrofit2")) return null;
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("retrofit2",
                "Lretrofit/client/Response;->getBody()Lretrofit/mime/TypedInput;");
        TypedInput body = response.getBody();
        instance.stopMeasure("Lretrofit/client/Response;->getBody()Lretrofit/mime/TypedInput;");
        return body;
    }

    private static String getResponseUrl(Response response) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/client/Response;->getUrl()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("retrofit2", "Lretrofit/client/Response;->getUrl()Ljava/lang/String;");
        String url = response.getUrl();
        instance.stopMeasure("Lretrofit/client/Response;->getUrl()Ljava/lang/String;");
        return url;
    }

    private static int getResponseStatus(Response response) {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/client/Response;->getStatus()I");
        // A disabled flag returns 0, which fetchGroupEligibility then stores as the error code.
        if (!DexBridge.isSDKEnabled("retrofit2")) return 0;
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("retrofit2", "Lretrofit/client/Response;->getStatus()I");
        int status = response.getStatus();
        instance.stopMeasure("Lretrofit/client/Response;->getStatus()I");
        return status;
    }
}
