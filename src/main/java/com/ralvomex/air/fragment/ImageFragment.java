/*
 * Fragment that lists saved photos. On view creation it inflates the frag_image binding, puts an
 * AlbumAdapter into a one-column grid with dividers, and loads one item for each file found in
 * Appconfig's photo folder. Each load also stores the file count in Appconfig. Tapping an item
 * asks the host AlbumActivity to show it as a photo. Delete asks for confirmation and, if the file
 * is removed, rebuilds the whole list by calling initData again.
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

public class ImageFragment extends BaseFragment {
    private FragImageBinding mDataBinding;
    private GridLayoutManager mLayoutManager;
    private AlbumAdapter adapter;
    private List<String> images = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.frag_image, container, false);
        // The order is required: initAdapter creates the adapter that both initData and
        // initListener use.
        initAdapter();
        initData();
        initListener();
        return mDataBinding.getRoot();
    }

    private void initAdapter() {
        adapter = new AlbumAdapter(getActivity());
        // A span count of 1 makes the grid a single vertical column, which matches the vertical
        // divider.
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mDataBinding.lvImage.setLayoutManager(mLayoutManager);
        mDataBinding.lvImage.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mDataBinding.lvImage.setAdapter(adapter);
        mDataBinding.lvImage.setItemAnimator(new DefaultItemAnimator());
    }

    private void initData() {
        // initData runs both at start and after each successful delete; refresh() is called before
        // the items are added again.
        adapter.refresh();
        images = FileUtil.getPictures(Appconfig.getInstance().getPhotoPath());
        Appconfig.getInstance().setPhotoNums(images.size());
        for (int i = 0; i < images.size(); i++) {
            AlbumModel model = new AlbumModel();
            model.url = images.get(i);
            // Shows only the last 19 characters of the path. A name made by Appconfig.getPhoto,
            // yyyyMMdd-HHmmss.jpg, is 8+1+6+4 = 19 characters, so the display shows just the file
            // name. A path of 19 characters or fewer is shown whole.
            if (images.get(i).length() > 19) {
                model.tv_name = images.get(i).substring(images.get(i).length() - 19);
            } else {
                model.tv_name = images.get(i);
            }
            // Photos have no duration, so the length field is fixed at "0".
            model.tv_length = "0";
            model.tv_size = FileSizeUtil.getAutoFileOrFilesSize(model.url);
            model.isPhoto = true;
            adapter.addItem(model);
        }
    }

    private AlbumAdapter.OnAlbumListener albumListener = new AlbumAdapter.OnAlbumListener() {
        // Requires the host activity to be AlbumActivity. The false argument tells showPlayer that
        // the item is a photo.
        @Override
        public void onAlbumItem(String imgUrl) {
            ((AlbumActivity) getActivity()).showPlayer(imgUrl, false);
        }

        // Location events are ignored in this list.
        @Override
        public void onLocation(String imgUrl) {
        }

        @Override
        public void onDelete(final String url) {
            // The dialog cannot be dismissed by touching outside it, so the user must pick a
            // button; Cancel does nothing.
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
                            // The list is rebuilt only when the delete reports success; on failure
                            // it is left as it was.
                            if (DeleteFileUtil.delete(url)) {
                                initData();
                            }
                        }
                    })
                    .setCancelable(false).show();
        }
    };

    private void initListener() {
        adapter.setAlbumItemListener(albumListener);
    }


}
