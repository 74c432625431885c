/*
 * Binds advertisement items into a RecyclerView, showing each as a video, an image, or both
 * stacked, sized from the screen height and the current mode ("have_car", "dispatch" or "popup").
 * onBindViewHolder picks a layout from the item's formats and calls bindVideoLayout, bindAdImage
 * or both. Once the video is prepared, its listener sizes the video, applies the mute state
 * through applyAudioState, starts the countdown and begins playback. The adapter-wide fields
 * compact, audioMuted and seekPosition are shared by every row: tapping the resize icon flips
 * compact and rebinds all rows, and the saved seek position is used up by the next video that
 * becomes prepared.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.AdvertisementDatas;
import com.obtetec.GetTaxi.callcar.GmapMainActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.GetTaxi.view.PlayerVideoView;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

public class AdListAdapter extends BaseAdapter2<AdvertisementDatas, AdListAdapter.AdViewHolder> {
    public TaxiApp taxiApp;
    /**
     * Set equal to compact by the resize click handler.
     */
    public boolean playing = true;
    /**
     * True gives the larger layout: in "have_car" mode compact uses 23% of the screen height and
     * non-compact half of that. Compact also hides the resize icon and shows the audio bar, and
     * non-compact forces the video silent in applyAudioState.
     */
    public boolean compact = true;
    /**
     * Starts true, so videos play silent until the mute icon is tapped; the value survives rebinds
     * because it lives on the adapter, not the holder.
     */
    public boolean audioMuted = true;
    public AudioManager audioManager;
    /**
     * Compared against "have_car", "dispatch" and "popup" in the bind methods; any other value
     * leaves the video height unchanged and skips the mode-specific image sizing.
     */
    public String mode;
    /**
     * "carComing" and "onCar" make the audio bar background transparent.
     */
    public String carStatus;
    /**
     * At most one countdown is kept here; startCountdown cancels the previous timer before
     * creating the next.
     */
    public CountDownTimer countDownTimer;
    /**
     * Playback position in ms saved when the resize icon is tapped, plus 1000; the next prepared
     * video seeks to it and resets it to 0, so 0 means no pending seek.
     */
    public int seekPosition;

    /**
     * Overwritten on every bind, so it refers to the most recently bound row.
     */
    public AdViewHolder currentHolder;
    public BaseTaxiActivity activity;
    /**
     * Video height in pixels set in "have_car" and "dispatch" modes and read by attachSizeListener
     * to scale the width; popup mode does not update it.
     */
    public int videoHeight;

    /**
     * Caches the views of one item_ad row, each looked up once when the holder is built.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout videoLayout;
        public PlayerVideoView videoView;
        public LinearLayout audioLayout;
        public ImageView muteIcon;
        public ImageView resizeIcon;
        public ImageView adImage;
        public TextView muteText;
        public MtaxiButton closeButton;

        public AdViewHolder(View itemView) {
            super(itemView);
            adImage = itemView.findViewById(R.id.img_ad);
            muteIcon = itemView.findViewById(R.id.img_mute);
            resizeIcon = itemView.findViewById(R.id.img_resize);
            muteText = itemView.findViewById(R.id.text_mute);
            videoView = itemView.findViewById(R.id.video_view_ad);
            audioLayout = itemView.findViewById(R.id.layout_audio);
            videoLayout = itemView.findViewById(R.id.layout_video);
            closeButton = itemView.findViewById(R.id.btn_close);
        }
    }

    public AdListAdapter(TaxiApp taxiApp, BaseTaxiActivity activity, ArrayList<AdvertisementDatas> ads, String mode, String carStatus) {
        super(activity, ads);
        this.taxiApp = taxiApp;
        this.mode = mode;
        this.carStatus = carStatus;
        this.activity = activity;
        //取得系統的音訊服務管理器
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(final AdViewHolder holder, int position) {
        // With no items, content binding is skipped, but the resize and close listeners below are
        // still attached.
        if(items != null) {
            currentHolder = holder;
            AdvertisementDatas ad = getItem(position);
            // Every height below is derived from the screen size in pixels; the cast assumes the
            // adapter's context is an Activity.
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // An empty second format means a single-medium ad: "video" goes to the video layout,
            // "image" to the image layout, and any other format binds neither. A non-empty second
            // format binds both with fullScreen true, so the video and the image are both left
            // visible.
            if(ad.getSecondFormat().length() == 0) {
                if (ad.getFormat().equals("video")) {
                    bindVideoLayout(holder, ad, metrics, false, position);
                } else if (ad.getFormat().equals("image")) {
                    bindAdImage(holder, ad, metrics, false);
                }
            } else {
                bindVideoLayout(holder, ad, metrics, true, position);
                bindAdImage(holder, ad, metrics, true);
            }

            // The map screen's bottom margin is half of 23% of the screen height plus 70; e.g. a
            // 2000 px tall screen gives 460 / 2 + 70 = 300.
            if (context instanceof GmapMainActivity) {
                ((GmapMainActivity) context).setBottomMargin((int) (metrics.heightPixels * 0.23)/2 + 70);
            }
        }

        holder.resizeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is saved before rebinding so the rebuilt video resumes about one
                // second ahead instead of from the start.
                seekPosition = holder.videoView.getCurrentPosition() + 1000;
                if(compact) {
                    compact = false;
                    playing = false;
                }else{
                    compact = true;
                    playing = true;
                }
                // Rebinding all rows reapplies heights, icon visibility and audio state for the
                // new compact value.
                notifyDataSetChanged();
                if (context instanceof GmapMainActivity) {
                    ((GmapMainActivity) context).applyBottomMargin();
                }
            }
        });
        // The close button appears only in popup mode, and tapping it finishes the hosting
        // activity.
        holder.closeButton.setVisibility(mode.equals("popup")? View.VISIBLE : View.GONE);
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * The timer length is the media player's duration for video items, otherwise showSeconds
     * converted to ms; e.g. showSeconds 5 gives a 5000 ms timer ticking once a second. No timer
     * starts when the length is 0 or negative.
     */
    public final void startCountdown(final MediaPlayer mediaPlayer, final AdViewHolder holder, AdvertisementDatas ad, int position) {
        final int duration = ad.getFormat().equals("video") && mediaPlayer != null ? mediaPlayer.getDuration() : ad.getShowSeconds() * 1000;
        if (duration > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Image items tick without updating any text.
                    if (ad.getFormat().equals("video")) {
                        // Remaining whole seconds come from the video's actual position, not from
                        // the timer; e.g. a duration of 15000 and a position of 3500 give 11,
                        // which replaces "@second" in the countdown text.
                        int second = (duration - holder.videoView.getCurrentPosition())/1000;
                        holder.muteText.setText(context.getString(R.string.video_countdown).replace("@second", String.valueOf(second)));
                    }
                }

                @Override
                public void onFinish() {
                    cancel();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Sizes the video view to full screen width and a mode-dependent height, sets the visibility
     * of the image, mute icon and audio bar, then loads the cached video and registers a prepared
     * listener that finishes the setup.
     */
    public final void bindVideoLayout(AdViewHolder holder, AdvertisementDatas ad, DisplayMetrics metrics, final boolean fullScreen, final int position) {
        ViewGroup.LayoutParams layoutParams = holder.videoView.getLayoutParams();
        layoutParams.width = metrics.widthPixels;
        switch(mode) {
            case "have_car":
                if(compact) {
                    // e.g. on a 2000 px tall screen compact gives 460 px and non-compact 230 px.
                    layoutParams.height = (int) (metrics.heightPixels * 0.23);
                } else {
                    layoutParams.height = (int) (metrics.heightPixels * 0.23)/2;
                }
                videoHeight = layoutParams.height;
                holder.resizeIcon.setVisibility(compact? View.GONE : View.VISIBLE);
                break;
            case "dispatch":
                layoutParams.height = (int) (metrics.heightPixels * 0.4);
                videoHeight = layoutParams.height;
                break;
            case "popup":
                // A popup video takes 30% of the height when an image is shown with it and 50%
                // when it is alone.
                layoutParams.height = (int) (metrics.heightPixels * (fullScreen? 0.3 : 0.5));
                break;
        }
        holder.videoView.setLayoutParams(layoutParams);

        ImageLoader imageLoader = taxiApp.getImageLoader();

        holder.videoView.setVisibility(View.VISIBLE);
        //如果有第二張廣告圖就顯示
        holder.adImage.setVisibility(fullScreen? View.VISIBLE : View.GONE);
        //有影片就有mute圖示
        holder.muteIcon.setVisibility(View.VISIBLE);
        holder.audioLayout.setVisibility(compact? View.VISIBLE : View.GONE);
        if(carStatus.equals("carComing") || carStatus.equals("onCar")) {
            holder.audioLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        try {
            // The video file comes from the image loader's cache: the primary url for video items,
            // the second url for mixed items whose primary format is not video.
            final String videoPath = imageLoader.getCachedPath(ad.getFormat().equals("video")? ad.getUrl() : ad.getSecondUrl());
            holder.videoView.setVideoPath(videoPath);

            // On API 26 and later the video view is told not to take audio focus, so muted
            // playback does not interrupt other audio; focus is requested only when the user
            // unmutes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                holder.videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            }

            holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    try {
                        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

                        // In have_car and dispatch modes the width follows the video's aspect
                        // ratio via attachSizeListener; otherwise the audio bar and the video are
                        // stacked from the top of the layout with 20 px gaps.
                        if(mode.equals("have_car") || mode.equals("dispatch")) {
                            attachSizeListener(mediaPlayer, holder);
                        } else {
                            ConstraintSet set = new ConstraintSet();
                            set.clone(holder.videoLayout);
                            set.connect(R.id.layout_audio, ConstraintSet.TOP, R.id.layout_ad, ConstraintSet.TOP, 20);
                            set.connect(R.id.layout_video_view, ConstraintSet.TOP, R.id.layout_audio, ConstraintSet.BOTTOM, 20);
                            set.applyTo(holder.videoLayout);
                        }

                        applyAudioState(mediaPlayer, holder);
                        startCountdown(mediaPlayer, holder, ad, position);

                        // Resumes from the position saved by the resize toggle, then clears it so
                        // later rows start from the beginning.
                        if(seekPosition != 0) {
                            holder.videoView.seekTo(seekPosition);
                            seekPosition = 0;
                        }

                        holder.videoView.start();
                    } catch (Exception ignored) {

                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Sizes and loads the image view. In have_car mode the height follows the same 23% or half
     * rule as the video, falling back to 450 px when the screen height reads as zero.
     */
    public final void bindAdImage(AdViewHolder holder, AdvertisementDatas ad, DisplayMetrics metrics, boolean fullScreen) {
        ViewGroup.LayoutParams layoutParams = holder.adImage.getLayoutParams();
        layoutParams.width = metrics.widthPixels;

        if(mode.equals("have_car")) {
            if(metrics.heightPixels > 0) {
                layoutParams.height = (int) (metrics.heightPixels * 0.23);
                if(!compact) {
                    layoutParams.height = layoutParams.height/2;
                }
            } else {
                layoutParams.height = 450;
            }
            holder.adImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.resizeIcon.setVisibility(compact? View.GONE : View.VISIBLE);
        } else if(mode.equals("popup")) {
            // A lone popup image is capped at 80% of the screen height, while its height param
            // keeps its layout value.
            if(!fullScreen) {
                holder.adImage.setMaxHeight((int) (metrics.heightPixels * 0.8));
            }
        }

        holder.adImage.setLayoutParams(layoutParams);
        holder.adImage.setVisibility(View.VISIBLE);
        // With fullScreen the video and audio bar stay visible beside the image; a lone image
        // hides them.
        holder.videoView.setVisibility(fullScreen? View.VISIBLE : View.GONE);
        holder.audioLayout.setVisibility(fullScreen? View.VISIBLE : View.GONE);

        // The default have-car map item is loaded from its raw url. Other items go through a cache
        // key that carries the app's User-Agent header, using the primary url for image items and
        // the second url otherwise.
        if(ad.name.equals("defaultHaveCarMap")) {
            Glide.with(context).load(ad.url).into(holder.adImage);
        } else {
            try {
                RequestHeaders headers = new RequestHeaders.Builder().addHeader("User-Agent", TaxiApp.getUserAgent()).build();
                Glide.with(context).load(new UrlCacheKey(ad.getFormat().equals("image")?
                        ad.getUrl() : ad.getSecondUrl(), headers)).into(holder.adImage);
            } catch (Exception ignored) {

            }
        }

        if (mode.equals("popup") && !fullScreen) {
            // 15 dp of horizontal padding converted to pixels; e.g. a density of 2.0 gives 30 px
            // on each side.
            holder.adImage.setPadding((int)(15 * metrics.density), 0, (int)(15 * metrics.density), 0);
        }
    }

    /**
     * Volume is forced to zero when muted or when not compact, so the smaller have_car video plays
     * silent. The click handler then toggles mute, requesting transient audio focus on unmute and
     * abandoning it on mute.
     */
    public final void applyAudioState(final MediaPlayer mediaPlayer, final AdViewHolder holder) {
        if (audioMuted || !compact) {
            mediaPlayer.setVolume(0, 0);
            holder.muteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio_mute));
        } else {
            mediaPlayer.setVolume(1, 1);
            holder.muteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio));
        }

        holder.muteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!audioMuted) {
                    mediaPlayer.setVolume(0, 0);
                    holder.muteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio_mute));
                    audioMuted = true;
                    audioManager.abandonAudioFocus(null);
                } else {
                    mediaPlayer.setVolume(1, 1);
                    holder.muteIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio));
                    audioMuted = false;
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
            }
        });
    }

    /**
     * Width is scaled to keep the video's aspect ratio at the fixed videoHeight; e.g. a
     * videoHeight of 460 with a 1920x1080 video gives 460 / 1080 * 1920, truncated to 817 px.
     */
    public final void attachSizeListener(MediaPlayer mediaPlayer, final AdViewHolder holder) {
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                ViewGroup.LayoutParams params = holder.videoView.getLayoutParams();
                holder.videoView.setLayoutParams(params);

                int adjustedWidth = (int)((double)videoHeight/(double)height * (double) width);

                holder.videoView.setVideoSize(adjustedWidth, videoHeight);

                ConstraintSet set = new ConstraintSet();
                set.clone(holder.videoLayout);
                // In have_car mode the audio bar is pinned 15 px from the top and 10 px from the
                // left of the video layout.
                if (mode.equals("have_car")) {
                    set.connect(R.id.layout_audio, ConstraintSet.TOP, R.id.layout_video, ConstraintSet.TOP, 15);
                    set.connect(R.id.layout_audio, ConstraintSet.LEFT, R.id.layout_video, ConstraintSet.LEFT, 10);
                    set.applyTo(holder.videoLayout);
                }
            }
        });
    }
}
