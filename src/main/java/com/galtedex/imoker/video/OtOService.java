/*
 * Bridges a remote controller and local playback: commands arrive through the ServerCallback
 * methods, and the replies go back through the PlayerListener passed with each command. Each
 * command handler checks the shared playType field. Type 1, and for some commands type 10, drives
 * the MediaPlayerController singleton directly. Other types relay a numeric command to clients
 * bound through the binder's callback list, and for status and pull-back requests those clients
 * answer later through dispatchPlayEventAt or dispatchPlayEvent, using the listener and remote
 * device saved in fields. A broadcast receiver sends local content changes and text-input requests
 * to the remote device on worker threads, and initServer, run from onCreate and again from
 * onStart, builds the server adapter that delivers the commands.
 */
package com.galtedex.imoker.video;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;

import unnamed.DeviceInfo;
import unnamed.IotoService;
import unnamed.MediaPlayerController;
import unnamed.PlayRecord;
import unnamed.PlayUrlHelper;
import unnamed.PlayerListener;
import unnamed.ProgressCallBack;
import unnamed.ResourceInfo;
import unnamed.SdkInitializer;
import unnamed.ServerAdapter;
import unnamed.ServerCallback;
import unnamed.StackManager;
import unnamed.UdpServerHandler;

/**
 * The service registers itself as the ServerAdapter's listener in initServer, so its on* callback
 * methods are where remote requests enter.
 */
public class OtOService extends Service implements ServerCallback {
    private static final String TAG = "OtOService";
    private ActivityNotFoundHandler toastHandler;
    /**
     * Starts at -1. That value matches no branch in onStop, onEnd, onSetMode or onRelease, so
     * until a play request, a broadcast or setPlaybackState changes it, those methods give their
     * fallback reply.
     */
    private int playType = -1;
    /**
     * Written only by the broadcast receiver and read by onRelease for play types 2 to 4; it stays
     * null until the first content-changed broadcast arrives.
     */
    private String resourceCode = null;
    private StackManager connector;
    private ServerAdapter serverManager;
    /**
     * Static, so the value outlives a single service instance. It is set by onStop, onEnd and
     * onRelease, and the receiver and the dispatch methods check it for null before using it.
     */
    private static DeviceInfo remoteDevice;
    /**
     * Bound clients registered through the binder; broadcastToCallbacks walks this list to relay
     * commands.
     */
    final RemoteCallbackList<ProgressCallBack> callbacks = new RemoteCallbackList<ProgressCallBack>();
    /**
     * Listener saved by onStop and onEnd for play types 2 to 4, so that dispatchPlayEvent and
     * dispatchPlayEventAt can answer the remote request after a bound client reports back.
     */
    private PlayerListener clientCallback;
    /**
     * Reused for every launch of the external player. Because putExtras merges into the existing
     * extras, keys left from an earlier request stay unless a later one overwrites them; for
     * example, "delay" set for a type 3 request remains present when a type 2 request follows.
     */
    private Intent playIntent = new Intent();

    /**
     * Registered in onCreate and unregistered in onDestroy; it handles two actions, content
     * changes and input requests.
     */
    BroadcastReceiver tvContentReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if ("com.fiship.action.tv_content_changed".equals(intent
                    .getAction())) {
                // Defaults to 0 when the extra is absent, and 0 selects the branch that sends a
                // null ResourceInfo.
                playType = intent.getIntExtra("playType", 0);
                resourceCode = intent.getStringExtra("resourceCode");
                Log.d(TAG, "TVContentReceiver: ACTION_TV_CONTENT_CHANGED,"
                        + " playType: " + playType + " ,resourceCode: "
                        + resourceCode);
                // A nonzero type is wrapped with the resource code; in both branches the event
                // goes out only once a remote device has been recorded.
                if (playType != 0) {
                    ResourceInfo mediaInfo = new ResourceInfo(resourceCode,
                            playType);
                    if (remoteDevice != null) {
                        sendPlayEvent(playType, mediaInfo);
                    }
                } else {
                    if (remoteDevice != null) {
                        sendPlayEvent(playType, null);
                    }
                }
            } else if ("com.fiship.remoteInput.inputRequest"
                    .equals(intent.getAction())) {
                // The text is forwarded as-is, and the send itself is guarded inside
                // sendInputRequest.
                String text = intent
                        .getStringExtra("text");
                sendInputRequest(text);
            }
        }
    };

    /**
     * Sends the text on a new thread so that onReceive returns without waiting on the network. If
     * there is no adapter, no remote device or no device name, the text is dropped without a
     * reply.
     */
    private void sendInputRequest(final String text) {
        new Thread() {
            @Override
            public void run() {
                if (serverManager != null && remoteDevice != null
                        && remoteDevice.getDeviceName() != null) {
                    Log.d(TAG,
                            "broadcast ACTION_INPUT_REQUEST, notify remote input method.");
                    serverManager.sendText(remoteDevice, text);
                }
            }
        }.start();
    }

    /**
     * Runs on its own thread and reads the static remoteDevice when the thread runs, not when it
     * is called, so it uses whichever device is stored at that moment.
     */
    private void sendPlayEvent(final int playType, final ResourceInfo mediaInfo) {
        new Thread() {
            @Override
            public void run() {
                serverManager.sendContentChanged(remoteDevice, playType, mediaInfo);
            }
        }.start();
    };

    /**
     * Returned from onBind. Bound clients use it to register progress callbacks, to report
     * playback details back for pending remote requests and to set the current play type.
     */
    private final IotoService.IotoServiceStub binder = new IotoService.IotoServiceStub() {

        @Override
        public void registerCallback(ProgressCallBack cb)
                throws RemoteException {
            OtOService.this.registerCallback(cb);

        }

        @Override
        public void unregisterCallback(ProgressCallBack cb)
                throws RemoteException {
            OtOService.this.unregisterCallback(cb);

        }

        // Completes a pull-back request left pending by onEnd. With a saved listener, a remote
        // device and an event, it replies through onResourceError with 100 and the converted info.
        // If anything is missing it replies 101 when a listener exists, and it sends nothing when
        // the listener is null.
        @Override
        public void dispatchPlayEvent(PlayEvent event) throws RemoteException {
            Log.d(TAG, "pull playEvent:" + event);
            if (clientCallback == null || remoteDevice == null || event == null) {
                if (clientCallback != null) {
                    clientCallback.onResourceError(remoteDevice, 101,
                            "action == null or remote == null", null);
                }
            } else {
                ResourceInfo mediaInfo = toResourceInfo(event);
                Log.d(TAG, "pull playEvent getResourceCode:" + event.getResourceCode());
                Log.d(TAG, "pull playEvent getShiftTime:" + event.getShiftTime());
                Log.d(TAG, "pull playEvent getShiftEnd:" + event.getShiftEnd());
                clientCallback.onResourceError(remoteDevice, 100, null,
                        mediaInfo);
            }

        }

        // Completes a status request left pending by onStop. skipNum goes into the same argument
        // slot where onStop's type 1 path passes the volume. Unlike dispatchPlayEvent, the event
        // itself is not checked for null before conversion.
        @Override
        public void dispatchPlayEventAt(PlayEvent event, int skipNum)
                throws RemoteException {
            Log.d(TAG, "VOB　sync :" + event);
            if (clientCallback == null || remoteDevice == null) {
                if (clientCallback != null) {
                    clientCallback.onResourceLoadedWithStatus(remoteDevice,
                            101,
                            "action == null or remote == null",
                            null, 0, 0);
                }
            } else {
                ResourceInfo mediaInfo = toResourceInfo(event);
                clientCallback.onResourceLoadedWithStatus(remoteDevice, 100,
                        "ok", mediaInfo, skipNum, 0);
            }

        }

        // Overrides the play type that every remote command handler branches on, so a bound client
        // can switch the routing without a remote play request.
        @Override
        public void setPlaybackState(int playType) throws RemoteException {
            Log.d(TAG, "setPlayType playType:" + playType);
            OtOService.this.playType = playType;
        }

        // Copies the five event fields into the five-argument ResourceInfo constructor. It is used
        // by both dispatch methods.
        private ResourceInfo toResourceInfo(PlayEvent event) {
            String resourceCode = event.getResourceCode();
            long shiftTime = event.getShiftTime();
            long shiftEnd = event.getShiftEnd();
            int timeCode = event.getTimeCode();
            int delay = event.getDelay();
            Log.d(TAG, "--resourceCode: " + resourceCode + " --ShiftTime:"
                    + shiftTime + " --timeCode:" + timeCode + " --delay: "
                    + delay);
            return new ResourceInfo(resourceCode, shiftTime, shiftEnd,
                    timeCode, delay);
        }

    };

    /**
     * The connector gets its UDP handler before initServer starts it, then the player intent is
     * prepared and the receiver registered.
     */
    @Override
    public void onCreate() {
        Log.v(TAG, "onCreate");
        connector = StackManager.getInstance();
        UdpServerHandler udpHandler = new UdpServerHandler();
        // Must come before initServer, because initServer calls connector.start().
        connector.setHandler(udpHandler);
        initServer();

        playIntent.setClassName("com.galtedex.dvbplayer",
                "com.galtedex.dvbplayer.main");
        playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        IntentFilter intentFilter = new IntentFilter(
                "com.fiship.action.tv_content_changed");
        intentFilter
                .addAction("com.fiship.remoteInput.inputRequest");
        registerReceiver(tvContentReceiver, intentFilter);

    }

    /**
     * The first call creates the ServerAdapter and makes this service its listener. Later calls,
     * from onStart, only reset the device announcement. connector.start() and a new toast handler
     * run on every call.
     */
    private void initServer() {
        SdkInitializer.init(OtOService.this);
        // The device name comes from a system property and falls back to "SmartBox" when it is
        // unset.
        String deviceName = FeiApplication
                .getSystemProperty(null,
                        "persist.sys.devices.name",
                        "SmartBox");

        // Used only when the adapter is first created; on later calls this DeviceInfo is built and
        // discarded.
        DeviceInfo info = new DeviceInfo(deviceName, ServerAdapter.getLocalIpAddress(),
                "TV_iFly_Server",
                5, "YOUR_TV_PASSWORD");
        if (serverManager == null) {
            serverManager = new ServerAdapter(info, connector);
            serverManager.setListener(OtOService.this);
        } else {
            serverManager.resetDeviceAnnounce();
        }
        connector.start();
        // The no-argument Handler binds to the looper of the calling thread, here the thread
        // running onCreate or onStart, so toasts requested from onPlay are shown on that thread.
        toastHandler = new ActivityNotFoundHandler();
    }

    /**
     * Null is ignored. RemoteCallbackList keys entries by the callback's binder, so registering
     * the same callback twice leaves one entry.
     */
    public void registerCallback(ProgressCallBack cb) {
        if (cb != null && callbacks != null) {
            Log.v(TAG, "registerCallback:" + cb);
            callbacks.register(cb);
        }
    }

    public void unregisterCallback(ProgressCallBack cb) {
        if (cb != null) {
            Log.v(TAG, "unregisterCallback:");
            callbacks.unregister(cb);
        }
    }

    /**
     * Sends type and msg to every registered client and returns true whenever at least one client
     * was registered, even if some calls threw. For example, with two clients where one throws
     * RemoteException, the exception is logged and the result is still true. With no clients the
     * result is false and the caller sends its failure reply.
     */
    private boolean broadcastToCallbacks(int type, int msg) {
        int mCallbackCount = 0;
        boolean response = false;
        if (callbacks != null) {
            mCallbackCount = callbacks.beginBroadcast();
            Log.d(TAG, "callback N: " + mCallbackCount);
            if (mCallbackCount > 0) {
                for (int i = 0; i < mCallbackCount; i++) {
                    try {
                        Log.d(TAG, "send callback: " + type);
                        callbacks.getBroadcastItem(i).onProgress(type, msg);
                        Log.d(TAG,
                                "send callback obj: "
                                        + callbacks.getBroadcastItem(i));
                    } catch (Exception e) {
                        Log.d(TAG, "callback: " + e.toString());
                    }
                }
                // Closes the broadcast opened by beginBroadcast; the list cannot begin another
                // broadcast until this runs.
                callbacks.finishBroadcast();
                response = true;
            }
        }
        return response;
    }

    /**
     * Every bind receives the same stub instance.
     */
    public IBinder onBind(Intent arg0) {
        Log.i(TAG, "onBind");
        return binder;
    }

    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Each start request reruns initServer, resetting the announcement and starting the connector
     * again.
     */
    public void onStart(Intent intent, int startId) {
        Log.e(TAG, "onStart");
        initServer();
        super.onStart(intent, startId);
    }

    /**
     * Undoes the registerReceiver call made in onCreate.
     */
    public void onDestroy() {
        unregisterReceiver(tvContentReceiver);
    }

    /**
     * Ignores the message contents: any message shows the activity-not-found toast. onPlay sends
     * one when the player activity cannot be launched.
     */
    class ActivityNotFoundHandler extends Handler {
        public void handleMessage(Message msg) {
            Toast.makeText(OtOService.this, R.string.activity_not_found,
                    Toast.LENGTH_SHORT).show();
            super.handleMessage(msg);
        }
    };

    /**
     * Routes by the requested play type. Types 2, 3 and 4 launch the external player through
     * playIntent, and types 1 and 10 launch VideoPlayer. A successful launch replies 100 "start to
     * play"; an unknown type or a failed external launch ends in the 101 reply at the bottom. For
     * example, type 7 matches no branch and gets 101 "unknow play type".
     */
    @Override
    public void onPlay(PlayerListener listener, DeviceInfo remote,
                       ResourceInfo mediaInfo) {
        Log.e(TAG, "client request play. info=" + mediaInfo);

        if (mediaInfo == null) {
            // A null info is answered at once with 101. The listener itself is used without a null
            // check.
            listener.onResourceLoaded(remote, 101,
                    "ResourceInfo null", mediaInfo);
        } else {
            if (mediaInfo.getPlayType() == 2) {
                Log.d(TAG, "PLAY_VOB");
                MediaPlayerController
                        mediaPlayerController = MediaPlayerController.getInstance();
                // getInstance may return null, and then the buffer call is skipped but the launch
                // still proceeds.
                if (mediaPlayerController != null) {
                    mediaPlayerController
                            .onBufferEmpty(3);
                }
                // Set before the launch attempt, so playType stays 2 even when startActivity
                // fails.
                playType = 2;

                Bundle bundle = new Bundle();
                Log.v(TAG, "client request play. info.code()="
                        + mediaInfo.getResourceCode());
                playIntent.setClassName("com.galtedex.dvbplayer",
                        "com.galtedex.dvbplayer.main");
                // setFlags replaces the flags set in onCreate rather than adding to them.
                playIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                bundle.putString("channelResourceCode", mediaInfo.getResourceCode());
                bundle.putInt("playType", playType);
                playIntent.putExtras(bundle);
                try {
                    startActivity(playIntent);
                    listener.onResourceLoaded(remote, 100,
                            "start to play", mediaInfo);
                    return;
                } catch (ActivityNotFoundException e) {
                    // Shows the toast, then falls out of the if-chain to the 101 reply.
                    toastHandler.sendEmptyMessage(0);
                }
            } else if (mediaInfo.getPlayType() == 1
                    || mediaInfo.getPlayType() == 10) {
                Log.d(TAG, "PLAY_VOD.....timeCode=" + mediaInfo.getTimeCode());
                // Sends bound clients command 104, the same code onResume relays, before the new
                // activity starts.
                broadcastToCallbacks(104, 0);
                playType = mediaInfo.getPlayType();
                Intent res = new Intent(getApplicationContext(),
                        VideoPlayer.class);
                Bundle bundle = new Bundle();
                res.putExtra("sourceType", 1);
                bundle.putString("resourceCode", mediaInfo.getResourceCode());
                bundle.putString("subID", mediaInfo.getResourceCode());
                bundle.putInt("timeCode", mediaInfo.getTimeCode());
                bundle.putInt("playType", playType);
                res.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                res.putExtras(bundle);
                // The reply goes out before startActivity in this branch, so the listener already
                // has 100 when the launch runs.
                listener.onResourceLoaded(remote, 100,
                        "start to play", mediaInfo);
                startActivity(res);
                return;
            } else if (mediaInfo.getPlayType() == 3
                    || mediaInfo.getPlayType() == 4) {
                playType = mediaInfo.getPlayType();
                MediaPlayerController
                        mediaPlayerController = MediaPlayerController.getInstance();
                if (mediaPlayerController != null) {
                    mediaPlayerController
                            .onBufferEmpty(3);
                }
                Bundle bundle = new Bundle();
                playIntent.setClassName("com.galtedex.dvbplayer",
                        "com.galtedex.dvbplayer.main");
                playIntent
                        .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                bundle.putString("channelResourceCode", mediaInfo.getResourceCode());
                bundle.putInt("playType", playType);
                // The delay and time-shift values travel as longs. The int time code is widened
                // under "timecode", whereas VideoPlayer receives an int under "timeCode".
                bundle.putLong("delay", mediaInfo.getDelay());
                bundle.putLong("shifttime", mediaInfo.getShiftTime());
                bundle.putLong("shiftend", mediaInfo.getShiftEnd());
                bundle.putLong("timecode", mediaInfo.getTimeCode());
                playIntent.putExtras(bundle);
                try {
                    startActivity(playIntent);
                    listener.onResourceLoaded(remote, 100,
                            "start to play", mediaInfo);
                    return;
                } catch (ActivityNotFoundException e) {
                    toastHandler.sendEmptyMessage(0);
                }
            }
            // Reached for an unmatched type or after a caught launch failure.
            listener.onResourceLoaded(remote, 101,
                    "unknow play type", mediaInfo);
        }
    }

    /**
     * Answers a status request. For type 1 it builds the reply from the controller's playback
     * record plus the current volume. For types 2 to 4 it saves the listener and remote, relays
     * command 101 and replies 99, and dispatchPlayEventAt sends the final answer. Every other
     * case, including type 1 with no controller, replies 101 "status sync failed".
     */
    @Override
    public void onStop(PlayerListener listener, DeviceInfo remote) {
        boolean response = false;
        Log.d(TAG, "client request get status.playType:" + playType);
        if (playType == 1) {
            MediaPlayerController
                    mediaPlayerController = MediaPlayerController.getInstance();
            if (mediaPlayerController != null) {
                PlayRecord playBack = mediaPlayerController.fillPlayBack(false);
                Log.d(TAG, "111 playBack:" + playBack);
                if (playBack != null) {
                    ResourceInfo mediaInfo = new ResourceInfo(
                            playBack.getPosterUrl(), playBack.getMediaUri(),
                            playBack.getMediaId(),
                            (int) playBack.getBreakTime(),
                            (int) playBack.getTotalTime());
                    // Float division keeps the fraction; for example, volume 7 of 15 gives 0.4667,
                    // which becomes 46 after scaling by 100 and truncating.
                    float tmp = ((float) mediaPlayerController.getVolume())
                            / ((float) mediaPlayerController.getMaxVolume());
                    int volume = (int) (tmp * 100);
                    Log.d(TAG, "tmp:" + tmp + "////volume:" + volume);
                    Log.d(TAG,
                            "client request get status return STATUS_OK.");
                    listener.onResourceLoadedWithStatus(remote, 100,
                            "ok", mediaInfo, volume,
                            playBack.getPlayState());
                    return;
                } else {
                    // A controller without a playback record answers 99 "STATUS_PROCESSING" rather
                    // than failing.
                    listener.onResourceLoadedWithStatus(remote, 99,
                            "STATUS_PROCESSING", null, 0, 0);
                    Log.d(TAG,
                            "client request get status.playBack  == null");
                    return;
                }
            } else {
                Log.d(TAG, "mediaControler == null");
            }

        } else if (playType == 2
                || playType == 3
                || playType == 4) {
            // Saved so that the later dispatchPlayEventAt call from a bound client can answer this
            // request.
            clientCallback = listener;
            remoteDevice = remote;
            response = broadcastToCallbacks(
                    101, 0);
            if (response) {
                listener.onResourceLoadedWithStatus(remote, 99,
                        "status sync processing", null, 0, 0);
                return;
            }
        }
        listener.onResourceLoadedWithStatus(remote, 101,
                "status sync failed", null, 0, 0);
    }

    /**
     * Answers a pull-back request. For type 1 it takes the playback record with
     * fillPlayBack(true), calls onBufferEmpty(1) as onPause does, and replies 100 with the
     * record's info. For types 2 to 4 it saves the listener and remote, relays command 100 and
     * replies 99, and dispatchPlayEvent answers later. A null record, a missing controller or any
     * other type, 10 included, ends in 101.
     */
    @Override
    public void onEnd(PlayerListener listener, DeviceInfo remote) {
        Log.d(TAG, "client request pull back movie.");
        boolean response = false;
        if (playType == 1) {
            MediaPlayerController
                    mediaPlayerController = MediaPlayerController.getInstance();
            if (mediaPlayerController != null) {
                PlayRecord playBack = mediaPlayerController.fillPlayBack(true);
                mediaPlayerController
                        .onBufferEmpty(1);
                if (playBack != null) {
                    ResourceInfo mediaInfo = new ResourceInfo(
                            playBack.getPosterUrl(), playBack.getMediaUri(),
                            playBack.getMediaId(),
                            (int) playBack.getBreakTime(),
                            (int) playBack.getTotalTime());

                    listener.onResourceError(remote, 100, null,
                            mediaInfo);
                    return;
                }
            }
        } else if (playType == 2
                || playType == 4
                || playType == 3) {
            clientCallback = listener;
            remoteDevice = remote;
            response = broadcastToCallbacks(100, 0);
            if (response) {
                listener.onResourceError(remote, 99,
                        "processing", null);
                return;
            }
        }
        listener.onResourceError(remote, 101,
                "pull back unknown failed", null);
    }

    /**
     * Maps a 0 to 100 percent value onto the music stream's index range. With a maximum of 15, a
     * value of 60 gives 9 and 33 gives 4 after truncation. -2 mutes and -1 unmutes, and any other
     * value outside 0 to 100 replies 101.
     */
    @Override
    public void onChannel(PlayerListener listener, DeviceInfo remote, int value) {
        Log.d(TAG, "client request set volume playType." + playType);
        AudioManager tmpAudioM = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int tmpMaxVolume = tmpAudioM
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Computed before the range checks, but only the 0 to 100 branch uses it.
        int set_volume = (int) (tmpMaxVolume * (value / 100.0f));
        if (value == -2) {
            tmpAudioM.setStreamMute(AudioManager.STREAM_MUSIC, true);
            listener.onStateChanged(remote, 100,
                    "Set mute on", 0);
        } else if (value == -1) {
            tmpAudioM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            listener.onStateChanged(remote, 100,
                    "Set mute off", -1);
        } else if (value >= 0 && value <= 100) {
            tmpAudioM.setStreamVolume(AudioManager.STREAM_MUSIC, set_volume, 0);
            listener.onStateChanged(remote, 100,
                    "STATUS_OK", value);
        } else {
            listener.onStateChanged(remote, 101,
                    "STATUS_FAILED", -1);
        }
    }

    /**
     * Pause: type 1 calls the controller directly, and every other type, including the initial -1,
     * relays command 105. Replies report progress kind 1 with 100 on success and 101 when there is
     * no controller or no bound client.
     */
    @Override
    public void onPause(PlayerListener listener, DeviceInfo remote) {
        Log.d(TAG, "client request pause.");
        boolean response = false;
        if (playType == 1) {
            MediaPlayerController
                    mediaPlayerController = MediaPlayerController.getInstance();
            if (mediaPlayerController != null) {
                mediaPlayerController
                        .onBufferEmpty(1);
                listener.onProgress(remote,
                        1,
                        100, null);
                return;
            }
        } else {
            response = broadcastToCallbacks(105, 0);
            if (response) {
                listener.onProgress(remote,
                        1,
                        100, null);
                return;
            }
        }
        listener.onProgress(remote, 1,
                101, null);
    }

    /**
     * Follows the same shape as onPause, with controller argument 3, relayed command 104 and
     * progress kind 3 in the replies.
     */
    @Override
    public void onResume(PlayerListener listener, DeviceInfo remote) {
        Log.d(TAG, "client request stop.");
        boolean response = false;

        if (playType == 1) {
            MediaPlayerController
                    mediaPlayerController = MediaPlayerController.getInstance();
            if (mediaPlayerController != null) {
                mediaPlayerController.onBufferEmpty(3);
                listener.onProgress(remote,
                        3,
                        100, null);
                return;
            }
        } else {
            response = broadcastToCallbacks(104, 0);
            if (response) {
                listener.onProgress(remote,
                        3,
                        100, null);
                return;
            }
        }
        listener.onProgress(remote, 3,
                101, null);
    }

    /**
     * Follows the same shape as onPause, with controller argument 2, relayed command 103 and
     * progress kind 2.
     */
    @Override
    public void onStandby(PlayerListener listener, DeviceInfo remote) {
        Log.d(TAG, "client request play resume.");
        boolean response = false;
        if (playType == 1) {
            MediaPlayerController
                    mediaPlayerController = MediaPlayerController.getInstance();
            if (mediaPlayerController != null) {
                mediaPlayerController
                        .onBufferEmpty(2);
                listener.onProgress(remote,
                        2,
                        100, null);
                return;
            }
        } else {
            response = broadcastToCallbacks(103, 0);
            if (response) {
                listener.onProgress(remote,
                        2,
                        100, null);
                return;
            }
        }
        listener.onProgress(remote,
                2,
                101, null);
    }

    /**
     * Passes mode to the controller for type 1, or relays it as the second argument of command 106
     * for types 2 to 4. Type 10 and the initial -1 match neither branch and reply 101 under
     * progress kind 4.
     */
    @Override
    public void onSetMode(PlayerListener listener, DeviceInfo remote, int mode) {
        Log.d(TAG, "client request set progress =" + mode);
        boolean response = false;

        if (playType == 1) {
            MediaPlayerController
                    mediaPlayerController = MediaPlayerController.getInstance();
            if (mediaPlayerController != null) {
                mediaPlayerController.notifyProgress(mode);
                listener.onProgress(remote,
                        4,
                        100, null);
                return;
            }
        } else if (playType == 2
                || playType == 4
                || playType == 3) {
            response = broadcastToCallbacks(106, mode);
            if (response) {
                listener.onProgress(remote,
                        4,
                        100, null);
                return;
            }
        }
        listener.onProgress(remote,
                4,
                101, null);
    }

    /**
     * Records the remote device and replies with status 100 on every path, with whatever media
     * info could be gathered plus the volume as a percentage. If type 1 or 10 has no controller,
     * the reply falls through to "Normal state" with null info.
     */
    @Override
    public void onRelease(PlayerListener listener, DeviceInfo remote) {
        remoteDevice = remote;

        ResourceInfo mediaInfo = null;
        Context context = this;
        // Uses PlayUrlHelper's volume readings, not the controller's, so a volume is available
        // even when no player is running.
        float tmp = (((float) PlayUrlHelper.getStreamVolume2(context))
                / ((float) PlayUrlHelper.getMaxStreamVolume(context)));
        int volume = (int) (tmp * 100);
        Log.d(TAG, "tmp:" + tmp + "////volume:" + volume);
        if (playType == 1) {
            MediaPlayerController
                    mediaPlayerController = MediaPlayerController.getInstance();
            if (mediaPlayerController != null) {
                PlayRecord playBack = mediaPlayerController.fillPlayBack(false);
                if (playBack != null) {
                    mediaInfo = new ResourceInfo(playBack.getPosterUrl(),
                            playBack.getMediaUri(), playBack.getMediaId(),
                            (int) playBack.getBreakTime(),
                            (int) playBack.getTotalTime());
                }
                listener.onResourceLoadedWithVolume(remote, 100,
                        "STATUS_OK", mediaInfo, volume);
                return;
            }
        } else if (playType == 10) {
            MediaPlayerController mediaPlayerController = MediaPlayerController
                    .getInstance();
            if (mediaPlayerController != null) {
                PlayRecord playBack = mediaPlayerController.fillPlayBack(false);
                if (playBack != null) {
                    // For type 10 the media name takes the slot where type 1 passes the media URI,
                    // and the play type is tagged as 10 afterwards.
                    mediaInfo = new ResourceInfo(playBack.getPosterUrl(),
                            playBack.getMediaName(), playBack.getMediaId(),
                            (int) playBack.getBreakTime(),
                            (int) playBack.getTotalTime());
                    mediaInfo.setPlayType(10);
                }
                listener.onResourceLoadedWithVolume(remote, 100,
                        "STATUS_OK", mediaInfo, volume);
                return;
            }
        } else if (playType == 2
                || playType == 3
                || playType == 4) {
            // Built from the resourceCode field, which remains null if no content-changed
            // broadcast has arrived.
            mediaInfo = new ResourceInfo(resourceCode, playType);
            listener.onResourceLoadedWithVolume(remote, 100,
                    "STATUS_OK", mediaInfo, volume);
            return;
        }
        listener.onResourceLoadedWithVolume(remote, 100, "Normal state",
                mediaInfo, volume);
    }

    /**
     * For type 1 it calls notifyBufferDone and ignores value; other types relay value as the
     * second argument of command 107. Replies use progress kind 5.
     */
    @Override
    public void onVolume(PlayerListener listener, DeviceInfo remote, int value) {
        Log.d(TAG, "client request seek.");
        boolean response = false;
        if (playType == 1) {
            MediaPlayerController
                    mediaPlayerController = MediaPlayerController.getInstance();
            if (mediaPlayerController != null) {
                mediaPlayerController.notifyBufferDone();
                listener.onProgress(remote,
                        5,
                        100, null);
                return;
            }
        } else {
            response = broadcastToCallbacks(107, value);
            if (response) {
                listener.onProgress(remote,
                        5,
                        100, null);
                return;
            }
        }
        listener.onProgress(remote,
                5,
                101, null);
    }

    /**
     * Rebroadcasts the remote text locally, limited to receivers holding
     * MyApplication.broadcastPermission; no reply is sent to the listener.
     */
    @Override
    public void onText(PlayerListener listener, DeviceInfo remote, String text) {
        Intent i = new Intent("com.fiship.remoteInput.inputDone");
        i.putExtra("text", text);
        sendBroadcast(i, MyApplication.broadcastPermission);
    }

}
