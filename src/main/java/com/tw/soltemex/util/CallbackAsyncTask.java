/*
 * Base class for background tasks that report their outcome through optional success and error
 * handlers. Callers register handlers, subclasses call handleSuccess or handleError, and an
 * outcome with no registered handler is dropped. Subclasses can also build a Retrofit client for
 * FireballsService, using the backend_url string resource and the shared Jackson mapper, and can
 * show a short Toast.
 */
package com.tw.soltemex.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tw.soltemex.R;
import com.tw.soltemex.services.FireballsService;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

public abstract class CallbackAsyncTask<Input, Progress, Output, ErrorType> extends AsyncTask<Input, Progress, Output> {
    protected final Context mContext;
    private SuccessHandler<Output> successHandler;
    private ErrorHandler<ErrorType> errorHandler;

    protected CallbackAsyncTask(Context context) {
        mContext = context;
    }

    /**
     * Only one handler is kept, so a later call replaces the earlier one; it must be set before
     * the subclass reports a result.
     */
    public void onSuccess(SuccessHandler<Output> successHandler) {
        this.successHandler = successHandler;
    }

    public void onError(ErrorHandler<ErrorType> errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * With no handler registered, the result is ignored without any error.
     */
    protected void handleSuccess(Output result) {
        if (successHandler != null) {
            successHandler.success(result);
        }
    }

    protected void handleError(ErrorType error) {
        if (errorHandler != null) {
            errorHandler.error(error);
        }
    }

    /**
     * Builds a new RestAdapter on every call; the converter uses ObjectMapperFactory's mapper, so
     * JSON names are snake_case and dates travel as text.
     */
    protected FireballsService fireballsService() {
        ObjectMapper mapper = ObjectMapperFactory.mapper();
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setServer(mContext.getResources().getString(R.string.backend_url))
                .setConverter(new JacksonConverter(mapper))
                .build();
        return restAdapter.create(FireballsService.class);
    }

    protected void showErrorMessage(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public static interface SuccessHandler<Output> {
        void success(Output value);
    }

    public static interface ErrorHandler<ErrorType> {
        void error(ErrorType error);
    }
}
