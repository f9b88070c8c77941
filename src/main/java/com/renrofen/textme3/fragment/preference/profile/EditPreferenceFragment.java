/*
 * Base class of the profile edit pages. Each subclass supplies a title, an input type, the value
 * to show at first, and a save step. onCreateView builds the shared page, and the done button
 * calls save only with a trimmed, non-empty value and a loaded user. Subclasses that talk to the
 * server call updateUser, which posts the success or failure object they pass in on the event bus
 * for the container to act on.
 */
package com.renrofen.textme3.fragment.preference.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.UserUpdateRequest;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.base.fragment.ScreenFragment;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

/**
 * A profile value edit page of ProfileManagementContainerFragment: one text field and a save
 * button. The page tells the container through the event bus whether the value was saved.
 */
public abstract class EditPreferenceFragment extends ScreenFragment {

    private EditText editText;

    /**
     * Builds a page, as the container asks for it.
     */
    public static class Builder {
        /**
         * The builder only holds the page made by each subclass's newInstance; build hands that
         * same instance back.
         */
        private final EditPreferenceFragment fragment;

        Builder(EditPreferenceFragment fragment) {
            this.fragment = fragment;
        }

        public ScreenFragment build() {
            return fragment;
        }
    }

    abstract int getTitleId();

    abstract int getInputType();

    abstract String getCurrentValue(CurrentUser user);

    /**
     * Saves a non-empty value.
     */
    abstract void save(CurrentUser user, String value);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_text, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(getTitleId());
        editText = (EditText) view.findViewById(R.id.edit_text);
        editText.setInputType(getInputType());
        CurrentUser user = CurrentUser.loadCurrentUser(getActivity());
        if (user != null) {
            // When no current user is stored, the field starts empty.
            editText.setText(getCurrentValue(user));
        }
        view.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = editText.getText().toString().trim();
                // The user is loaded again at tap time rather than reused from onCreateView, so
                // save works on the latest stored values.
                CurrentUser current = CurrentUser.loadCurrentUser(getActivity());
                // An empty or whitespace-only entry does nothing, with no message and no event.
                if (!TextUtils.isEmpty(value) && current != null) {
                    save(current, value);
                }
            }
        });
        return view;
    }

    /**
     * Sends the user's names and e-mail to the API; the outcome goes on the event bus.
     */
    void updateUser(final CurrentUser user, String firstName, String lastName, String email, final Object updated, final Object failed) {
        // Every update sends both names and the e-mail, because the caller passes the values it is
        // not changing. The two nulls are sent as they are.
        CoreApi.updateUser(new UserUpdateRequest(getActivity(), TextMeUp.getEventBus(), user.getUserId(), firstName, lastName, email, null, null, new ApiResponse<Object>() {
            @Override
            public void onSuccess(Object response) {
                TextMeUp.getEventBus().post(updated);
            }

            @Override
            public void onError(ApiError apiError) {
                TextMeUp.getEventBus().post(failed);
            }
        }));
    }
}
