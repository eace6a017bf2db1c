/*
 * Requests the slide list for a school from the Home service and delivers it to the SlidesListener
 * given at construction. getSlides enqueues getSchoolSlides with the school UUID and forwards the
 * list or the RetrofitException. No requestMode is taken or returned, so every result reaches the
 * same two listener methods untagged.
 */
package com.norvivel.app.network.userapi;

import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.Manager;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.models.Slides;

import java.util.List;

public class SlidesApi {

    private final SlidesListener mSlidesListener;

    public SlidesApi(SlidesListener mSlidesListener) {
        this.mSlidesListener = mSlidesListener;
    }

    public interface SlidesListener {
        void onSlidesFetched(List<Slides> slides);

        void onSlidesFailure(RetrofitException error);
    }

    /**
     * If this is called twice before the first reply, the two results reach the listener with
     * nothing to tell them apart.
     */
    public void getSlides(String schoolUuid) {
        Manager.Home
                mHome =
                RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<List<Slides>> schoolSlides = mHome.getSchoolSlides(schoolUuid);
        schoolSlides.enqueue(new RetrofitCallbackListener<List<Slides>>() {
            @Override
            public void success(List<Slides> response) {
                mSlidesListener.onSlidesFetched(response);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mSlidesListener.onSlidesFailure(error);
            }
        });
    }

}
