/*
 * An empty class: it carries no fields or behaviour.
 */
package com.renrofen.textme3.model;

public class AnalyticsEvent {
}
