package com.renrofen.sdk.model.contact.operation;

public class ContactBatch {
}
