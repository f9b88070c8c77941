/*
 * Renders a link preview inside a message bubble. bind either reads link metadata stored as JSON
 * on the message's first attachment and renders it at once, or posts a MessageRequest on the call
 * bus and registers this holder so that linkedRendered receives the matching MessageDetails later.
 * showLinkPreview fills the site name and title views and picks which corners of the card and
 * bubble are rounded. loadImage fetches the preview image through Glide, caches it at the
 * attachment's local path and colors the card from stored or sampled colors. messageId and
 * registered are the state that bind and the bus callback share.
 */
package com.renrofen.textme3.adapter.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.safedk.android.internal.partials.GlideFilesBridge;
import com.squareup.otto.Subscribe;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.util.DisplayUtils;
import com.renrofen.sdk.util.SwatchPicker;
import com.renrofen.sdk.util.image.RoundedCornerTransformation;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.adapter.conversation.ConversationAdapter;
import com.renrofen.textme3.api.attachment.request.MessageRequest;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Message;
import com.renrofen.textme3.model.MessageDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class LinkPreviewHolder extends AttachmentViewHolder {

	private final TextView descriptionView;
	final TextView titleView;
	final TextView siteNameView;
	/**
	 * Id of the message last bound; bus deliveries for any other message are ignored, so a
	 * recycled holder does not show a stale reply.
	 */
	private Long messageId;
	final View fancyLinkView;
	private boolean highlighted;
	/**
	 * True while this holder is registered on the call bus; keeps bind from registering twice and
	 * linkedRendered from unregistering a holder that was never registered.
	 */
	private boolean registered;

	final static String TAG = LinkPreviewHolder.class.getName();

	public LinkPreviewHolder(Context context, View itemView, ColorSet colorSet) {
		super(context, itemView, colorSet, 3);
		titleView = (TextView) itemView.findViewById(R.id.message_title);
		siteNameView = (TextView) itemView.findViewById(R.id.site_name);
		descriptionView = (TextView) itemView.findViewById(R.id.description);
		fancyLinkView = itemView.findViewById(R.id.fancy_link);
		highlighted = true;

	}

	/**
	 * Returns true only when the stored link data had all three color values parseable as
	 * integers; the bus path always returns false.
	 */
	public boolean bind(final Message message, int position, boolean highlighted) {
		boolean result = false;
		this.highlighted = highlighted;

		setBackground(position, highlighted);
		this.messageId = message.getId();

		// Check if we got the pre-generated attachment data
		if (message.getAttachments() != null && message.getAttachments().size() > 0 && message.getAttachments().get(0).hasLinkDetails()) {
			// We have the link information attached here
			MessageDetails details = new MessageDetails(message);
			Attachment attachment = message.getAttachments().get(0);
			String attachmentData = attachment.getData();

			Gson gson = new Gson();
			HashMap<String, String> linkDetails = gson.fromJson(attachmentData, HashMap.class);

			// MessageDetails fields are reused: the page title goes to subtitle, the site name to
			// title, the image URL to url, and the three colors to progress, height and width,
			// which loadImage reads back through those same getters.
			details.setSubtitle(linkDetails.get("og:title"));
			details.setBody(linkDetails.get("og:description"));
			details.setTitle(linkDetails.get("og:site_name"));
			details.setUrl(linkDetails.get("og:image"));
			details.setCaption(linkDetails.get("og:type"));
			// A missing key hands parseInt a null, which throws and is caught; colors parsed
			// before the failure stay set and result stays false.
			try {
				details.setProgress(Integer.parseInt(linkDetails.get("backgroundColor")));
				details.setHeight(Integer.parseInt(linkDetails.get("bodyColor")));
				details.setWidth(Integer.parseInt(linkDetails.get("titleColor")));
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			details.setThumbnail(message.getAttachments().get(0).getUrl());
			linkedRendered(details);
		} else {
			// No stored link data, so ask for it over the bus; the reply arrives in
			// linkedRendered.
			TextMeUp.getCallBus().post(new MessageRequest(getContext(), TextMeUp.getCallBus()).setMessage(message));
			// A rebound holder is registered already.
			if (!registered) {
				TextMeUp.getCallBus().register(this);
				registered = true;
			}
		}
		return result;
	}

	@Subscribe
	public void linkedRendered(MessageDetails messageDetails) {
		if (messageDetails.getMessage().getId().equals(this.messageId)) {
			showLinkPreview(getContext(), messageDetails);
		}
		// Reached on every delivery, matching or not, and also when bind calls this directly
		// without registering; only a registered holder unregisters, once its own reply came.
		if (registered && messageDetails.getMessage().getId().equals(this.messageId)) {
			TextMeUp.getCallBus().unregister(this);
			registered = false;
		}
	}

	private void showLinkPreview(final Context context, final MessageDetails messageDetails) {

		final boolean[] textFound = {false};
		final Message message = messageDetails.getMessage();
		if (messageDetails.getTitle() != null) {
			siteNameView.setText(messageDetails.getTitle());
			siteNameView.setVisibility(View.VISIBLE);
			textFound[0] = true;
		} else {
			siteNameView.setVisibility(View.GONE);
		}

		String linkText = messageDetails.getSubtitle();
		// Falls back to the description when there is no page title or the site name is twitter or
		// textme in any letter case; for example, site name Twitter with both a title and a
		// description shows the description.
		if (linkText == null || (messageDetails.getTitle() != null && messageDetails.getTitle().equalsIgnoreCase("twitter")) || (messageDetails.getTitle() != null && messageDetails.getTitle().equalsIgnoreCase("textme"))) {
			linkText = messageDetails.getBody();
		}

		if (linkText != null) {
			titleView.setText(linkText);
			titleView.setVisibility(View.VISIBLE);
			textFound[0] = true;
		} else {
			titleView.setVisibility(View.GONE);
		}

		if (messageDetails.getUrl() != null) {
			message.getAttachments().get(0).getLocalPath(context);
			// Image view
			loadImage(messageDetails, textFound[0]);
		} else {
			// With no image, the card rounds its own top corners.
			messagePhoto.setVisibility(View.GONE);
			if (textFound[0]) {
				ConversationAdapter.setRoundedBackground(fancyLinkView, getBackgroundColor(), 15, 15, 0, 0);
			}
		}

		if (message.getText() != null && messageDetails.getThumbnail() != null) {

			// Removes the link URL, plain spaces and CR/LF characters; for example, a text made of
			// the link followed by a space and a newline leaves an empty string, meaning the
			// message was only the link.
			String text = message.getText().replace(messageDetails.getThumbnail(), "")
					.replaceAll(" ", "")
					.replaceAll("\\r|\\n", "");

			if (text.length() == 0 && textFound[0]) {
				// Clears and persists the text so a link-only message shows just the preview card
				// from then on.
				message.setText("");
				message.update();
				contentText.setVisibility(View.GONE);
			} else {
				contentText.setVisibility(View.VISIBLE);
			}
		} else {
			contentText.setVisibility(View.GONE);
		}
		fancyLinkView.setVisibility(textFound[0] ? View.VISIBLE : View.GONE);
		if (textFound[0]) {
			// The card sits above the bubble, so the bubble keeps only its bottom corners rounded.
			ConversationAdapter.setRoundedBackground(backgroundView, getBackgroundColor(), 0, 0, 15, 15);
		}
	}

	public void loadImage(final MessageDetails messageDetails, final boolean textFound) {

		final Context context = getContext();
		// Local cache path of the first attachment; if the file already exists the image is loaded
		// from it, otherwise it is loaded from the URL and written there on success.
		String url = messageDetails.getMessage().getAttachments().get(0).getLocalPath(context);
		final File file = new File(url);
		final boolean applyGrayScale = file.exists();
		// The decode target is 84 dp square.
		SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(DisplayUtils.dpToPx(context.getResources(), 84f), DisplayUtils.dpToPx(context.getResources(), 84f)) {

			@Override
			public void onResourceReady(Bitmap arg0, GlideAnimation<? super Bitmap> arg1) {
				// Only the top-left corner is rounded, with radius 15.
				RoundedCornerTransformation transformation = new RoundedCornerTransformation(15, 0, 0, 0);
				messagePhoto.setImageBitmap(transformation.roundCorners(arg0, false));
				// cache the downloaded image locally
				if (!applyGrayScale) {
					try {
						GlideFilesBridge.fileCreateNewFile(file);
						FileOutputStream out = GlideFilesBridge.fileOutputStreamCtor(file);
						arg0.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				messagePhoto.setVisibility(View.VISIBLE);

				int background = messageDetails.getProgress();
				int body = messageDetails.getHeight();
				int title = messageDetails.getWidth();
				try {
					// A stored color of 0 counts as missing; if any of the three is 0, all three
					// are replaced by a swatch sampled from the bitmap, and when no swatch is
					// found the method returns, leaving the current colors unchanged after the
					// photo is already shown and cached.
					if ((background == 0 || body == 0 || title == 0) && arg0 != null) {
						Palette.Swatch swatch = SwatchPicker.pickSwatch(arg0);
						if (swatch == null) {
							return;
						}
						background = swatch.getRgb();
						body = swatch.getBodyTextColor();
						title = swatch.getTitleTextColor();
					}
					ConversationAdapter.setRoundedBackground(fancyLinkView, background, 15, 15, 0, 0);
					titleView.setTextColor(body);
					siteNameView.setTextColor(title);
				} catch (IllegalArgumentException iae) {
					iae.printStackTrace();
				}

			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				Log.d(TAG, "error");
				messagePhoto.setVisibility(View.GONE);
				if (textFound) {
					// When the image fails and text is shown, the bubble's top corners are
					// rounded.
					ConversationAdapter.setRoundedBackground(backgroundView, getBackgroundColor(), 15, 15, 0, 0);
				}
			}
		};

		// Loading through the application context keeps the request from being tied to an activity
		// lifecycle.
		Glide.with(context.getApplicationContext())
				.load(applyGrayScale ?
						file
						:
						messageDetails.getUrl())
				.asBitmap().centerCrop()
				.into(target);
	}

	/**
	 * Resets the holder to a plain text message: every preview view is hidden and the message text
	 * is shown.
	 */
	public void hideViews() {

		siteNameView.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		descriptionView.setVisibility(View.GONE);
		messagePhoto.setVisibility(View.GONE);
		contentText.setVisibility(View.VISIBLE);
		fancyLinkView.setVisibility(View.GONE);
	}
}
