/*
 * Holds a place typed only as Object, so receivers must cast it; it is null until setPlace is
 * called.
 */
package com.renrofen.textme3.event;

public class PlaceEvent {

    private Object place;

    public PlaceEvent() {

    }

    public Object getPlace() {
        return place;
    }

    public PlaceEvent setPlace(Object place) {
        this.place = place;
        return this;
    }

}
