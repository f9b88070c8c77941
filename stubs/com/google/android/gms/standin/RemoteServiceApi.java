// Stand-in helper for the Google Play services APIs that are not served (Plus, Places): an Api whose client binds to the Play services' remote service by its action, as the real clients do; without Play services it cannot connect.
package com.google.android.gms.standin;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class RemoteServiceApi {
    private RemoteServiceApi() {
    }

    public static Api<Api.ApiOptions.NoOptions> create(String name, int serviceId, String startAction, String descriptor) {
        Api.AbstractClientBuilder<Client, Api.ApiOptions.NoOptions> builder =
                new Api.AbstractClientBuilder<Client, Api.ApiOptions.NoOptions>() {
                    @Override
                    public Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                              GoogleApiClient.ConnectionCallbacks callbacks,
                                              GoogleApiClient.OnConnectionFailedListener failed) {
                        return new Client(context, looper, serviceId, settings, callbacks, failed, startAction, descriptor);
                    }
                };
        return new Api<>(name, builder, new Api.ClientKey<Client>());
    }

    static final class Client extends GmsClient<IInterface> {
        private final String startAction;
        private final String descriptor;

        Client(Context context, Looper looper, int serviceId, ClientSettings settings,
               GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed,
               String startAction, String descriptor) {
            super(context, looper, serviceId, settings, callbacks, failed);
            this.startAction = startAction;
            this.descriptor = descriptor;
        }

        @Override
        protected String getStartServiceAction() {
            return startAction;
        }

        @Override
        protected String getServiceDescriptor() {
            return descriptor;
        }

        /**
         * The Plus and Places clients wrap the binder in their AIDL proxy; this IInterface only
         * returns the raw binder from asBinder.
         */
        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return () -> binder;
        }
    }
}
