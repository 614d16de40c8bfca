/*
 * Runs a subclass's RequestCommand on a shared background pool and reports the outcome to an
 * optional controller callback. execute first checks connectivity. Offline, it shows a retry
 * dialog. Online, it notifies the callback, then a worker gets the command from getCommand,
 * validates the RequestResult, attaches a ViewAndModel built from getViewClass and getModelClass,
 * and reports success or failure through the handler. Subclasses supply getCommand and may
 * override the view, model and onResult hooks.
 */
package org.pelrirel.elmaz.controllers.command;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.pelrirel.elmaz.controllers.IOController;
import org.pelrirel.elmaz.custom.dialog.NetworkConnectionDialog;
import org.pelrirel.elmaz.exception.SessionExpiredException;
import org.pelrirel.elmaz.util.JsonUtil;
import org.pelrirel.elmaz.view.IOView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines base *ControllerCommand* class from which every controller
 * should extend. *ControllerCommand* defines a *Command Pattern*. It
 * will recieve a *RequestCommand* and execute it. Under the hood it will
 * check the results of the *RequestCommand*. If everything is executed
 * successfully it will create a *ViewAndModel* object which is then posted
 * back to the controller by the *ControllerCallback* object.
 */
public abstract class ControllerCommand {

	/**
	 * Distinct message codes that ControllerCommandHandler switches on; it ignores any other code.
	 */
	private static final int MSG_REQUEST_FAILED = 2;
	private static final int MSG_REQUEST_SUCCESS = 1;
	/**
	 * Static, so one cached pool serves every command instance; it creates threads as needed and
	 * reuses idle ones.
	 */
	private static ExecutorService threadPool = Executors.newCachedThreadPool();

	private IOController.ControllerCallback callback;
	private Context context;
	private Handler handler;

	public ControllerCommand(Context context) {
		this(context, null);
	}

	public ControllerCommand(Context context, @Nullable IOController.ControllerCallback callback) {
		// The no-argument Handler constructor binds to the current thread's Looper, so a command
		// must be constructed on a thread that has one, such as the main thread.
		handler = new ControllerCommandHandler(callback);
		this.callback = callback;
		this.context = context;
	}

	/**
	 * Params may be null; they travel unchanged into the ViewAndModel arguments. Without a network
	 * no work is queued, and nothing is reported until the dialog's retry or cancel is chosen.
	 */
	public void execute(final Bundle params) {
		if (isNetworkConnected()) {
			onPrepareAsyncCall();
			ControllerCommandExecutionThread thread = new ControllerCommandExecutionThread(
					params);
			threadPool.execute(thread);
		} else {
			showRetryDialog(params);
		}
	}

	public void execute() {
		execute(null);
	}

	protected abstract RequestCommand getCommand();

	protected Class<? extends IOView> getViewClass() {
		return null;
	}

	protected Class<? extends Serializable> getModelClass() {
		return null;
	}

	protected void onResult(RequestResult result) {
		// for override
	}

	/**
	 * Runs on the calling thread before the worker is queued, passing the view class the result is
	 * meant to show, or null if none is declared.
	 */
	protected void onPrepareAsyncCall() {
		if (callback != null) {
			Class<? extends IOView> viewClass = getViewClass();
			callback.onPrepareAsyncCall(viewClass);
		}
	}

	private void showRetryDialog(final Bundle params) {
		new NetworkConnectionDialog(context) {

			@Override
			public void onRetry() {
				// Retry re-enters execute with the same params, so the connectivity check runs
				// again and may show another dialog.
				ControllerCommand.this.execute(params);
			}

			@Override
			public void onCancel() {
				ControllerCommand.this.onCancelled();
			}
		}.show();
	}

	private void onCancelled() {
		if (callback != null) {
			callback.onCancelled();
		}
	}

	/**
	 * With no callback the outcome is dropped, which also keeps the handler from dereferencing a
	 * null callback.
	 */
	private void sendFailedRequest(Exception e) {
		if (callback != null) {
			sendMessage(MSG_REQUEST_FAILED, e);
		}
	}

	private <M extends Serializable> void sendSuccessfulRequest(RequestResult result) {
		if (callback != null) {
			sendMessage(MSG_REQUEST_SUCCESS, result);
		}
	}

	/**
	 * handleMessage is called directly rather than queued, so the callback runs synchronously on
	 * the pool thread that produced the result.
	 */
	private void sendMessage(int what, Object obj) {
		Message msg = handler.obtainMessage(what, obj);
		handler.handleMessage(msg);
	}

	/**
	 * Order matters. A failed request rethrows its stored exception. A successful one with no JSON
	 * becomes a JSONException. A body containing the key invalidLogin becomes a
	 * SessionExpiredException, whatever else it holds.
	 */
	private void checkResult(RequestResult result) throws Exception {
		if (result.isSuccess()) {
			JSONObject response = result.getResponse();
			if (response == null) {
				throw new JSONException("Invalid response!");
			}

			if (response.has("invalidLogin")) {
				throw new SessionExpiredException();
			}
		} else {
			throw result.getException();
		}
	}

	private <M extends Serializable> ViewAndModel<M> createViewAndModel(JSONObject response, Bundle params) {
		String viewClassName = getViewClassName();
		@SuppressWarnings("unchecked")
		M model = (M) createModel(response);
		return new ViewAndModel<M>(viewClassName, model, params);
	}

	private String getViewClassName() {
		Class<? extends IOView> viewClass = getViewClass();
		return viewClass != null ? viewClass.getName() : null;
	}

	/**
	 * Returns null when no model class is declared, so the ViewAndModel then carries only the view
	 * name and arguments.
	 */
	protected <M> M createModel(JSONObject response) {
		return getModelClass() != null ? (M) deserialize(response, getModelClass()) : null;
	}

	protected <M> M deserialize(JSONObject jsonObject, Class<M> clazz) {
		return JsonUtil.deserialize(jsonObject, clazz);
	}

	/**
	 * Any non-null active network counts as connected; its connection state is not examined.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() != null;
	}

	/**
	 * Its callback is never null when a message arrives, because the send methods skip dispatch
	 * for a null callback.
	 */
	private class ControllerCommandHandler extends Handler {

		private IOController.ControllerCallback callback;

		public ControllerCommandHandler(IOController.ControllerCallback callback) {
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_REQUEST_FAILED: {
					Throwable exception = (Throwable) msg.obj;
					callback.onFailure(exception);
					break;
				}
				case MSG_REQUEST_SUCCESS: {
					RequestResult result = (RequestResult) msg.obj;
					callback.onResult(result);
					break;
				}
			}
		}

	}

	private class ControllerCommandExecutionThread implements Runnable {

		private Bundle params;

		public ControllerCommandExecutionThread(Bundle params) {
			this.params = params;
		}

		@Override
		public void run() {
			RequestResult result = null;
			try {
				RequestCommand command = getCommand();
				result = execute(command);
				// The hook sees the result, with its ViewAndModel already attached, before the
				// callback does.
				ControllerCommand.this.onResult(result);
				sendSuccessfulRequest(result);
			} catch (Exception e) {
				e.printStackTrace();
				sendFailedRequest(e);
			}
		}

		private RequestResult execute(RequestCommand command) throws Exception {
			RequestResult result = command.execute();
			checkResult(result);

			JSONObject response = result.getResponse();
			ViewAndModel<? extends Serializable> viewAndModel = createViewAndModel(
					response, params);
			result.setViewAndModel(viewAndModel);
			return result;
		}

	}

}
