/*
 * Fragment that lists recorded videos. It uses the same frag_image layout, lvImage list and
 * AlbumAdapter setup as the photo list, but reads files from Appconfig's video folder and stores
 * their count as the video count. On view creation it builds the adapter, fills it with one item
 * per file, and attaches a listener. Tapping an item asks the host AlbumActivity to play it as a
 * video. Delete asks for confirmation, and a successful delete reloads the whole list.
 */
package com.ralvomex.air.fragment;

import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.air.activity.AlbumActivity;
import com.ralvomex.air.adapter.AlbumAdapter;
import com.ralvomex.air.base.BaseFragment;
import com.ralvomex.air.config.Appconfig;
import com.ralvomex.air.model.AlbumModel;
import com.ralvomex.air.utils.DeleteFileUtil;
import com.ralvomex.air.utils.FileSizeUtil;
import com.ralvomex.air.utils.FileUtil;
import com.ralvomex.kdcd.R;
import com.ralvomex.kdcd.databinding.FragImageBinding;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {
    private FragImageBinding mDataBinding;
    private GridLayoutManager mLayoutManager;
    private AlbumAdapter adapter;
    private List<String> videos = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.frag_image, container, false);
        // The adapter must exist before initData fills it and before initListener attaches to it.
        initAdapter();
        initData();
        initListener();
        return mDataBinding.getRoot();
    }

    private void initAdapter() {
        adapter = new AlbumAdapter(getActivity());
        // A span count of 1 gives a single vertical column, which matches the vertical divider.
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mDataBinding.lvImage.setLayoutManager(mLayoutManager);
        mDataBinding.lvImage.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mDataBinding.lvImage.setAdapter(adapter);
        mDataBinding.lvImage.setItemAnimator(new DefaultItemAnimator());
    }

    private void initData() {
        // Runs both at start and after each successful delete; refresh() is called before the
        // items are added again.
        adapter.refresh();
        videos = FileUtil.getPictures(Appconfig.getInstance().getVideoPath());
        // The count reflects the files found in this load, including the drop after a delete.
        Appconfig.getInstance().setVideoNums(videos.size());
        for (int i = 0; i < videos.size(); i++) {
            AlbumModel model = new AlbumModel();
            model.url = videos.get(i) + "";
            // Keeps the last 19 characters. A name made by Appconfig.getVideo,
            // yyyyMMdd-HHmmss.mp4, is 8+1+6+4 = 19 characters, so only the file name is shown.
            // Shorter paths are shown whole.
            if (videos.get(i).length() > 19) {
                model.tv_name = videos.get(i).substring(videos.get(i).length() - 19) + "";
            } else {
                model.tv_name = videos.get(i) + "";
            }
            // The length field is fixed at "0"; no duration is read from the file here.
            model.tv_length = "0";
            model.tv_size = FileSizeUtil.getAutoFileOrFilesSize(model.url + "");
            // Marks the item as a video rather than a photo.
            model.isPhoto = false;
            adapter.addItem(model);
        }
    }

    private AlbumAdapter.OnAlbumListener albumListener = new AlbumAdapter.OnAlbumListener() {
        // Requires the host to be AlbumActivity. The true argument tells showPlayer to treat the
        // item as a video.
        @Override
        public void onAlbumItem(String imgUrl) {
            ((AlbumActivity) getActivity()).showPlayer(imgUrl, true);
        }

        // Location events are ignored for videos.
        @Override
        public void onLocation(String imgUrl) {
        }

        @Override
        public void onDelete(final String url) {
            // The dialog cannot be dismissed by touching outside it; only Confirm triggers a
            // delete.
            new AlertDialog.Builder(getActivity()).setTitle(R.string.tips)
                    .setMessage(R.string.delete_tips)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    })
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The list reloads only when the file is actually removed; a failed
                            // delete leaves the list and the count unchanged.
                            if (DeleteFileUtil.delete(url)) {
                                initData();
                            }
                        }
                    })
                    .setCancelable(false).show();
        }
    };

    private void initListener() {
        // Routes the adapter's tap, location and delete events to albumListener.
        adapter.setAlbumItemListener(albumListener);
    }


}
