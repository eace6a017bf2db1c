/*
 * Validates a student by UUID through the Login service and reports the LoginDetails or the error
 * to the LoginApiListener given at construction. createLogin checks that the listener is present
 * first, then enqueues validateStudent and forwards the outcome with the caller's requestMode.
 */
package com.norvivel.app.network.userapi;

import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.Manager;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.models.LoginDetails;

public class LoginApi {

    private final LoginApiListener mLoginInterface;

    public LoginApi(LoginApiListener mLoginInterface) {
        this.mLoginInterface = mLoginInterface;
    }

    public interface LoginApiListener {
        void onSuccess(LoginDetails mDetails,byte requestMode);
        void onFailure(RetrofitException error,byte requestMode);
    }

    public void createLogin(String studentUuid,final byte requestMode){
        // The null check runs before any service or call object is created. A missing listener
        // therefore fails with a RuntimeException at call time, rather than when the callback
        // tries to use it.
        if(mLoginInterface==null)
            throw new RuntimeException("Please initialise login interface first");

       Manager.Login mLoginManager =
                RetrofitApiClient.createService(Manager.Login.class);

        RetrofitCall<LoginDetails> loginRetrofitCall = mLoginManager.validateStudent(studentUuid);
        loginRetrofitCall.enqueue(new RetrofitCallbackListener<LoginDetails>() {
            @Override
            public void success(LoginDetails response) {
                mLoginInterface.onSuccess(response,requestMode);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mLoginInterface.onFailure(error,requestMode);
            }
        });
    }
}
