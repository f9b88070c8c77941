/*
 * Read-only contract of an analytics event, with separate maps for generic and double-valued
 * parameters.
 */
package com.renrofen.textme3.model;

import java.util.ArrayList;
import java.util.Map;

/**
 * An event the analytics record: a name, an optional action, its parameters and labels.
 */
public interface TrackingEvent {

    String getName();

    String getAction();

    Map<String, Object> getParams();

    Map<String, Double> getDoubleParams();

    ArrayList<String> getLabels();
}
