/*
 * Builds priced list items for a list of phone numbers, in one of two ways. The mode-and-map
 * constructor, and later setPrices, turn a map of prices keyed by E.164 number into one Pricing
 * per number, in the same order as the numbers. The numbers-only constructor leaves that list
 * unset and expects loadQuotes to fill a separate quote list from a pricing response, with up to
 * one voice and one text quote per number. A price of -1 or -2 marks a missing rate instead of a
 * real price. getQuotesFor then picks out the quotes for one row.
 */
package com.renrofen.textme3.adapter;

import android.support.annotation.NonNull;

import com.renrofen.sdk.widget.list.adapter.base.item.ItemAdapter;
import com.renrofen.textme3.api.pricing.response.GetPricingResponse;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneNumberAdapter2 extends ItemAdapter {

    /**
     * Tells which rate a Pricing holds; addQuote tags voice rates as CALL and text rates as TEXT.
     */
    public enum Mode {
        CALL,
        TEXT
    }

    private final Mode mode;
    private final List<PhoneNumber> numbers;
    /**
     * Filled only by loadQuotes, in order of the numbers and, for each number, voice before text;
     * a number can have zero, one or two entries here.
     */
    private List<Pricing> quotes;
    /**
     * Holds one entry per number, at the same index as that number, so getPricing(i) matches
     * getNumber(i).
     */
    private List<Pricing> prices;

    /**
     * The item id is the position it was given, so ids are unique only within one list built by a
     * single loop; both quotes of one number share the same id.
     */
    public static class Pricing extends ItemAdapter.ListItem {

        float price = 0F;
        int position;
        PhoneNumber number;
        Mode mode;

        public Pricing(int position, Mode mode, PhoneNumber number, float price) {
            super();
            this.position = position;
            this.number = number;
            this.price = price;
            this.mode = mode;
        }

        @Override
        public long getItemId() {
            return position;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        public float getPrice() {
            return price;
        }

        public Mode getMode() {
            return mode;
        }

        public PhoneNumber getNumber() {
            return number;
        }

        @Override
        public String toString() {
            return "Pricing{" +
                    "Id = " + position +
                    '\n' +
                    "Mode = " + mode +
                    '\n' +
                    "Price = " + price +
                    '\n' +
                    "PhoneNumber=" + number +
                    '}';
        }
    }

    public PhoneNumberAdapter2(Mode mode, HashMap<String, Float> pricings, List<PhoneNumber> numbers) {
        super();

        prices = new ArrayList<>();
        this.numbers = numbers;
        this.mode = mode;

        // -1 when no pricing map is given, -2 when the number has no price
        for (PhoneNumber number : numbers) {
            String e164 = number.getE164();
            // Example: with a null map the price is -1; with a map that lacks this number's E.164
            // key it is -2; otherwise the stored Float is unboxed and used.
            float price = pricings == null ? -1F : !pricings.containsKey(e164) ? -2F : pricings.get(e164);
            // prices.size() is read before the add, so the ids run 0, 1, 2 in step with the
            // numbers.
            Pricing rate = new Pricing(prices.size(), this.mode, number, price);
            prices.add(rate);
        }
    }

    public PhoneNumberAdapter2(List<PhoneNumber> numbers) {
        super();
        quotes = new ArrayList<>();
        this.numbers = numbers;
        this.mode = Mode.CALL;
    }

    public List<PhoneNumber> getNumbers() {
        return numbers;
    }

    // Modify the pricing list
    public void setPrices(HashMap<String, Float> pricings) {
        // Rebuilds the whole list with the mode fixed at construction; nothing here notifies a
        // view, so the caller must refresh it.
        prices = new ArrayList<>();

        for (PhoneNumber number : this.numbers) {
            String e164 = number.getE164();
            float price = pricings == null ? -1F : !pricings.containsKey(e164) ? -2F : pricings.get(e164);
            Pricing rate = new Pricing(prices.size(), mode, number, price);
            prices.add(rate);
        }
    }

    public void loadQuotes(GetPricingResponse response) {
        quotes = new ArrayList<>();

        PhoneNumber r;
        int i = 0;
        String phone;

        if (numbers != null) {
            // A list whose first entry carries the label TMP is handled as the placeholder case
            // below.
            if (numbers.size() >= 1 && !numbers.get(0).getLabel().equals("TMP")) {
                for (PhoneNumber number : numbers) {
                    phone = number.getE164();
                    addQuote(response, number, phone, i);
                    i++;
                }
            } else {
                // No real numbers: use a temporary placeholder number
                if (numbers.size() == 0) {
                    r = new PhoneNumber();
                    r.setId(new Long(1));
                    r.setLabel("TMP");
                    numbers.add(r);
                }
                addQuote(response, new PhoneNumber(), "", i);
            }
        }
    }

    /**
     * Adds a quote for each rate family present in the response: a null rate map gives -1, an
     * empty one -2, and otherwise the first value in the map's iteration order.
     */
    private void addQuote(@NonNull GetPricingResponse response, @NonNull PhoneNumber number, String phone, int id) {
        HashMap<String, Float> r;
        float price;
        if (response.getVoiceRates() != null) {
            r = response.getVoiceRatesFor(phone);
            if (r == null) {
                price = -1F;
            } else if (r.size() == 0) {
                price = -2F;
            } else {
                // toArray() yields Objects, so the cast unboxes a Float; this branch runs only
                // when the map holds at least one entry.
                price = (float) r.values().toArray()[0];
            }

            Pricing q = new Pricing(id, Mode.CALL, number, price);
            quotes.add(q);
        }

        if (response.getTextRates() != null) {
            r = response.getTextRatesFor(phone);
            if (r == null) {
                price = -1F;
            } else if (r.size() == 0) {
                price = -2F;
            } else {
                price = (float) r.values().toArray()[0];
            }

            Pricing q = new Pricing(id, Mode.TEXT, number, price);
            quotes.add(q);
        }
    }

    public PhoneNumber getNumber(int position) {
        return numbers.get(position);
    }

    public int getCount() {
        return numbers.size();
    }

    public ListItem getPricing(int position) {
        return prices.get(position);
    }

    /**
     * Get the prices plan for a selected number in the adapter.
     */
    public List<Pricing> getQuotesFor(int position) {
        // For empty numbers
        if (numbers.size() == 1 && numbers.get(0).getLabel().equals("TMP")) {
            return quotes;
        }

        PhoneNumber number = numbers.get(position);
        List<Pricing> out = new ArrayList<>();
        for (Pricing quote : quotes) {
            if (quote.getNumber().isSameAs(number)) {
                out.add(quote);
            }
        }

        return out;
    }
}
