/*
 * Feeds a list or grid with one image cell per photo to upload, using the view-holder pattern:
 * getView inflates a cell only when none is recycled and stores an UploadHolder in its tag, and
 * bindView loads the photo path into it and reports taps through OnPhotoDeleteListener. There is a
 * single view type, and cells map one to one onto the photos list.
 */
package app.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hbg.roblox.R;
import com.hbg.roblox.bean.community.PhotoBean;

import app.image.ImageLoader;

import java.util.List;

public class UploadPhotoAdapter extends BaseAdapter {

    public Context context;
    public List<PhotoBean> photos;
    /**
     * May be null; taps are then ignored.
     */
    public OnPhotoDeleteListener listener;
    public interface OnPhotoDeleteListener {
        public void onItemClick(int position);
    }

    public UploadPhotoAdapter(Context mContext,List<PhotoBean> photos,OnPhotoDeleteListener listener){
        this.context=mContext;
        this.listener = listener;
        this.photos = photos;
    }

    public class UploadHolder {
        //选择图片
        public ImageView imageView;
    }

    private void bindView(final int position, View view) {
        // Relies on getView having set the tag, so bindView must only get views that getView
        // prepared.
        final UploadHolder holder=(UploadHolder)view.getTag();
        PhotoBean photoBean = photos.get(position);
        // The default icon shows while the image loads from the photo's path.
        new ImageLoader.Builder()
                .context(context)
                .url(photoBean.path)
                .thumbUrl(photoBean.path)
                .placeholder(R.drawable.icon_default)
                .into(holder.imageView)
                .start();
        // The listener is replaced on each bind so a recycled cell reports its new position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id changes when an earlier photo is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            // Inflating with a null parent skips the parent's layout params; a holder is made only
            // for a freshly inflated view.
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_upload_img, null);
            UploadHolder holder=new UploadHolder();
            holder.imageView=(ImageView)convertView.findViewById(R.id.layout_img);
            convertView.setTag(holder);
        }
        bindView(position, convertView);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
