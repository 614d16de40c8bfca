/*
 * Maps a view class to a new controller of the matching kind by exact class equality, so a
 * subclass of a listed view gets no controller. Several views share one controller type: the
 * message views use MessagesController, the login, registration and password-reset views use
 * LoginController, and the VIP and credit views use VipServiceController. Every call returns a new
 * instance, and the caller must set its context and callback. Unlisted classes yield null.
 */
package org.pelrirel.elmaz.controllers;

import org.pelrirel.elmaz.view.CreditsView;
import org.pelrirel.elmaz.view.DeleteAccountView;
import org.pelrirel.elmaz.view.ElmazExtraMainView;
import org.pelrirel.elmaz.view.ElmazExtraView;
import org.pelrirel.elmaz.view.ForgottenPasswordView;
import org.pelrirel.elmaz.view.FriendsView;
import org.pelrirel.elmaz.view.GalleryView;
import org.pelrirel.elmaz.view.IOView;
import org.pelrirel.elmaz.view.LikesView;
import org.pelrirel.elmaz.view.LoginView;
import org.pelrirel.elmaz.view.MenuView;
import org.pelrirel.elmaz.view.MessageView;
import org.pelrirel.elmaz.view.MessagesView;
import org.pelrirel.elmaz.view.MyLikesView;
import org.pelrirel.elmaz.view.MyProfileSettingsView;
import org.pelrirel.elmaz.view.MyProfileView;
import org.pelrirel.elmaz.view.ProfileView;
import org.pelrirel.elmaz.view.RegistrationView;
import org.pelrirel.elmaz.view.ReportView;
import org.pelrirel.elmaz.view.SearchSettingsView;
import org.pelrirel.elmaz.view.SearchView;
import org.pelrirel.elmaz.view.SendMessageView;
import org.pelrirel.elmaz.view.SettingsView;
import org.pelrirel.elmaz.view.SwipeView;
import org.pelrirel.elmaz.view.TheyWatchProfileView;
import org.pelrirel.elmaz.view.VipMessagesView;
import org.pelrirel.elmaz.view.VipProfileView;
import org.pelrirel.elmaz.view.VipServicesView;
import org.pelrirel.elmaz.view.VipStripeView;
import org.pelrirel.elmaz.view.YouWatchProfileView;

public class ControllerFactory {

	/**
	 * C is inferred from the call site and the cast is unchecked. Assigning the result to a type
	 * that does not fit the chosen controller therefore throws ClassCastException at the caller's
	 * assignment, not here.
	 */
	@SuppressWarnings("unchecked")
	public static <C extends IOController> C getController(Class<? extends IOView> viewClass) {
		if (ProfileView.class.equals(viewClass)) {
			return (C) new ProfileController();
		}
		if (SwipeView.class.equals(viewClass)) {
			return (C) new SwipeController();
		}
		if (SearchView.class.equals(viewClass)) {
			return (C) new SearchController();
		}
		if (MessagesView.class.equals(viewClass)) {
			return (C) new MessagesController();
		}
		// MessageView and SendMessageView both share the controller type used by MessagesView.
		if (MessageView.class.equals(viewClass)) {
			return (C) new MessagesController();
		}
		if (LikesView.class.equals(viewClass)) {
			return (C) new LikesController();
		}
		// The user's own likes screen uses the same LikesController as the likes received.
		if(MyLikesView.class.equals(viewClass)){
			return (C) new LikesController();
		}
		if (SendMessageView.class.equals(viewClass)) {
			return (C) new MessagesController();
		}
		if (MenuView.class.equals(viewClass)) {
			return (C) new MenuController();
		}
		if(MyProfileView.class.equals(viewClass)){
			return (C) new MyProfileController();
		}
		if (FriendsView.class.equals(viewClass)) {
			return (C) new FriendsController();
		}
		
		// Both watch-list screens are served by ProfileWatchesController.
		if (YouWatchProfileView.class.equals(viewClass)) {
			return (C) new ProfileWatchesController();
		}
		
		if (TheyWatchProfileView.class.equals(viewClass)) {
			return (C) new ProfileWatchesController();
		}
		if (LoginView.class.equals(viewClass)) {
			return (C) new LoginController();
		}
		if (RegistrationView.class.equals(viewClass)) {
			return (C) new LoginController();
		}
		if (ForgottenPasswordView.class.equals(viewClass)) {
			return (C) new LoginController();
		}
		// The profile settings screen reuses MyProfileController, the same as MyProfileView.
		if (MyProfileSettingsView.class.equals(viewClass)) {
			return (C) new MyProfileController();
		}
		// Seven view classes map to VipServiceController.
		if (ElmazExtraView.class.equals(viewClass) || CreditsView.class.equals(viewClass) || VipServicesView.class.equals(viewClass)
				|| VipMessagesView.class.equals(viewClass) || VipProfileView.class.equals(viewClass) || VipStripeView.class.equals(viewClass)
				|| ElmazExtraMainView.class.equals(viewClass)
				) {
			return (C) new VipServiceController();
		}
		if (SettingsView.class.equals(viewClass)) {
			return (C) new SettingsController();
		}
		if (SearchSettingsView.class.equals(viewClass)) {
			return (C) new SearchSettingsController();
		}
		if (GalleryView.class.equals(viewClass)) {
			return (C) new GalleryController();
		}
		// The report screen is handled by ProfileController.
		if (ReportView.class.equals(viewClass)) {
			return (C) new ProfileController();
		}
		if (DeleteAccountView.class.equals(viewClass)) {
			return (C) new DeleteAccountController();
		}
		// Any view not listed above, IOView itself included, gets null, so callers must check the
		// result before using it.
		return null;
	}
}
