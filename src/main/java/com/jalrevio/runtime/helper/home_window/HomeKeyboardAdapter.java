/*
 * Feeds a RecyclerView with AppModel entries, each shown as a name, a rounded icon and a small
 * badge. The type field picks the icon source. Type 1 uses the icon of the installed package from
 * the PackageManager and hides the badge, while any other type loads the model's own APK icon and
 * shows a badge: USB for type 2 and web otherwise. The list is held by reference, and of this
 * class's methods only setData notifies the view of changes.
 */
package com.jalrevio.runtime.helper.home_window;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrevio.runtime.databinding.HomeKeyboardItemBinding;
import com.jalrevio.runtime.helper.virtual.AppModel;

import dradelor.sdk.support.chart.chart.utils.SizeUtils;

import fun.xiaomi.helper.R;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class HomeKeyboardAdapter extends RecyclerView.Adapter<HomeKeyboardAdapter.ViewHolder> {
    private List<AppModel> datas;


    public HomeKeyboardAdapter(List<AppModel> data) {
        this.datas = data;
    }


    public void setData(List<AppModel> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    public void changeData(int oldIndex, int newIndex) {
        if (datas == null || datas.isEmpty()) return;
        // Reorders in place by removal and then insertion, so for [A, B, C] moving index 2 to 0
        // gives [A, B] and then [C, A, B]; the view is not notified.
        AppModel oldItem = datas.remove(oldIndex);
        datas.add(newIndex, oldItem);
    }

    public AppModel getItem(int index) {

        // Returns null for a null or empty list; any other out-of-range index still throws from
        // get.
        if (datas == null || datas.isEmpty()) return null;
        return datas.get(index);
    }


    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HomeKeyboardAdapter.ViewHolder holder, int position) {
        if (datas == null || datas.isEmpty()) return;
        // Any exception during binding is printed, including a package that is no longer installed
        // when its icon is requested, and it leaves the holder partly updated or not updated at
        // all.
        try {
            AppModel appModel = datas.get(position);
            if (appModel != null) {
                if (appModel.getType() == 1) {
                    Drawable appIcon = holder.itemView.getContext().getPackageManager().getApplicationIcon(appModel.getPackageName());
                    // Both branches round all four corners with a radius from SizeUtils.dp2px of
                    // 40 and no margin. They show the placeholder image while loading and also on
                    // error.
                    RoundedCornersTransformation transformation = new RoundedCornersTransformation(SizeUtils.dp2px(holder.iv_icon.getContext(), 40.0F), 0, RoundedCornersTransformation.CornerType.ALL);
                    Glide.with(holder.iv_icon.getContext())
                            .asDrawable()
                            .placeholder(R.mipmap.ic_place_holder)
                            .error(R.mipmap.ic_place_holder)
                            .load(appIcon)
                            .transform(transformation)
                            .into(holder.iv_icon);
                } else {
                    RoundedCornersTransformation transformation = new RoundedCornersTransformation(SizeUtils.dp2px(holder.iv_icon.getContext(), 40.0F), 0, RoundedCornersTransformation.CornerType.ALL);
                    Glide.with(holder.iv_icon.getContext())
                            .asDrawable()
                            .placeholder(R.mipmap.ic_place_holder)
                            .error(R.mipmap.ic_place_holder)
                            .load(appModel.getApkIcon())
                            .transform(transformation)
                            .into(holder.iv_icon);
                    holder.iv_usb.setImageResource(appModel.getType() == 2 ? R.mipmap.ic_usb : R.mipmap.ic_web);
                }
                holder.tv_name.setText(datas.get(position).getAppName());
                // Visibility is set on every bind for every type because holders are recycled;
                // without this, a holder that last showed an APK entry would keep its badge for an
                // installed app.
                holder.iv_usb.setVisibility(appModel.getType() == 1 ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public HomeKeyboardAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HomeKeyboardItemBinding binding = HomeKeyboardItemBinding.inflate(LayoutInflater.from(parent.getContext()));
        ViewHolder viewHolder = new ViewHolder(binding.getRoot());
        viewHolder.setIsRecyclable(true);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private ImageView iv_usb, iv_icon, iv_focus;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_focus = itemView.findViewById(R.id.iv_focus);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_usb = itemView.findViewById(R.id.iv_usb);
        }
    }
}
