/*
 * Shows up to three splash images over the Unity player view, one after another, through a single
 * shared instance. ShowSplash collects numbered images first from asset PNG files and, if none
 * load, from drawable resources, into one list holding either Bitmaps or resource ids; it attaches
 * an ImageView to the player and a countdown timer steps through the list by dropping its head.
 * DeleteSplash detaches the view on the UI thread and empties the list, which lets a later
 * ShowSplash run again.
 */
package com.caldario.u3d;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;
import com.caldario.and.ActManager;
import com.caldario.sys.WGLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Spatter {

    /**
     * Non-null while a splash view is attached to the player.
     */
    private ImageView    m_splashView = null;
    /**
     * Holds Bitmaps from assets or Integer drawable ids, and its head is the image currently due.
     */
    private List<Object> resources    = new ArrayList<>();

    /**
     * Remembered from the last successful show, so later calls passing null and DeleteSplash can
     * reach the player.
     */
    private UnityPlayer mUnityPlayer = null;

    private Spatter() {
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which creates the single
     * instance lazily without explicit locking.
     */
    public static class SplashHolder {
        private static final Spatter SPATTER_INSTANCE = new Spatter();
    }

    public static Spatter getInstance() {
        return Spatter.SplashHolder.SPATTER_INSTANCE;
    }

    public void ShowSplash(UnityPlayer unityPlayer) {
        if (unityPlayer == null) {
            unityPlayer = this.mUnityPlayer;
        }
        // A non-empty list means an earlier splash is loaded or still cycling, so a second call
        // does not start another one.
        if (resources.size() > 0) {
            return;
        }
        String name = "";
        // A missing file makes open throw, which ends the loop, so images must be numbered from 0
        // without gaps; with only _0 and _1 present, two bitmaps load and _2 stops the loop.
        for (int i = 0; i < 3; i++) {
            try {
                name = String.format("splash_image_%s.png", i);
                InputStream is = ActManager.getActivity().getAssets().open(name);
                if (is != null) {
                    Bitmap bm = BitmapFactory.decodeStream(is);
                    is.close();
                    if (bm != null) {
                        this.resources.add(bm);
                    }else{
                        break;
                    }
                }else{
                    break;
                }
            } catch (Exception e) {
                WGLog.error("Spatter", e.getMessage());
                break;
            }
        }
        WGLog.info("Spatter", "ShowSplash 20110400");
        // Fall back to drawable resources when no asset images could be loaded
        if (resources.size() <= 0 || unityPlayer == null) {
            if (unityPlayer == null) {
                return;
            }
            // getIdentifier returns 0 for an unknown name, which ends the lookup at the first gap;
            // an already attached splash view also stops it.
            for (int i = 0; i < 3; i++) {
                int id = ActManager.getActivity().getResources().getIdentifier("splash_image_" + i, "drawable", ActManager.getActivity().getPackageName());
                if ((m_splashView != null) || (id == 0)) {
                    break;
                }
                this.resources.add(id);
            }
            // With no image from either source, no view is added and the player stays untouched.
            if (resources.size() <= 0) {
                return;
            }
        }
        try {
            m_splashView = new ImageView(ActManager.getActivity());
            m_splashView.setBackgroundColor(Color.WHITE);
            m_splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            unityPlayer.addView(m_splashView);
            this.mUnityPlayer = unityPlayer;


            // The list may hold either type, so the first image is set by checking which kind it
            // is.
            if (this.resources.get(0) instanceof Bitmap) {
                this.m_splashView.setImageBitmap((Bitmap) this.resources.get(0));
            } else if (this.resources.get(0) instanceof Integer) {
                this.m_splashView.setImageResource(((int) this.resources.get(0)));
            }

            // Runs 6000 ms in total with a tick every 1750 ms; each tick shows the current head
            // and then removes it, so the image set on one tick stays until the next, and ticks
            // after the list empties do nothing.
            CountDownTimer timer = new CountDownTimer(6000, 1750) {
                @Override
                public void onTick(long l) {
                    if(resources.size()>0 ){
                        if (m_splashView!= null ){
                            if (resources.get(0) instanceof Bitmap ) {
                                m_splashView.setImageBitmap((Bitmap) resources.get(0));
                            } else if (resources.get(0) instanceof Integer) {
                                m_splashView.setImageResource(((int)resources.get(0)));
                            }
                        }
                        // Each tick drops the head of the queue, which moves the splash to the
                        // next image. Once the queue is empty, the size check at the top of
                        // ShowSplash lets a new splash start.
                        resources.remove(0);
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            timer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a show attached a view, and posts the removal to the UI thread because
     * the player's view hierarchy may only be changed there.
     */
    public void DeleteSplash() {
        if ((mUnityPlayer != null) && (m_splashView != null)) {
            Log.i("Spatter", "DeleteSplash");
            ActManager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUnityPlayer.removeView(m_splashView);
                    resources = new ArrayList<>();
                    m_splashView = null;
                }
            });
        }
    }
}
