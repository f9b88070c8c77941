package com.renrofen.textme3.database.gen;

/**
 * Someone taking part in a conversation; stored as a {@link GroupMember} row.
 */
public abstract class ConversationParticipant {

    public abstract Contact getContact();
}
