/*
 * Sends gallery actions to the server: upload, delete, promote a photo to first place, and reload
 * the picture list. Each method builds an anonymous ControllerCommand with the inherited context
 * and callback, supplies the request as an endpoint plus encoded params, and executes it at once.
 * Upload and refresh name GalleryView as the target view, while delete and make-first override
 * only the request. Refresh reuses the personal info endpoint and narrows its answer to a Gallery
 * holding just the pictures.
 */
package org.pelrirel.elmaz.controllers;

import android.net.Uri;

import java.io.Serializable;

import org.pelrirel.elmaz.controllers.command.ControllerCommand;
import org.pelrirel.elmaz.controllers.command.RequestCommand;
import org.pelrirel.elmaz.controllers.command.UploadPhotoCommand;
import org.pelrirel.elmaz.http.RequestParamsBuilder;
import org.pelrirel.elmaz.model.menu.Gallery;
import org.pelrirel.elmaz.model.menu.PersonalInfo;
import org.pelrirel.elmaz.view.GalleryView;
import org.pelrirel.elmaz.view.IOView;
import org.json.JSONObject;

public class GalleryController extends AbstractController {

    public static final String UPLOAD_PHOTO_URI = "common/uploadPhoto/upload";
    private static final String DELETE_PHOTO_URI = "common/photo/delete";
    private static final String MAKE_FIRST_PHOTO_URI = "common/photo/makefirst";

    public void uploadPhoto(final Uri photoUri) {
        new ControllerCommand(context, callback) {

            @Override
            public RequestCommand getCommand() {
                return new UploadPhotoCommand(photoUri, UPLOAD_PHOTO_URI, context);
            }

            @Override
            public Class<? extends IOView> getViewClass() {
                return GalleryView.class;
            }
        }.execute();
    }

    /**
     * The photo is identified by its number, sent as photoNumber; makeFirstPhoto sends the same
     * parameter and differs only in the endpoint.
     */
    public void deletePhoto(final int picNumber) {
        new ControllerCommand(context, callback) {

            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context)
                        .add("photoNumber", picNumber)
                        .build();
                return new RequestCommand(params, DELETE_PHOTO_URI);
            }
        }.execute();
    }

    public void makeFirstPhoto(final int picNumber) {
        new ControllerCommand(context, callback) {

            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context)
                        .add("photoNumber", picNumber)
                        .build();
                return new RequestCommand(params, MAKE_FIRST_PHOTO_URI);
            }
        }.execute();
    }

    public void refreshGallery() {
        new ControllerCommand(context, callback) {
            @Override
            public Class<? extends IOView> getViewClass() {
                return GalleryView.class;
            }

            @Override
            public Class<? extends Serializable> getModelClass() {
                return Gallery.class;
            }

            @Override
            public RequestCommand getCommand() {
                String params = new RequestParamsBuilder(context).build();
                // No gallery-specific endpoint is used here; the full personal info is fetched and
                // trimmed in createModel below.
                return new RequestCommand(params, "get/personalinfo");
            }

            @Override
            protected <M> M createModel(JSONObject object) {
                PersonalInfo personalInfo = deserialize(object,
                        PersonalInfo.class);
                Gallery gallery = new Gallery();
                gallery.setPictures(personalInfo.getPictures());
                return (M) gallery;
            }
        }.execute();
    }
}
