/*
 * Plays a voice or sound attachment through the SoundPlayer view in the item. The constructor
 * gives the player its colors and a listener. setAttachment hands the player the local file if it
 * exists, or null if not. When the listener calls onPlaybackFinished, the cell registers on the
 * call bus and starts the download. attachmentLoaded plays the file on success and unregisters,
 * but only for an event about this cell's own attachment.
 */
package com.renrofen.textme3.adapter.attachment;

import android.content.Context;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.model.AttachmentDownloadedEvent;
import com.renrofen.textme3.widget.SoundPlayer;

import java.io.File;

public class SoundAttachmentCell extends AttachmentViewHolder {

    private final String logTag = SoundAttachmentCell.class.getName();

    /**
     * Taken from the item's R.id.player view.
     */
    public SoundPlayer player;

    public SoundAttachmentCell(Context context, View item, ColorSet bubbleEndBarColorSet, SoundPlayer.Direction direction) {
        super(context, item, bubbleEndBarColorSet, 4);

        // The player's listener asks onPlaybackFinished for the file when play is tapped before it is on disk.
        player = (SoundPlayer) item.findViewById(R.id.player);

        if (player != null) {
            player.setColorSet(bubbleEndBarColorSet, direction);
            player.setListener(new SoundPlayer.PlaybackListener() {
                @Override
                public void onPlaybackFinished() {
                    SoundAttachmentCell.this.onPlaybackFinished();
                }
            });
        }

    }

    @Override
    public void setAttachment(Attachment attachment) {
        super.setAttachment(attachment);
        if (attachment != null) {
            String dataPath = attachment.getFilePath(getContext());
            final File file = new File(dataPath);
            if (file.exists()) {
                player.setFile(file);
            } else {
                // Clearing the file keeps the player from holding a file from an attachment bound
                // earlier.
                player.setFile(null);
            }
        }
    }

    private void onPlaybackFinished() {

        // With no attachment bound, nothing is registered or loaded.
        if (getAttachment() != null) {
            try {
                TextMeUp.getCallBus().register(this);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The cell is registered just before this, so the resulting event can reach
            // attachmentLoaded.
            getAttachment().load(getContext()); // Load attachment
        }

    }

    @Subscribe
    @Override
    public void attachmentLoaded(AttachmentDownloadedEvent event) {
        // Events for other attachments are ignored, and the cell stays registered.
        if (event.getAttachment() != null && getAttachment() != null && event.getAttachment().getId() != null
                && event.getAttachment().getId().equals(getAttachment().getId())) {

            // Loading the sound file
            if (event.isSuccess()) {
                // Plays from the path of the event's attachment as soon as the download succeeds.
                player.play(new File(event.getAttachment().getFilePath(getContext())));
            }

            try {
                // Unregisters after a matching event, whether or not the download succeeded.
                TextMeUp.getCallBus().unregister(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
