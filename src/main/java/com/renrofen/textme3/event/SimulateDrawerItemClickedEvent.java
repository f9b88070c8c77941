/*
 * Identifies a drawer entry by its int id so it can be handled as if it were clicked.
 */
package com.renrofen.textme3.event;

public class SimulateDrawerItemClickedEvent {

    private int menuItem;

    public SimulateDrawerItemClickedEvent(int menuItem) {
        this.menuItem = menuItem;
    }

    public int getMenuItem() {
        return menuItem;
    }

}
