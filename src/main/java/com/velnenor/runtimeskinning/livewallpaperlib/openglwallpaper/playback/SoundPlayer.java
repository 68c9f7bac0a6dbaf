/*
 * Plays one asset file through a MediaPlayer that the constructor creates and prepares
 * asynchronously. A seek requested before preparation finishes is kept in pendingSeek and replayed
 * from onPrepared. onSeekComplete reuses onPrepared, so a seek is followed by a second seekTo call
 * that starts playback once the position matches. Callbacks and caller methods share prepared,
 * pendingSeek and player under the instance lock. I/O and timeout errors rebuild the player; other
 * errors release it, after which seekTo and pause do nothing.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import java.io.IOException;

final class SoundPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    private final Context context;
    private final String path;
    private AssetManager assets;
    private MediaPlayer player;
    private boolean prepared = false;
    /**
     * -1 means no seek is waiting.
     */
    private int pendingSeek = -1;
    /**
     * Counts player rebuilds in onError and is never reset, so the limit holds for the object's
     * whole lifetime.
     */
    private int retries = 0;

    public SoundPlayer(Context context, String path) {
        this.context = context;
        this.path = path;
        this.player = this.createPlayer();
    }

    public final synchronized void release() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }

    }

    public final synchronized void onPrepared(MediaPlayer mp) {
        this.prepared = true;
        if (this.pendingSeek != -1) {
            int position = this.pendingSeek;
            this.pendingSeek = -1;
            this.seekTo(position);
        }

    }

    public final void onSeekComplete(MediaPlayer mp) {
        this.onPrepared(mp);
    }

    public final synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        this.prepared = false;
        // Recreate the player after I/O or timeout errors, at most twice
        if (this.retries < 2) {
            // -1004 and -110 are MediaPlayer I/O and timeout codes; the old player is released
            // and replaced.
            switch(extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    this.release();
                    this.player = this.createPlayer();
                    ++this.retries;
                    return false;
            }
        }

        // Any other error, or a third I/O or timeout error, leaves player null.
        this.release();
        return false;
    }

    public final synchronized void seekTo(int position) {
        if (this.player != null) {
            if (this.prepared) {
                // Seeks only when the target is more than 1 ms away. Example: at 0 ms, seekTo(500)
                // stores 500, pauses and seeks; onSeekComplete then calls seekTo(500) again, the
                // difference is now at most 1, and playback starts.
                if (Math.abs(position - this.player.getCurrentPosition()) > 1) {
                    this.pendingSeek = position;
                    this.prepared = false;
                    if (this.player.isPlaying()) {
                        this.player.pause();
                    }

                    this.player.seekTo(position);
                } else if (!this.player.isPlaying()) {
                    this.player.start();
                }
            } else {
                this.pendingSeek = position;
            }
        }

    }

    /**
     * Returns the position to resume from: a pending seek target if one was waiting, otherwise the
     * current position if the player was playing, otherwise -1. Example: playing at 1200 ms with
     * no pending seek returns 1200; with 800 pending it returns 800 and clears it.
     */
    public final synchronized int pause() {
        int position = -1;
        if (this.player != null) {
            position = this.pendingSeek;
            this.pendingSeek = -1;
            if (this.player.isPlaying()) {
                int current = this.player.getCurrentPosition();
                this.player.pause();
                if (position == -1) {
                    position = current;
                }
            }
        }

        return position;
    }

    private MediaPlayer createPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder = builder.setUsage(AudioAttributes.USAGE_GAME);
            builder = builder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            mediaPlayer.setAudioAttributes(builder.build());
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        mediaPlayer.setAudioSessionId(0);
        // Listeners are set before prepareAsync below, so the prepared or error callback finds
        // this object registered.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setLooping(false);
        // If setSource fails it has already released the player, so null is returned and later
        // calls treat this SoundPlayer as having no player.
        if (!this.setSource(mediaPlayer)) {
            mediaPlayer = null;
        } else {
            mediaPlayer.prepareAsync();
        }

        return mediaPlayer;
    }

    private boolean setSource(MediaPlayer player) {
        this.assets = this.context.getAssets();

        boolean result;
        try {
            AssetFileDescriptor descriptor = this.assets.openFd(this.path);
            Throwable primary = null;

            try {
                // Offset and declared length limit playback to this asset's region of the file the
                // descriptor points into.
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getDeclaredLength());
                result = true;
            } catch (Throwable error) {
                primary = error;
                throw error;
            } finally {
                // The descriptor is closed whether or not setDataSource succeeds; a close failure
                // during an earlier failure is attached as suppressed instead of replacing it.
                if (descriptor != null) {
                    if (primary != null) {
                        try {
                            descriptor.close();
                        } catch (Throwable closeError) {
                            primary.addSuppressed(closeError);
                        }
                    } else {
                        descriptor.close();
                    }
                }
            }
        } catch (IOException e) {
            player.release();
            result = false;
        } catch (IllegalStateException e) {
            player.release();
            result = false;
        }

        return result;
    }
}
