/*
 * Ties the inherited picture chooser to one conversation. The constructor blanks the message, name
 * and caption. When a picture is ready, the conversation's current picture is deleted before the
 * new file is copied into the directory the conversation supplies. Instances come from create,
 * with a conversation in hand, or from createFromId, which looks the conversation up by id first.
 */
package com.renrofen.textme3.attachment;

import android.app.Activity;

import com.renrofen.sdk.base.feature.picture.PictureChooser;
import com.renrofen.textme3.database.gen.Conversation;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class ConversationFileTask extends PictureChooser {

    private Conversation conversation;

    /**
     * Private so callers go through the two factory methods.
     */
    private ConversationFileTask(Activity activity, Conversation conversation) {
        super(activity);
        this.conversation = conversation;

        setMessage2("");
        setName("");
        setCaption("");
    }

    public static ConversationFileTask create(Activity activity, Conversation conversation) {
        return new ConversationFileTask(activity, conversation);
    }

    @Override
    protected void onPictureReady(File newFile) {

        // Remove old picture
        removePicture();

        // Copy last picture to the destination
        copyPicture(newFile, getPictureDirectory());
    }

    @Override
    protected File getPictureDirectory() {
        return conversation.getPictureDirectory(activity);
    }

    @Override
    protected void removePicture() {
        conversation.deletePicture(activity);
    }

    public static ConversationFileTask createFromId(Activity activity, @NotNull String conversationId) {
        Conversation conversation = Conversation.findById(activity, conversationId);
        return new ConversationFileTask(activity, conversation);
    }
}
