/*
 * Holds one country's fields as string pairs and displays the "Country" value, adding " (+code)"
 * when a "CountryCode" entry exists, e.g. "France (+33)".
 */
package com.renrofen.textme.countries;

import java.util.HashMap;

public class CountryCode extends HashMap<String, String> {

    @Override
    public String toString() {

        if (containsKey("CountryCode")) {
            return this.get("Country") + " (+" + this.get("CountryCode") + ")";
        } else {
            return this.get("Country");
        }

    }

}
