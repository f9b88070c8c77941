/*
 * Checked exception with no state of its own, only the default constructor.
 */
package com.renrofen.textme3;

public class MismatchingConversationException extends Exception {

}
