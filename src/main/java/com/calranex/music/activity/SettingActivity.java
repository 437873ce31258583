/*
 * Builds the settings screen. A toggle saves its state through PlayerPrefs.setLashing. A seek bar
 * writes the shared timed-stop value App.timedStopTime and shows it formatted. An advertisement
 * gallery is filled by a background DisplayInfoTask, and about and feedback entries open their own
 * listeners. Touching the bar removes any pending stopPlayingRunnable; releasing it above zero
 * posts it again after 1000 ms. The same handler carries the progress dialog's show and hide
 * requests.
 */
package com.calranex.music.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calranex.music.R;
import com.calranex.music.view.CustomGallery;

public class SettingActivity extends AbstractActivity implements android.widget.CompoundButton.OnCheckedChangeListener,
        android.widget.SeekBar.OnSeekBarChangeListener
{
    Handler handler = new Handler();
    Runnable stopPlayingRunnable = new SettingCountdown(this);
    Runnable refreshRunnable;
    Dialog dialog;
    ProgressDialog progressDialog;
    int checkedPosition = -1;
    AdapterView.OnItemSelectedListener itemSelectedListener;
    AdapterView.OnItemClickListener itemClickListener;

    private ToggleButton switchToggle;
    // 定时停止播放
    SeekBar timedStopSeekBar;
    private TextView timeText;
    private LinearLayout aboutLayout;
    private LinearLayout feedbackLayout;

    CustomGallery advertiseGallery;
    com.calranex.net.response.ApiResultList advertisements;
    
    {
        this.refreshRunnable = new SettingAutoScroll(this);
        this.itemSelectedListener = new SettingItemSelectListener(this);
        this.itemClickListener = new SettingItemClickListener(this);
    }
    
    /**
     * Posts instead of showing directly, so a caller on another thread can ask for the dialog and
     * the work still runs on the handler's thread.
     */
    public final void showProgressDialog()
    {
        handler.post(new ShowProgressDialog(this));
    }

    public final void hideProgressDialogLater()
    {
        // The hide runs 1000 ms after this call, on the handler's thread.
        handler.postDelayed(new HideProgressDialog(this), 1000);
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only tgb_switch is handled: its state is saved with PlayerPrefs.setLashing, and one of
        // two event strings, chosen by that state, is passed to com.umeng.a.a.a.
        switch (buttonView.getId())
        {
        case R.id.tgb_switch:
            com.calranex.music.util.DebugLog.trace();
            com.calranex.music.util.PlayerPrefs.setLashing(isChecked);
            if (isChecked)
            {
                com.umeng.a.a.a(this, "csso");
            }
            else
            {
                com.umeng.a.a.a(this, "css");
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        com.calranex.music.util.DebugLog.trace();

        // 关于
        this.aboutLayout = (LinearLayout) this.findViewById(R.id.layout_about);
        this.aboutLayout.setOnClickListener(new AboutClickListener(this));

        switchToggle = (ToggleButton) findViewById(R.id.tgb_switch);
        // The saved state is applied before the listener is attached, so this setChecked does not
        // write the preference back or fire the event call.
        boolean lashing = com.calranex.music.util.PlayerPrefs.isLashing();
        switchToggle.setChecked(lashing);
        switchToggle.setOnCheckedChangeListener(this);

        // 定时停止播放，每次进入界面的时候，需要和App中的标志进行同步。
        timedStopSeekBar = (SeekBar) super.findViewById(R.id.skb_timed_stop_playing);
        // Progress uses the same unit as App.timedStopTime, so the bar reads and writes that
        // field directly.
        timedStopSeekBar.setMax(28800000);
        // setProgress runs before the listener is attached, so loading the stored value does not
        // go through onProgressChanged.
        timedStopSeekBar.setProgress(com.calranex.music.App.timedStopTime);
        timedStopSeekBar.setOnSeekBarChangeListener(this);

        // 滚动条显示多少时间
        timeText = (TextView) super.findViewById(R.id.txt_time);
        timeText.setText(com.calranex.music.util.TimeUtils.formatDurationHms(com.calranex.music.App.timedStopTime));

        this.advertiseGallery = (CustomGallery) super.findViewById(R.id.gal_advertise);
        // 刷新广告列表
        final DisplayInfoTask task = new DisplayInfoTask(this, (byte) 0);
        task.execute(null, null);

        // 意见反馈
        this.feedbackLayout = (LinearLayout) this.findViewById(R.id.layout_feedback);
        this.feedbackLayout.setOnClickListener(new FeedbackClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returns false for every key without calling super, so no key is reported as handled
        // here.
        return false;
    }

    @Override
    protected void onPause()
    {
        com.calranex.music.util.DebugLog.debug();
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        com.calranex.music.util.DebugLog.trace();
        // Every change, including while dragging, writes straight into App.timedStopTime.
        com.calranex.music.App.timedStopTime = progress;
        // The label shows the same progress value just written to App.timedStopTime.
        this.timeText.setText(com.calranex.music.util.TimeUtils.formatDurationHms(progress));
    }

    @Override
    protected void onResume()
    {
        com.calranex.music.util.DebugLog.debug();
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        com.calranex.music.util.DebugLog.trace();
        // Touching the bar removes any pending stopPlayingRunnable, so one posted by an earlier
        // release cannot run during the drag.
        handler.removeCallbacks(this.stopPlayingRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        com.calranex.music.util.DebugLog.trace();
        // On release, a timedStopTime above zero posts stopPlayingRunnable after 1000 ms; a value
        // of 0 leaves nothing pending, since the touch already removed it.
        if (com.calranex.music.App.timedStopTime > 0)
        { // 定时停止播放
            com.umeng.a.a.a(this, "Timingplayback");
            this.handler.postDelayed(this.stopPlayingRunnable, 1000);
        }
    }
}
