/*
 * Dagger component for the app. A Builder that requires an Application creates the component with
 * a new ContactModule, and inject hands the application a set of dispatching injectors. All six
 * injectors are built from the same one-entry map that routes ChatFragment to a provider of
 * subcomponent builders. The subcomponent then injects a view-model factory and a contact from the
 * shared ContactModule. Each injector, map and view-model factory is built afresh on each call.
 */
package com.renrofen.textme3.di;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.arch.lifecycle.ViewModel;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.chat.view.ChatFragment;
import com.renrofen.textme3.chat.view.ChatFragment_MembersInjector;
import com.renrofen.textme3.chat.viewmodel.ChatViewModel;
import com.renrofen.textme3.chat.viewmodel.ChatViewModelProvider;
import com.renrofen.textme3.chat.di.ChatFragmentModule.ChatFragmentSubcomponent;
import com.renrofen.textme3.chat.di.ContactModule;
import com.renrofen.textme3.chat.di.ContactModule_ProvideContactFactory;
import com.renrofen.textme3.viewModel.ViewModelMapFactory;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
    /**
     * Kept for the component's lifetime, so each ChatFragment injection asks the same module
     * instance for its contact.
     */
    private final ContactModule contactModule;
    /**
     * Set once in initialize, which the constructor calls; fragmentInjectorMap reads it
     * afterwards.
     */
    private Provider<ChatFragmentSubcomponent.Builder> chatFragmentInjectorProvider;

    private DaggerAppComponent(
            ContactModule contactModuleParam, Application applicationParam) {
        this.contactModule = contactModuleParam;
        initialize(contactModuleParam, applicationParam);
    }

    public static AppComponent.Builder builder() {
        return new Builder();
    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorMap() {
        // The raw Provider cast lets a provider of ChatFragmentSubcomponent.Builder stand in for
        // the map's wildcard factory type.
        return Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>singletonMap(ChatFragment.class,
                (Provider) chatFragmentInjectorProvider);
    }

    private DispatchingAndroidInjector<Activity> activityInjector() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<Service> serviceInjector() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<ContentProvider> contentProviderInjector() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
    }

    private DispatchingAndroidInjector<android.support.v4.app.Fragment> supportFragmentInjector() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap(), Collections.emptyMap());
    }

    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviderMap() {
        // Each call builds a new one-entry map and calls ChatViewModelProvider.create() again.
        return Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(ChatViewModel.class,
                (Provider) ChatViewModelProvider.create());
    }

    private ViewModelMapFactory viewModelFactory() {
        return new ViewModelMapFactory(viewModelProviderMap());
    }

    private void initialize(final ContactModule contactModuleParam, final Application applicationParam) {
        // Each get() returns a new builder, so each injected ChatFragment gets its own
        // subcomponent.
        this.chatFragmentInjectorProvider =
                new Provider<ChatFragmentSubcomponent.Builder>() {
                    @Override
                    public ChatFragmentSubcomponent.Builder get() {
                        return new ChatFragmentSubcomponentBuilder();
                    }
                };
    }

    @Override
    public void inject(AbstractBaseApplication arg0) {
        injectMembers(arg0);
    }

    private AbstractBaseApplication injectMembers(AbstractBaseApplication instance) {
        // Five framework injectors are set, then the application is marked injected, then the
        // support-library fragment injector is set.
        DaggerApplication_MembersInjector.injectActivityInjector(instance, activityInjector());
        DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, broadcastReceiverInjector());
        DaggerApplication_MembersInjector.injectFragmentInjector(instance, fragmentInjector());
        DaggerApplication_MembersInjector.injectServiceInjector(instance, serviceInjector());
        DaggerApplication_MembersInjector.injectContentProviderInjector(instance, contentProviderInjector());
        DaggerApplication_MembersInjector.injectSetInjected(instance);
        dagger.android.support.DaggerApplication_MembersInjector.injectSupportFragmentInjector(instance, supportFragmentInjector());
        return instance;
    }

    private final class ChatFragmentSubcomponentBuilder implements ChatFragmentSubcomponent.Builder {
        @Override
        public ChatFragmentSubcomponent create(ChatFragment pair) {
            // A null fragment is rejected with an exception before any subcomponent is made.
            Preconditions.checkNotNull(pair);
            return new ChatFragmentSubcomponentImpl(pair);
        }
    }

    private final class ChatFragmentSubcomponentImpl implements ChatFragmentSubcomponent {
        /**
         * The seed fragment is not kept; injection works only on the instance later passed to
         * inject.
         */
        private ChatFragmentSubcomponentImpl(ChatFragment seedInstance) {
        }

        @Override
        public void inject(ChatFragment pair) {
            injectChatFragment(pair);
        }

        private ChatFragment injectChatFragment(ChatFragment instance) {
            // A new ViewModelMapFactory is built for each injected fragment, while the contact
            // comes from the component's single ContactModule.
            ChatFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactory());
            ChatFragment_MembersInjector.injectContact(instance, ContactModule_ProvideContactFactory.provideContactFromModule(contactModule));
            return instance;
        }
    }

    private static final class Builder implements AppComponent.Builder {

        @Override
        public AppComponent build() {
            // Throws if neither setApplication nor bindApplication was called, since application
            // would still be null.
            Preconditions.checkBuilderRequirement(application, Application.class);
            return new DaggerAppComponent(
                    new ContactModule(),
                    application);
        }

        @Override
        public AppComponent.Builder setApplication(Application application) {
            return bindApplication(application);
        }

        public Builder bindApplication(Application application) {
            // Rejects null at once, so build can fail only on a missing call, not on a null value.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        private Application application;
    }
}
