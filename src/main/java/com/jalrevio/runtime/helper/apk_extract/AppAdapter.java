/*
 * Feeds a RecyclerView with AppItem rows, each showing the app name and a rounded icon loaded
 * through Glide. The adapter keeps the list it is given by reference, so removeData and changeData
 * edit the caller's list in place. removeData and setAppInfoList notify the view of their changes,
 * while changeData does not.
 */
package com.jalrevio.runtime.helper.apk_extract;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jalrevio.runtime.databinding.AppItemBinding;
import com.github.ghmxr.apkextractor.items.AppItem;

import dradelor.sdk.support.chart.chart.utils.SizeUtils;

import fun.xiaomi.helper.R;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {
    private List<AppItem> appInfoList;

    public void removeData(int position) {
        // A null or empty list, or a position at or past the end, returns without any change.
        if (appInfoList == null || appInfoList.isEmpty()) return;
        if (position >= appInfoList.size()) return;
        appInfoList.remove(position);
        notifyItemRemoved(position);
    }

    public void changeData(int oldIndex, int newIndex) {
        if (appInfoList == null || appInfoList.isEmpty()) return;
        // Moves one item: for [A, B, C], changeData(0, 2) removes A to give [B, C], then inserts
        // it at index 2 to give [B, C, A]; no change notification is sent.
        AppItem oldItem = appInfoList.remove(oldIndex);
        appInfoList.add(newIndex, oldItem);
    }

    public void setAppInfoList(List<AppItem> appInfoList) {
        this.appInfoList = appInfoList;
        notifyDataSetChanged();
    }

    public List<AppItem> getAppInfoList() {
        return appInfoList;
    }

    @Override
    public int getItemCount() {
        return appInfoList == null ? 0 : appInfoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null list reports zero items, so binding is only reached with a list present; a null
        // entry skips all updates, and the recycled holder keeps whatever it showed before.
        AppItem appInfo = appInfoList.get(position);
        if (appInfo != null) {
            holder.tv_name.setText(appInfo.getAppName());
            RoundedCorners transformation = new RoundedCorners(SizeUtils.dp2px(holder.iv_icon.getContext(), 20.0F));
            Glide.with(holder.iv_icon.getContext())
                    .asDrawable()
                    .placeholder(R.mipmap.ic_place_holder)
                    .transform(transformation)
                    .load(appInfo.getIcon())
                    .into(holder.iv_icon);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout is inflated without the parent, so it receives no layout params from the
        // RecyclerView at inflation time.
        AppItemBinding binding = AppItemBinding.inflate(LayoutInflater.from(parent.getContext()));
        ViewHolder viewHolder = new ViewHolder(binding.getRoot());
        viewHolder.setIsRecyclable(true);
        return viewHolder;
    }

    final static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_icon;
        final TextView tv_name;
        final ImageView iv_tag;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_tag = itemView.findViewById(R.id.iv_tag);
        }
    }

}
