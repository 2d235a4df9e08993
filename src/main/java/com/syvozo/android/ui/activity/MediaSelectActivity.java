/*
 * Lists file paths from one MediaStore table chosen by the subclass, but only after the photo
 * permission is granted; without it the screen closes. mAll is both the full path list and the
 * adapter's backing data. mSelected holds the picks in tap order, drives the check marks and
 * becomes the returned list. The result goes back on the launching intent itself, so that intent's
 * extras travel along with the paths.
 */
package com.syvozo.android.ui.activity;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvozo.android.R;
import com.syvozo.android.common.MyActivity;
import com.syvozo.android.permission.PermissionManager;

import java.util.ArrayList;

/**
 * The picker behind ImageSelectActivity and VideoSelectActivity: a grid of the device's media
 * files (MediaStore, newest first), tapped to pick up to the given number; the title bar's right
 * button returns the picked paths under "paths".
 */
abstract class MediaSelectActivity extends MyActivity {

    static final String INTENT_KEY_MAX = "max";
    static final String INTENT_KEY_PATHS = "paths";

    /**
     * Handed to the adapter as its data, so rows appear by filling this list and notifying the
     * adapter.
     */
    private final ArrayList<String> mAll = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();
    private BaseQuickAdapter<String, BaseViewHolder> mAdapter;

    /** The MediaStore table to list. */
    abstract Uri getMediaUri();

    @Override
    protected int getLayoutId() {
        return R.layout.image_select_activity;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.rv_image_select_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.image_select_item, mAll) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                Glide.with(mContext).load(item).into((ImageView) helper.getView(R.id.iv_image_select_image));
                // The check mark reflects mSelected when the row is bound, which is why every tap
                // triggers a full refresh.
                helper.setVisible(R.id.tv_image_select_check, mSelected.contains(item));
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            String path = mAll.get(position);
            if (mSelected.contains(path)) {
                mSelected.remove(path);
            } else if (mSelected.size() < getIntent().getIntExtra(INTENT_KEY_MAX, 1)) {
                mSelected.add(path);
            } else {
                toast(String.format(getString(R.string.image_select_max_hint), getIntent().getIntExtra(INTENT_KEY_MAX, 1)));
            }
            mAdapter.notifyDataSetChanged();
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        PermissionManager.requestPhotoPermission(new PermissionManager.PermissionListener() {
            @Override
            public void onPermissionGranted(boolean granted) {
                if (granted) {
                    loadMedia();
                } else {
                    finish();
                }
            }
        });
    }

    private void loadMedia() {
        // DATA holds each file's path, listed newest modification first. The try-with-resources
        // block closes the cursor.
        try (Cursor cursor = getContentResolver().query(getMediaUri(), new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            // A null cursor simply yields no rows.
            while (cursor != null && cursor.moveToNext()) {
                mAll.add(cursor.getString(0));
            }
        }
        mAdapter.notifyDataSetChanged();
        if (mAll.isEmpty()) {
            toast("没有可选择的文件");
        }
    }

    @Override
    public void onRightClick(View view) {
        if (mSelected.isEmpty()) {
            toast("请先选择");
            return;
        }
        // Paths are returned in the order they were tapped.
        setResult(RESULT_OK, getIntent().putStringArrayListExtra(INTENT_KEY_PATHS, mSelected));
        finish();
    }
}
