/*
 * Shows the about screen: a toolbar with a back button that closes it, a label with the installed
 * version, and a terms button. The version comes from the package manager's entry for this app's
 * own package. The terms button maps the current country code to a page and opens it in the in-app
 * web view. A static helper can also build a media player that is ready to play a raw sound clip
 * and rewinds itself after each playback.
 */
package eu.solrivex.mobile.views.settingssupport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import eu.solrivex.mobile.R;
import eu.solrivex.mobile.actions.OnToolbarActionButtonClick;
import eu.solrivex.mobile.activities.MasterActivity;
import eu.solrivex.mobile.views.utils.frmWebView;

import java.io.IOException;

public class frmAbout extends MasterActivity {

    /**
     * Returns a player already prepared with the raw clip at half volume, or null if the clip
     * cannot be set or prepared. Callers must check for null before calling start.
     */
    private static MediaPlayer buildMediaPlayer(Context context) {
        final MediaPlayer player = new MediaPlayer();

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Rewinding to 0 on completion means the next start plays the clip again from the
        // beginning instead of doing nothing at the end.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // After we finish playing rewind to the start so we're ready for the
                // next button press
                mediaPlayer.seekTo(0);
            }
        });

        // Load the sound from resources
        final AssetFileDescriptor clip = context.getResources().openRawResourceFd(R.raw.ex);
        try {
            player.setDataSource(clip.getFileDescriptor(), clip.getStartOffset(), clip.getLength());
            // The descriptor can be closed once setDataSource has returned, because the player
            // keeps its own reference to the data.
            clip.close();
            // Set the volume to half on both channels
            player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            // prepare is synchronous, so a returned player can be started straight away.
            player.prepare();
        } catch (IOException e) {
            Log.w("Weblink", e);
            return null;
        }

        return player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, MENU_INVISIBLE, getResources().getString(R.string.about_title));
        setContentView(R.layout.frmabout);

        super.setTopLeftActionButtonText(getResources().getString(R.string.back));

        super.setOnToolbarActionButtonClick(new OnToolbarActionButtonClick() {
            @Override
            public void onRightActionButtonClick(View v) {
            }

            @Override
            public void onLeftActionButtonClick(View v) {
                finish();
            }
        });

        this.NeedAuthentication = false;

        // Load version number on activity
        TextView lblVersion = (TextView) findViewById(R.id.txtVersion);
        Button btnTerms = (Button) findViewById(R.id.btnTerms);
        // Only the package name of this component is used below, and that is the app's own
        // package. The class string does not affect the lookup.
        ComponentName nm = new ComponentName(this.getApplicationContext(), "frmAbout");
        PackageInfo packageInfo;

        try {
            packageInfo = this.getApplicationContext().getPackageManager().getPackageInfo(nm.getPackageName(), 0);
            // For example, versionName "2.1" with versionCode 42 gives "Version 2.1(42)", with no
            // space before the parenthesis.
            lblVersion.setText("Version " + packageInfo.versionName + "(" + packageInfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the lookup fails, the label is emptied rather than keeping the text from the
            // layout.
            lblVersion.setText("");
        }
        btnTerms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String url = "";
                Intent intent;
                // DK, SE, NO and NL each map to a terms page, and DE maps to an imprint page. Any
                // other code leaves url empty.
                String countryCode = G.getCountryCode();
                if (countryCode.equals("DK")) {
                    url = "http://www.vendor-dk.example/mobileterms";
                } else if (countryCode.equals("SE")) {
                    url = "http://www.vendor-se.example/mobileterms";
                } else if (countryCode.equals("NO")) {
                    url = "http://www.vendor-no.example/mobileterms";
                } else if (countryCode.equals("NL")) {
                    url = "http://www.vendor-nl.example/mobileterms";
                } else if (countryCode.equals("DE")) {
                    url = "http://www.vendor-de.example/bottommenu/impressum";
                }
                // An empty url means the country had no match, so the click does nothing.
                // Otherwise the address is passed under the "URL" extra.
                if (url.length() > 0) {
                    intent = new Intent(getApplicationContext(), frmWebView.class);
                    intent.putExtra("URL", url);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Used for both the left and the right channel in buildMediaPlayer.
     */
    private static final float BEEP_VOLUME = 0.50f;
}
