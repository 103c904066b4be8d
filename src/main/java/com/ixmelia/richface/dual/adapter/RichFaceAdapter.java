/*
 * Shows Watch items as rows, each with a name, a remote image and a button that opens the item's
 * store URL in an ACTION_VIEW intent. getView reads each row from mData, a snapshot array of
 * DataHolder built from the adapter's items, rather than from the items themselves. So buildCache
 * must have run for the current item count before rows are drawn, and addAll rebuilds it. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.ixmelia.richface.dual.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gc.materialdesign.views.ButtonRectangle;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.ixmelia.richface.dual.R;
import com.ixmelia.richface.dual.weather.model.Watch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RichFaceAdapter extends ArrayAdapter<Watch> {

    private List<Watch> watches = new ArrayList<>();

    /**
     * One entry per item index, filled by buildCache. getView reads mData[position], so the array
     * length must match getCount.
     */
    private DataHolder[] mData;


    public RichFaceAdapter(Context context, int resourceId,
                           List<Watch> watches) {
        super(context, resourceId, watches);
        this.watches = watches;
    }

    /*view holder class*/
    public static class ViewHolder {
        public WeakReference<TextView> mName;
        public WeakReference<ButtonRectangle> mGpUrlBtn;
        public WeakReference<ImageView> mImageView;

        public ViewHolder(View v) {
            mName = new WeakReference<TextView>((TextView) v.findViewById(R.id.watchName));
            mGpUrlBtn = new WeakReference<ButtonRectangle>((ButtonRectangle) v.findViewById(R.id.googlePlayUrlBtn));
            mImageView = new WeakReference<ImageView>((ImageView) v.findViewById(R.id.imageView));
        }
    }

    public static final class DataHolder {
        public String name;
        public String mUrlImage;
        public String gpUrl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means no row to recycle. The new holder goes into the tag so that a
        // reused row skips the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.watch_item, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final DataHolder dataHolder = mData[position];
        holder.mName.get().setText(dataHolder.name);

        ButtonRectangle btnGpurl = holder.mGpUrlBtn.get();

        // The listener is replaced on every bind, so a recycled button opens this row's URL rather
        // than the URL of the row it showed before.
        btnGpurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(dataHolder.gpUrl)));
            }
        });


        // default_item_logo is shown until the image at mUrlImage has loaded.
        UrlImageViewHelper.setUrlDrawable(holder.mImageView.get(), dataHolder.mUrlImage, R.drawable.default_item_logo);
        return convertView;
    }


    /**
     * For example, with three items mData gets length 3, and mData[2] copies the name, image URL
     * and store URL of getItem(2).
     */
    public void buildCache() {
        mData = new DataHolder[getCount()];
        for (int i = 0; i < getCount(); i++) {
            Watch item = getItem(i);
            mData[i] = new DataHolder();
            mData[i].name = item.getName();
            mData[i].mUrlImage = item.getImageUrl();
            mData[i].gpUrl = item.getGpUrl();
        }
    }

    @Override
    public void addAll(Collection<? extends Watch> collection) {
        // The base class adds the items first, so getCount already includes them when the cache is
        // rebuilt. The notify call then redraws the rows from the new cache.
        super.addAll(collection);
        buildCache();
        notifyDataSetChanged();
    }
}
