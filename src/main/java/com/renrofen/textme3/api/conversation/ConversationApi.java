/*
 * Static entry points for the conversation screens. Sync and status updates go straight to
 * ApiRequests, and sending first settles the attachment. Starting a conversation calls the
 * conversation service through Retrofit and answers later on the request's bus. No result comes
 * back as a return value; callers must listen on the bus and match events by the request tag.
 */
package com.renrofen.textme3.api.conversation;

import android.content.Context;

import com.renrofen.sdk.api.network.ApiClientFactory;
import com.renrofen.textme3.api.conversation.request.OutgoingMessage;
import com.renrofen.textme3.api.conversation.request.StartConversationRequest;
import com.renrofen.textme3.api.conversation.request.SyncMessagesRequest;
import com.renrofen.textme3.api.conversation.request.UpdateMessagesRequest;
import com.renrofen.textme3.api.conversation.response.ConversationStartResponse;
import com.renrofen.textme3.api.conversation.response.GetConversationResponse;
import com.renrofen.textme3.api.model.ConversationResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The conversation screens' entry points; syncing, status updates and sending go through
 * ApiRequests, starting a conversation asks the server for it and answers on the request's bus.
 */
public class ConversationApi {

    public static void syncMessages(SyncMessagesRequest request) {
        ApiRequests.syncMessages2(request);
    }

    public static void updateMessages(UpdateMessagesRequest request) {
        ApiRequests.updateMessages2(request);
    }

    /**
     * A message whose attachment's upload has ended: sent naming the file by the id that ends its
     * upload URL, or, when the upload failed, flagged failed as an unsent message is.
     */
    public static void sendMessage(OutgoingMessage message) {
        // The message must carry an attachment, since it is dereferenced at once.
        com.renrofen.textme3.database.gen.Attachment attachment = message.getAttachment();
        if (attachment.needsUpload()) {
            message.getResponseBus().post(new com.renrofen.textme3.api.model.FailedMessageHandler(message));
            return;
        }
        // The name is the last part after a slash: a URL ending in files/abc123 gives abc123. A
        // URL ending in a slash gives the part before that slash, since split drops trailing empty
        // strings.
        String[] parts = attachment.getUrl().split("/");
        attachment.setName(parts[parts.length - 1]);
        // The new name is stored before sending, so the saved attachment matches what the sent
        // message names.
        com.renrofen.textme3.database.DatabaseManager.getInstance(message.getContext()).getAttachmentDao().update(attachment);
        message.getContent().setAttachment(attachment);
        ApiRequests.sendMessage2(message);
    }

    /**
     * Posts a ConversationStartResponse (id or error) and, when found, a GetConversationResponse
     * carrying the request's pending text and attachment.
     */
    public static void startConversation(final StartConversationRequest request) {
        Context context = request.getContext();
        // Without a chosen number, from stays null; otherwise it is the number's id as text, so id
        // 42 becomes "42".
        String from = request.getPhoneNumber() == null ? null : String.valueOf(request.getPhoneNumber().getNumberId());
        ConversationApiFactory.createConversationService(context, ApiClientFactory.getBaseUrl(context), ApiClientFactory.createBasicRequestInterceptor(context))
                .getConversation(ApiClientFactory.getAuthorizationHeader(context), request.getRecipients(), from, new Callback<ConversationResponse>() {
                    @Override
                    public void success(ConversationResponse conversation, Response response) {
                        // An error answer posts only the start response, with the refused
                        // recipient as detail; no GetConversationResponse follows.
                        if (conversation.hasError()) {
                            post(request, new ConversationStartResponse(request.getRequestTag(), null, conversation.getError(), conversation.getRecipient()));
                            return;
                        }
                        // The start response is posted before the GetConversationResponse, so
                        // subscribers see the id before the pending text and attachment.
                        post(request, new ConversationStartResponse(request.getRequestTag(), conversation.getConversationId(), null, null));
                        post(request, new GetConversationResponse(request.getRequestTag(), conversation.getConversationId(), request.getText(), request.getAttachment())
                                .setRecipients(request.getRecipients()));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // a refused recipient is answered as a ConversationResponse naming it (E_UNKNOWN_USER)
                        ConversationResponse answer = error.getKind() == RetrofitError.Kind.HTTP ? (ConversationResponse) error.getBody() : null;
                        // Only HTTP failures have their body read. An error body is then handled
                        // exactly like an error answer in success, so callers get one event shape
                        // for refused recipients.
                        if (answer != null && answer.hasError()) {
                            success(answer, error.getResponse());
                            return;
                        }
                        // Other failures post the failure kind, such as NETWORK, as the error
                        // code. The detail is the HTTP reason phrase when there was a response,
                        // else the exception message.
                        String detail = error.getResponse() == null ? error.getMessage() : error.getResponse().getReason();
                        post(request, new ConversationStartResponse(request.getRequestTag(), null, String.valueOf(error.getKind()), detail));
                    }
                });
    }

    /**
     * Events are dropped when the request has no bus.
     */
    private static void post(StartConversationRequest request, Object event) {
        if (request.getResponseBus() != null) {
            request.getResponseBus().post(event);
        }
    }
}
