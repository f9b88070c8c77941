/*
 * Turns a RetrofitError into a caller-chosen ApiError subclass and offers an overridable hook for
 * handling such errors. fromRetrofitError maps the Retrofit kind through a lookup table, reads
 * status, reason and body through wrapper methods, and pulls a user-facing message out of a JSON
 * error body with parseErrorMessage. Each wrapper logs the call and checks
 * DexBridge.isSDKEnabled("retrofit2"); when enabled it times the real Retrofit call with
 * StartTimeStats, otherwise it returns a fallback value. Instances come from createApiError by
 * reflection, which yields null when the subclass cannot be created.
 */
package com.renrofen.sdk.api.network;

import android.util.JsonReader;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

/**
 * Convert {@link RetrofitError} to {@link ApiError}
 */
public abstract class ApiErrorFactory {

    private static final String TAG = "b";

    /**
     * typeClass must be a concrete ApiError subclass with an accessible no-arg constructor;
     * otherwise createApiError swallows the failure and the result is null.
     */
    public static <T extends ApiError> T fromRetrofitError(Class<T> typeClass, RetrofitError retrofitError) {
        if (retrofitError == null) {
            throw new NullPointerException("Retrofit Error is null");
        }
        // Computed before the response check, so network failures still carry their kind.
        ApiError.ErrorKind kind = toErrorKind(retrofitError.getKind());
        // A network error (the server was not reached) has no response: no status, reason or body
        if (retrofitError.getResponse() == null) {
            return createError(typeClass, kind, 0, retrofitError.getMessage(), null, null, null);
        }
        // With the wrapper disabled the status is 0, the same as in the no-response case.
        int statusCode = Response_getStatus(retrofitError.getResponse());
        String message = retrofitError.getMessage();
        String localizedMessage = null;
        // Any exception while parsing, including get(0) on an empty message list or an unexpected
        // JSON token, is caught here, so the error is still built with localizedMessage null.
        try {
            localizedMessage = parseErrorMessage(retrofitError.getResponse());
        } catch (Exception e) {
            Log.e(TAG, "No Localized Message");
        }
        String reason = Response_getReason(retrofitError.getResponse());
        // The body is fetched again after parseErrorMessage opened its stream through in(), and it
        // is stored as the TypedInput object itself.
        Object body = Response_getBody(retrofitError.getResponse());
        return typeClass.cast(createApiError(typeClass, kind, statusCode, message, localizedMessage, reason, body));
    }

    /**
     * Class.forName on the class name resolves through this class's loader. The six fields are
     * then set in one chain, because each setter returns this. Instantiation, access and lookup
     * failures are printed and null is returned; for example, passing the abstract ApiError itself
     * hits InstantiationException. The raw Class type lets a non-ApiError class compile, but it
     * then fails the ApiError cast with ClassCastException.
     */
    public static ApiError createApiError(Class typeClass, ApiError.ErrorKind kind, int statusCode, String message, String localizedMessage, String reason, Object body) {
        ApiError apiError = null;
        try {
            apiError =  (ApiError) Class.forName(typeClass.getName()).newInstance();
            apiError.setKind(kind).setMessage(message).setLocalizedMessage(localizedMessage).setReason(reason).setBody(body).setStatusCode(statusCode);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return apiError;
    }

    /**
     * Offers an error to this handler; true when it was dealt with, so the caller need not tell
     * its own listener. Subclasses override handleError or dispatch; handle is the same call.
     */
    public boolean handleError(ApiError error, AbstractApiRequest request) {
        // The default claims no error, so handle and dispatch return false unless a subclass
        // overrides one of them.
        return false;
    }

    public boolean dispatch(ApiError error, AbstractApiRequest request) {
        // A subclass that overrides dispatch without calling super never reaches handleError.
        return handleError(error, request);
    }

    public boolean handle(ApiError error, AbstractApiRequest request) {
        return dispatch(error, request);
    }

    public static <T extends ApiError> T createError(Class<T> typeClass, ApiError.ErrorKind kind, int statusCode, String message, String localizedMessage, String reason, Object body) {
        // typeClass.cast lets a null from createApiError through, so callers must allow a null
        // result.
        return typeClass.cast(createApiError(typeClass, kind, statusCode, message, localizedMessage, reason, body));
    }

    private static ApiError.ErrorKind toErrorKind(RetrofitError.Kind kind) {
        ApiError.ErrorKind errorKind = null;
        // The switch works on case numbers from KIND_CASES, not on enum constants: if HTTP's
        // ordinal is n, KIND_CASES[n] is 3 and the result is HTTP. A slot left at 0 falls to
        // default and becomes UNEXPECTED. With the wrapper disabled the ordinal is 0, so every
        // kind reads KIND_CASES[0].
        switch (ErrorKindSwitchMap.KIND_CASES[RetrofitErrorKind_ordinal(kind)]) {
            case 1:
                errorKind = ApiError.ErrorKind.NETWORK;
                break;

            case 2:
                errorKind = ApiError.ErrorKind.CONVERSION;
                break;

            case 3:
                errorKind = ApiError.ErrorKind.HTTP;
                break;

            case 4:
                errorKind = ApiError.ErrorKind.UNEXPECTED;
                break;

            default:
                errorKind = ApiError.ErrorKind.UNEXPECTED;
                break;
        }
        return errorKind;
    }

    /**
     * Expects a top-level JSON object. For the keys field_value, social_backend, non_field_errors
     * and email it collects every string of their arrays in document order, skips every other key,
     * and returns the first string collected. Example:
     * {"code":7,"email":["Invalid"],"non_field_errors":["Try again"]} skips code, collects both
     * strings and returns "Invalid". Values of another shape make the reader throw, and only
     * encoding and I/O exceptions are caught here.
     */
    public static String parseErrorMessage(Response response) {
        TypedInput body = Response_getBody(response);
        // This is also null when the body wrapper is disabled.
        if (body == null) {
            return null;
        }

        List<String> messages = new ArrayList<String>();
        try {
            // Decodes as UTF-8; the body's declared mime type is not consulted.
            JsonReader reader = new JsonReader(new InputStreamReader(TypedInput_in(body), "UTF-8"));
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("field_value")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        messages.add(reader.nextString());
                    }
                    reader.endArray();
                } else if (name.equals("social_backend")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        messages.add(reader.nextString());
                    }
                    reader.endArray();
                } else if (name.equals("non_field_errors")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        messages.add(reader.nextString());
                    }
                    reader.endArray();
                } else if (name.equals("email")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        messages.add(reader.nextString());
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }

            reader.endObject();

            // An object with none of the four keys, or with only empty arrays, leaves the list
            // empty, and get(0) then throws IndexOutOfBoundsException, which is not caught here.
            return messages.get(0);

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e.getMessage());
        }
        // Reached only after an encoding or I/O failure, which has been logged.
        return null;
    }

    public static TypedInput Response_getBody(Response response){
        // Logs through Logger.d. If DexBridge reports "retrofit2" disabled, it returns null
        // without touching the response; otherwise it times response.getBody() between
        // startMeasure and stopMeasure. The wrappers below follow the same pattern, each with its
        // own fallback.
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/client/Response;->getBody()Lretrofit/mime/TypedInput;");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/client/Response;->getBody()Lretrofit/mime/TypedInput;");
        TypedInput result = response.getBody();
        StartTimeStats.getInstance().stopMeasure("Lretrofit/client/Response;->getBody()Lretrofit/mime/TypedInput;");
        return result;
    }

    public static String Response_getReason(Response response){
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/client/Response;->getReason()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            // The disabled fallback is whatever DexBridge.generateEmptyObject builds for String.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/client/Response;->getReason()Ljava/lang/String;");
        String result = response.getReason();
        StartTimeStats.getInstance().stopMeasure("Lretrofit/client/Response;->getReason()Ljava/lang/String;");
        return result;
    }

    public static int Response_getStatus(Response response){
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/client/Response;->getStatus()I");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            // Returning 0 here matches the status that fromRetrofitError uses when there is no
            // response.
            return 0;
        }
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/client/Response;->getStatus()I");
        int result = response.getStatus();
        StartTimeStats.getInstance().stopMeasure("Lretrofit/client/Response;->getStatus()I");
        return result;
    }

    public static int RetrofitErrorKind_ordinal(RetrofitError.Kind kind){
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/RetrofitError$Kind;->ordinal()I");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            // toErrorKind then treats this 0 as the ordinal.
            return 0;
        }
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RetrofitError$Kind;->ordinal()I");
        int result = kind.ordinal();
        StartTimeStats.getInstance().stopMeasure("Lretrofit/RetrofitError$Kind;->ordinal()I");
        return result;
    }

    public static InputStream TypedInput_in(TypedInput typedInput) throws IOException {
        Logger.d("Retrofit|SafeDK: Call> Lretrofit/mime/TypedInput;->in()Ljava/io/InputStream;");
        if (!DexBridge.isSDKEnabled("retrofit2")) {
            return (InputStream) DexBridge.generateEmptyObject("Ljava/io/InputStream;");
        }
        StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/mime/TypedInput;->in()Ljava/io/InputStream;");
        // An IOException from in() propagates; parseErrorMessage catches it.
        InputStream result = typedInput.in();
        StartTimeStats.getInstance().stopMeasure("Lretrofit/mime/TypedInput;->in()Ljava/io/InputStream;");
        return result;
    }

    /**
     * Maps the ordinals of {@link RetrofitError.Kind} to the cases used by {@link #toErrorKind(RetrofitError.Kind)}.
     */
    static class ErrorKindSwitchMap {

        /**
         * Sized to the runtime enum, so any ordinal indexes it; entries left at 0 mean no case.
         * The static block fills the table once, when the class is first used on the first
         * toErrorKind call, so the SDK-enabled state at that moment is fixed into the table.
         */
        static final int[] KIND_CASES = new int[RetrofitError.Kind.values().length];

        static {
            // Each assignment has its own try, so a constant missing at runtime (NoSuchFieldError)
            // leaves only its own slot at 0. When the SDK is disabled, all four ordinals come back
            // as 0, so KIND_CASES[0] is written 1, 2, 3 and then 4, and every kind maps to
            // UNEXPECTED.
            try {
                KIND_CASES[RetrofitErrorKind_ordinal(RetrofitErrorKind_NETWORK())] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                KIND_CASES[RetrofitErrorKind_ordinal(RetrofitErrorKind_CONVERSION())] = 2;
            } catch (NoSuchFieldError e) {
            }
            try {
                KIND_CASES[RetrofitErrorKind_ordinal(RetrofitErrorKind_HTTP())] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                KIND_CASES[RetrofitErrorKind_ordinal(RetrofitErrorKind_UNEXPECTED())] = 4;
            } catch (NoSuchFieldError e) {
            }
        }

        public static int RetrofitErrorKind_ordinal(RetrofitError.Kind kind){
            // This duplicates the outer RetrofitErrorKind_ordinal; inside this class the simple
            // name resolves to this copy, so it is the one the static block calls.
            Logger.d("Retrofit|SafeDK: Call> Lretrofit/RetrofitError$Kind;->ordinal()I");
            if (!DexBridge.isSDKEnabled("retrofit2")) {
                return 0;
            }
            StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RetrofitError$Kind;->ordinal()I");
            int result = kind.ordinal();
            StartTimeStats.getInstance().stopMeasure("Lretrofit/RetrofitError$Kind;->ordinal()I");
            return result;
        }

        public static RetrofitError.Kind RetrofitErrorKind_CONVERSION(){
            // Each constant accessor returns the real enum constant when enabled. While the SDK
            // stays disabled, its fallback is never read, because the ordinal wrapper returns 0
            // without calling ordinal().
            Logger.d("Retrofit|SafeDK: SField> Lretrofit/RetrofitError$Kind;->CONVERSION:Lretrofit/RetrofitError$Kind;");
            if (!DexBridge.isSDKEnabled("retrofit2")) {
                return (RetrofitError.Kind) DexBridge.generateEmptyObject("Lretrofit/RetrofitError$Kind;");
            }
            StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RetrofitError$Kind;->CONVERSION:Lretrofit/RetrofitError$Kind;");
            RetrofitError.Kind result = RetrofitError.Kind.CONVERSION;
            StartTimeStats.getInstance().stopMeasure("Lretrofit/RetrofitError$Kind;->CONVERSION:Lretrofit/RetrofitError$Kind;");
            return result;
        }

        public static RetrofitError.Kind RetrofitErrorKind_HTTP(){
            Logger.d("Retrofit|SafeDK: SField> Lretrofit/RetrofitError$Kind;->HTTP:Lretrofit/RetrofitError$Kind;");
            if (!DexBridge.isSDKEnabled("retrofit2")) {
                return (RetrofitError.Kind) DexBridge.generateEmptyObject("Lretrofit/RetrofitError$Kind;");
            }
            StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RetrofitError$Kind;->HTTP:Lretrofit/RetrofitError$Kind;");
            RetrofitError.Kind result = RetrofitError.Kind.HTTP;
            StartTimeStats.getInstance().stopMeasure("Lretrofit/RetrofitError$Kind;->HTTP:Lretrofit/RetrofitError$Kind;");
            return result;
        }

        public static RetrofitError.Kind RetrofitErrorKind_NETWORK(){
            Logger.d("Retrofit|SafeDK: SField> Lretrofit/RetrofitError$Kind;->NETWORK:Lretrofit/RetrofitError$Kind;");
            if (!DexBridge.isSDKEnabled("retrofit2")) {
                return (RetrofitError.Kind) DexBridge.generateEmptyObject("Lretrofit/RetrofitError$Kind;");
            }
            StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RetrofitError$Kind;->NETWORK:Lretrofit/RetrofitError$Kind;");
            RetrofitError.Kind result = RetrofitError.Kind.NETWORK;
            StartTimeStats.getInstance().stopMeasure("Lretrofit/RetrofitError$Kind;->NETWORK:Lretrofit/RetrofitError$Kind;");
            return result;
        }

        public static RetrofitError.Kind RetrofitErrorKind_UNEXPECTED(){
            Logger.d("Retrofit|SafeDK: SField> Lretrofit/RetrofitError$Kind;->UNEXPECTED:Lretrofit/RetrofitError$Kind;");
            if (!DexBridge.isSDKEnabled("retrofit2")) {
                return (RetrofitError.Kind) DexBridge.generateEmptyObject("Lretrofit/RetrofitError$Kind;");
            }
            StartTimeStats.getInstance().startMeasure("retrofit2", "Lretrofit/RetrofitError$Kind;->UNEXPECTED:Lretrofit/RetrofitError$Kind;");
            RetrofitError.Kind result = RetrofitError.Kind.UNEXPECTED;
            StartTimeStats.getInstance().stopMeasure("Lretrofit/RetrofitError$Kind;->UNEXPECTED:Lretrofit/RetrofitError$Kind;");
            return result;
        }
    }
}
