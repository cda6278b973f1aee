/*
 * Binds a list of tracks to rows, each showing the track name with a tappable area and a dots
 * menu. Tapping a row stores the track id and play flags in preferences. It then either starts the
 * player service, when no service of this app is running, or broadcasts a new-track action. If the
 * interstitial ad has loaded, the ad is shown first, and the start or broadcast waits until the ad
 * closes. The dots menu stores the id for alarm or ringtone use and broadcasts the matching
 * action.
 */
package quavevio.msc.frt.com.cukurdizimuzikleri.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import quavevio.msc.frt.com.cukurdizimuzikleri.R;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.ApplicationConstant;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.CheckS;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.PlayService;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.PojoC;
import quavevio.msc.frt.com.cukurdizimuzikleri.help.SharedPref;

import java.util.List;

public class AdapterMain extends RecyclerView.Adapter<AdapterMain.MainHolder> {
    /**
     * Rows in display order; the position passed to onBindViewHolder indexes this list directly.
     */
    private List<PojoC> pojoList;
    private Context context;
    /**
     * Kept as an activity because the running-service check takes one; it also sends the alarm
     * broadcast.
     */
    private AppCompatActivity activity;
    /**
     * Loaded once per adapter; every row tap replaces its listener, so only the latest tap's
     * intent runs when the ad closes.
     */
    private InterstitialAd interstitialAd;

    public AdapterMain(List<PojoC> pojoList, Context context, AppCompatActivity activity) {
        this.pojoList = pojoList;
        this.context = context;
        this.activity = activity;
        // Starts loading the ad now, so it may be ready by the first tap.
        this.fillAd();
    }

    private void fillAd() {
        this.interstitialAd = new InterstitialAd(this.context);
        this.interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @NonNull
    public MainHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MainHolder(LayoutInflater.from(this.context).inflate(R.layout.row_layout, viewGroup, false));
    }

    public void onBindViewHolder(@NonNull MainHolder mainHolder, int i) {
        // Final so the listeners capture this row's item; rebinding a recycled holder sets new
        // listeners that replace the old ones.
        final PojoC pojoC = this.pojoList.get(i);
        mainHolder.textView.setText(pojoC.getName());
        mainHolder.main_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Any running service of this app counts here, not only the player service.
                if (!CheckS.isServiceRunning(AdapterMain.this.activity)) {
                    AdapterMain.this.playServis(pojoC);
                } else {
                    AdapterMain.this.playNewAudio(pojoC);
                }
            }
        });
        // The menu gets the item's id, not its adapter position.
        dotsClick(mainHolder.dots, pojoC.getId());
    }

    private void dotsClick(final View view, final int i) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The themed wrapper applies PopStyle to this popup only.
                PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(AdapterMain.this.context, R.style.PopStyle), view);
                popupMenu.getMenuInflater().inflate(R.menu.pop_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Stores the row's track id i, which saveas reads as a track id, as
                        // INDEX is read.
                        if (R.id.alarm == menuItem.getItemId()) {
                            SharedPref.setInts(AdapterMain.this.context, ApplicationConstant.ALARM_AND_RING_ID, i);
                            AdapterMain.this.activity.sendBroadcast(new Intent(ApplicationConstant.ACTION_ALARM));
                        }
                        if (R.id.ring == menuItem.getItemId()) {
                            SharedPref.setInts(AdapterMain.this.context, ApplicationConstant.ALARM_AND_RING_ID, i);
                            AdapterMain.this.context.sendBroadcast(new Intent(ApplicationConstant.ACTION_RING));
                        }
                        // Returning false reports the item click as not consumed.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    private void playServis(PojoC pojoC) {
        // The preferences are written before the service can be started, whether that happens at
        // once or after the ad closes.
        SharedPref.setInts(this.context, ApplicationConstant.INDEX, pojoC.getId());
        SharedPref.setBooleans(this.context, ApplicationConstant.PLAYANDPAUSE, true);
        SharedPref.setInts(this.context, ApplicationConstant.ISPAUSECHECK, 1);
        final Intent intent = new Intent(this.context, PlayService.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // openFull shows the ad when it has loaded, otherwise it starts the service at once; the
        // listener set next only matters when the ad was shown, starting the service once the ad
        // is dismissed.
        openFull(intent);
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                AdapterMain.this.context.startService(intent);
            }
        });
    }

    private void playNewAudio(PojoC pojoC) {
        // Makes the same preference writes as playServis, but reaches the running service through
        // a PLAY_NEW_AUDIO_MESAGE broadcast rather than a start.
        SharedPref.setInts(this.context, ApplicationConstant.INDEX, pojoC.getId());
        SharedPref.setBooleans(this.context, ApplicationConstant.PLAYANDPAUSE, true);
        SharedPref.setInts(this.context, ApplicationConstant.ISPAUSECHECK, 1);
        final Intent intent = new Intent(ApplicationConstant.PLAY_NEW_AUDIO_MESAGE);
        openFullBrodcast(intent);
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                AdapterMain.this.context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Either shows the ad, which leaves the broadcast to the caller's listener, or sends the
     * broadcast at once; it never does both.
     */
    private void openFullBrodcast(Intent intent) {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            this.context.sendBroadcast(intent);
        }
    }

    private void openFull(Intent intent) {
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            this.context.startService(intent);
        }
    }

    public int getItemCount() {
        if (this.pojoList.size() == 0) {
            return 0;
        }
        return this.pojoList.size();
    }

    protected class MainHolder extends RecyclerView.ViewHolder {
        private ImageView dots;
        private ViewGroup main_view;
        private TextView textView;

        public MainHolder(@NonNull View view) {
            super(view);
            this.textView = view.findViewById(R.id.row_text);
            this.main_view = view.findViewById(R.id.row_main);
            this.dots = view.findViewById(R.id.row_dots);
        }
    }
}
