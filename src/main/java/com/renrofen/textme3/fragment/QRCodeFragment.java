/*
 * Shows the first stored phone number and a QR code of the app's call deep link for it.
 * onCreateView reads the numbers, builds the link with callLink and renders it through encode into
 * a square bitmap. With no stored number it shows a notice and no code. An encoding failure is
 * only logged, leaving the image view empty.
 */
package com.renrofen.textme3.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renrofen.sdk.base.fragment.BaseFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.List;

/**
 * The user's number as a QR code: scanned with the app, its link opens the dial pad on that number.
 */
public class QRCodeFragment extends BaseFragment {

    public static final String TAG = QRCodeFragment.class.getSimpleName();

    /**
     * Width and height in pixels of both the QR matrix and the bitmap; encode relies on the two
     * being equal.
     */
    private static final int SIZE = 512;

    public static QRCodeFragment newInstance() {
        return new QRCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qr_code, container, false);
        TextView numberView = (TextView) view.findViewById(R.id.phone_number);
        List<PhoneNumber> numbers = PhoneNumber.getAll(getActivity());
        if (numbers.isEmpty()) {
            numberView.setText(R.string.phone_numbers_none);
            return view;
        }
        // Only the first number is used when several are stored.
        String number = numbers.get(0).getNumber();
        numberView.setText(number);
        try {
            ((ImageView) view.findViewById(R.id.imageView)).setImageBitmap(encode(callLink(number)));
        } catch (WriterException e) {
            Log.e(TAG, "QR code not made", e);
        }
        return view;
    }

    /**
     * The app's deep link that opens the dial pad on the number.
     */
    String callLink(String number) {
        // The number goes through Uri.encode so characters such as '+' or spaces survive inside
        // the query string.
        return getString(R.string.url_scheme) + "://deeplink?" + getString(R.string.deeplink_action) + "call&phone_number=" + android.net.Uri.encode(number);
    }

    /**
     * Copies each matrix module into a row-major ARGB pixel array: pixel (x, y) sits at y * SIZE +
     * x. At SIZE 512 the module at x 3, y 2 lands at index 1027.
     */
    static Bitmap encode(String content) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}
