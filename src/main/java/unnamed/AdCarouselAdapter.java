/*
 * Shows a list of ads in a RecyclerView, binding each row as an image, a video, or a video with an
 * image, depending on the ad's format and second format. onBindViewHolder picks bindVideo and/or
 * bindImage. bindVideo sizes the video view, and when the player is prepared it sets the volume,
 * the countdown text, the size listener or popup constraints, and any saved start position.
 * Playback state is held once on the adapter, not per row: autoPlay, fullWidth, muted,
 * savedPosition, countDownTimer and currentViewHolder. Switching autoPlay saves the current
 * position and calls notifyDataSetChanged, so every row is rebound and the next prepared video
 * seeks back to that position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obtetec.GetTaxi.TaxiApp;
import com.obtetec.GetTaxi.bean.AdvertisementDatas;
import com.obtetec.GetTaxi.callcar.DestinationMainActivity;
import com.obtetec.GetTaxi.callcar.GmapMainActivity;
import com.obtetec.GetTaxi.view.MtaxiButton;
import com.obtetec.GetTaxi.view.PlayerVideoView;
import com.obtetec.airporttaxi.R;

import java.util.ArrayList;

public class AdCarouselAdapter extends RecyclerView.Adapter<AdCarouselAdapter.AdViewHolder> {

    /**
     * Used for Glide, resources, window metrics and system services. Its concrete class decides
     * which host layout callbacks run, and ad clicks cast it to ActionTracker.
     */
    public BaseTaxiActivity host;
    public ArrayList<AdvertisementDatas> adList;
    /**
     * Sizing is chosen by comparing this to "have_car", "popup" or "dispatch". The close button is
     * shown only for "popup".
     */
    public String adType;
    /**
     * Flipped together with autoPlay by the resize icon and returned by isVisible. It has no
     * effect on the video width, which is the full screen width in both states.
     */
    public boolean fullWidth = true;
    /**
     * When true, have_car media get 23% of the screen height and the audio bar is shown. When
     * false, the height is halved, the resize icon is shown, and the video is forced silent.
     */
    public boolean autoPlay = true;
    public TaxiApp app;
    /**
     * Shared by every row: a mute click on any row changes it, and each video prepared afterwards
     * reads it.
     */
    public boolean muted = true;
    /**
     * "map" enables pauseVideo and resumeVideo. "carComing" and "onCar" give the audio bar a
     * transparent background.
     */
    public String rideState;
    public String callType;
    /**
     * The holder most recently passed to onBindViewHolder, which is not necessarily the row on
     * screen.
     */
    public AdViewHolder currentViewHolder;
    /**
     * Target video height in pixels, set only for have_car and dispatch ads. The size listener
     * reads it to scale the video width.
     */
    public int videoHeight;
    public DisplayMetrics displayMetrics;
    /**
     * Playback position in ms to seek to when the next video is prepared. 0 means no seek, and it
     * is reset to 0 once used.
     */
    public int savedPosition;
    /**
     * One timer for the whole adapter. Starting a new countdown cancels the previous one.
     */
    public CountDownTimer countDownTimer;
    /**
     * Whether the carousel goes back to the first ad after the last (see AdCarouselTracker).
     */
    public boolean looping = true;

    /**
     * Keeps the list passed in as is, so getItemCount and getAd follow that list object.
     */
    public AdCarouselAdapter(TaxiApp app, BaseTaxiActivity host, ArrayList<AdvertisementDatas> datas, String type, String rideState, String callType) {
        this.app = app;
        this.adType = type;
        this.adList = datas;
        this.rideState = rideState;
        this.callType = callType;
        this.host = host;
    }

    /**
     * The "defaultHaveCarMap" ad loads ad.url directly into the view. Every other ad is loaded as
     * a bitmap with the app's User-Agent header and is sized in onResourceReady. The bitmap URL is
     * url for image ads and secondUrl otherwise, because for a combined ad the image is the second
     * medium.
     */
    public final void bindImage(final AdViewHolder holder, final AdvertisementDatas ad, final DisplayMetrics displayMetrics, boolean haveVideo) {
        if (ad.name.equals("defaultHaveCarMap")) { // 地圖固定廣告
            Glide.with(host).load(ad.url).into(holder.adImage);
        } else {
            try {
                String imageUrl = ad.getFormat().equals("image") ? ad.getUrl() : ad.getSecondUrl();
                UrlCacheKey urlWithHeaders = new UrlCacheKey(imageUrl, new RequestHeaders.Builder().addHeader("User-Agent", TaxiApp.getUserAgent()).build());
                // The target is kept on the holder so that the next onBindViewHolder for this row
                // can clear the pending load before the row is reused.
                holder.imageTarget = Glide.with(host)
                        .asBitmap()
                        .load(urlWithHeaders)
                        .into(new CustomTarget<Bitmap>() {

                            @Override
                            public void onLoadCleared(Drawable drawable) {

                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                                int imageHeight = bitmap.getHeight();
                                ViewGroup.LayoutParams imageLayoutParams = holder.adImage.getLayoutParams();

                                // 呼車廣告
                                if (adType.equals("have_car")) {
                                    // 廣告大小判斷
                                    if (imageHeight > 250) {
                                        // Only have_car bitmaps taller than 250 px are resized.
                                        // For example, with heightPixels 2000 the height is 460
                                        // when autoPlay is on and 230 when it is off. If the
                                        // metrics report 0 height, a fixed 450 px is used.
                                        if (displayMetrics.heightPixels > 0) {
                                            imageLayoutParams.height = autoPlay ? (int) (displayMetrics.heightPixels * 0.23) : (int) (displayMetrics.heightPixels * 0.23) / 2;
                                        } else {
                                            imageLayoutParams.height = 450;
                                        }
                                        holder.resizeIcon.setVisibility(autoPlay ? View.GONE : View.VISIBLE);
                                    }
                                    holder.adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                } else if (adType.equals("popup")) {
                                    // 小圖示廣告不 setMaxHeight
                                    if (!haveVideo)
                                        holder.adImage.setMaxHeight((int) (displayMetrics.heightPixels * 0.8));
                                }
                                // Applied for every ad type, even when the params were not changed
                                // above.
                                holder.adImage.setLayoutParams(imageLayoutParams);
                                holder.adImage.setVisibility(View.VISIBLE);
                                // Set on every load so that an image-only ad hides video views
                                // left visible from an earlier binding of the same holder.
                                holder.videoView.setVisibility(haveVideo ? View.VISIBLE : View.GONE);
                                holder.audioLayout.setVisibility(haveVideo ? View.VISIBLE : View.GONE);

                                // Horizontal padding of 15 dp converted to pixels, e.g. 45 px on
                                // each side at density 3.
                                if (adType.equals("popup") && !haveVideo) {
                                    holder.adImage.setPadding((int) (15 * displayMetrics.density), 0, (int) (15 * displayMetrics.density), 0);
                                }
                                holder.adImage.setImageBitmap(bitmap);
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sizes the video view for the ad type, shows the mute icon, and sets the source. On prepare,
     * it applies scaling, layout, volume, countdown and any saved position, then starts playback.
     * haveImage is true when an image is also bound for this row.
     */
    public final void bindVideo(final AdViewHolder holder, final AdvertisementDatas ad, final DisplayMetrics displayMetrics, boolean haveImage, int position) {
        ViewGroup.LayoutParams videoLayoutParams = holder.videoView.getLayoutParams();
        videoLayoutParams.width = displayMetrics.widthPixels * (fullWidth ? 1 : 1);
        switch (adType) {
            case "have_car":
                // For example, with heightPixels 2000 the height is 460 with autoPlay and 230
                // without. The value is stored in videoHeight for the size listener.
                videoLayoutParams.height = autoPlay ? (int) (displayMetrics.heightPixels * 0.23) : (int) (displayMetrics.heightPixels * 0.23) / 2;
                videoHeight = videoLayoutParams.height;
                holder.resizeIcon.setVisibility(autoPlay ? View.GONE : View.VISIBLE);
                break;
            case "popup":
                // Popup heights are 30% of the screen with an image and 50% without. videoHeight
                // is not updated here; ad types not listed keep the inflated height.
                videoLayoutParams.height = (int) (displayMetrics.heightPixels * (haveImage ? 0.3 : 0.5));
                break;
            case "dispatch":
                // Dispatch videos take 40% of the screen height, stored for the size listener.
                videoLayoutParams.height = (int) (displayMetrics.heightPixels * 0.4);
                videoHeight = videoLayoutParams.height;
                break;
        }
        holder.videoView.setLayoutParams(videoLayoutParams);
        ImageLoader imageLoader = app.getImageLoader();
        holder.videoView.setVisibility(View.VISIBLE);
        holder.adImage.setVisibility(haveImage ? View.VISIBLE : View.GONE);
        holder.muteIcon.setVisibility(View.VISIBLE);
        if (rideState.equals("carComing") || rideState.equals("onCar")) {
            holder.audioLayout.setBackgroundColor(host.getResources().getColor(R.color.transparent));
        }
        // The audio bar (mute icon and countdown text) is hidden while autoPlay is off.
        holder.audioLayout.setVisibility(autoPlay ? View.VISIBLE : View.GONE);

        try {
            // Mirrors bindImage: url when the format is video, otherwise secondUrl.
            final String videoUrl = ad.getFormat().equals("video") ? ad.getUrl() : ad.getSecondUrl();
            // The player is given the image loader's proxy URL for the video, not the raw URL.
            holder.videoView.setVideoPath(imageLoader.getProxyUrl(videoUrl));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // AUDIOFOCUS_NONE on API 26+ keeps the video view from taking audio focus when it
                // starts. Focus is requested only when the user unmutes.
                holder.videoView.setAudioFocusRequest(0);
            }
            holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    try {
                        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

                        // Popup only. This pins the audio bar 20 px below the ad's top and the
                        // video 20 px below the audio bar. Margins are in pixels.
                        if (!adType.equals("have_car") && !adType.equals("dispatch")) {
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(holder.videoLayout);
                            constraintSet.connect(R.id.layout_audio, ConstraintSet.TOP, R.id.layout_ad, ConstraintSet.TOP, 20);
                            constraintSet.connect(R.id.layout_video_view, ConstraintSet.TOP, R.id.layout_audio, ConstraintSet.BOTTOM, 20);
                            constraintSet.applyTo(holder.videoLayout);

                        } else {
                            // have_car and dispatch videos are resized from their reported size
                            // instead of being constrained.
                            attachSizeListener(mediaPlayer, holder);
                        }
                        // Volume, countdown and seek are all applied before start, so playback
                        // begins at the right volume and from the saved position.
                        attachVolumeToggleTo(mediaPlayer, holder);

                        startCountdownFor(mediaPlayer, holder, ad, position);

                        // Seeks once and then clears the position, so later prepares start from
                        // the beginning.
                        if (savedPosition != 0) {
                            holder.videoView.seekTo(savedPosition);
                            savedPosition = 0;
                        }
                        holder.videoView.start();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The initial volume is silent whenever muted is set or autoPlay is off. A click flips the
     * adapter-wide muted flag, the player volume and the icon. Unmuting requests transient music
     * focus, and muting abandons it using the same null listener.
     */
    public final void attachVolumeToggleTo(final MediaPlayer player, final AdViewHolder holder) {
        if (muted || !autoPlay) {
            player.setVolume(0f, 0f);
            holder.muteIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_audio_mute));
        } else {
            player.setVolume(1f, 1f);
            holder.muteIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_audio));
        }
        final AudioManager am = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
        holder.muteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!muted) {
                    player.setVolume(0, 0);
                    holder.muteIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_audio_mute));
                    muted = true;
                    am.abandonAudioFocus(null);
                } else {
                    player.setVolume(1, 1);
                    holder.muteIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_audio));
                    muted = false;
                    am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
            }
        });
    }

    public final void startCountdownFor(final MediaPlayer player, final AdViewHolder holder, final AdvertisementDatas ad, int position) {
        // Duration in ms comes from the player for video ads, otherwise from showSeconds, e.g. 5 s
        // gives 5000.
        int duration = ad.getFormat().equals("video") && player != null ? player.getDuration() : ad.getShowSeconds() * 1000;
        // A duration of 0 or less returns early and leaves any running timer untouched.
        if (duration <= 0) {
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Ticks every second. Only video ads update the text, using the real playback position:
        // duration 15000 at position 4200 shows 10 after integer division, substituted for
        // "@second" in the string.
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (ad.getFormat().equals("video")) {
                    int countDown = (duration - holder.videoView.getCurrentPosition()) / 1000;
                    holder.muteText.setText(host.getString(R.string.video_countdown).replace("@second", String.valueOf(countDown)));
                }
            }

            @Override
            public void onFinish() {
                this.cancel();
            }
        }.start();
    }

    /**
     * Throws for an index outside the list, as ArrayList.get does.
     */
    public AdvertisementDatas getAd(int position) {
        return adList.get(position);
    }

    /**
     * When the player reports its size, the width is scaled to keep the aspect ratio at the stored
     * videoHeight. For example, a 1280x720 video with videoHeight 460 gets width 817. The
     * parameter videoHeight shadows the field, so the field is read through
     * AdCarouselAdapter.this.
     */
    public final void attachSizeListener(MediaPlayer player, final AdViewHolder holder) {
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mediaPlayer, int videoWidth, int videoHeight) {
                final ViewGroup.LayoutParams videoLayoutParams = holder.videoView.getLayoutParams();
                holder.videoView.setLayoutParams(videoLayoutParams);
                // adItem 填好且載入好影片（真的開始播放）之後，計算影片尺寸
                int scaledWidth = (int) (videoWidth * (AdCarouselAdapter.this.videoHeight / (double) videoHeight));
                holder.videoView.setVideoSize(scaledWidth, AdCarouselAdapter.this.videoHeight);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(holder.videoLayout);

                if (adType.equals("have_car")) {
                    // The audio bar sits 15 px from the top and 10 px from the left of the video
                    // layout.
                    constraintSet.connect(R.id.layout_audio, ConstraintSet.TOP, R.id.layout_video, ConstraintSet.TOP, 15);
                    constraintSet.connect(R.id.layout_audio, ConstraintSet.LEFT, R.id.layout_video, ConstraintSet.LEFT, 10);
                    constraintSet.applyTo(holder.videoLayout);
                }
            }
        });
    }

    /**
     * Acts only when rideState is "map", and only on the last bound holder.
     */
    public void pauseVideo() {
        if (rideState.equals("map")) {
            if (currentViewHolder != null && currentViewHolder.videoView != null) {
                currentViewHolder.videoView.pause();
            }
        }
    }

    /**
     * Same conditions as pauseVideo. It restarts the last bound holder's video.
     */
    public void resumeVideo() {
        if (rideState.equals("map")) {
            if (currentViewHolder != null && currentViewHolder.videoView != null) {
                currentViewHolder.videoView.start();
            }
        }
    }

    @Override
    public int getItemCount() {
        return adList.size();
    }

    @Override
    public void onBindViewHolder(final AdViewHolder holder, final int position) {
        // Clears any image load still pending for a reused holder, so its bitmap cannot land on
        // the new ad.
        if (holder.imageTarget != null) {
            Glide.with(host).clear(holder.imageTarget);
            holder.imageTarget = null;
        }
        if (adList != null) {
            currentViewHolder = holder;
            final AdvertisementDatas ad = adList.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //openAction
                        ((ActionTracker) host).handleAdAction(host, ad.getActionType(), ad.getActionTarget(), ad.getName());
                        ((ActionTracker) host).trackEvent(ad.getName(), callType, "Click");
                    } catch (Exception e) {
                    }
                }
            });

            // Metrics are read again on each bind and stored in the field, which bindImage and
            // bindVideo also receive.
            displayMetrics = new DisplayMetrics();
            host.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // With no second format, only "video" or "image" formats bind anything. Any other
            // format leaves the row unbound. With a second format, both the video and the image
            // are bound.
            if (ad.getSecondFormat().length() == 0) {
                if (ad.getFormat().equals("video")) bindVideo(holder, ad, displayMetrics, false, position);
                else if (ad.getFormat().equals("image")) bindImage(holder, ad, displayMetrics, false);
            } else {
                bindVideo(holder, ad, displayMetrics, true, position);
                bindImage(holder, ad, displayMetrics, true);
            }
            // For a GmapMainActivity host, the bottom margin is half of 23% of the screen height
            // plus 70, e.g. 2000 px gives 230 + 70 = 300.
            if (host instanceof GmapMainActivity) {
                ((GmapMainActivity) host).setBottomMargin((int) (displayMetrics.heightPixels * 0.23) / 2 + 70);
            }
        }

        holder.resizeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes 500 ms past the current position, e.g. 12000 becomes 12500.
                // notifyDataSetChanged then rebinds every row with the flipped sizes, and the host
                // adjusts its layout afterwards.
                savedPosition = holder.videoView.getCurrentPosition() + 500;
                if (autoPlay) {
                    autoPlay = false;
                    fullWidth = false;
                } else {
                    autoPlay = true;
                    fullWidth = true;
                }
                notifyDataSetChanged();

                if (host instanceof DestinationMainActivity) {
                    ((DestinationMainActivity) host).adjustBottomSheetPeek();
                } else if (host instanceof GmapMainActivity) {
                    ((GmapMainActivity) host).applyBottomMargin();
                }
            }
        });

        // The close button appears only for popup ads, and it finishes the whole host activity.
        holder.closeButton.setVisibility(adType.equals("popup") ? View.VISIBLE : View.GONE);
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.finish();
            }
        });
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false));
    }

    public boolean isVisible() {
        return fullWidth;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Has no effect until a row has been bound. Unlike the resize icon, this saves the exact
     * position and leaves fullWidth unchanged.
     */
    public void setAutoPlayState(boolean play) {
        if (currentViewHolder != null) {
            autoPlay = play;
            savedPosition = currentViewHolder.videoView.getCurrentPosition();
            notifyDataSetChanged();
            if (host instanceof DestinationMainActivity) {
                ((DestinationMainActivity) host).adjustBottomSheetPeek();
            }
        }
    }

    /**
     * Looks up the row's views once from item_ad. imageTarget holds the pending Glide load so it
     * can be cleared on rebind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public ImageView adImage;
        public ImageView muteIcon;
        public ImageView resizeIcon;
        public TextView muteText;
        public PlayerVideoView videoView;
        public LinearLayout audioLayout;
        public ConstraintLayout videoLayout;
        public MtaxiButton closeButton;
        public CustomTarget<Bitmap> imageTarget;

        public AdViewHolder(View view) {
            super(view);
            adImage = view.findViewById(R.id.img_ad);
            muteIcon = view.findViewById(R.id.img_mute);
            resizeIcon = view.findViewById(R.id.img_resize);
            muteText = view.findViewById(R.id.text_mute);
            videoView = view.findViewById(R.id.video_view_ad);
            audioLayout = view.findViewById(R.id.layout_audio);
            videoLayout = view.findViewById(R.id.layout_video);
            closeButton = view.findViewById(R.id.btn_close);
        }
    }
}
