/*
 * Lists photo and video entries in a RecyclerView with a single row type. Each row shows a
 * thumbnail (a scaled image or a video frame), the size, name and path, and for videos a duration
 * read with MediaMetadataRetriever. Taps on the row, the location button and the delete button
 * report that row's url to an optional OnAlbumListener. addItem appends one entry and refresh
 * empties the list, and both trigger a full rebind.
 */
package com.ralvomex.air.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.air.model.AlbumModel;
import com.ralvomex.air.utils.FileUtil;
import com.ralvomex.kdcd.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private List<AlbumModel> datas;
    /**
     * May stay null, in which case all three row clicks are ignored.
     */
    private OnAlbumListener _listener;

    public AlbumAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so every holder is a NormalHolder and the casts in
        // onBindViewHolder always hold.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied.
        return new NormalHolder(mInflater.inflate(R.layout.item_album, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // A photo thumbnail is requested at 60 by 60 through FileUtil. On IOException the image
        // view keeps whatever bitmap it already had. Appending "" turns a null url into the text
        // "null".
        if (datas.get(position).isPhoto){
            try {
                ((NormalHolder) viewHolder).iv_image.setImageBitmap(FileUtil.revitionImageSize(datas.get(position).url + "", 60, 60));
            } catch (IOException e) {
                e.printStackTrace();
            }
            ((NormalHolder) viewHolder).iv_play.setVisibility(View.GONE);
        } else {
            ((NormalHolder) viewHolder).iv_image.setImageBitmap(FileUtil.getVideoThumbnail(datas.get(position).url + ""));
            ((NormalHolder) viewHolder).iv_play.setVisibility(View.VISIBLE);
        }
        ((NormalHolder) viewHolder).tv_size.setText(mInflater.getContext().getResources().getString(R.string.size) + datas.get(position).tv_size);
        ((NormalHolder) viewHolder).tv_name.setText(mInflater.getContext().getResources().getString(R.string.name) + datas.get(position).tv_name);
        ((NormalHolder) viewHolder).tv_path.setText(mInflater.getContext().getResources().getString(R.string.path) + datas.get(position).url);
        // Photos hide the length line. Videos open the file to read its duration, which can be
        // slow on each bind.
        if (datas.get(position).isPhoto){
            ((NormalHolder) viewHolder).tv_length.setVisibility(View.GONE);
        } else {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            // Starts as "0", so any failed read shows a zero length.
            String length = "0";
            try {
                media.setDataSource(datas.get(position).url + "");
                length = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } catch (IllegalArgumentException e){
                e.printStackTrace();
            } catch (RuntimeException e){
                e.printStackTrace();
            } finally {
                try{
                    media.release();
                } catch (Exception e){
                    // a failed release discards the read duration
                    length = "0";
                    e.printStackTrace();
                }
            }
            // The duration is converted from milliseconds to seconds, for example 90500 ms becomes
            // 90.5.
            // A file with no duration entry gives null, shown as zero length.
            float len = (float) (Integer.parseInt(length == null ? "0" : length) * 1.0 / 1000);
            // Durations over 1000 seconds are shown in minutes, so 1500 s becomes "25.00min".
            // Shorter ones stay in seconds, so 90.5 gives "90.50s". The pattern has no integer
            // digit, so 0.5 s shows as ".50s".
            if (len > 1000){
                DecimalFormat decimalFormat = new DecimalFormat(".00");//小数不足2位时以0补足
                String p = decimalFormat.format((float) (len * 1.0 / 60));
                ((NormalHolder) viewHolder).tv_length.setText(mInflater.getContext().getResources().getString(R.string.length) + p + "min");
            } else {
                DecimalFormat decimalFormat = new DecimalFormat(".00");//小数不足2位时以0补足
                String p = decimalFormat.format(len);
                ((NormalHolder) viewHolder).tv_length.setText(mInflater.getContext().getResources().getString(R.string.length) + p + "s");
            }
            ((NormalHolder) viewHolder).tv_length.setVisibility(View.VISIBLE);
        }
        ((NormalHolder) viewHolder).layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null){
                    _listener.onAlbumItem(datas.get(position).url);
                }
            }
        });
        ((NormalHolder) viewHolder).btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null){
                    _listener.onLocation(datas.get(position).url);
                }
            }
        });
        ((NormalHolder) viewHolder).btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null){
                    _listener.onDelete(datas.get(position).url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void addItem(AlbumModel model) {
        datas.add(model);
        // A full notify rebinds every visible row, so video rows read their metadata again on each
        // addition.
        notifyDataSetChanged();
    }

    /**
     * 清空列表
     */
    public void refresh() {
        // Drops all entries; getItemCount then returns 0 and the list shows empty.
        datas.clear();
        this.notifyDataSetChanged();
    }
    //里面的条目布局
    class NormalHolder extends RecyclerView.ViewHolder {
        private TextView tv_size,tv_name,tv_length,tv_path;
        private ImageView iv_image,iv_play;
        private RelativeLayout layout_item;
        private Button btn_location, btn_delete;

        public NormalHolder(View view) {
            super(view);
            layout_item = view.findViewById(R.id.layout_item);
            iv_image = view.findViewById(R.id.iv_image);
            iv_play = view.findViewById(R.id.iv_play);
            tv_size = view.findViewById(R.id.tv_size);
            tv_name = view.findViewById(R.id.tv_name);
            tv_length = view.findViewById(R.id.tv_length);
            tv_path = view.findViewById(R.id.tv_path);
            btn_location = view.findViewById(R.id.btn_location);
            btn_delete = view.findViewById(R.id.btn_delete);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the row callbacks off.
     */
    public void setAlbumItemListener(OnAlbumListener listener) {
        _listener = listener;
    }

    /**
     * Each callback receives the url of the tapped row's AlbumModel.
     */
    public interface OnAlbumListener {
        void onAlbumItem(String url);

        void onLocation(String url);

        void onDelete(String url);
    }
}
