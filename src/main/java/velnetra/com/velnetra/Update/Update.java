/*
 * Asks the update server for the latest version and compares its version code with the installed
 * one; when the server's code is higher, it offers to download and install the new APK.
 * checkUpdate starts the request on a worker thread. That thread parses the JSON reply into
 * UpdateInfoBean and posts either an up-to-date toast or a confirmation dialog to the caller's UI
 * thread. Confirming runs beginDown, which streams the APK into the app's files directory on
 * another thread, while a Timer reports percent done through the Handler. The file reaches the
 * installer only when its package name and signing certificates match the running app, and static
 * flags shared by all instances stop two checks from overlapping.
 */
package velnetra.com.velnetra.Update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import velnetra.com.velnetra.APP.APP;
import velnetra.com.velnetra.Bean.UpdateInfoBean;
import velnetra.com.velnetra.Session.Constant;
import velnetra.com.velnetra.Session.Tem;
import velnetra.com.velnetra.Tools.ToastTools;
import velnetra.com.velnetra.Tools.okhttp3.OkHttpHelper;
import velnetra.com.velnetra.Tools.okhttp3.UrlUtils;

public class Update extends FragmentActivity {


    /**
     * Empty until a reply arrives. Each successful reply stores the server's URL here, and the
     * confirm handler reads it when clicked.
     */
    public static String downloadUrl = "";
    /**
     * Static, so it guards against overlapping checks across all instances; it is cleared on both
     * the reply path and the failure path.
     */
    private static boolean isCheckUpdate = false;
    /**
     * When true, an up-to-date result or a failed check is reported with a toast.
     */
    private static boolean needTip = false;
    private Activity mySelf;
    private SweetAlertDialog sweetAlertDialog;
    private SweetAlertDialog downloadDialog;
    /**
     * A single Bundle is reused for every progress message; each tick overwrites len before
     * attaching it to a new Message.
     */
    final Bundle bundle = new Bundle();
    /**
     * Bytes written so far, shared between the download loop and the timer thread.
     */
    int currentLen = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The Handler is bound to the looper of the thread that built this object; the timer
        // thread posts what 0 with len as a percent, and only this method touches the dialog.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                downloadDialog.setTitleText("下载中：" + msg.getData().getInt("len") + "%");
            }
        }
    };

    /**
     * context must be an Activity: replies and errors are posted to its UI thread and the dialogs
     * are built on it.
     */
    public void checkUpdate(Activity context, boolean needTip) {
        if (isCheckUpdate) {
            ToastTools.showToast("正在检测新版本..");
            // The check already running will now report its outcome to this caller as well.
            this.needTip = true;
            return;
        }
        this.mySelf = context;
        this.needTip = needTip;
        getUpdateInfo();
    }

    private void getUpdateInfo() {
        isCheckUpdate = true;
        try {
            // The installed version is read on the calling thread and captured for the UI
            // runnable. If either lookup throws, the outer catch logs it and no request thread
            // starts.
            final String currentVersionId = getVersionId();
            final String currentVersionName = getVersionName();
            new Thread() {
                public void run() {
                    try {
                        String info = OkHttpHelper.doGet(UrlUtils.getUpdateInfoUrl());
                        UpdateInfoBean updateInfoBean = new Gson().fromJson(info, UpdateInfoBean.class);
                        final String updateVerId = updateInfoBean.getVersionId();
                        final String updateVerName = updateInfoBean.getVersionName();
                        String apkUrl = updateInfoBean.getUrl();
                        downloadUrl = apkUrl;

                        Log.i("com.SHZHYL", "updateVersionId-->" + updateVerId);
                        Log.i("com.SHZHYL", "updateVersionName-->" + updateVerName);
                        Log.i("com.SHZHYL", "address-->" + apkUrl);

                        // Cleared on the worker thread before the result is posted, so a new check
                        // can start once the reply is parsed.
                        isCheckUpdate = false;

                        mySelf.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both codes must be decimal integers. Installed "12" against
                                // server "13": 12 >= 13 is false, so the update dialog opens;
                                // equal or higher codes count as current.
                                if (Integer.parseInt(currentVersionId) >= Integer.parseInt(updateVerId)) {
                                    Log.i("com.SHZHYL", "已是最新版本");
                                    if (needTip) {
                                        ToastTools.showToast("当前版本号为：" + currentVersionName + "\n您已是最新版本！");
                                    }

                                } else {
                                    sweetAlertDialog = new SweetAlertDialog(mySelf, SweetAlertDialog.NORMAL_TYPE);
                                    sweetAlertDialog.setTitleText("检测到新版本，是否更新？");
                                    sweetAlertDialog.setContentText("当前版本号为" + currentVersionName + "\n最新版本号为" + updateVerName);
                                    sweetAlertDialog.setConfirmText("立即更新");
                                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.cancel();
                                            beginDown(mySelf, downloadUrl);
                                        }
                                    });
                                    // needForce "1" removes the cancel button and ignores the back
                                    // key and outside taps, so confirming is the only way out;
                                    // other values add "下次再说".
                                    if (updateInfoBean.getNeedForce().equals("1")) {
                                        sweetAlertDialog.showCancelButton(false);
                                        sweetAlertDialog.setCancelable(false);
                                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                                    } else {
                                        sweetAlertDialog.setCancelText("下次再说");
                                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.cancel();
                                            }
                                        });
                                    }
                                    sweetAlertDialog.show();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Request, parsing and field-read failures end here; the cleanup runs on
                        // the UI thread because it touches the toast and the dialog.
                        mySelf.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (needTip) {
                                    ToastTools.showToast("服务维护中，请稍候重试...");
                                }
                                if (sweetAlertDialog != null) {
                                    sweetAlertDialog.dismiss();
                                }
                                isCheckUpdate = false;
                            }
                        });
                    }
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs from the confirm click: it sets Tem.isDownload, shows a non-cancelable spinner, and
     * moves the transfer to a new thread.
     */
    private void beginDown(final Context mContext, final String url_apk) {
        Tem.isDownload = true;
        downloadDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        downloadDialog.setTitleText("下载中...");
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        new Thread() {
            @Override
            public void run() {
                down(mContext, url_apk);
            }
        }.start();
    }

    /**
     * Runs on a worker thread. Paths are resolved, the old APK is removed, the body is streamed,
     * and the signature is checked before the installer opens. Any exception shows a toast and
     * dismisses the progress dialog on the UI thread.
     */
    private void down(final Context context, String url_apk) {
        // Fills Constant.Path_Apk, which the next lines rely on.
        checkApkDir();
        final File file = new File(Constant.Path_Apk);
        // Deleting first means a leftover file is never verified or installed in place of this
        // download.
        if (file.exists()) {
            file.delete();
        }
        try {
            URL url = new URL(url_apk);
            final URLConnection con = url.openConnection();
            // The progress denominator; URLConnection gives -1 when the size is unknown.
            final int contentLength = con.getContentLength();
            Log.i("com.SHZHYL", "APK大小 :" + contentLength);
            InputStream is = con.getInputStream();
            byte[] bs = new byte[1024];
            int len;
            OutputStream os = new FileOutputStream(Constant.Path_Apk);
            try {
                Runtime runtime = Runtime.getRuntime();
                // Runs once FileOutputStream has created the file; a failure is only logged.
                Process proc = runtime.exec("chmod 644 " + Constant.Path_Apk);     //修改文件权限
                int status = proc.waitFor();
                if (status == 0) {
                    Log.i("com.SHZHYL", "chmod succeed");
                } else {
                    Log.i("com.SHZHYL", "chmod failed");
                }
            } catch (Exception e) {
                Log.e("com.SHZHYL", "chmod Exception");
            }
            // The timer first fires after 500 ms, then every 500 ms, on the Timer's own thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The 100L keeps the product in long: 25,000,000 of 100,000,000 bytes gives
                    // 2,500,000,000 / 100,000,000 = 25, and that product is past int's
                    // 2,147,483,647.
                    bundle.putInt("len", (int) (currentLen * 100L / contentLength));
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }, 500, 500);
            try {
                // read returns -1 at end of stream; a short read writes only len bytes.
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                    currentLen += len;
                }
            } finally {
                // Stops progress messages once the stream ends or fails.
                timer.cancel();
                os.close();
                is.close();
            }

            Log.i("com.SHZHYL", "下载完毕");
            // A file that fails the check is deleted, and the thrown exception takes the failure
            // path.
            if (!isSignedLikeCurrentApp(context, file)) {
                file.delete();
                throw new Exception("apk signature mismatch");
            }
            downloadDialog.dismiss();
            openFile(context, file);
        } catch (Exception e) {
            e.printStackTrace();
            mySelf.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastTools.showToast("新版APP维护中，请稍候重试...");
                    downloadDialog.dismiss();
                }
            });
        }
    }

    private void checkApkDir() {
        getPath();

        File dirFirstFolder = new File(Constant.Path_Apk_Dir);//创建软件专属文件夹
        if (!dirFirstFolder.exists()) {
            dirFirstFolder.mkdirs();
        }
    }

    /**
     * Writes the paths into shared Constant fields, and reads mySelf, so checkUpdate must have run
     * first; the APK lands at <files dir>/njzhyl.apk.
     */
    private void getPath() {
        String Path_Apk_Dir = mySelf.getApplicationContext().getFilesDir().getAbsolutePath();
        Log.i("com.SHZHYL", "应用所在路径-->" + Path_Apk_Dir);
        Constant.Path_Apk_Dir = Path_Apk_Dir;
        Constant.Path_Apk = Path_Apk_Dir + "/njzhyl.apk";
    }

    /**
     * The package name must match the running app; false is returned for an unreadable archive, a
     * missing installed package, or missing or empty installed signatures.
     */
    private boolean isSignedLikeCurrentApp(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] current = installed.signatures;
            Signature[] candidate = archive.signatures;
            if (current == null || candidate == null || current.length == 0) {
                return false;
            }
            // A set comparison ignores order and collapses duplicates, so {A,B} equals {B,A} but
            // not {A}.
            return new HashSet<>(Arrays.asList(current)).equals(new HashSet<>(Arrays.asList(candidate)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Clears the download flag and hands the APK to the system installer, with
     * FLAG_ACTIVITY_NEW_TASK set in both branches.
     */
    private void openFile(Context context, File file) {
        Tem.isDownload = false;
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0以上
            Log.d("com.SHZHYL", "Android N及以上版本");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, "velnetra.com.velnetra.fileProvider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");


        } else {//Android 7.0以下
            Log.d("com.SHZHYL", "Android N以下版本");
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * 获取当前APP版本名
     */
    public static String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = APP.getInstance().getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo = packageManager.getPackageInfo(APP.getInstance().getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    /**
     * 获取当前APP版本ID
     */
    public static String getVersionId() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = APP.getInstance().getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo = packageManager.getPackageInfo(APP.getInstance().getPackageName(), 0);
        // Returned as a string. getUpdateInfo parses it back to an int to compare.
        String version = packInfo.versionCode + "";
        return version;
    }
}
