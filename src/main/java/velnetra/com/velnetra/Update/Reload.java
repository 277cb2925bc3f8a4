/*
 * Fetches update info from the server and, whatever version it reports, offers to download and
 * reinstall the app from the URL the server returns. reload starts the request on a worker thread.
 * That thread parses the JSON reply into UpdateInfoBean and posts a confirmation dialog to the
 * calling activity's UI thread. Confirming runs beginDown, which shows a progress dialog and
 * streams the APK into the app's files directory on another thread, while a Timer reports percent
 * done through the Handler. The file reaches the installer only when its package name and signing
 * certificates match the running app, and static flags shared by all instances stop two checks
 * from overlapping.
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

public class Reload extends FragmentActivity {


    /**
     * Static, so all instances share it; each successful reply overwrites this default with the
     * server's URL before the dialog can start a download.
     */
    public static String downloadUrl = "http://203.0.113.20/app/njzhyl.apk";
    /**
     * True while a check is in flight; it is cleared on both the reply path and the failure path,
     * and reload refuses to start another check while it is set.
     */
    private static boolean isCheckUpdate = false;
    private static boolean needTip = false;
    private Activity mySelf;
    private SweetAlertDialog sweetAlertDialog;
    private SweetAlertDialog downloadDialog;
    /**
     * A single Bundle is reused for every progress message; each timer tick overwrites its len
     * entry before attaching it to a new Message.
     */
    final Bundle bundle = new Bundle();
    /**
     * Bytes written so far; the download loop adds to it and the timer thread reads it.
     */
    int currentLen = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The Handler is bound to the looper of the thread that built this object, so the timer
        // thread hands progress here instead of touching the dialog itself; what 0 carries len as
        // a percent.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                downloadDialog.setTitleText("下载中：" + msg.getData().getInt("len") + "%");
            }
        }
    };

    /**
     * context must be an Activity because the reply and any errors are posted to its UI thread and
     * the dialogs are built on it.
     */
    public void reload(Activity context, boolean needTip) {
        if (isCheckUpdate) {
            ToastTools.showToast("正在检测新版本..");
            // A caller who arrives mid-check is not turned away silently: if the running check
            // fails, it will now show a toast.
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
            // These read the installed package. If either throws, the outer catch logs it and no
            // request thread is started.
            getVersionId();
            getVersionName();
            new Thread() {
                public void run() {
                    try {
                        String info = OkHttpHelper.doGet(UrlUtils.getUpdateInfoUrl());
                        UpdateInfoBean updateInfoBean = new Gson().fromJson(info, UpdateInfoBean.class);
                        String updateVerId = updateInfoBean.getVersionId();
                        String updateVerName = updateInfoBean.getVersionName();
                        String apkUrl = updateInfoBean.getUrl();
                        // The confirm handler reads downloadUrl only when clicked, so it uses the
                        // URL from the latest reply.
                        downloadUrl = apkUrl;

                        Log.i("com.SHZHYL", "updateVersionId-->" + updateVerId);
                        Log.i("com.SHZHYL", "updateVersionName-->" + updateVerName);
                        Log.i("com.SHZHYL", "address-->" + apkUrl);

                        // Cleared on the worker thread before the dialog is posted, so a new check
                        // can start as soon as the reply is parsed.
                        isCheckUpdate = false;

                        mySelf.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sweetAlertDialog = new SweetAlertDialog(mySelf, SweetAlertDialog.NORMAL_TYPE);
                                sweetAlertDialog.setTitleText("是否重新下载安装APP？");
                                sweetAlertDialog.setContentText(null);
                                sweetAlertDialog.setConfirmText("立即重装");
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                        beginDown(mySelf, downloadUrl);
                                    }
                                });
                                // needForce "1" leaves no way out but confirming: no cancel
                                // button, and the back key and outside taps are ignored. Any other
                                // value adds a cancel button.
                                if (updateInfoBean.getNeedForce().equals("1")) {
                                    sweetAlertDialog.showCancelButton(false);
                                    sweetAlertDialog.setCancelable(false);
                                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                                } else {
                                    sweetAlertDialog.setCancelText("点错返回");
                                    sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.cancel();
                                        }
                                    });
                                }
                                sweetAlertDialog.show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Request, parsing and field-read failures all land here; the cleanup runs
                        // on the UI thread because it touches the toast and the dialog.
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
     * Runs on the UI thread from the confirm click: it sets Tem.isDownload, shows a non-cancelable
     * spinner, then moves the transfer to a new thread.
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
     * Runs on a worker thread. Paths are resolved, the old APK is removed, the body is streamed to
     * disk, and only a verified file is passed to the installer. Any exception ends in the catch,
     * which shows a toast and closes the progress dialog.
     */
    private void down(final Context context, String url_apk) {
        // Sets Constant.Path_Apk, which the File and FileOutputStream below rely on.
        checkApkDir();
        final File file = new File(Constant.Path_Apk);
        // Deleting first means a leftover copy is never verified or installed in place of this
        // download.
        if (file.exists()) {
            file.delete();
        }
        try {
            URL url = new URL(url_apk);
            final URLConnection con = url.openConnection();
            // The denominator for progress; URLConnection returns -1 when the server sends no
            // size.
            final int contentLength = con.getContentLength();
            Log.i("com.SHZHYL", "APK大小 :" + contentLength);
            InputStream is = con.getInputStream();
            byte[] bs = new byte[1024];
            int len;
            OutputStream os = new FileOutputStream(Constant.Path_Apk);
            try {
                Runtime runtime = Runtime.getRuntime();
                // Runs after FileOutputStream has created the file; a failed chmod is only logged
                // and the download goes on.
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
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Multiplying by 100L does the math in long: 30,000,000 of 60,000,000 bytes
                    // gives 3,000,000,000 / 60,000,000 = 50, and that product would overflow int.
                    bundle.putInt("len", (int) (currentLen * 100L / contentLength));
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }, 500, 500);
            try {
                // read returns -1 at end of stream and may fill less than 1 KB, so only the first
                // len bytes are written.
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                    currentLen += len;
                }
            } finally {
                // Stopping the timer here ends progress messages once the stream is fully read or
                // the read fails.
                timer.cancel();
                os.close();
                is.close();
            }

            Log.i("com.SHZHYL", "下载完毕");
            // A mismatch deletes the file, and the thrown exception takes the failure path.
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
     * Stores the paths in shared Constant fields instead of returning them, and reads mySelf, so
     * reload must have run first; the APK becomes <files dir>/njzhyl.apk.
     */
    private void getPath() {
        String Path_Apk_Dir = mySelf.getApplicationContext().getFilesDir().getAbsolutePath();
        Log.i("com.SHZHYL", "应用所在路径-->" + Path_Apk_Dir);
        Constant.Path_Apk_Dir = Path_Apk_Dir;
        Constant.Path_Apk = Path_Apk_Dir + "/njzhyl.apk";
    }

    /**
     * Returns false for an unreadable archive, a different package name, a missing installed
     * package, or missing or empty installed signatures.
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
            // The signatures are compared as sets, so order is ignored and duplicates collapse:
            // {A,B} matches {B,A} but not {A}.
            return new HashSet<>(Arrays.asList(current)).equals(new HashSet<>(Arrays.asList(candidate)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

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
    private String getVersionId() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = APP.getInstance().getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo = packageManager.getPackageInfo(APP.getInstance().getPackageName(), 0);
        String version = packInfo.versionCode + "";
        return version;
    }
}
