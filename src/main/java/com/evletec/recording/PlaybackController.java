/*
 * Plays one call recording at a time through a MediaPlayer and mirrors its progress on views bound
 * from a list row. bindTrack attaches the views and the record, replaces any existing player, then
 * prepares and starts it. Each play starts a loop that updates the seek bar and time label and
 * schedules another update a second later. stop releases the player; completion and errors clear
 * the track and notify the PlaybackListener. player and trackInfo both act as "active" flags that
 * other methods check before touching the player.
 */
package com.evletec.recording;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class PlaybackController {

    MediaPlayer player = null;
    /**
     * Created on the constructing thread, so delayed progress updates run on that thread's looper.
     */
    private final Handler handler = new Handler();

    Context context = null;
    PlaybackListener listener = null;

    ImageView playIcon = null;
    TextView timeLabel = null;
    SeekBar progressBar = null;
    CallRecord trackInfo = null;

    public PlaybackController(Context context, PlaybackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The percentage is computed against trackInfo.duration. For example, 30000 at a duration of
     * 120000 gives 25. Nothing is drawn while the duration is zero or negative.
     */
    void updateProgress(int millisecond) {
        if (trackInfo != null) {
            if (trackInfo.duration > 0) {
                if (progressBar != null) {
                    int progress = (int) ((float) millisecond / (float) trackInfo.duration * 100.f);
                    progressBar.setProgress(progress);
                }

                if (timeLabel != null) {
                    // Integer division passes whole seconds, so 1999 is shown as 1.
                    String time = FormatUtils.formatTimecode(null, millisecond / 1000);
                    timeLabel.setText(time);
                }
            }
        }
    }

    /**
     * Installs the completion listener before preparing; on any exception it returns false and
     * leaves the player allocated for the caller to release.
     */
    private boolean prepare(Uri uri) {
        boolean res = true;

        try {
            player.setDataSource(context, uri);
            player.setOnCompletionListener(new PlaybackCompletionListener(this));
            player.prepare();
            player.seekTo(0);
        } catch (Exception e) {
            e.printStackTrace();
            res = false;
        }

        return res;
    }

    /**
     * Expects bindTrack or bindViews to have set playIcon first.
     */
    final void play() {
        if (player != null) {
            playIcon.setImageResource(R.drawable.play_pause);
            player.start();
            startProgressUpdates();
        }
    }

    /**
     * Updates once now, then posts a PlaybackRunnable after 1000 ms. Once player or trackInfo is
     * null, this schedules nothing more.
     */
    final void startProgressUpdates() {
        if (player != null && trackInfo != null) {
            int millisecond = player.getCurrentPosition();
            updateProgress(millisecond);
            PlaybackRunnable runnable = new PlaybackRunnable(this);
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Called only from bindTrack after a fresh MediaPlayer was created, so player is non-null
     * here. Clearing it and trackInfo stops the progress loop.
     */
    private void onPlaybackError() {
        Resources resources = context.getResources();
        String message = resources.getString(R.string.rec_error);
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();

        player.release();
        player = null;
        trackInfo = null;

        if (listener != null) {
            listener.stopPlayingDelayed();
        }
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        if (player != null) {
            stop();
            trackInfo = null;
        }

        if (listener != null) {
            listener.stopPlaying();
        }
    }

    /**
     * Rebinds views, for example after a list row is recycled, without touching the player. The
     * icon then reflects whether it is running, and the progress loop restarts.
     */
    public void bindViews(ImageView ivPlay, TextView tvTimeLabel, SeekBar sbProgress) {
        playIcon = ivPlay;
        timeLabel = tvTimeLabel;
        progressBar = sbProgress;

        if (player != null) {
            if (player.isPlaying())
                playIcon.setImageResource(R.drawable.play_pause);
            else
                playIcon.setImageResource(R.drawable.play);
        }

        startProgressUpdates();
    }

    /**
     * Order matters: views and record are set, then any running player is stopped before a new one
     * is created. On success playback starts at once.
     */
    public void bindTrack(ImageView ivPlay, TextView tvTimeLabel, SeekBar sbProgress, CallRecord record) {
        playIcon = ivPlay;
        timeLabel = tvTimeLabel;
        progressBar = sbProgress;
        trackInfo = record;
        // Max 99 keeps progress as a 0 to 99 percentage of the duration.
        progressBar.setMax(99);
        progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        if (player != null) {
            if (player.isPlaying())
                playIcon.setImageResource(R.drawable.play_pause);
            else
                playIcon.setImageResource(R.drawable.play);
        }
        playIcon.setOnClickListener(new PlayButtonListener(this));

        if (player != null) {
            stop();
        }
        player = new MediaPlayer();

        boolean ok = false;
        String path = record.filePath;
        if (path != null) {
            // A null path skips preparing, so ok stays false and the error path runs.
            Uri uri = Uri.parse("file://" + path);
            ok = prepare(uri);
            if (ok)
                play();
        }

        if (!ok)
            onPlaybackError();
    }

    /**
     * update is false when the caller manages the icon itself.
     */
    public void pause(boolean update) {
        if (player != null) {
            player.pause();

            if (update)
                playIcon.setImageResource(R.drawable.play);
        }
    }

    /**
     * Reports true whenever a player exists, including while paused.
     */
    public boolean isPlaying() {
        boolean playing = false;

        if (player != null) {
            playing = true;
        }

        return playing;
    }

    /**
     * Stops, resets and releases before dropping the reference, so a later bindTrack starts from a
     * new instance.
     */
    public void stop() {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }
}
