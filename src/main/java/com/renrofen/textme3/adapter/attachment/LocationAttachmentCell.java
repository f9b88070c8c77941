/*
 * Shows a place shared as a message attachment in a chat bubble: the name, the address and a few
 * lines of the message body, then a rounded map thumbnail. bind registers the cell on the call bus
 * and either builds the place from the attachment's stored JSON metadata and renders it at once,
 * or posts a MessageRequest and waits for a PlaceAttachmentBody to reach metadataFetched.
 * metadataFetched writes the text, stores the metadata if it is missing and starts loading the
 * attachment. attachmentLoaded then draws the thumbnail and unregisters the cell. messageId links
 * these calls to the message that is bound now.
 */
package com.renrofen.textme3.adapter.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.DisplayUtils;
import com.renrofen.sdk.util.bitmap.BitmapLoader;
import com.renrofen.sdk.util.image.RoundedCornerTransformation;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.api.attachment.request.MessageRequest;
import com.renrofen.textme3.api.attachment.response.PlaceAttachmentBody;
import com.renrofen.textme3.database.DatabaseManager;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.model.AttachmentDownloadedEvent;

import java.util.HashMap;

import timber.log.Timber;

/**
 * A message cell showing the information of a location sent as an attachment of a message.
 */
public class LocationAttachmentCell extends AttachmentViewHolder {

    private final String logTag = LocationAttachmentCell.class.getName();
    /**
     * Set in bind and compared in metadataFetched, so place events for any other message, such as
     * one bound earlier to this reused cell, are dropped.
     */
    private Long messageId;

    public LocationAttachmentCell(Context context, View item, ColorSet bubbleEndBarColorSet) {
        super(context, item, bubbleEndBarColorSet, 2);
    }

    public void bind(final Message message, int position, boolean selected) {
        try {
            // A failed registration is only printed, so binding still goes on.
            TextMeUp.getCallBus().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*
         * Setup the style bubble start end
         */
        setBackground(position, selected);
        // set message id to identify changes
        this.messageId = message.getId();

        Attachment attachment = null;
        // Only the first attachment is used. A null or empty list leaves attachment null, which
        // sends the cell down the request path.
        if (message.getAttachments() != null && message.getAttachments().size() > 0) {
            attachment = message.getAttachments().get(0);
        }

        if (attachment != null && attachment.isDownloaded() && attachment.getMetadata() != null) { // if it is already set load it
            PlaceAttachmentBody place = new PlaceAttachmentBody();
            place.setMessage(message);
            place.setAttachment(attachment);

            String jsonString = attachment.getMetadata();
            // Only name and address are read back. The coordinates are not needed here because
            // metadataFetched writes metadata only when none is stored.
            HashMap<String, String> metadata = new Gson().fromJson(jsonString, HashMap.class);
            place.setName(metadata.get("name"));
            place.setAddress(metadata.get("address"));

            // Called directly rather than through the bus. messageId was just set, so the id check
            // passes.
            metadataFetched(place);

        } else { // if not, request it

            // A downloaded attachment without metadata lends its text to an empty (non-null) body,
            // so metadataFetched can show its lines. This changes the Message object itself.
            if (attachment != null && message.getBody() != null && message.getBody().length() == 0 && attachment.isDownloaded() && attachment.getMetadata() == null) {
                message.setBody(attachment.getText()); // use the attachment text as message body
            }
            final MessageRequest request = new MessageRequest(getContext(), TextMeUp.getCallBus()).setMessage(message);
            // The cell is registered on this same bus, so a PlaceAttachmentBody posted there
            // reaches metadataFetched.
            TextMeUp.getCallBus().post(request);

        }
    }

    @Subscribe
    public void metadataFetched(PlaceAttachmentBody place) {
        Log.d(logTag, "Done");
        // A null messageId (bind never called) fails this check. A null id on the event's message
        // throws.
        if (!place.getMessage().getId().equals(messageId))
            return; // check it's not another message

        // Expects the event's message to have at least one attachment.
        setAttachment(place.getMessage().getAttachments().get(0));

        /*
         * Set main text as detected name, address, and other extras.
         */
        String text = "";
        if (place.getName() != null) {
            text += place.getName();
        }

        // For example, name "Cafe" and address "1 Main St" give "Cafe\n1 Main St". Either one
        // alone is used without the break.
        if (place.getAddress() != null) {
            if (text.length() > 0) {
                text += "\n"; // add line break if needed
            }
            text += place.getAddress();
        }

        try {

            // Show the first lines of the message body that are not links
            String[] breakLines = place.getMessage().getBody().split("\n");

            // The first three body lines are checked, each added only if it is non-empty and has
            // no "http". For example, "Meet here\nsee http page\nbring snacks" adds "Meet here"
            // and "bring snacks". A null body throws here and is caught, so only the name and
            // address are shown.
            if(breakLines.length > 0) {
                String extra = breakLines[0];
                if(extra.length() > 0 && !extra.contains("http"))  {
                    text += "\n";
                    text+=extra;
                }
            }

            if(breakLines.length > 1) {
                String extra = breakLines[1];
                if(extra.length() > 0 && !extra.contains("http"))  {
                    text += "\n";
                    text+=extra;
                }
            }

            if(breakLines.length > 2) {
                String extra = breakLines[2];
                if(extra.length() > 0  && !extra.contains("http"))  {
                    text += "\n";
                    text+=extra;
                }
            }

        } catch (Exception e) {
            Timber.i("error extracting message body", e.getMessage());
        }

        // When nothing was found, the view keeps the text it already had.
        if (text.length() > 0) {
            contentText.setText(text);
        }

        // Retrieve attachment
        if (getAttachment().getMetadata() == null) {  // Metadata is not set yet, store it
            // Stored as JSON with the keys long, lat, address and name
            HashMap<String, Object> values = new HashMap<>();
            values.put("long", place.getLongitude());
            values.put("lat", place.getLatitude());
            values.put("address", place.getAddress());
            values.put("name", place.getName());
            String json = new Gson().toJson(values);
            getAttachment().setMetadata(json);
            DatabaseManager.getInstance(getContext()).getAttachmentDao().insertOrReplace(getAttachment()); // save attachment
        }

        // The cell stays registered so attachmentLoaded can get the download event.
        getAttachment().load(getContext(), place.getMessage()); // Load attachment
    }

    @Override
    @Subscribe
    public void attachmentLoaded(AttachmentDownloadedEvent event) {
        if (getAttachment() != null) {
            // Handling is serialized on the attachment object.
            synchronized (getAttachment()) {

            	// Only the event for this cell's own attachment unregisters the cell.
            	try {
            		if (event.getAttachment() != null && getAttachment() != null && event.getAttachment().getId() != null
            				&& event.getAttachment().getId().equals(getAttachment().getId()) ) {

            			// A failed download skips the image, so the progress bar stays visible,
            			// but the cell still unregisters below.
            			if (event.isSuccess()) {

            				// Loading message photo
            				progressBar.setVisibility(View.GONE);

            				boolean isFullsize = false;
            				// With no body text the thumbnail has all four corners rounded.
            				// Otherwise only the first two values are 5.
            				if(event.getMessage().getBody() == null || event.getMessage().getBody().length() == 0) {
            					isFullsize = true;
            				}

            				// Rounded corners of 5
            				RoundedCornerTransformation transformation = isFullsize ? new RoundedCornerTransformation(5,5,5,5) : new RoundedCornerTransformation(5,5,0,0);

            				// The thumbnail is decoded within 180dp by 180dp, converted to pixels.
            				Bitmap bitmap = BitmapLoader.decode(event.getAttachment().getThumbnailPath(getContext()), DisplayUtils.dpToPx(getContext().getResources(), 180), DisplayUtils.dpToPx(getContext().getResources(), 180)).getBitmap();
            				if (bitmap != null) {
            					Bitmap roundedBitmap = transformation.roundCorners(bitmap, false); // apply rounding
            					// If rounding returns null, the plain bitmap is shown.
            					if (roundedBitmap != null) {
            						messagePhoto.setImageBitmap(roundedBitmap);
            					} else {
            						messagePhoto.setImageBitmap(bitmap);
            					}
            				}

            			}

            			// Cleanup
            			TextMeUp.getCallBus().unregister(this); // Unregister from the bus
            		}
            	} catch (Exception e) {
            		Log.e(logTag, "Error " + e);
            		e.printStackTrace();
            	}

            }
        }
    }
}
