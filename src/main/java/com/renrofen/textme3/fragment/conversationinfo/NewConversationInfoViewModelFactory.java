package com.renrofen.textme3.fragment.conversationinfo;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.calllog.CallLogViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Passes the application, the conversation id and an optional call-log item to
 * NewConversationInfoViewModel, which has no no-argument constructor.
 */
public final class NewConversationInfoViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final AbstractBaseApplication application;
    private final String conversationId;
    private final CallLogViewModel.CallLogItem callLogItem;
    @NotNull
    public static final NewConversationInfoViewModelFactory.Companion Companion
            = new NewConversationInfoViewModelFactory.Companion();

    @NotNull
    public static NewConversationInfoViewModelFactory createFactory(@NotNull AbstractBaseApplication application,
                                                                    @NotNull String conversationId,
                                                                    @Nullable CallLogViewModel.CallLogItem callLogItem) {
        return Companion.createFactory(application, conversationId, callLogItem);
    }

    public static final class Companion {

        /**
         * callLogItem may be null. It is handed to the view model as it is.
         */
        @NotNull
        public final NewConversationInfoViewModelFactory createFactory(
                @NotNull AbstractBaseApplication application,
                @NotNull String conversationId,
                @Nullable CallLogViewModel.CallLogItem callLogItem
        ) {
            return new NewConversationInfoViewModelFactory(application, conversationId, callLogItem);
        }

        private Companion() {
        }
    }

    @Override
    @NotNull
    public <T extends ViewModel> T create(@NotNull Class<T> modelClass) {
        // modelClass is ignored and a NewConversationInfoViewModel is always built. The unchecked
        // cast only fails where the caller uses the result as another type.
        Object viewModel = new NewConversationInfoViewModel(this.application, this.conversationId, this.callLogItem);
        return (T) viewModel;
    }

    public NewConversationInfoViewModelFactory(@NotNull AbstractBaseApplication application, @NotNull String conversationId, @Nullable CallLogViewModel.CallLogItem callLogItem) {
        super();
        this.application = application;
        this.conversationId = conversationId;
        this.callLogItem = callLogItem;
    }
}
