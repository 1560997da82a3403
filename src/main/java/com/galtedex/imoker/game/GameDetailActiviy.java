/*
 * Shows one game's details and a single control button whose label reflects the download record
 * kept in LocalDataService, then turns a tap into a database update plus a broadcast to the
 * download service. onCreate reads the serialized UserInfo from the intent, fills the views, picks
 * the label through refreshButtonState and registers DetailDownloadReceiver; onDestroy unregisters
 * it. onClick dispatches on the button's current text, so the label works as the state machine,
 * and every branch ends by closing the screen. The receiver also closes the screen when the
 * service reports a finished or failed download.
 */
package com.galtedex.imoker.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galtedex.easybus.util.StringUtil;
import com.galtedex.imoker.MyApplication;
import com.galtedex.imoker.R;
import com.galtedex.imoker.video.data.LocalDataService;

import java.io.File;
import java.text.DecimalFormat;

import unnamed.UserInfo;

/**
 * Implements OnClickListener itself; only the control button is registered, and onClick still
 * checks the view id.
 */
public class GameDetailActiviy extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = GameDetailActiviy.class.getName();

    //切换按钮
    private Button controlButton;
    //游戏图片
    private ImageView gameImage;
    //星级显示
    private RatingBar ratingBar;
    //游戏介绍
    private TextView detailText;
    //游戏标题
    private TextView infoText;
    //游戏大小
    private TextView sizeText;
    //接收service 发回的broadcast
    private DetailDownloadReceiver downloadReceiver;
    //下载管理数据库
    private LocalDataService dataService;

    /**
     * Game data passed in under the gameDetailInfo extra; its nickname is both the key of the
     * game_download_info record and the URL the service downloads, its expire time is the size in
     * bytes, and its user id names the apk file.
     */
    private UserInfo gameInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataService = new LocalDataService(this.getApplicationContext());
        // Must be supplied by the caller, since every view below is filled from it.
        gameInfo = (UserInfo) this.getIntent().getSerializableExtra("gameDetailInfo");
        setContentView(R.layout.dialog_gameinfo);

        gameImage = (ImageView) this.findViewById(R.id.img_game);
        // The image loader is a shared static that may not be set up yet; in that case the image
        // view keeps its layout default.
        if (MyApplication.imageResizer != null) {
            MyApplication.imageResizer.loadImage(gameInfo.getEmail(), gameImage);
        }
        ratingBar = (RatingBar) this.findViewById(R.id.four_star);
        // Always five stars; the rating is not taken from gameInfo.
        ratingBar.setRating(5.0f);
        detailText = (TextView) this.findViewById(R.id.tv_gameDetail);
        detailText.setText(gameInfo.getSign());
        // Lets a long description scroll inside its own TextView.
        detailText.setMovementMethod(ScrollingMovementMethod.getInstance());
        infoText = (TextView) this.findViewById(R.id.tv_gameinfo);
        infoText.setText(gameInfo.getUserName());
        sizeText = (TextView) this.findViewById(R.id.tv_gameSize);
        sizeText.setText(String.format(getString(R.string.gameSize),
            formatSize(gameInfo.getExpireTime())));
        //切换按钮
        controlButton = (Button) this.findViewById(R.id.control_btn);
        controlButton.setOnClickListener(this);
        //根据当前显示的按钮设置文字
        refreshButtonState();
        //接受service 广播
        IntentFilter filter = new IntentFilter();
        //下载失败
        filter.addAction("com.galtedex.imoker.game.download_fail_tag");
        //开始下载
        filter.addAction("com.galtedex.imoker.game.download_starting_tag");
        //下载完成
        filter.addAction("com.galtedex.imoker.game.download_finish_tag");
        //下载进度发生变化
        filter.addAction("com.galtedex.imoker.game.download_progress_tag");

        //下载进度
        filter.addAction("com.galtedex.imoker.game.download_progress_value");
        //下载文件的总大小
        filter.addAction("com.galtedex.imoker.game.download_file_totalSize");
        //下载的文件名字
        filter.addAction("com.galtedex.imoker.game.download_file_packageName");
        // Registered without a permission, so it receives the progress, finish and fail broadcasts
        // the service sends without one; only finish and fail are acted on.
        downloadReceiver = new DetailDownloadReceiver();
        this.registerReceiver(downloadReceiver, filter);
    }

    /**
     * 根据下载状态设置按钮文字
     */
    private void refreshButtonState() {
        //安装包还是删除包的状态
        String apk_state = dataService.getGameInfo("game_download_info",
            gameInfo.getNickname(), "apk_state");
        //下载、暂停、安装状态
        String down_state = dataService.getGameInfo("game_download_info",
            gameInfo.getNickname(), "down_state");
        // An empty down_state means no download has been recorded, so Download is offered.
        // Otherwise apk_state "no", which the service writes on completion, means the apk is ready
        // and Install is shown; failing that, "pause" offers Continue and any other state shows
        // Downloading. Example: down_state "finish" with apk_state "no" gives Install.
        if (StringUtil.isEmpty(down_state)) {
            controlButton.setText(getString(R.string.game_download));
        } else {
            if ("no".equals(apk_state)) {
                controlButton.setText(getString(R.string.game_install));
            } else {
                if ("pause".equals(down_state)) {
                    controlButton.setText(getString(R.string.game_go_on_download));
                } else {
                    controlButton.setText(getString(R.string.game_downloading));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // activity.
        this.unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.control_btn) {
            // The label is the state: each branch below matches it against a string resource and
            // moves both the button text and the stored down_state to the next state.
            String buttonText = (String) controlButton.getText();
            if (getString(R.string.game_download).equals(buttonText)) {//点击下载
                controlButton.setText(getString(R.string.game_downloading));
                //数据库中存在记录
                if (dataService.isExist("game_download_info", "url",
                    gameInfo.getNickname())) {
                    dataService.updateGameInfo("game_download_info",
                        gameInfo.getNickname(), "down_state", "downloading");
                    // 不存在记录，则需新添加该记录
                } else {
                    dataService.addGameInfo("game_download_info",
                        gameInfo.getNickname(), "downloading", gameInfo.getUserId(), gameInfo.getSex());
                }
                //开始下载
                Intent intent_start = new Intent();
                intent_start.setAction("com.galtedex.imoker.game.start");
                // Marks the object as downloading with zero progress before it is serialized into
                // the start broadcast, which the service hands to downloadGame.
                gameInfo.setHeadPicId("downloading");
                gameInfo.setLevel(0);
                intent_start.putExtra("game", gameInfo);
                // Sent with the app's broadcast permission, matching the permission the service
                // requires when it registers for this action.
                sendBroadcast(intent_start, MyApplication.broadcastPermission);
            } else if (getString(R.string.game_install).equals(buttonText)) {
                String path = dataService.getGameInfo("game_download_info",
                    gameInfo.getNickname(), "apk_path");
                // The path was stored by the service when the download completed.
                File apk_file = new File(path);
                //安装包存在则开始安装
                if (apk_file.exists()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + path),
                        "application/vnd.android.package-archive");
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "Can not find the apk file!Please download again.",
                        Toast.LENGTH_SHORT).show();
                    // Dropping the record makes the next opening of this screen show Download
                    // again, since down_state will then be empty.
                    dataService.removeGameInfo("game_download_info", gameInfo.getNickname());
                }
            } else if (getString(R.string.game_downloading).equals(buttonText)) {
                controlButton.setText(getString(R.string.game_go_on_download));
                // Persisting pause lets refreshButtonState show Continue the next time this screen
                // opens.
                dataService.updateGameInfo("game_download_info", gameInfo.getNickname(), "down_state", "pause");
                Intent intent_pause = new Intent();
                intent_pause.setAction("com.galtedex.imoker.game.pause");
                // Carries no game extra; the service reacts by clearing its single downloading
                // flag.
                sendBroadcast(intent_pause, MyApplication.broadcastPermission);
            } else if (getString(R.string.game_go_on_download).equals(buttonText)) {//点击继续下载
                controlButton.setText(getString(R.string.game_downloading));
                dataService.updateGameInfo("game_download_info",
                    gameInfo.getNickname(), "down_state", "downloading");
                //开始下载
                Intent intent_queryStart = new Intent();
                intent_queryStart.setAction("com.galtedex.imoker.game.start");
                gameInfo.setHeadPicId("downloading");
                // Same start action as a new download; the service resumes from the bytes already
                // on disk.
                intent_queryStart.putExtra("game", gameInfo);
                sendBroadcast(intent_queryStart, MyApplication.broadcastPermission);
            }
            //最后都隐藏dialog
            finish();
        }
    }

    /**
     * 格式化游戏大小
     */
    private String formatSize(long size) {
        // Integer division means the M branch needs at least 2,000,000 bytes and the K branch at
        // least 2,000. Example: 1,500,000 gives 1500000/1000000 = 1, not above 1, so it falls
        // through to 1500000/1000 = 1500 and yields 1500K; anything under 2,000 bytes, including
        // zero, keeps the 1M default. Units are decimal thousands with up to two fraction digits.
        String result = "1M";
        DecimalFormat format = new DecimalFormat("###.##");
        if (size / 1000000L > 1L) {
            result = format.format(size / 1E06) + "M";
        } else {
            if (size / 1000L > 1L) {
                result = format.format(size / 1E03) + "K";
            }
        }
        return result;
    }

    /**
     * Description: 接收service发回来的广播，进行UI响应
     */
    class DetailDownloadReceiver extends BroadcastReceiver {
        /**
         * Private, so only the enclosing activity creates it.
         */
        private DetailDownloadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are not inspected, so a finish or failure of any game's download closes this
            // screen; the other registered actions fall through with no effect.
            if (intent.getAction().equalsIgnoreCase("com.galtedex.imoker.game.download_finish_tag")) {
                finish();
            } else if (intent.getAction()
                    .equalsIgnoreCase("com.galtedex.imoker.game.download_fail_tag")) {
                Toast.makeText(GameDetailActiviy.this, GameDetailActiviy.this.getString(R.string.download_fail),
                    Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

}
