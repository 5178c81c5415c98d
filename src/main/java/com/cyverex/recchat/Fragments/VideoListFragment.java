package com.cyverex.recchat.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cyverex.recchat.ConfigValues;
import com.cyverex.recchat.Database.DatabaseHelper;
import com.cyverex.recchat.Database.DatabaseUtils;
import com.cyverex.recchat.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the mp4 recordings of one saving folder, newest first, each with its source; a tap plays
 * the video.
 */
public class VideoListFragment extends ListFragment {
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private File[] files;

    public static VideoListFragment getInstance(int type) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The files of dir whose names end with suffix, newest first; none when dir does not exist.
     */
    static File[] newestFirst(File dir, final String suffix) {
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(suffix);
            }
        });
        if (files == null)
            return new File[0];
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return files;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        files = newestFirst(ConfigValues.getSavingDir(getArguments().getInt(EXTRA_TYPE)), ".mp4");
        DatabaseHelper databaseHelper = new DatabaseHelper(getContext());
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        for (File file : files) {
            Map<String, String> row = new HashMap<>();
            row.put("name", file.getName());
            row.put("source", DatabaseUtils.getSource(databaseHelper, file.getName()));
            rows.add(row);
        }
        databaseHelper.close();
        setListAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "source"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(files[position]), "video/*");
        startActivity(Intent.createChooser(intent, getString(R.string.choose_one)));
    }
}
