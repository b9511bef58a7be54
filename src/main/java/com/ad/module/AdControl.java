/*
 * Picks one of four ad providers for the top and bottom banner layouts, and moves to the next
 * provider whenever one reports a failure. The constructor starts a background thread that fetches
 * a setting file over FTP into the app's files directory. It then reads whatever copy is already
 * saved there to choose the first provider; if there is no such file, the clock chooses. Each
 * provider object gets this instance and calls failAd, which destroys that provider and tries the
 * following index, wrapping from 3 to 0. While neither Wi-Fi nor mobile data is connected, a
 * handler retries both banners every three seconds.
 */
package com.ad.module;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norbelor.motioncall.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class AdControl {

    private final String TAG = "AdControl";
    boolean DBG = false;

    Activity mAct = null;
    Context mContext = null;

    /**
     * Provider indices used by updateAd, nextAd and destroy, and passed back by the provider
     * classes through failAd. They run 0 to 3, so (id + 1) % 4 visits every provider before
     * returning to the first.
     */
    final int AD_CAULY_ID = 0;
    final int AD_T_AD_ID = AD_CAULY_ID + 1;
    final int AD_ADM_ID = AD_T_AD_ID + 1;
    final int AD_ADMOB_ID = AD_ADM_ID + 1;

    private LinearLayout topBannerLayout = null;
    private LinearLayout bottomBannerLayout = null;

    private RelativeLayout mInterstitialLayout = null;

    Adam mAdam = null;
    Admob mAdmob = null;
    Cauly mCauly = null;
    Tad mTad = null;

    public FTPClient mFTP = null;

    private final static int AD_DELAY_MSG_EVENT = 1;
    private final static int AD_SETTING_FILE_DL_MSG_EVENT = 2;
    /**
     * Milliseconds the handler waits before retrying both banners after a connectivity check
     * fails.
     */
    private final static int AD_DELAY_TIME = 3000;

    /**
     * Directory and name of the saved setting file, set once in the constructor and shared by the
     * read there and by ftpConnectAndDownLoad.
     */
    String path;
    String fileName;

    /**
     * -1 means no provider has been chosen yet. The field is set from the saved file or from the
     * clock, and only updateAd reads it; nextAd uses a local of the same name, so rotation never
     * changes this field.
     */
    int startAd = -1;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs it, so
     * retries run on the thread that created this AdControl.
     */
    Handler adReLoaderHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // updateAd reposts this same message while the network is still down, so retries
            // repeat every 3 s until a connection appears.
            case AD_DELAY_MSG_EVENT:
                updateAd(topBannerLayout);
                updateAd(bottomBannerLayout);
                break;
            // Runs the download on the handler's thread when a message with this code arrives.
            case AD_SETTING_FILE_DL_MSG_EVENT:
                ftpConnectAndDownLoad();
                break;
            }
        }
    };

    public AdControl(Activity act, Context context, LinearLayout topLayout,
            LinearLayout bottomLayout, RelativeLayout filterLayout) {
        if (DBG)
            log("AdControl ");

        mAct = act;
        mContext = context;
        topBannerLayout = topLayout;
        bottomBannerLayout = bottomLayout;
        mInterstitialLayout = filterLayout;
        // This must match the directory ftpConnectAndDownLoad writes into, or the read below never
        // sees the download.
        path = mContext.getFilesDir().getAbsolutePath() + "/motioncall/";
        fileName = mContext.getResources().getString(R.string.downloadfilename);

        // The download is not awaited, so the read below sees the copy saved by an earlier run, or
        // nothing on a first run. A fresh download only takes effect the next time an AdControl is
        // constructed.
        FTPConnectAndDownLoad t = new FTPConnectAndDownLoad();
        t.start();

        // readFile returns -1 for content it cannot parse, which leaves the choice to the clock in
        // updateAd. Any other value outside 0..3 matches no case there, so no provider starts.
        if (isFile(new File(path + fileName))) {
            if (DBG)
                log("isFile = true");
            startAd = readFile(new File(path + fileName));

            if (DBG)
                log("startAd = " + startAd);
        }

        // The first call creates the chosen provider in the top layout. The second then finds that
        // provider already present and goes to nextAd, so the bottom gets the next one. Example:
        // startAd 2 gives Adam on top and Admob (3) on the bottom. If the network is down, both
        // calls return early and only one retry is queued.
        updateAd(topBannerLayout);
        updateAd(bottomBannerLayout);
    }

    /**
     * Runs the download directly on this new thread, off the thread that built the AdControl.
     */
    class FTPConnectAndDownLoad extends Thread {
        public void run() {
            Message msg;
            msg = new Message();
            msg.what = AD_SETTING_FILE_DL_MSG_EVENT;
            ftpConnectAndDownLoad();
        }
    }

    /**
     * Starts the provider at index startAd in the given layout. If that provider already exists,
     * it hands the layout to nextAd instead.
     */
    private void updateAd(LinearLayout bLayout) {

        long time;
        time = System.currentTimeMillis();

        if (startAd == -1) {
            // The millisecond clock modulo 4 picks a starting provider. Example: a time ending in
            // 1234 gives 1234 % 4 = 2, which is Adam. The value is stored, so the second banner
            // and later retries start from the same index.
            startAd = (int) (time % 4L);  // Tad 고려함.
        }

        if (DBG)
            log("updateAd startAd = " + startAd);

        // The hasMessages check keeps the top and bottom calls from queuing two retries for the
        // same moment.
        if ( isNetworkEnable() != true) {
            if (!adReLoaderHandler.hasMessages(AD_DELAY_MSG_EVENT)) {
                adReLoaderHandler.sendEmptyMessageDelayed(AD_DELAY_MSG_EVENT, AD_DELAY_TIME);
            }
            return;
        }

        switch (startAd) {
        case AD_CAULY_ID:
            if (mCauly == null) {
                mCauly = new Cauly(mContext, bLayout, mInterstitialLayout, this);
            } else {
                nextAd(startAd, bLayout);
            }
            break;
        case AD_T_AD_ID:
            if (mTad == null) {
                mTad = new Tad(mContext, bLayout, this);
            } else {
                nextAd(startAd, bLayout);
            }
            break;
        case AD_ADM_ID:
            if (mAdam == null) {
                mAdam = new Adam(mContext, bLayout, this);
            } else {
                nextAd(startAd, bLayout);
            }
            break;
        case AD_ADMOB_ID:
            if (mAdmob == null) {
                mAdmob = new Admob(mAct, bLayout, mInterstitialLayout, this);
            } else {
                nextAd(startAd, bLayout);
            }
            break;
        }
    }

    /**
     * Tries the provider after adType, recursing past every index whose provider object already
     * exists. Example: adType 3 gives (3 + 1) % 4 = 0, so Cauly is tried next.
     */
    private void nextAd(int adType, LinearLayout bLayout) {

        int startAd = (adType + 1) % 4;

        if (DBG)
            log("nextAd startAd = " + startAd);

        if ( isNetworkEnable() != true) {
            if (!adReLoaderHandler.hasMessages(AD_DELAY_MSG_EVENT)) {
                adReLoaderHandler.sendEmptyMessageDelayed(AD_DELAY_MSG_EVENT, AD_DELAY_TIME);
            }
            return;
        }

        switch (startAd) {
        case AD_CAULY_ID:
            if (mCauly == null) {
                mCauly = new Cauly(mContext, bLayout, mInterstitialLayout, this);
            } else {
                nextAd(startAd, bLayout);
            }
            break;
        case AD_T_AD_ID:
            if (mTad == null) {
                mTad = new Tad(mContext, bLayout, this);
            } else {
                nextAd(startAd, bLayout);
            }
            break;
        case AD_ADM_ID:
            if (mAdam == null) {
                mAdam = new Adam(mContext, bLayout, this);
            } else {
                nextAd(startAd, bLayout);
            }
            break;
        case AD_ADMOB_ID:
            if (mAdmob == null) {
                mAdmob = new Admob(mAct, bLayout, mInterstitialLayout, this);
            } else {
                nextAd(startAd, bLayout);
            }
            break;
        }
    }

    /**
     * Releases every provider. The nulled fields let a later updateAd or nextAd create fresh ones.
     */
    public void close() {
        destoryAll();
    }

    public void destoryAll() {
        if (mAdam != null) {
            mAdam.destroy();
            mAdam = null;
        }

        if (mAdmob != null) {
            mAdmob.destroy();
            mAdmob = null;
        }

        if (mCauly != null) {
            mCauly.destroy();
            mCauly = null;
        }

        if (mTad != null) {
            mTad.destroy();
            mTad = null;
        }
    }

    /**
     * Destroys one provider and nulls its field, so the rotation can create that slot again when
     * it wraps around to it.
     */
    public void destroy(int ad_type) {
        switch (ad_type) {
        case AD_CAULY_ID:
            if (mCauly != null) {
                mCauly.destroy();
                mCauly = null;
            }
            break;
        case AD_T_AD_ID:
            if (mTad != null) {
                mTad.destroy();
                mTad = null;
            }
            break;
        case AD_ADM_ID:
            if (mAdam != null) {
                mAdam.destroy();
                mAdam = null;
            }
            break;
        case AD_ADMOB_ID:
            if (mAdmob != null) {
                mAdmob.destroy();
                mAdmob = null;
            }
            break;
        }
    }

    /**
     * getNetworkInfo can return null for a radio the device lacks, so each type is null-checked
     * before isConnected.
     */
    public boolean isNetworkEnable() {
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        return ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected()));
    }

    /**
     * Destroy comes first so the failed slot is null again, then nextAd starts at the following
     * index. Example: Adam (2) fails on top; Admob (3) is tried, and if Admob already fills the
     * bottom, the recursion moves on to Cauly (0).
     */
    public void failAd(int ad_type, LinearLayout bLayout) {
        destroy(ad_type);
        nextAd(ad_type, bLayout);
    }

    /**
     * Fetches the remote setting file into path + fileName through a temporary ".part" file. It is
     * called from the background thread started by the constructor.
     */
    private void ftpConnectAndDownLoad() {
        String path = mContext.getFilesDir().getAbsolutePath() + "/motioncall/";
        FTPClient mFtp = new FTPClient();
        try {
            try {
                StrictMode.enableDefaults();
                mFtp.connect("ftp.example");
                mFtp.login("FTP_USER", "FTP_PASSWORD");

                if (DBG)
                    log("ftpConnectAndDownLoad path : " + path);
                if (DBG)
                    log("mContext.getPackageName(); : " + mContext.getPackageName());
                if (DBG)
                    log("mContext.getFilesDir(); : " + mContext.getFilesDir());

                // The directory must exist before the FileOutputStream below creates the .part
                // file in it. Otherwise a FileNotFoundException ends the method through the
                // IOException handler.
                makeDirectory(path);

                // Binary type keeps the bytes unchanged. Passive mode makes the client open the
                // data connection instead of waiting for the server to connect back.
                mFtp.setFileType(FTP.BINARY_FILE_TYPE);
                mFtp.enterLocalPassiveMode();

                final String remote = "/disk1/ad_app_setting/" + fileName;
                final File downloadfile = new File(path + fileName);
                final File partfile = new File(path + fileName + ".part");
                boolean done;
                try (FileOutputStream local = new FileOutputStream(partfile)) {
                    done = mFtp.retrieveFile(remote, local);
                }

                // Only a finished transfer replaces the saved setting, in one rename: a rejected
                // login or a missing remote file keeps it, and the constructor never reads it half written.
                if (done)
                    partfile.renameTo(downloadfile);
            } finally {
                // Runs even when connect, login, transfer or the local write throws, so the
                // control connection is always closed.
                mFtp.disconnect();
            }
        } catch (SocketException e) {
            if (DBG)
                log("SocketException e : " + e);
            e.printStackTrace();
        } catch (IOException e) {
            if (DBG)
                log("IOException e : " + e);
            e.printStackTrace();
        }
    }

    /**
     * True only for an existing regular file; a directory at the same path gives false.
     */
    private boolean isFile(File file) {
        boolean result = false;
        if (file != null && file.exists() && file.isFile()) {
            result = true;
        }
        return result;
    }

    /**
     * The result reports only that the file existed beforehand, not whether delete() succeeded.
     */
    private boolean deleteFile(File file) {
        boolean result = false;
        if (file != null && file.exists()) {
            file.delete();
            result = true;
        }
        return result;
    }

    /**
     * copyFile is Method for copy selected file
     *
     * @param file Original file instance
     * @param save_file file directory with file name to file save
     * @return false if the original file is missing, true otherwise
     */
    private boolean copyFile(File file, String save_file) {
        // Copies in 1024-byte chunks. Any exception during the copy is printed and the result is
        // still true, so true only means the source existed.
        boolean result;

        if (file != null && file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                FileOutputStream newfos = new FileOutputStream(save_file);
                int readcount = 0;
                byte[] buffer = new byte[1024];

                while ((readcount = fis.read(buffer, 0, 1024)) != -1) {
                    newfos.write(buffer, 0, readcount);
                }
                newfos.close();
                fis.close();
                result = true;

            } catch (Exception e) {
                e.printStackTrace();
                result = true;
            }

        } else {
            result = false;
        }
        return result;
    }

    /**
     * readFile is Method for reading selected file
     *
     * @param file
     *            read file's file instance
     * @return the integer stored in the file, or -1 if it cannot be read
     */
    private int readFile(File file) {
        // Reads the whole file into a buffer sized to its length, decodes it with the default
        // charset and parses it as an int. Example: "1" gives 1 (Tad), while "1\n" makes parseInt
        // throw, so -1 is returned.
        FileInputStream fis;
        String content = null;
        byte[] buffer = null;

        if (file != null && file.exists()) {
            try {
                fis = new FileInputStream(file);
                buffer = new byte[(int) file.length()];
                fis.read(buffer);

                if (DBG) {
                    for (int i = 0; i < file.length(); i++) {
                        log("" + buffer[i]);
                    }
                }
                content = new String(buffer, 0, buffer.length);

                fis.close();
                return Integer.parseInt(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * writeFile is Method for write out something to selected file
     *
     * @param file
     *            file instance to write some data
     * @param file_content
     *            data which want to write out
     * @return false if the file is missing or there is no data, true otherwise
     */
    private boolean writeFile(File file, byte[] file_content) {
        // Only writes to a file that already exists. The result is true whenever the file existed
        // and the content was non-null, even if the write then failed.
        boolean result = false;
        FileOutputStream fos;
        if (file != null && file.exists() && file_content != null) {
            try {
                fos = new FileOutputStream(file);
                try {
                    fos.write(file_content);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            result = true;
        }

        return result;
    }

    /**
     * makeDirectory is Method for make directory which want to use
     *
     * @param dir_path
     *            want to make directory path
     * @return the directory instance
     */
    private File makeDirectory(String dir_path) {
        // mkdirs also creates missing parent directories; an existing path is returned unchanged.
        File dir = new File(dir_path);

        if (!dir.exists()) {
            deleteFile(dir);
            dir.mkdirs();
            Log.i(TAG, "!dir.exists");

        } else {
            Log.i(TAG, "dir.exists");
        }

        return dir;
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }
}
