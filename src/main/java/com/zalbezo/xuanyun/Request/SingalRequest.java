package com.zalbezo.xuanyun.Request;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ExecutionException;

import com.github.signalr4j.client.ConnectionState;
import com.github.signalr4j.client.ErrorCallback;
import com.github.signalr4j.client.LogLevel;
import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.SignalRFuture;
import com.github.signalr4j.client.hubs.HubConnection;
import com.github.signalr4j.client.hubs.HubProxy;
import com.github.signalr4j.client.hubs.SubscriptionHandler1;
import com.github.signalr4j.client.transport.LongPollingTransport;

public class SingalRequest {

	public interface appYunlinSingalRequestStreamListener {
		public void requestBackSingal(String obj);

		/** The connection could not be started (hub unreachable): no push will come on it. */
		public void requestFailSingal(Throwable error);
	}

	private static SingalRequest mInstance = new SingalRequest();

	public static SingalRequest getInstance() {
		return mInstance;
	}

	private HubConnection conn = null;

	private appYunlinSingalRequestStreamListener listener;

	SignalRFuture<Void> awaitConnection;

	private SingalRequest() {

	}

	public void shareConnectRequestManager(String uid, String connectstr,
			Context context, appYunlinSingalRequestStreamListener listener) {
		this.listener = listener;
		Log.i("applog", "我的UID是：" + uid);
		beginConnect(connectstr, context, uid);
	}

	private void beginConnect(String connectstr, final Context context,
			String uid) {

		Logger logger = new Logger() {

			@Override
			public void log(String message, LogLevel level) {
				// incoming push messages are taken from the client's log output
				if (message
						.startsWith("HubConnection - Invoking event: message with arguments [{")) {
					String response = message.substring(message
							.indexOf("arguments") + 10);
					listener.requestBackSingal(response);
					Log.i("applog", "log======>" + response);
				}
				Log.i("applog", "log--->message:" + message);
			}
		};
		// the url given is the hub's own (…/signalr): the client must not append "signalr" again
		HubConnection connection = new HubConnection(connectstr, "uid=" + uid, false, logger);
		// one connection at a time: a new wait replaces the last one
		stopConnect();
		conn = connection;

		HubProxy hub = connection.createHubProxy("push");
		hub.on("Message", new SubscriptionHandler1<String>() {
			@Override
			public void run(String str) {
				Log.i("applog", "SubscriptionHandler1--->:" + str);
			}
		}, String.class);
		// connects on the client's own threads, so the caller (the UI thread) is not held up; long polling,
		// since the client's automatic choice gives up the connection when WebSockets fail instead of falling back.
		// A start that fails is reported to the listener of this connection, unless it has been replaced or stopped.
		// The callback is set before the start: one put on start's future misses a failure that comes before it.
		connection.error(new ErrorCallback() {
			@Override
			public void onError(Throwable error) {
				if (conn == connection && connection.getState() == ConnectionState.Connecting) {
					listener.requestFailSingal(error);
				}
			}
		});
		connection.start(new LongPollingTransport(logger));
	}

	/** Closes the hub connection, when there is one. */
	public void stopConnect() {
		if (conn != null) {
			conn.stop();
			conn = null;
		}
	}

	private class DemonThread extends Thread {

		boolean isRunning = true;

		@Override
		public void run() {
			while (isRunning) {
				try {
					awaitConnection.get();
				} catch (InterruptedException | ExecutionException e) {
					e.printStackTrace();
				}
			}
			awaitConnection.cancel();
		}

		public void cancel() {
			if (isRunning) {
				isRunning = false;
			}
		}
	}

	public appYunlinSingalRequestStreamListener getListener() {
		return listener;
	}

	public void setListener(appYunlinSingalRequestStreamListener listener) {
		this.listener = listener;
	}

	public static SingalRequest getmInstance() {
		return mInstance;
	}

	public static void setmInstance(SingalRequest mInstance) {
		SingalRequest.mInstance = mInstance;
	}
}
