/*
 * Field-less event; posting an instance is the whole message.
 */
package com.renrofen.textme3.event;

public class CreditsAndPlansEvent {
}
