/*
 * Works out where a contact's picture is stored and which of its two files exists. Both paths come
 * from the name: name.png for the plain picture and name_fb.png for the second one, and a null
 * name gives an empty path. getExistingPicturePath prefers the plain file and returns null when
 * neither exists.
 */
package com.renrofen.textme.storage.cache;

import android.content.Context;

import com.renrofen.textme.storage.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactPicture {

    private long timestamp = 0;
    private String label = null;
    private String name = null;
    protected String cacheKey = null;
    private String extra = null;
    private String alias = null;
    /**
     * Resolved once when the class loads, so the storage root chosen then is used for every later
     * path.
     */
    private static final String contactsDir = StorageManager.getPath("/textme/contacts/");
    List<Object> extraItems = new ArrayList<Object>();
    boolean ready = false;

    public ContactPicture(Context context, String name) {
        this(context, name, 0);
    }

    /**
     * The name goes through setName, so a subclass override such as UserPicture.setName already
     * runs during construction.
     */
    public ContactPicture(Context context, String name, long timestamp) {

        this.timestamp = timestamp;

        setName(name);
    }

    public void setLabel(String label) {

        this.label = label;
    }


    public String getName() {

        return name;
    }


    public void notifyChanged(String ready) {

    }


    public void setName(String name) {

        this.name = name;

    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPicturePath() {
        if (name != null) {
            return contactsDir + name + ".png";
        } else {
            return "";
        }
    }

    public String getFbPicturePath() {
        if (name != null) {
            return contactsDir + name + "_fb.png";
        } else {
            return "";
        }
    }

    /**
     * Both File objects are built from the current name; with a null name both paths are empty and
     * neither file is found.
     */
    public String getExistingPicturePath() {

        File textmeFile = new File(getPicturePath());
        File fbFile = new File(getFbPicturePath());

        if (textmeFile.exists()) {
            return getPicturePath();
        }

        if (fbFile.exists()) {
            return getFbPicturePath();
        }

        return null;
    }

}
