/*
 * Retrieves a school's gallery entries through the Home service and passes them to the
 * GalleryListener supplied in the constructor. getGallery enqueues getGallery with the school
 * UUID, and the callback forwards the list or the RetrofitException along with the unchanged
 * requestMode.
 */
package com.norvivel.app.network.userapi;

import com.norvivel.app.network.RetrofitApiClient;
import com.norvivel.app.network.error.RetrofitException;
import com.norvivel.app.network.interfaces.Manager;
import com.norvivel.app.network.interfaces.RetrofitCall;
import com.norvivel.app.network.interfaces.RetrofitCallbackListener;
import com.norvivel.app.network.models.Gallery;

import java.util.List;

/**
 * GalleryApi Returns list of images to be showed as gallery
 */
public class GalleryApi {

    private final GalleryListener mGalleryListener;

    public GalleryApi(GalleryListener mGalleryListener) {
        this.mGalleryListener = mGalleryListener;
    }

    public interface GalleryListener {
        void onGalleryListFetched(List<Gallery> gallery,byte requestMode);

        /**
         * This has the same signature, onFailure(RetrofitException, byte), as FacilitiesListener's
         * failure method. A class implementing both listeners would therefore have one method
         * serving both.
         */
        void onFailure(RetrofitException error,byte requestMode);
    }

    public void getGallery(String schoolUuid,final byte requestMode) {
        Manager.Home mHome = RetrofitApiClient.createService(Manager.Home.class);
        RetrofitCall<List<Gallery>> gallery = mHome.getGallery(schoolUuid);
        gallery.enqueue(new RetrofitCallbackListener<List<Gallery>>() {
            @Override
            public void success(List<Gallery> response) {
                mGalleryListener.onGalleryListFetched(response,requestMode);
            }

            @Override
            public void onFailure(RetrofitException error) {
                mGalleryListener.onFailure(error,requestMode);
            }
        });
    }
}
