/*
 * Offers a plain-text send to one app the user picks. The caller chains setData and setInvite,
 * then calls show(), which asks the package manager for every activity that handles a text send,
 * lists their labels and replaces the sheet's content. A tap sends the data straight to that
 * activity, posts an invite event when the flag is set, and dismisses the sheet. The data is read
 * when a target is tapped, so it must be set before then.
 */
package com.renrofen.textme3.store;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.AnalyticsEvent2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom sheet listing the apps that can send a text; the one picked receives the data. An
 * invite is counted when it is sent.
 */
public class ShareBottomSheet extends BottomSheetDialog {

    private final Activity activity;
    private String data;
    private boolean invite;

    public ShareBottomSheet(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public ShareBottomSheet setData(String data) {
        this.data = data;
        return this;
    }

    public ShareBottomSheet setInvite(boolean invite) {
        this.invite = invite;
        return this;
    }

    /**
     * Built fresh on every call, so the query and the final explicit intent carry the same action,
     * type and text.
     */
    private Intent sendIntent() {
        return new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, data);
    }

    @Override
    public void show() {
        final PackageManager packageManager = activity.getPackageManager();
        // Flags 0 apply no extra filtering; when no app handles text, the sheet shows an empty
        // list.
        final List<ResolveInfo> targets = packageManager.queryIntentActivities(sendIntent(), 0);
        // Labels are added in the same order as targets, so a list position is also an index into
        // targets.
        List<CharSequence> labels = new ArrayList<>(targets.size());
        for (ResolveInfo target : targets) {
            labels.add(target.loadLabel(packageManager));
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on that shared order: position 2 in the list is targets.get(2).
                share(targets.get(position));
            }
        });
        // Content is rebuilt on every show, so the list reflects the apps installed at that
        // moment.
        setContentView(list);
        super.show();
    }

    private void share(ResolveInfo target) {
        // Setting the component makes the intent explicit, so it goes straight to the picked
        // activity with no system chooser.
        Intent intent = sendIntent().setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        activity.startActivity(intent);
        if (invite) {
            // Posted only after startActivity returns; the package of the chosen app goes in as
            // "via".
            TextMeUp.getAdBus().post(new AnalyticsEvent2("invite_sent", new ArrayList<String>(Arrays.asList("batch", "views")))
                    .putString("via", target.activityInfo.packageName));
        }
        dismiss();
    }
}
