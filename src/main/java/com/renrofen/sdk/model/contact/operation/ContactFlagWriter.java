package com.renrofen.sdk.model.contact.operation;

public class ContactFlagWriter {
}
