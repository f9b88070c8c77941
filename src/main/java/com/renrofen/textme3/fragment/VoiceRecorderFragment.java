/*
 * Hosts the voice recorder page, showing either the recorder widget or a permission panel
 * depending on how the RECORD_AUDIO request turns out. onCreateView must run first because it
 * assigns binding and attaches the shared publisher to the recorder, so every finished recording
 * goes to the event bus. onViewCreated then fetches its views through getCachedView, which keeps
 * findViewById results in a map that onDestroyView empties. A request starts either when the
 * recorder widget fires its listener or when the settings link is touched, and both paths report
 * to one callback that toggles visibility.
 */
package com.renrofen.textme3.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.base.fragment.BaseFragment2;
import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.textme3.R;
import com.renrofen.textme3.adapter.ChatPagerAdapter;
import com.renrofen.textme3.binding.FragmentVoiceRecorderBinding;
import com.renrofen.textme3.chat.view.ChatFragment;
import com.renrofen.textme3.widget.DragDropSoundRecorder;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VoiceRecorderFragment extends BaseFragment2 implements ChatPagerAdapter.PageCountProvider {
    public static final Companion Companion = new Companion();
    
    /**
     * Assigned in onCreateView and null before that, so reading it earlier fails.
     */
    @NotNull
    public FragmentVoiceRecorderBinding binding;
    /**
     * Created lazily and keyed by autoboxed view id. It holds views of the current hierarchy only
     * until onDestroyView clears it.
     */
    private HashMap viewCache;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentVoiceRecorderBinding fragmentVoiceRecorderBinding = FragmentVoiceRecorderBinding.inflate(getLayoutInflater());
        this.binding = fragmentVoiceRecorderBinding;

        FragmentVoiceRecorderBinding fragmentVoiceRecorderBinding2 = this.binding;

        fragmentVoiceRecorderBinding2.voiceRecorder.setListener(RecordingEventPublisher.INSTANCE);

        FragmentVoiceRecorderBinding fragmentVoiceRecorderBinding3 = this.binding;

        return fragmentVoiceRecorderBinding3.getRoot();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both request paths below share this one callback, so the panel reacts the same way
        // however the request started.
        final PermissionManager.PermissionCallback callback = new PermissionManager.PermissionCallback() {
            @NotNull
            @Override
            public String explainPermissions(@NotNull List<String> permissions) {
                String string = getResources().getString(R.string.permission_explanation_record_audio);
                return string;
            }

            @Override
            public void onPermissionsGranted(@NotNull List<String> permissions) {
                Log.d(ChatFragment.TAG, "onPermissionsGranted " + permissions.toString());
                // On a grant the recorder is shown and the whole permission panel is hidden.
                DragDropSoundRecorder sound_recorder = (DragDropSoundRecorder) getCachedView(R.id.sound_recorder);
                sound_recorder.setVisibility(View.VISIBLE);
                RelativeLayout permission_container = (RelativeLayout) getCachedView(R.id.permission_container);
                permission_container.setVisibility(View.GONE);
            }

            @Override
            public void onPermissionsDenied(@NotNull List<String> permissions) {
                // On a denial the recorder is hidden and both the panel and its no-permission
                // message are shown.
                DragDropSoundRecorder sound_recorder = (DragDropSoundRecorder) getCachedView(R.id.sound_recorder);
                sound_recorder.setVisibility(View.GONE);
                RelativeLayout permission_container = (RelativeLayout) getCachedView(R.id.permission_container);
                permission_container.setVisibility(View.VISIBLE);
                LinearLayout no_permission = (LinearLayout) getCachedView(R.id.no_permission);
                no_permission.setVisibility(View.VISIBLE);

                // If a rationale is still due, the link offers to ask again; otherwise it points
                // to settings. The href is empty, and the touch listener below does the actual
                // work.
                boolean shouldShowRationale = PermissionManager.getInstance().shouldShowRationale(getActivity(), Manifest.permission.RECORD_AUDIO);
                if (shouldShowRationale) {
                    ((TextView) getCachedView(R.id.permission_settings)).setText(Html.fromHtml("<a href=\"\">"
                            + getString(R.string.enable_permission) + "</a>"));
                } else {
                    ((TextView) getCachedView(R.id.permission_settings)).setText(Html.fromHtml("<a href=\"\">"
                            + getString(R.string.link_settings) + "</a>"));
                }
            }
        };

        TextView permission_explanation = (TextView) getCachedView(R.id.permission_explanation);
        permission_explanation.setText(getResources().getString(R.string.permission_explanation_record_audio));

        ((DragDropSoundRecorder) getCachedView(R.id.sound_recorder)).setPermissionRequestListener(new PermissionManager.PermissionResultListener() {
            @Override
            public final void onGranted(List<String> list) {
                // This listener is the trigger that asks for the permission, with request code 0
                // and results going to callback.
                PermissionManager.getInstance().requestPermissions(getActivity(), new String[]
                        {Manifest.permission.RECORD_AUDIO}, 0, callback);
            }
        });

        ((TextView) getCachedView(R.id.permission_settings)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(@NotNull View touchedView, @NotNull MotionEvent event) {
                // The check is repeated at touch time because it may differ from when the link
                // text was set. The link then either asks again or opens this app's details page
                // in system settings.
                boolean shouldShowRationale = PermissionManager.getInstance().shouldShowRationale(getActivity(), Manifest.permission.RECORD_AUDIO);
                if (shouldShowRationale) {
                    PermissionManager.getInstance().requestPermissions(getActivity(), new String[]
                            {Manifest.permission.RECORD_AUDIO}, 0, callback);
                } else {
                    // When the fragment is detached the package part is null, and the launch below
                    // is skipped anyway.
                    Intent newIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getActivity() != null ? getActivity().getPackageName() : null, null));
                    addFlagsSafely(newIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                    addFlagsSafely(newIntent, Intent.FLAG_ACTIVITY_NO_HISTORY);
                    addFlagsSafely(newIntent, Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    if (getActivity() != null) {
                        startActivitySafely(getActivity(), newIntent);
                    }
                }
                // The listener runs for every touch event, not only a tap, and returning false
                // leaves each event to the view's own handling.
                return false;
            }
        });

        RelativeLayout permission_container2 = (RelativeLayout) getCachedView(R.id.permission_container);
        permission_container2.setBackgroundColor(resolveColor(R.color.inbox_background));
    }

    // Logs the call and skips it when there is no intent to start.
    private static void startActivitySafely(FragmentActivity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/support/v4/app/FragmentActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Logs the call and falls back to an empty intent when none is given.
    private static Intent addFlagsSafely(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->addFlags(I)Landroid/content/Intent;");
        if (intent == null) {
            // The callers above ignore the returned intent. Their flags still apply because
            // addFlags changes the intent it is called on.
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.addFlags(flags);
    }

    @Override
    public int getPageCount() {
        // Reports a fixed page count to ChatPagerAdapter, independent of any state.
        return 3;
    }

    /**
     * The private constructor leaves the static Companion field as the only instance.
     * createInstance returns a fragment with no arguments bundle.
     */
    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final VoiceRecorderFragment createInstance() {
            return new VoiceRecorderFragment();
        }
    }

    /**
     * Does nothing when the cache was never created.
     */
    public void clearCachedViews() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Returns null without caching anything while the fragment has no root view. Otherwise the
     * view found under the root is stored by id. A null result is stored too, but because get then
     * returns null, the next call looks it up again.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View) this.viewCache.get(id);
        if (cachedView == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            View found = root.findViewById(id);

            this.viewCache.put(id, found);
            cachedView = found;
        }

        return cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache here keeps the next view cycle from being handed views of the
        // destroyed hierarchy.
        this.clearCachedViews();
    }
}
