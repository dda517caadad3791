/*
 * Lists RAM, internal storage and external storage usage as three Memory rows in a ListView, and
 * adds an ad banner when online. onActivityCreated collects total and free figures for each kind,
 * derives used as total minus free, formats all three as strings and hands the list to a
 * MemoryAdapter. RAM is measured through ActivityManager in units of 1,048,576 bytes and formatted
 * by formatRAMSize. Storage is measured in bytes through StatFs and formatted by formatSize, so
 * each formatter expects its own unit. The static helpers read no fragment state.
 */
package com.teldarex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teldarex.R;
import com.teldarex.activity.MainActivity;
import com.teldarex.adapter.MemoryAdapter;
import com.teldarex.model.Memory;
import com.teldarex.utils.ConnectivityReceiver;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MemUsageInfoFragment extends Fragment {
    private View rootView;
    private ListView  memoryList;
    private AdView mAdView;

    private Activity activity;

    public MemUsageInfoFragment(){

    }

    /**
     * Same lint suppression as for any fragment with a non-default constructor; the framework
     * still uses the no-argument one when recreating.
     */
    @SuppressLint("ValidFragment")
    public MemUsageInfoFragment(Activity c){
        activity=c;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mem_info, container, false);
        memoryList = rootView.findViewById(R.id.list_of_memory);
        mAdView = (AdView) rootView.findViewById(R.id.banner_memory);
        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This local list shadows the memoryList field; the ListView is reached below as
        // this.memoryList.
        List<Memory> memoryList = new ArrayList<Memory>();
        //Ram data initialization
        long totalRam = totalRamMemorySize();
        long freeRam = freeRamMemorySize();
        String usedRamSize = formatRAMSize(totalRam-freeRam);
        String freeRamSize = formatRAMSize(freeRam);
        String totalRamSize = formatRAMSize(totalRam);
        // Arguments are passed as title, used, free and total text, then a drawable id; the
        // external and internal rows follow the same order.
        Memory ramMemory = new Memory("RAM Information", usedRamSize, freeRamSize,
                totalRamSize, R.drawable.piechart);

        //Internal Memory data initialization
        long totalInternalMemory = getTotalInternalMemorySize();
        long availableInternalMemory = getAvailableInternalMemorySize();
        String usedInternalMemorySize = formatSize(totalInternalMemory-availableInternalMemory);
        String freeInternalMemorySize = formatSize(availableInternalMemory);
        String totalInternalMemorySize = formatSize(totalInternalMemory);
        Memory internalMemory = new Memory("Internal Memory Information", usedInternalMemorySize,
                freeInternalMemorySize, totalInternalMemorySize, R.drawable.piechartone);

        //External Memory data initialization
        long totalExternalMemory = getTotalExternalMemorySize();
        long availableExternalMemory = getAvailableExternalMemorySize();
        String usedExternalMemorySize = formatSize(totalExternalMemory-availableExternalMemory);
        String freeExternalMemorySize = formatSize(availableExternalMemory);
        String totalExternalMemorySize = formatSize(totalExternalMemory);
        Memory externalMemory = new Memory("External Memory Information", usedExternalMemorySize,
                freeExternalMemorySize, totalExternalMemorySize, R.drawable.piecharttwo);

        memoryList.add(ramMemory);
        memoryList.add(internalMemory);
        memoryList.add(externalMemory);
        // The adapter is built with MainActivity.getInstance() as its activity, so that instance
        // must exist when this runs.
        MainActivity activity = MainActivity.getInstance();
        MemoryAdapter adapter=new MemoryAdapter(activity, memoryList);
        this.memoryList.setAdapter(adapter);
        if(ConnectivityReceiver.isConnected())
               loadAdBanner();

    }

    private long freeRamMemorySize() {
        long freeSize = 0L;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // The system service comes from MainActivity.getInstance(), which therefore must be
        // non-null at this point.
        ActivityManager activityManager = (ActivityManager) (MainActivity.getInstance()).getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(info);
        // availMem is in bytes; dividing by 1048576 (1024 × 1024) truncates to whole units, so
        // 3,221,225,472 bytes becomes 3072.
        freeSize = info.availMem / 1048576L;
        return freeSize;
    }

    private long totalRamMemorySize() {
        long totSize = 0L;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) (MainActivity.getInstance()).getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(info);
        totSize = info.totalMem / 1048576L;
        return totSize;
    }

    /**
     * External figures are 0 unless the storage state is exactly MEDIA_MOUNTED, so a read-only
     * mount counts as unavailable.
     */
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Free blocks times block size gives bytes; blockSize is a long, so the product is
        // computed in long arithmetic rather than int.
        return stat.getAvailableBlocks() * blockSize;
    }

    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        return stat.getBlockCount() * blockSize;
    }

    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            return stat.getAvailableBlocks() * blockSize;
        }
        return 0;
    }

    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            return stat.getBlockCount() * blockSize;
        }
        return 0;
    }

    /**
     * Divides by 1024 at most twice and picks the suffix from the size reached. Example:
     * 5,000,000,000 becomes 4,882,812 with " KB", then 4768 with " MB", and since 4768 is still at
     * least 1024 the suffix becomes " GB", giving "4.768 GB". Sizes under 1024 get no suffix, so 0
     * becomes "0".
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = " GB";
                }
            }
        }
        StringBuilder builder = new StringBuilder(Long.toString(size));
        // A '.' goes in every three digits from the right as a thousands separator: "4882812"
        // becomes "4.882.812".
        int commaOffset = builder.length() - 3;
        while (commaOffset > 0) {
            builder.insert(commaOffset, '.');
            commaOffset -= 3;
        }
        if (suffix != null) builder.append(suffix);
        return builder.toString();
    }

    /**
     * Takes a value in the RAM helpers' unit. Values up to and including 1024 get " MB" and larger
     * ones get " GB", and the digits are grouped as in formatSize, so 3072 becomes "3.072 GB".
     */
    public static String formatRAMSize(long size) {
        String suffix = null;
        if (size <= 1024) {
            suffix = " MB";
        }
        else if (size >= 1024) {
            suffix = " GB";
        }
        StringBuilder builder = new StringBuilder(Long.toString(size));
        int commaOffset = builder.length() - 3;
        while (commaOffset > 0) {
            builder.insert(commaOffset, '.');
            commaOffset -= 3;
        }
        if (suffix != null) builder.append(suffix);
        return builder.toString();
    }
    private String returnToDecimalPlaces(long value){
        double d=value;
        DecimalFormat df = new DecimalFormat("#.00");
        return (df.format(d));
    }
    private void loadAdBanner(){

        AdRequest adRequest = new AdRequest.Builder()
                .build();
            mAdView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mAdView is assigned in onCreateView, so this check covers pause, resume and destroy that
        // arrive before the view has been created.
        if (mAdView != null) {
            mAdView.pause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fills activity from MainActivity.getInstance() when the fragment was built through the
        // no-argument constructor.
        if(activity==null)
            activity=(MainActivity.getInstance());
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
