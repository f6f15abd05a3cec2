package move.files.to.sd.card.storage.analyse.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

import move.files.to.sd.card.storage.analyse.R;

public class MoreAppBannerAdapter extends RecyclerView.Adapter<MoreAppBannerAdapter.MyViewHolder> {

    /**
     * The same list object the caller passed in; Collections.shuffle reorders it in place after
     * each tap.
     */
    ArrayList<CommonAllApp> horizontalList;
    Context context;

    public MoreAppBannerAdapter(ArrayList<CommonAllApp> horizontalList, Context context) {
        this.horizontalList = horizontalList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.more_app_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Marquee scrolling of the name needs all three settings together: marquee ellipsize,
            // a single line, and the view marked selected.
            holder.textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.textView.setSingleLine(true);
            holder.textView.setSelected(true);
            // Picasso loads the logo string asynchronously into the row's image view.
            Picasso.get().load(horizontalList.get(position).getLogo()).into(holder.imageView);
            holder.textView.setText(horizontalList.get(position).getAppName());

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured at bind time. After the shuffle,
                    // notifyDataSetChanged rebinds every row, replacing these listeners with ones
                    // that match the new order.
                    getApp(context, horizontalList.get(position).getPackageName());
                    // The shuffle runs 500 ms after the click, posted to the looper of the thread
                    // that handled the click.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Collections.shuffle(horizontalList);
                            notifyDataSetChanged();
                        }
                    }, 500);
                }
            });

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getApp(context, horizontalList.get(position).getPackageName());
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Collections.shuffle(horizontalList);
                            notifyDataSetChanged();
                        }
                    }, 500);
                }
            });
        }catch (Exception e){
            // Any failure while binding is only printed, so that row may be left partly filled.
            e.printStackTrace();
        }

    }

    public void getApp(Context context, String AppPackageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppPackageName)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            // Looks up the logo and name views by the ids in more_app_adapter, once per inflated
            // row.
            imageView = view.findViewById(R.id.imageview);
            textView = view.findViewById(R.id.text_vertival_image);
        }
    }
}
